/*
 * Builds a Retrofit instance against PlutoConstant.SERVER_ADDRESS with a custom Gson converter, an
 * RxJava2 call adapter and a newly built OkHttpClient. Each getClient call creates new Gson and
 * OkHttpClient objects, so every caller, such as each BaseModel, gets its own client.
 */
package com.cytevia.navigation.retrofit

import com.google.gson.Gson
import com.ralvovio.library.PlutoConstant
import com.cytevia.navigation.retrofit.service.HttpClient
import com.ralvovio.monster.base.App
import com.ralvovio.monster.retrofit.cookie.NativeCookieManger
import com.ralvovio.monster.retrofit.gson.CustomGsonConverterFactory
import com.ralvovio.monster.retrofit.interceptor.PlutoInterceptor
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitClient : HttpClient {

    lateinit var mOkHttpClient: OkHttpClient
    lateinit var mGson: Gson
    override fun getClient(): Retrofit {
        mGson = Gson()
        // Must run before the builder reads mOkHttpClient, which is lateinit and would otherwise
        // throw.
        createOkHttpClient()
        return Retrofit.Builder().baseUrl(PlutoConstant.SERVER_ADDRESS)
            .addConverterFactory(CustomGsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(mOkHttpClient)
            .build()
    }

    fun createOkHttpClient() {
        val mLoggingInterceptor = HttpLoggingInterceptor()
        mLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // The later assignment wins, so the effective level is NONE.
        mLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        // The connect timeout is 15000 ms, that is 15 s. PlutoInterceptor runs before the logger,
        // and NO_PROXY connects directly, ignoring any system proxy.
        mOkHttpClient = OkHttpClient.Builder()
            .connectTimeout(15000L, TimeUnit.MILLISECONDS)
            .cookieJar(NativeCookieManger(App.getInstance()))
            .addInterceptor(PlutoInterceptor())
            .addInterceptor(mLoggingInterceptor)
            .proxy(Proxy.NO_PROXY)
            .build()
    }
}
