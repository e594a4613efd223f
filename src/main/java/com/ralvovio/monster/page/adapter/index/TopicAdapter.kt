/*
 * Binds one topic per row, showing its name through the topic_prefix string template and its cover
 * through GlideUtil's rounded-image loader.
 */
package com.ralvovio.monster.page.adapter.index

import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.util.glideUtil.GlideUtil

/**
 * 话题Adapter
 */
class TopicAdapter(layoutRes: Int) : BaseQuickAdapter<Topic, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: Topic) {
        val imageView = helper.getView<ImageView>(R.id.iv_topic_pic)
        val frameLayout = helper.getView<FrameLayout>(R.id.frame_layout)
        // The topic name is formatted into the topic_prefix template rather than shown bare.
        helper.setText(R.id.tv_topic_name, context.getString(R.string.topic_prefix, item!!.topicName))
        val imgUrl = item.topicCover
        GlideUtil.loadRoundImg(context, imageView, imgUrl, 8f, false, false)
    }
}
