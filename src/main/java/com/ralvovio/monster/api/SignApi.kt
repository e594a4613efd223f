/*
 * Declares calls for unread notice counts, bottle user info, online state, the discover page and
 * its rankings, and sign-in records, sign-in and patch sign-in, all as POSTs with query
 * parameters.
 */
package com.ralvovio.monster.api

import com.ralvovio.monster.entity.ResponseInfo
import com.ralvovio.monster.entity.find.FindEntity
import com.ralvovio.monster.entity.user.BottleUserInfo
import com.ralvovio.monster.entity.user.FindOnlineUser
import com.ralvovio.monster.entity.user.PushMessageCount
import com.ralvovio.monster.entity.user.SignRecord
import com.ralvovio.monster.entity.user.UserRank

import io.reactivex.Observable


import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each result is ResponseInfo inside an RxJava Observable, and no request is sent until it is
 * subscribed. getSignRecord takes year and month as separate Ints, and signPatch adds day. The
 * interface checks no ranges, so the numbers go out exactly as passed. findOnlineUser pages with
 * pageIndex and pageSize, while the state and type Strings pass through unchanged.
 */
interface SignApi {

    /**
     * 获取未读通知数
     */
    @POST("common/push/unread")
    fun getUnReadNoticeCount(): Observable<ResponseInfo<PushMessageCount>>

    /**
     * 获取瓶子用户信息
     */
    @POST("bottle/user")
    fun getBottleUserInfo(): Observable<ResponseInfo<BottleUserInfo>>

    /**
     * 设置在线状态
     */
    @POST("find/online/state")
    fun setUserOnlineState(@Query("state") state: String): Observable<ResponseInfo<String>>

    /**
     * 获取发现
     */
    @POST("find/content")
    fun findContent(): Observable<ResponseInfo<FindEntity>>

    /**
     * 获取在线用户
     */
    @POST("find/v2/online/user")
    fun findOnlineUser(@Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): Observable<ResponseInfo<FindOnlineUser>>

    /**
     * 获取发现排行榜
     */
    @POST("find/rank")
    fun findRank(@Query("type") type: String): Observable<ResponseInfo<List<UserRank>>>

    /**
     * 签到记录
     */
    @POST("sign/record")
    fun getSignRecord(@Query("year") year: Int, @Query("month") month: Int): Observable<ResponseInfo<SignRecord>>


    /**
     * 签到
     */
    @POST("sign/in")
    fun signIn(): Observable<ResponseInfo<String>>

    /**
     * 补签
     */
    @POST("sign/patch")
    fun signPatch(@Query("year") year: Int, @Query("month") month: Int, @Query("day") day: Int): Observable<ResponseInfo<String>>
}
