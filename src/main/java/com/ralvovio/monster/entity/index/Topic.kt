package com.ralvovio.monster.entity.index

import java.io.Serializable

/**
 * 话题
 * Serializable, because a topic is passed to the publish page through an intent. id -1 marks a
 * topic that does not exist yet (the "create topic" row).
 */
data class Topic(
    var id: Long = 0,
    var topicName: String = "",
    //话题封面
    var topicCover: String = "",
    //话题描述
    var description: String = "",
    //浏览数
    var browseCount: Int = 0,
    //讨论（动态）数
    var dynamicCount: Int = 0,
    //1 表示话题已关闭
    var status: Int = 0,
    //举报原因、举报 id（审核列表用）
    var reason: String = "",
    var reportId: Long = 0
) : Serializable
