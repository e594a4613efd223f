/*
 * Rewrites each outgoing OkHttp request before it proceeds. URLs containing either of two fixed
 * host substrings pass through unchanged. For all others, every query parameter value is
 * AES-encrypted with the current timestamp and collected in name order. The result is signed into
 * a sign header, fixed device, token and version headers are added, and the query string is
 * replaced by the built parameter string.
 */
package com.ralvovio.monster.retrofit.interceptor

import android.util.Log

import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.base.App
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.encryption.AesUtil
import com.ralvovio.monster.util.encryption.SignUtil

import okhttp3.Interceptor
import okhttp3.Response

import java.io.IOException
import java.util.TreeMap

class PlutoInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //签名加密
        var request = chain.request()
        val url = request.url().toString()
        // This branch only rebuilds the same URL and adds no headers.
        if (url.contains("tim.qq.com") || url.contains("baidu")) {
            request = request.newBuilder().url(url).build()
        } else {
            val builder = request.newBuilder()
            // The same timestamp is used for every AesUtil.encrypt call in this request and is
            // sent in the timestamp header.
            val timestamp = System.currentTimeMillis().toString()

            // 参数按名称排序
            val treeMap: TreeMap<String, String> = TreeMap()

            // 获取请求参数并进行签名
            val queryParameterSize = request.url().querySize()
            if (queryParameterSize > 0) { // get方法请求参数在url后面
                for (i in 0 until queryParameterSize) {
                    treeMap[request.url().queryParameterName(i)] = AesUtil.encrypt(
                        timestamp,
                        request.url().queryParameterValue(i)
                    )
                }
            }
            // With no query parameters, the string stays empty and no sign header is added.
            val encodeSignature =
                if (treeMap.size > 0) SignUtil.appendTStr(treeMap) else ""
            if (treeMap.size > 0) {
                val enSign = SignUtil.sign(encodeSignature)
                Log.d("MD5结果", enSign)
                builder.addHeader("sign", AesUtil.encrypt(timestamp, enSign))
            }

            builder.addHeader("deviceType", "android")
            builder.addHeader("deviceToken", SPUtil.getDeviceToken())
            builder.addHeader("timestamp", timestamp)
            builder.addHeader("token", SPUtil.getToken())
            builder.addHeader("service_code", PlutoConstant.SERVICE_VERSION_CODE.toString())
            builder.addHeader("app_code", "1064")
            builder.addHeader("package", App.instance.packageName)
            val config = HashMap<String, String>()
            val isEncrypt = "true"
            config["isEncrypt"] = isEncrypt
            // Stores the config under the current thread's name, replacing any earlier entry from
            // that thread.
            PlutoConstant.encryptConfig[Thread.currentThread().name] = config

            val encryptUrl = if (url.contains("?")) {
                //先拼接完整url
                val baseStr = url.substring(0, url.indexOf("?") + 1)
                baseStr + encodeSignature
            } else {
                url
            }
            builder.url(encryptUrl)
            request = builder.build()
        }
        return chain.proceed(request)
    }
}
