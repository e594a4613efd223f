/*
 * Binds EmotionStateEntity rows as a selectable list. Each row shows the emotionState text and
 * shows the check image only while isSelect is true. Selection lives in the entities, so changing
 * it means updating the items and rebinding.
 */
package com.ralvovio.monster.page.adapter.user

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.EmotionStateEntity

class EmotionIV(resLayout: Int): BaseQuickAdapter<EmotionStateEntity, BaseViewHolder>(resLayout) {

    override fun convert(helper: BaseViewHolder, item: EmotionStateEntity) {
        val iv_choose = helper.getView<ImageView>(R.id.iv_choose)
        val text_view = helper.getView<TextView>(R.id.text_view)

        if (item!!.isSelect) iv_choose.visibility = View.VISIBLE else iv_choose.visibility = View.GONE

        text_view.text = item.emotionState
    }
}
