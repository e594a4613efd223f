package com.ralvovio.monster.entity.config

import com.ralvovio.monster.entity.user.User

import java.io.Serializable

/**
 * 评论目标的实体类
 */
data class ToComment(
    val type: Int,
    val dynamicId: Long,
    val replayUser: User,
    var content: String,
    val replayCommentId: Long
) : Serializable
