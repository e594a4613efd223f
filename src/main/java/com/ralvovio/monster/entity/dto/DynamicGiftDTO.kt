package com.ralvovio.monster.entity.dto

import java.io.Serializable

/**
 * 给动态送礼的用户
 * Serializable, because DynamicEntity holds a list of these.
 */
data class DynamicGiftDTO(
    var sendName: String = "",
    var sendPortrait: String = "",
    //VIP 到期时间（毫秒）
    var vipTime: Long = 0,
    //动态头像框（svga 地址），为空时使用静态头像框
    var dynamicAvatarFrame: String = "",
    var stillAvatarFrame: String = ""
) : Serializable
