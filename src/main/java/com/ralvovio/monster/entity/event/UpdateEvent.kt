package com.ralvovio.monster.entity.event

/**
 * 用户信息已更新的事件，订阅者重新读取本地保存的用户，content 不被读取。
 */
data class UpdateEvent(val content: String)
