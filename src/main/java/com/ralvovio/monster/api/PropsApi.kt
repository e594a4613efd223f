/*
 * Declares the calls for the props shop (props, avatar frames and chat frames), gifts, and a
 * single-field profile edit, all as POSTs with query parameters. Each call returns ResponseInfo in
 * an RxJava Observable that sends its request only on subscription. wear and cancel return a User,
 * while the buy, send and thank calls return a String.
 */
package com.ralvovio.monster.api

import com.ralvovio.monster.entity.ResponseInfo
import com.ralvovio.monster.entity.props.ChatFrameShop
import com.ralvovio.monster.entity.props.GiftDTO
import com.ralvovio.monster.entity.props.PropsShopDTO
import com.ralvovio.monster.entity.props.SendGiftRecord
import com.ralvovio.monster.entity.user.AvatarFrameShop
import com.ralvovio.monster.entity.user.User
import com.tencent.qcloud.tim.uikit.entity.PropsGift

import io.reactivex.Observable


import retrofit2.http.POST
import retrofit2.http.Query

/**
 * editSingleUser is the only call here with a nullable argument. When content is null, Retrofit
 * leaves the content key out of the query entirely, whereas an empty String sends content with an
 * empty value. Every other argument is non-null and so is always sent. The three buy calls take
 * the same propsId argument and differ only in path. giftWall returns PropsGift from the
 * com.tencent.qcloud.tim.uikit package rather than an app entity. getReceiveGift pages by
 * dynamicId with pageIndex and pageCnt.
 */
interface PropsApi {

    /**
     * 购买道具
     */
    @POST("props/buy")
    fun buyProps(@Query("propsId") propsId: Long): Observable<ResponseInfo<String>>

    /**
     * 购买头像挂件
     */
    @POST("props/buy/avatar/frame")
    fun buyAvatarFrame(@Query("propsId") propsId: Long): Observable<ResponseInfo<String>>

    /**
     * 购买聊天气泡
     */
    @POST("props/v2/buy/chat/frame")
    fun buyChatFrame(@Query("propsId") propsId: Long): Observable<ResponseInfo<String>>

    /**
     * 赠送礼物
     */
    @POST("props/send/gift")
    fun sendGift(
        @Query("userId") userId: Long,
        @Query("sendType") sendType: String,
        @Query("giftId") giftId: Long,
        @Query("businessId") businessId: Long,
        @Query("count") count: Int,
        @Query("scenes") scenes: String
    ): Observable<ResponseInfo<String>>


    /**
     * 获取道具信息
     */
    @POST("props/list")
    fun getPropsList(@Query("type") type: Int): Observable<ResponseInfo<PropsShopDTO>>

    /**
     * 获取礼物列表
     */
    @POST("props/gift/list")
    fun giftList(): Observable<ResponseInfo<GiftDTO>>

    /**
     * 取消佩戴头像挂件
     */
    @POST("props/cancel/avatar/frame")
    fun cancel(@Query("avatarFrameId") avatarFrameId: Long): Observable<ResponseInfo<User>>

    /**
     * 佩戴头像挂件
     */
    @POST("props/wear/avatar/frame")
    fun wear(@Query("avatarFrameId") avatarFrameId: Long): Observable<ResponseInfo<User>>

    /**
     * 获取头像框列表
     */
    @POST("props/avatar/frame")
    fun getAvatarFrames(): Observable<ResponseInfo<List<AvatarFrameShop>>>

    /**
     * 获取聊天气泡列表
     */
    @POST("props/chat/frame/list")
    fun chatFrameList(): Observable<ResponseInfo<List<ChatFrameShop>>>

    /**
     * 修改用户单项信息
     */
    @POST("user/edit/single/user")
    fun editSingleUser(
        @Query("editType") editType: String,
        @Query("content") content: String?
    ): Observable<ResponseInfo<User>>

    /**
     * 获取单个用户礼物墙
     */
    @POST("props/gift/wall")
    fun giftWall(@Query("userId") userId: Long): Observable<ResponseInfo<List<PropsGift>>>

    /**
     * 一键感谢
     */
    @POST("props/thanks/gift")
    fun thankGift(@Query("giftId") giftId: Long): Observable<ResponseInfo<String>>

    /**
     * 获取动态收获的礼物记录
     */
    @POST("props/receive/gift")
    fun getReceiveGift(
        @Query("dynamicId") dynamicId: Long,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<List<SendGiftRecord>>>
}
