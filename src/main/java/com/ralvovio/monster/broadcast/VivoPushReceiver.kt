/*
 * Receives the reg id from the vivo push channel through the agoo base class and lets the
 * superclass handle it first. If the id is not empty, it then saves a fixed cert id and the reg id
 * through the same SPUtil calls the Xiaomi receiver uses.
 */
package com.ralvovio.monster.broadcast

import android.content.Context
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.util.SPUtil
import org.android.agoo.vivo.PushMessageReceiverImpl

class VivoPushReceiver :PushMessageReceiverImpl(){
    override fun onReceiveRegId(context: Context?, regId: String?) {
        super.onReceiveRegId(context, regId)
        if (!StringUtils.isEmpty(regId)) {
            // 保存regid 到本地
            SPUtil.saveCerId(17369L)
            SPUtil.saveMiPushRegId(regId)
        }
    }
}
