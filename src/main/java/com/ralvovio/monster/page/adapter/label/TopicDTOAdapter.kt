/*
 * Shows each TopicJson as one label row, in the same topic_icon format that AtPeopleAdapter uses
 * for Topic, so both kinds of item look the same.
 */
package com.ralvovio.monster.page.adapter.label

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.dto.TopicJson

/**
 * Describe：topic json adapter
 */
class TopicDTOAdapter(layoutResId: Int) : BaseQuickAdapter<TopicJson, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: TopicJson) {
        helper.setText(R.id.tv_label, context.getString(R.string.topic_icon, item!!.topicName))
    }
}
