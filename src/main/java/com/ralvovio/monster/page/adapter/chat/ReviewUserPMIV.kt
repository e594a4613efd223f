/*
 * Binds each ReportResultEntity into a row naming the reporter and the reported user through
 * format strings, and loads both portraits through GlideUtil.
 */
package com.ralvovio.monster.page.adapter.chat

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.index.ReportResultEntity
import com.ralvovio.monster.util.glideUtil.GlideUtil
import de.hdodenhof.circleimageview.CircleImageView

class ReviewUserPMIV(layoutResId: Int) :
    BaseQuickAdapter<ReportResultEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ReportResultEntity) {
        val tvReportName=helper.getView<TextView>(R.id.tv_report_name)
        val tvPassiveReportName=helper.getView<TextView>(R.id.tv_passive_report_name)
        val ivReportPortrait=helper.getView<CircleImageView>(R.id.iv_portrait)
        val ivPassiveReportPortrait=helper.getView<CircleImageView>(R.id.iv_passive_portrait)
        // The names are read with ?. calls, so a missing user passes null into getString instead
        // of throwing.
        var name=item?.reportUser?.name
        tvReportName.text=context.getString(R.string.report_people,name)
        name=item?.passiveReportUser?.name
        tvPassiveReportName.text=context.getString(R.string.passive_report_people,name)
         var url=item?.reportUser?.portrait
         // The portrait URLs are force-unwrapped, so a missing reporter, reported user or portrait
         // throws NullPointerException during binding.
         GlideUtil.loadImg(ivReportPortrait,url!!,false)
         url=item?.passiveReportUser?.portrait
         GlideUtil.loadImg(ivPassiveReportPortrait,url!!,false)
    }
}
