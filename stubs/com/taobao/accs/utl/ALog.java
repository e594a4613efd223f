/*
 * Stand-in for the Umeng push SDK (com.umeng.message), whose native parts can't run here and
 * whose service can't be had: registration reports nothing and nothing is ever pushed.
 */
package com.taobao.accs.utl;

import android.util.Log;

/** the push SDK's log: a message followed by key/value pairs */
public class ALog {

    public static void d(String tag, String msg, Object... keyValues) {
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        for (int i = 0; i < keyValues.length; i++) sb.append(i % 2 == 0 ? " " : "=").append(keyValues[i]);
        Log.d(tag, sb.toString());
    }
}
