/*
 * Wraps a response as a code, a message and a payload of type T.
 */
package com.ralvovio.monster.entity

data class ResponseInfo<T>(var code:Int, var msg:String, var data:T)
