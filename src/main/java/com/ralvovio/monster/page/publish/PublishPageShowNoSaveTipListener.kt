/*
 * Popup confirm listener whose confirm action has an empty body.
 */
package com.ralvovio.monster.page.publish

import com.lxj.xpopup.interfaces.OnConfirmListener

class PublishPageShowNoSaveTipListener: OnConfirmListener {
    override fun onConfirm() {

    }
}
