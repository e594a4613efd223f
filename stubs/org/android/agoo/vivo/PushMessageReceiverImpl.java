/*
 * Stand-in for the vivo push bridge of Umeng (org.android.agoo.vivo), which no reachable
 * registry serves. Push is a service that can't be had here: no registration id ever arrives.
 */
package org.android.agoo.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiverImpl extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
