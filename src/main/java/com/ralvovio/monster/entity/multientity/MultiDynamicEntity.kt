/*
 * Wraps one row of a dynamic feed list: the dynamic and its topics, optional comments and liking
 * users, or native ad data. itemType tells the multi-type adapter which layout the row uses.
 */
package com.ralvovio.monster.entity.multientity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.entity.user.User
import com.qq.e.ads.nativ.express2.NativeExpressADData2

/**
 * comments, users and adData are var and default to null, so a row can be built first and filled
 * in later.
 */
data class MultiDynamicEntity(
    //动态信息
    val dynamic: DynamicEntity?,
    //动态包含话题
    val topics: List<Topic>?,
    //评论
    var comments: List<Comment>? = null,
    //点赞
    var users: List<User>? = null,
    //广告数据
    var adData: NativeExpressADData2? = null,
    override val itemType: Int
) : MultiItemEntity
