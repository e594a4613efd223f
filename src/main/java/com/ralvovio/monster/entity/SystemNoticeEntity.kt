package com.ralvovio.monster.entity

/**
 * 系统通知
 */
data class SystemNoticeEntity(
    var noticeContent: String = "",
    //发布时间（毫秒）
    var createTime: Long = 0
)
