package com.ralvovio.monster.retrofit

import com.google.gson.JsonParseException
import com.ralvovio.monster.constant.code.ResultCode
import java.io.IOException
import retrofit2.HttpException

/**
 * 把网络层的异常换算成界面能处理的 [ResultException]
 */
object ExceptionHandler {

    @JvmStatic
    fun handleException(e: Throwable): ResultException = when (e) {
        is ResultException -> e
        is HttpException -> ResultException(ResultCode.FILED, "服务器异常(${e.code()})")
        is JsonParseException -> ResultException(ResultCode.FILED, "数据解析错误")
        is IOException -> ResultException(ResultCode.FILED, "网络连接失败，请检查网络")
        else -> ResultException(ResultCode.FILED, e.message ?: "未知错误")
    }
}
