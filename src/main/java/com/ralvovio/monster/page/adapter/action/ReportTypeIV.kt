/*
 * Shows each ReportEntity's type in report_type. Chosen entries get one color and the rest
 * another. Because choose is read only when a row binds, changing it needs a rebind before the
 * color updates.
 */
package com.ralvovio.monster.page.adapter.action

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.dto.comment.ReportEntity

class ReportTypeIV(layoutId: Int):BaseQuickAdapter<ReportEntity,BaseViewHolder>(layoutId){
    override fun convert(helper: BaseViewHolder, item: ReportEntity) {
        val textView:TextView = helper.getView(R.id.report_type)
        textView.text = item!!.type
        if (item.choose){
            textView.setTextColor(context.resources.getColor(R.color.text_F14A24))
        }else{
            textView.setTextColor(context.resources.getColor(R.color.text_color_3a3a3a))
        }
    }

}
