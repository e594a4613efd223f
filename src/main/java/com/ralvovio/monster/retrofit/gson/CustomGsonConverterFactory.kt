package com.ralvovio.monster.retrofit.gson

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 把响应体（明文 JSON）按接口声明的类型解析，如 ResponseInfo<T>；code 的处理交给 ExceptionTransformer
 */
class CustomGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body ->
            body.use { adapter.fromJson(it.charStream()) }
        }
    }

    companion object {
        @JvmStatic
        fun create(): CustomGsonConverterFactory = CustomGsonConverterFactory(Gson())
    }
}
