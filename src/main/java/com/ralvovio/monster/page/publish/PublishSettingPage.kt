/*
 * Bottom-sheet settings panel for publishing: two checkboxes feed private flags, and the confirm
 * button sends both together as one PublishSettingEvent on the default EventBus, then dismisses.
 * The close icon dismisses without posting, so subscribers only hear about confirmed choices.
 */
package com.ralvovio.monster.page.publish

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.entity.event.PublishSettingEvent
import org.greenrobot.eventbus.EventBus

class PublishSettingPage : BaseBottomFragment() {

    companion object {
        fun getInstance(): PublishSettingPage {
            return PublishSettingPage()
        }
    }

    /**
     * Both flags start false and change only through the checkbox listeners, so a box that is
     * never toggled posts false.
     */
    private var isAnonymous = false
    private var isNoSavePicture = false

    override fun setUpListener() {
        requireView().findViewById<CheckBox>(R.id.cb_anonymous).setOnCheckedChangeListener { _, isChecked ->
            isAnonymous = isChecked
        }
        requireView().findViewById<CheckBox>(R.id.cb_no_save_picture).setOnCheckedChangeListener { _, isChecked ->
            isNoSavePicture = isChecked
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            EventBus.getDefault().post(
                PublishSettingEvent(
                isAnonymous,
                    isNoSavePicture
                )
            )
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.publish_setting_layout
    }

    /**
     * Runs on every start, after the base class's own onStart.
     */
    override fun onStart() {
        super.onStart()
        round(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
