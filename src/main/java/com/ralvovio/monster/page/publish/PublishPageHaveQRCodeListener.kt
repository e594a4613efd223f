/*
 * Confirm callback for a popup dialog that does nothing when confirmed.
 */
package com.ralvovio.monster.page.publish

import com.lxj.xpopup.interfaces.OnConfirmListener

class PublishPageHaveQRCodeListener: OnConfirmListener {
    override fun onConfirm() {

    }
}
