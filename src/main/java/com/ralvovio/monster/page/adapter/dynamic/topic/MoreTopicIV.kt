/*
 * Fills one topic row per list item: loads the cover through GlideUtil's rounded loader with a
 * corner value of 4.0, then sets the stats line, the name and the description. Items must be
 * non-null, because item!! throws on a null row.
 */
package com.ralvovio.monster.page.adapter.dynamic.topic

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.util.glideUtil.GlideUtil
import android.widget.ImageView

/**
 * @Description: 所有话题列表
 */
class MoreTopicIV(resLayout: Int) : BaseQuickAdapter<Topic?, BaseViewHolder>(resLayout) {
    override fun convert(helper: BaseViewHolder, item: Topic?) {
        val picIV = helper.getView<ImageView>(R.id.iv_topic_pic)
        GlideUtil.loadRoundImg(context, picIV, item!!.topicCover, 4.0f, false, false)

        // The browse and discussion strings are joined with no separator, so any spacing between
        // them has to come from the string resources themselves.
        helper.setText(R.id.tv_data_info, context.getString(R.string.browser_count, item.browseCount.toString())
            + context.getString(R.string.discuss_count, item.dynamicCount.toString()))
        helper.setText(R.id.tv_topic_name, item.topicName)
        helper.setText(R.id.tv_topic_summary, item.description)
    }
}
