package com.ralvovio.monster.entity

/**
 * 管理员生成的激活码
 */
data class ActivityCodeEntity(
    var code: String = ""
)
