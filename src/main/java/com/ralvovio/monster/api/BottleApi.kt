/*
 * Retrofit declarations for the drift-bottle feature: setting the bottle profile, throwing and
 * picking bottles, pick counts, replies and private chat from a reply. Each call is a POST whose
 * arguments go into the query string, returning an RxJava2 Observable of ResponseInfo. Four calls
 * return BottleUserInfo: setBottleUser, driftBottle, getBottleUserInfo and refreshBottleCount.
 */
package com.ralvovio.monster.api

import com.ralvovio.monster.entity.ResponseInfo
import com.ralvovio.monster.entity.bottle.DriftDTO
import com.ralvovio.monster.entity.bottle.ReplayBottle
import com.ralvovio.monster.entity.user.BottleUserInfo
import com.ralvovio.monster.entity.user.PushMessageCount
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getReplayBottle pages with a pageSize key, not the pageCnt key most paged calls in Api use.
 * getUnReadNoticeCount posts to the same path and returns the same type as
 * AccountApi.getUnReadNoticeCount, so either interface can fetch the counts.
 */
interface BottleApi {

    /**
     * 用户漂流瓶个人信息设置
     * "bottle/set/user"
     */
    @POST("bottle/set/user")
    fun setBottleUser(
        @Query("portrait") portrait: String
        , @Query("name") name: String
    ): Observable<ResponseInfo<BottleUserInfo>>

    /**
     * 抛出漂流瓶内容
     * "bottle/content"
     */
    @POST("bottle/content")
    fun driftBottle(
        @Query("content") content: String
        , @Query("voicePath") voicePath: String
        , @Query("type") type: String
    ): Observable<ResponseInfo<BottleUserInfo>>

    /**
     * 捡漂流瓶
     * "bottle/get"
     */
    @POST("bottle/get")
    fun getBottleContent(): Observable<ResponseInfo<DriftDTO>>

    /**
     * 获取扔捡数量
     * "bottle/user"
     */
    @POST("bottle/user")
    fun getBottleUserInfo(): Observable<ResponseInfo<BottleUserInfo>>

    /**
     * 更新捡瓶子次数
     * "bottle/refresh/count"
     */
    @POST("bottle/refresh/count")
    fun refreshBottleCount(): Observable<ResponseInfo<BottleUserInfo>>

    /**
     * 漂流瓶回复
     * "bottle/replay/bottle"
     */
    @POST("bottle/replay/bottle")
    fun replayBottle(
        @Query("bottleId") bottleId: Long
        , @Query("replayId") replayId: Long
        , @Query("content") content: String
        , @Query("type") type: String
    ): Observable<ResponseInfo<String>>

    /**
     * 获取回复Ta漂流瓶
     * "bottle/get/replay/bottle"
     */
    @POST("bottle/get/replay/bottle")
    fun getReplayBottle(
        @Query("pageIndex") pageIndex: Int
        , @Query("pageSize") pageSize: Int
    ): Observable<ResponseInfo<List<ReplayBottle>>>

    /**
     * 漂流瓶私聊
     * "bottle/pm/replay"
     */
    @POST("bottle/pm/replay")
    fun pmReplay(
        @Query("replayId") replayId: Long
    ): Observable<ResponseInfo<String>>


    /**
     * 公用的未读消息数量（拍拍、聊天、漂流瓶）
     */
    @POST("common/push/unread")
    fun getUnReadNoticeCount(): Observable<ResponseInfo<PushMessageCount>>


}
