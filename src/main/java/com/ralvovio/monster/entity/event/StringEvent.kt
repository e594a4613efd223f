package com.ralvovio.monster.entity.event

/**
 * 携带一个字符串的事件，例如情感状态或要刷新的列表类型。
 */
data class StringEvent(val content: String)
