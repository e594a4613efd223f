/*
 * Shows long-duration toasts through PlutoToast, using the application instance as the context so
 * callers need none; init sets the shared look once, and the two helpers differ only in their
 * frame drawable and background colour, both with white text.
 */
package com.ralvovio.monster.util.toast

import android.graphics.Typeface
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import com.ralvovio.monster.R
import com.ralvovio.monster.base.App

class ToastUtil {
    companion object {
        /**
         * Sets the config for toasts shown after this call: untinted icons, serif text at size 16,
         * and queuing turned off.
         */
        fun init() {
            PlutoToast.Config.getInstance().tintIcon(false)
                .setToastTypeface(Typeface.SERIF).setTextSize(16).allowQueue(false).apply()
        }

        fun successToast(msg: String) {
            PlutoToast.custom(
                App.instance,
                msg,
                AppCompatResources.getDrawable(App.instance, R.drawable.toast_success_frame)!!,
                App.instance.getResources().getColor(R.color.toast_success),
                App.instance.getResources().getColor(R.color.white),
                Toast.LENGTH_LONG,
                false,
                true
            ).show()
        }

        fun errorToast(msg: String) {
            PlutoToast.custom(
                App.instance,
                msg, AppCompatResources.getDrawable(App.instance, R.drawable.toast_error_frame)!!,
                App.instance.getResources().getColor(R.color.toast_error),
                App.instance.getResources().getColor(R.color.white),
                Toast.LENGTH_LONG,
                false,
                true
            ).show()
        }
    }
}
