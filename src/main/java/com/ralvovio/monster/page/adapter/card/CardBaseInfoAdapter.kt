/*
 * Binds UserCard rows by setting the launcher icon as each portrait and registering the audio
 * controller as a child-click target. No field of the UserCard itself is read.
 */
package com.ralvovio.monster.page.adapter.card

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.UserCard

class CardBaseInfoAdapter(layoutResId: Int) :
    BaseQuickAdapter<UserCard, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: UserCard) {
        val llBase = helper.getView<LinearLayout>(R.id.ll_base)
        val rvInfo = helper.getView<RecyclerView>(R.id.rv_info)
        val iv_controller = helper.getView<ImageView>(R.id.iv_audio_controller)
        helper.setImageResource(R.id.iv_portrait, R.mipmap.ic_launcher)
        addChildClickViewIds(R.id.iv_audio_controller)
        // Only the row at layout position 0 gets a simulated click, so its controller runs its
        // click handling as soon as it is bound. Every other row waits for a real tap.
        if (helper.layoutPosition == 0) iv_controller.performClick()
    }

}
