/*
 * Shows each Topic as one label row, passing the topic name into the topic_icon string format so
 * it gets the app's topic decoration.
 */
package com.ralvovio.monster.page.adapter.label

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.index.Topic

/**
 * Describe：@人的热门话题
 */
class AtPeopleAdapter(layoutResId: Int) : BaseQuickAdapter<Topic, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Topic) {
        // The name is placed into the topic_icon format string rather than set directly.
        helper.setText(R.id.tv_label, context.getString(R.string.topic_icon, item!!.topicName))
    }
}
