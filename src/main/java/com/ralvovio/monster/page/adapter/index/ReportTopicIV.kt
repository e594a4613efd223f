/*
 * Binds one reported topic per row, showing its name, description and cover image plus a top bar
 * that states the reason it was reported.
 */
package com.ralvovio.monster.page.adapter.index

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.index.Topic

class ReportTopicIV(layoutRes: Int) : BaseQuickAdapter<Topic, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: Topic) {
        val imageView = helper.getView<ImageView>(R.id.iv_topic_pic)
        helper.setText(R.id.tv_topic_name, item?.topicName)
        helper.setText(R.id.tv_topic_description, item?.description)
        // Glide ties the request to the image view, so a recycled row drops its previous cover
        // load when a new one starts.
        Glide.with(imageView).load(item?.topicCover).into(imageView)

        // 举报原因
        val topBar = helper.getView<LinearLayout>(R.id.ll_top_bar)
        val reason = topBar.findViewById<TextView>(R.id.tv_report_reason)
        val icon = topBar.findViewById<ImageView>(R.id.iv_description)

        // The bar is shown and filled on every bind, so a recycled row always displays the current
        // topic's reason and the report icon.
        topBar.visibility = View.VISIBLE
        // The reason is formatted into the report_reason string template instead of being shown as
        // is.
        reason.text =
            context.getString(R.string.report_reason, item?.reason)
        icon.setImageResource(R.mipmap.ic_mblog_menus_report)
    }
}
