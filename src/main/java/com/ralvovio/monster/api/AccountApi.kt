/*
 * Retrofit declarations for account flows: phone check, verification code, registration, login,
 * password reset and unread counts. Each returns a cold RxJava2 Observable that sends its request
 * on subscription. All inputs travel as URL query parameters even on POST, and relative paths
 * resolve against the Retrofit base URL.
 */
package com.ralvovio.monster.api

import com.ralvovio.monster.entity.BaiDuResult
import com.ralvovio.monster.entity.ResponseInfo
import com.ralvovio.monster.entity.user.PushMessageCount
import com.ralvovio.monster.entity.user.UserLoginEntity
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface AccountApi {

    /**
     * Sends phone as a query parameter and yields the server's string payload.
     */
    @POST("account/check/phone")
    fun checkPhoneRegistered(@Query("phone") phone: String): Observable<ResponseInfo<String>>

    /**
     * 忘记密码 重置密码
     * "account/reset/pwd"
     */
    @POST("account/reset/pwd")
    fun resetPwd(
        @Query("phone") phone: String
        , @Query("code") code: String
        , @Query("pwd") pwd: String
    ): Observable<ResponseInfo<String>>


    /**
     *  验证验证码，验证通过直接注册
     *  "account/verify/code/registered"
     */
    @POST("account/verify/code/registered")
    fun verifyCodeAndRegistered(
        @Query("phone") phone: String
        , @Query("code") code: String
        , @Query("pwd") pwd: String
    ): Observable<ResponseInfo<UserLoginEntity>>


    /**
     * 获取 验证码
     * "account/get/code"
     */
    @POST("account/get/code")
    fun getCode(
        @Query("phone") phone: String
        , @Query("type") type: String
    ): Observable<ResponseInfo<String>>

    /**
     * 登录
     * "account/login"
     */
    @POST("account/login")
    fun login(
        @Query("phone") phone: String
        , @Query("pwd") pwd: String
    ): Observable<ResponseInfo<UserLoginEntity>>

    /**
     * 公用的未读消息数量（拍拍、聊天、漂流瓶）
     */
    @POST("common/push/unread")
    fun getUnReadNoticeCount(): Observable<ResponseInfo<PushMessageCount>>

    /**
     * 百度图片识别
     */
    @GET
    fun getBaiDuPicResult(@Url path: String): Observable<BaiDuResult>

}
