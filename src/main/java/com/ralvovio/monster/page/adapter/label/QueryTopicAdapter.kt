/*
 * Binds topic search results into one of two layouts. A row whose id is -1 shows a bare name with
 * a create prompt. Any other row shows a rounded cover image with its name and description.
 */
package com.ralvovio.monster.page.adapter.label

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.util.glideUtil.GlideUtil

class QueryTopicAdapter(layoutResId: Int) : BaseQuickAdapter<Topic, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: Topic) {
        val topicName = helper.getView<TextView>(R.id.topic_name)
        val createTopic = helper.getView<TextView>(R.id.create_topic)
        val ivTopicCover = helper.getView<ImageView>(R.id.iv_topic_cover)
        val llInfo = helper.getView<LinearLayout>(R.id.ll_info)
        // id -1 marks a topic that does not exist yet and can be created
        if (item!!.id == -1L) {
            // Each branch sets the visibility of all four views, because a recycled holder keeps
            // whatever the previous row left visible.
            topicName.visibility = View.VISIBLE
            createTopic.visibility = View.VISIBLE
            ivTopicCover.visibility = View.GONE
            llInfo.visibility = View.GONE
            topicName.text = item.topicName
        } else {
            topicName.visibility = View.GONE
            createTopic.visibility = View.GONE
            ivTopicCover.visibility = View.VISIBLE
            llInfo.visibility = View.VISIBLE
            // The cover is loaded with a corner radius of 4f through GlideUtil.
            GlideUtil.loadRoundImg(
                context,
                ivTopicCover,
                item.topicCover,
                4f,
                false
            )
            // These text views only appear in the existing-topic layout, so the placeholder branch
            // leaves them untouched.
            helper.setText(R.id.tv_name, item.topicName)
            helper.setText(R.id.tv_desc, item.description)
        }
    }
}
