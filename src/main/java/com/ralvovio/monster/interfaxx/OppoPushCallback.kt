/*
 * Gives each PushCallback method an empty default body. An implementer overrides only the
 * callbacks it needs, and the rest do nothing.
 */
package com.ralvovio.monster.interfaxx

import com.heytap.mcssdk.callback.PushCallback
import com.heytap.mcssdk.mode.SubscribeResult

interface OppoPushCallback : PushCallback {
    override fun onUnRegister(code: Int) {
    }

    override fun onGetPushStatus(code: Int, status: Int) {
    }

    /**
     * The tag, alias and user-account callbacks share one shape: a result code and a nullable list
     * of SubscribeResult.
     */
    override fun onGetTags(code: Int, result: MutableList<SubscribeResult>?) {
    }

    override fun onSetTags(code: Int, result: MutableList<SubscribeResult>?) {
    }

    override fun onGetAliases(code: Int, result: MutableList<SubscribeResult>?) {
    }

    override fun onSetAliases(code: Int, result: MutableList<SubscribeResult>?) {
    }

    override fun onUnsetAliases(code: Int, result: MutableList<SubscribeResult>?) {
    }

    override fun onSetUserAccounts(code: Int, result: MutableList<SubscribeResult>?) {
    }

    override fun onGetUserAccounts(code: Int, result: MutableList<SubscribeResult>?) {
    }

    override fun onUnsetUserAccounts(code: Int, result: MutableList<SubscribeResult>?) {

    }

    override fun onUnsetTags(code: Int, result: MutableList<SubscribeResult>?) {
    }

    override fun onGetNotificationStatus(code: Int, status: Int) {
    }

    /**
     * By default the registration code and the nullable registerId are dropped, so an implementer
     * that needs the id must override this.
     */
    override fun onRegister(code: Int, registerId: String?) {
    }

    override fun onSetPushTime(code: Int, result: String?) {
    }

}
