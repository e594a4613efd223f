/*
 * Every client that binds gets the same VoiceBinder, created once with the service. Because it is
 * an inner class, the binder can reach this service instance.
 */
package com.ralvovio.monster.page

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class VoiceService : Service() {

    val binder = VoiceBinder()

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    inner class VoiceBinder : Binder() {

        fun play() {

        }

        fun pause() {

        }

        fun release() {

        }
    }
}
