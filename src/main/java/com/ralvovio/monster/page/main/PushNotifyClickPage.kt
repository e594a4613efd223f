/*
 * Handles a push notification click forwarded by the Umeng base activity and logs the "body"
 * extra, or an empty string when the intent or extra is null.
 */
package com.ralvovio.monster.page.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.umeng.message.UmengNotifyClickActivity

class PushNotifyClickPage : UmengNotifyClickActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        // Reads "body" from the intent passed to onMessage.
        val body = intent?.getStringExtra("body")
        Log.i("推送的ACtivity", body ?: "")
    }

}
