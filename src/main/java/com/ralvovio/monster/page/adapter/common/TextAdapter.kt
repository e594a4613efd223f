/*
 * Binds each MoreActionEntity to one row of a more-actions list by showing only its actionName in
 * the text_view TextView of the layout resource the caller passes in.
 */
package com.ralvovio.monster.page.adapter.common

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.dto.MoreActionEntity

class TextAdapter(layoutRes: Int) : BaseQuickAdapter<MoreActionEntity, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: MoreActionEntity) {
        val tvAction = helper.getView<TextView>(R.id.text_view)      // 更多弹窗动作按钮
        tvAction.text = item.actionName
    }
}
