package com.ralvovio.monster.entity.event

/**
 * 通用刷新事件，订阅者只关心事件本身，content 不被读取。
 */
data class CommonEvent(val content: String)
