/*
 * Mutable data class pairing an integer code with a string message.
 */
package com.ralvovio.monster.entity.base

data class BaseEntity(var code: Int, var msg: String)
