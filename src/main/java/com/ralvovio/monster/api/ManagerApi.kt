/*
 * Declares admin-side calls for notices, activation codes, the mall switch, user status and
 * identity, and the grab setting, plus one call that fetches IM history from a caller-given URL.
 * Each result is delivered through an RxJava Observable, which sends its request only when
 * subscribed.
 */
package com.ralvovio.monster.api

import com.ralvovio.monster.entity.ActivityCodeEntity
import com.ralvovio.monster.entity.ResponseInfo
import com.ralvovio.monster.entity.ServerConfig
import com.ralvovio.monster.entity.im.IMHistoryMsg

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ManagerApi {
    /**
     * 发布通告
     */
    @POST("manage/send/notice")
    fun sendNotice(
        @Query("title") title: String,
        @Query("content") content: String,
        @Query("status") status: Int
    ): Observable<ResponseInfo<String>>

    /**
     * 获取IM历史消息
     */
    @POST
    fun getHistoryMsg(
        @Url url: String,
        @Body requestBody: RequestBody
    ): Observable<IMHistoryMsg>

    /**
     * 激活兑换码
     */
    @POST("manage/use/activityCode")
    fun useCode(@Query("code") type: String): Observable<ResponseInfo<String>>

    /**
     * 生成兑换码
     */
    @POST("manage/create/activityCode")
    fun createCode(
        @Query("type") type: Int,
        @Query("count") count: Int,
        @Query("code") code: String
    ): Observable<ResponseInfo<ActivityCodeEntity>>

    /**
     * 切换商城开关
     */
    @POST("common/switch/mall")
    fun switchMall(@Query("status") status: Int): Observable<ResponseInfo<ServerConfig>>

    /**
     * 管理员修改用户状态
     */
    @POST("manage/user/status")
    fun setUserStatus(
        @Query("userId") userId: Long,
        @Query("status") status: Int
    ): Observable<ResponseInfo<String>>

    /**
     * 修改用户身份
     */
    @POST("manage/user/identity")
    fun setUserIdentity(
        @Query("userId") userId: Long,
        @Query("identity") identity: Int
    ): Observable<ResponseInfo<String>>

    /**
     * 设置抓取状态
     */
    @POST("manage/set/grab")
    fun setGrabState(@Query("state") status: String): Observable<ResponseInfo<String>>
}
