package com.ralvovio.monster.entity.multientity

import com.ralvovio.monster.entity.dto.DynamicGiftDTO
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.index.DynamicEntity

/**
 * 动态详情
 * comments is null when there are no (more) comments, never an empty list. comments and gifts
 * are vals so callers can smart-cast them after a null check.
 */
class DynamicDetail {
    lateinit var dynamic: DynamicEntity

    //本页评论
    val comments: MutableList<Comment>? = null

    //送礼的用户
    val gifts: List<DynamicGiftDTO>? = null

    //礼物总数
    val giftCount: Int = 0
}
