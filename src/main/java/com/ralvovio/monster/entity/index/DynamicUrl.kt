package com.ralvovio.monster.entity.index

import java.io.Serializable

/**
 * 动态中分享的链接
 * Serializable, because it is returned to the publish page through an intent.
 */
data class DynamicUrl(
    var title: String = "",
    var url: String = "",
    //链接封面
    var cover: String = "",
    //链接来源，例如 bilibili、qqMusic、neteasyMusic、zhihu、weixin
    var urlType: String = ""
) : Serializable
