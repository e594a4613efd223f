/*
 * Handles events from the Xiaomi push channel through the agoo receiver base class. Notifications
 * and pass-through messages are logged and then passed on to the superclass. When registration
 * succeeds, it saves the returned reg id and a fixed cert id through SPUtil, and then hands the
 * command message to the superclass.
 */
package com.ralvovio.monster.broadcast

import android.content.Context
import android.util.Log
import com.ralvovio.monster.util.SPUtil
import com.taobao.accs.utl.ALog
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import org.android.agoo.xiaomi.MiPushBroadcastReceiver

/**
 * @Description: 小米推送广播
 */
class MiPushReceiver :MiPushBroadcastReceiver(){
    override fun onNotificationMessageArrived(context: Context?, miPushMessage: MiPushMessage?) {
        Log.d("小米推送","onNotificationMessageArrived$miPushMessage")
        super.onNotificationMessageArrived(context, miPushMessage)
    }

    override fun onReceiveRegisterResult(context: Context?, miPushCommandMessage: MiPushCommandMessage?) {
        // The message is asserted non-null, so a null message throws before the superclass is
        // reached.
        var command: String? = miPushCommandMessage!!.getCommand()
        val arguments: List<String>? = miPushCommandMessage.commandArguments
        // On success the first command argument holds the reg id; a missing or empty list leaves
        // it null.
        var cmdArg1: String? = if ((arguments != null && arguments.size > 0)) arguments.get(0) else null
        var regID: String? = null
        // Only a register command with result code 0 yields a reg id; any other command or code
        // skips saving.
        if ("register" == command) {
            if (miPushCommandMessage.resultCode == 0L) {
                regID = cmdArg1
            }


        }

        if (regID != null) {
        ALog.d("小米推送",
            "onReceiveRegisterResult",
            "regId",
            regID
        )

        // 保存regid 到本地
        SPUtil.saveMiPushRegId(regID)
        // Saved only under the same condition as the reg id, right after it.
        SPUtil.saveCerId(15212L)
        }
        // Runs after any saving, so the superclass sees the message whether registration succeeded
        // or not.
        super.onReceiveRegisterResult(context, miPushCommandMessage)
    }

    override fun onReceivePassThroughMessage(context: Context?, p1: MiPushMessage?) {
        Log.d("小米推送","onReceivePassThroughMessage$p1")
        super.onReceivePassThroughMessage(context, p1)
    }
}
