package com.ralvovio.monster.retrofit

/**
 * 请求失败：服务端返回的 code 与 msg，或由 [ExceptionHandler] 从网络异常换算而来
 */
class ResultException(val code: Int, val msg: String) : RuntimeException(msg)
