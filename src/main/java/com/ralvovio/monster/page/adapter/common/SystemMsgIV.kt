/*
 * Binds each system notice to one list row through BaseQuickAdapter: convert puts the notice text
 * and its createTime, formatted by DateUtils.getDateToString, into the row's two text views.
 */
package com.ralvovio.monster.page.adapter.common

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.SystemNoticeEntity
import com.ralvovio.monster.util.DateUtils

class SystemMsgIV(layoutRes: Int) : BaseQuickAdapter<SystemNoticeEntity, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: SystemNoticeEntity) {
        helper.setText(R.id.tv_publish_time, DateUtils.getDateToString(item.createTime))
        helper.setText(R.id.tv_content, item.noticeContent)
    }
}
