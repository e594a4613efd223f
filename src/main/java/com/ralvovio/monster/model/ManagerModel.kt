/*
 * Each method sends one ManagerApi request through `service` and applies
 * AndroidSchedulerTransformer, then ExceptionTransformer. It then subscribes with a BaseObserver
 * built on this model. When onResult runs, the reply is written into one matching SingleLiveEvent
 * field, which callers observe for the outcome. The methods do not call one another and need no
 * particular order.
 */
package com.ralvovio.monster.model

import com.cytevia.navigation.model.BaseModel
import com.ralvovio.monster.api.ManagerApi
import com.ralvovio.monster.base.model.BaseObserver
import com.ralvovio.monster.base.model.SingleLiveEvent
import com.ralvovio.monster.entity.ActivityCodeEntity
import com.ralvovio.monster.entity.ServerConfig
import com.ralvovio.monster.retrofit.AndroidSchedulerTransformer
import com.ralvovio.monster.retrofit.ExceptionTransformer

class ManagerModel : BaseModel<ManagerApi>() {
    /**
     * Each field is written by exactly one method. The fields createCode and sendNotice share
     * names with methods but are separate members.
     */
    val createCode = SingleLiveEvent<ActivityCodeEntity>()
    val stringResult = SingleLiveEvent<String>()
    val setIdentityResult = SingleLiveEvent<String>()
    val serverConfigResult = SingleLiveEvent<ServerConfig>()
    val setUserStatusResult = SingleLiveEvent<String>()
    val sendNotice = SingleLiveEvent<String>()
    val setGrabState = SingleLiveEvent<String>()

    /**
     * Supplies the interface class to BaseModel, whose type parameter is the same ManagerApi.
     */
    override fun getServiceClass(): Class<ManagerApi> {
        return ManagerApi::class.java
    }

    /**
     * All three arguments go unchanged to service.createCode. The ActivityCodeEntity reply is
     * stored in the createCode field.
     */
    fun createCode(type: Int, count: Int, code: String) {
        service.createCode(type, count, code)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<ActivityCodeEntity>(this) {
                override fun onResult(t: ActivityCodeEntity) {
                    createCode.value = t
                }
            })
    }
//兑换码
    fun exchangeCode(code: String) {
        // Calls service.useCode, and this is the only method that writes stringResult.
        service.useCode(code)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this) {
                override fun onResult(t: String) {
                    stringResult.value = t
                }
            })
    }

    fun setUserIdentity(userId: Long, identity: Int) {
        service.setUserIdentity(userId, identity)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, true) {
                override fun onResult(t: String) {
                    setIdentityResult.value = t
                }
            })
    }

    fun switchMall(status: Int) {
        service.switchMall(status)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<ServerConfig>(this, false) {
                // The reply here is a whole ServerConfig rather than a String.
                override fun onResult(t: ServerConfig) {
                    serverConfigResult.value = t
                }
            })
    }
    //用户状态
    fun setUserStatus(userId: Long, status: Int) {
        service.setUserStatus(userId, status)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, true) {
                override fun onResult(t: String) {
                    setUserStatusResult.value = t
                }
            })
    }

    fun sendNotice(title: String, content: String, status: Int) {
        service.sendNotice(title, content, status)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, true) {
                override fun onResult(t: String) {
                    sendNotice.value = t
                }
            })
    }

    /**
     * The state string is forwarded as is, and the reply lands in the setGrabState field, not a
     * field named after this method.
     */
    fun setGrab(state: String) {
        service.setGrabState(state)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, true) {
                override fun onResult(t: String) {
                    setGrabState.value = t
                }
            })
    }


}
