/*
 * Shows a centred update popup when the server's ApkVersion has a higher version code than the
 * fixed installed code. The popup's texts and buttons are set up in the builder's view callback,
 * and the result is kept in the shared popupWindow so the cancel button can dismiss it. A forced
 * update shows a different title and button text, cannot be closed by an outside touch, and its
 * exit button ends the app's process. The update button passes the download URL and version name
 * to ForcedUpData, and the browse button opens the same URL with ACTION_VIEW.
 */
package com.ralvovio.monster.util.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import com.ralvovio.monster.R
import com.ralvovio.monster.base.App
import com.ralvovio.monster.entity.user.ApkVersion
import com.ralvovio.monster.weight.numprogressbar.NumberProgressBar
import com.ralvovio.monster.weight.popup.CommonPopupWindow

class UpdateUtil {
    companion object {

        /**
         * Set only when a popup is created in showUpdate; reading it before that throws, which
         * only the cancel button does, and only after creation.
         */
        lateinit var popupWindow: PopupWindow

        fun showUpdate(apkVersion: ApkVersion, context: Activity) {
            // A finishing or destroyed activity has no usable window to anchor a popup, so nothing
            // is shown.
            if (context.isDestroyed || context.isFinishing) {
                return
            }
            try {
                // 1064 为当前安装包的版本号
                if (1064 < apkVersion.versionCode) {
                    // Turns the two characters backslash and n into real line breaks, so
                    // "Fix\nAdd" shows on two lines.
                    val updateContent = apkVersion.updateContent.replace("\\n", "\n")
                    popupWindow = CommonPopupWindow.Builder(context)
                        .setView(R.layout.version_updata)
                        .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        .setBackGroundLevel(0.5f)
                        .setViewOnclickListener { view, layoutResId ->
                            val progressBar = view.findViewById<View>(R.id.progress_bar) as NumberProgressBar
                            val btnUpDate = view.findViewById<TextView>(R.id.btn_up_data)
                            val btnExit = view.findViewById<TextView>(R.id.btn_exit)
                            val tvUpdateContent = view.findViewById<TextView>(R.id.tv_up_data_content)
                            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                            val btnBrowse = view.findViewById<Button>(R.id.btn_to_browse)
                            // The forced texts are the defaults, and they are replaced only for an
                            // optional update.
                            var title = context.getString(R.string.focus_update_title)
                            btnExit.text = context.getText(R.string.exit)
                            if (!apkVersion.isForce) {
                                title = context.getString(R.string.update_content)
                                btnExit.text = context.getText(R.string.cancel)
                            }
                            tvTitle.text = title
                            tvUpdateContent.text = updateContent
                            // A 0–100 scale, matching a percentage.
                            progressBar.max = 100
                            btnUpDate.setOnClickListener {
                                //显示进度条
                                progressBar.visibility = View.VISIBLE
                                // The bar passed here is the one just made visible.
                                ForcedUpData.startUpData(context, progressBar, apkVersion.downloadUrl, apkVersion.versionName)
                            }

                            btnExit.setOnClickListener {
                                if (!apkVersion.isForce) {
                                    popupWindow.dismiss()
                                } else {
                                    // Records of open pages for this activity are cleared before
                                    // the process is killed, so a forced update cannot be skipped.
                                    App.instance.removeAllRecordPage(context)
                                    android.os.Process.killProcess(android.os.Process.myPid())
                                }
                            }

                            btnBrowse.setOnClickListener {
                                val uri: Uri = Uri.parse(apkVersion.downloadUrl)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                // NEW_TASK lets the browser open in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                            }
                        }
                        .setOutsideTouchable(!apkVersion.isForce)
                        .create()
                    popupWindow.showAtLocation(context.window.decorView, Gravity.CENTER, 0, 0)
                }
            } catch (e: Exception) {
                // Any error while building or showing is only printed, and no popup appears.
                e.printStackTrace()
            }
        }
    }
}
