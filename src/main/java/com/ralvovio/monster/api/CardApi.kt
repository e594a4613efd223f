/*
 * Retrofit declarations for card listing, card actions, the chat-state check and paged match
 * results, each a POST returning an RxJava2 Observable of ResponseInfo.
 */
package com.ralvovio.monster.api

import com.ralvovio.monster.entity.ResponseInfo
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.entity.user.UserCard
import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * cardAction identifies the action by an Int type, while getMatchResult takes a String type; both
 * go into the query string unchanged.
 */
interface CardApi {

    /**
     * 获取名片列表
     * "card/list"
     */
    @POST("card/list")
    fun getCardList(): Observable<ResponseInfo<List<UserCard>>>

    /**
     * 名片action操作
     * "card/action"
     */
    @POST("card/action")
    fun cardAction(
        @Query("cardId") cardId: Long
        , @Query("type") type: Int
    ): Observable<ResponseInfo<String>>

    /**
     * 检查两人是否拍拍成功
     * "card/check/chat"
     */
    @POST("card/check/chat")
    fun checkChatState(): Observable<ResponseInfo<String>>

    /**
     * 获取或返回 拍拍列表
     * "card/match/result"
     */
    @POST("card/match/result")
    fun getMatchResult(
        @Query("type") type: String
        , @Query("pageIndex") pageIndex: Int
        , @Query("pageSize") pageSize: Int
    ): Observable<ResponseInfo<List<User>>>
}
