/*
 * Declares the network calls for posts, their comments, topics, favourites, reports and blocking
 * as a Retrofit interface, so callers get an implementation from a Retrofit instance instead of
 * writing one. Every method is a POST, and any arguments it has are all sent as URL query
 * parameters, never in a request body. Every result comes back wrapped in ResponseInfo inside an
 * RxJava Observable. Nothing is sent until that Observable is subscribed to, and each new
 * subscription sends the request again. List calls page with pageIndex plus a size key, and
 * getDynamicList and getDynamicDetail also pass the id of the last item already loaded.
 */
package com.ralvovio.monster.api

import com.ralvovio.monster.entity.ResponseInfo
import com.ralvovio.monster.entity.dto.DynamicTopicListDTO
import com.ralvovio.monster.entity.dto.comment.ReceiveCommentDTO
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.dynamic.PublishCommentResult
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.entity.multientity.DynamicDetail

import io.reactivex.Observable


import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths resolve relative to the Retrofit base URL. Every parameter type here is non-null, so each
 * key always appears in the query string: an empty String still goes out as a key with an empty
 * value, and anonymousBoolean goes out as true or false. Some Kotlin names differ from the keys
 * actually sent. getDynamicToTopic and getMyCollectDynamic send their pageCnt argument under
 * pageSize, and deleteComment sends its dynamicId argument under commentId. getChildComments,
 * moreTopic and getCommentReceived use the key pageCnt. Type codes such as dynamicType, type and
 * commentType pass through as given, because the interface does not check them.
 */
interface DynamicApi {

    /**
     * 动态列表
     */
    @POST("dynamic/list")
    fun getDynamicList(
        @Query("dynamicType") type: String,
        @Query("lastDynamicId") lastDynamicId: Long,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseInfo<DynamicTopicListDTO>>

    /**
     * 举报
     */
    @POST("common/report")
    fun report(
        @Query("type") type: Int,
        @Query("id") id: Long,
        @Query("reason") reason: String
    ): Observable<ResponseInfo<String>>

    /**
     * 置顶
     */
    @POST("dynamic/top")
    fun topDynamic(@Query("dynamicId") dynamicId: Long): Observable<ResponseInfo<String>>

    /**
     * 点赞
     */
    @POST("dynamic/like")
    fun likeDynamic(@Query("dynamicId") dynamicId: Long): Observable<ResponseInfo<String>>

    /**
     * 获取动态详情
     */
    @POST("dynamic/detail")
    fun getDynamicDetail(
        @Query("dynamicId") dynamicId: Long,
        @Query("lastCommentId") lastCommentId: Long,
        @Query("type") type: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseInfo<DynamicDetail>>

    /**
     * 获取子评论
     */
    @POST("comment/childes")
    fun getChildComments(
        @Query("commentId") commentId: Long,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<MutableList<Comment>>>

    /**
     * 评论点赞
     */
    @POST("comment/like")
    fun likeComment(@Query("commentId") commentId: Long): Observable<ResponseInfo<String>>

    /**
     * 发表评论
     */
    @POST("comment/publish")
    fun publishComment(
        @Query("commentType") commentType: Int,
        @Query("dynamicId") dynamicId: Long,
        @Query("replayType") replayType: Int,
        @Query("replayCommentId") replayCommentId: Long,
        @Query("content") content: String,
        @Query("mediaPath") mediaPath: String,
        @Query("mediaTime") mediaTime: Int,
        @Query("photoPath") photoPath: String,
        @Query("atPeopleJson") atPeopleJson: String
    ): Observable<ResponseInfo<PublishCommentResult>>

    /**
     * 发布动态
     */
    @POST("v3/dynamic/publish")
    fun publishDynamic(
        @Query("type") type: Int,
        @Query("content") content: String,
        @Query("dynamicPhoto") dynamicPhoto: String,
        @Query("mediaTime") mediaTime: Int,
        @Query("mediaPath") mediaPath: String,
        @Query("mediaCover") mediaCover: String,
        @Query("topicIdJson") topicIdJson: String,
        @Query("atPeopleJson") atPeopleJson: String,
        @Query("dynamicUrlJson") dynamicUrlJson: String,
        @Query("anonymousBoolean") anonymousBoolean: Boolean,
        @Query("city") city: String,
        @Query("cityCode") cityCode: String
    ): Observable<ResponseInfo<String>>

    /**
     * 用户动态列表
     */
    @POST("dynamic/user/list")
    fun getUserDynamicList(
        @Query("userId") userId: Long,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseInfo<MutableList<DynamicEntity>>>

    /**
     * 获取话题下动态列表
     */
    @POST("dynamic/topic")
    fun getDynamicToTopic(
        @Query("topicId") topicId: Long,
        @Query("type") type: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageCnt: Int
    ): Observable<ResponseInfo<MutableList<DynamicEntity>>>

    /**
     * 模糊查询话题
     */
    @POST("topic/query")
    fun queryTopic(@Query("topicName") topicName: String): Observable<ResponseInfo<MutableList<Topic>>>

    /**
     * 创建话题
     */
    @POST("topic/create")
    fun createTopic(
        @Query("topicName") topicName: String,
        @Query("topicCover") topicCover: String,
        @Query("description") description: String
    ): Observable<ResponseInfo<Topic>>

    /**
     * 收藏
     */
    @POST("dynamic/collect")
    fun collectDynamic(@Query("dynamicId") dynamicId: Long): Observable<ResponseInfo<String>>

    /**
     * 用户收藏列表
     */
    @POST("dynamic/my/collect")
    fun getMyCollectDynamic(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageCnt: Int
    ): Observable<ResponseInfo<MutableList<DynamicEntity>>>

    /**
     * 拉黑
     */
    @POST("user/join/blacklist")
    fun addBlackList(@Query("blackUserId") blackUserId: Long): Observable<ResponseInfo<String>>

    /**
     * 删除评论
     */
    @POST("comment/delete")
    fun deleteComment(@Query("commentId") dynamicId: Long): Observable<ResponseInfo<String>>

    /**
     * 删除动态
     */
    @POST("dynamic/delete")
    fun deleteDynamic(@Query("dynamicId") dynamicId: Long): Observable<ResponseInfo<String>>

    /**
     * 话题分页
     */
    @POST("topic/more")
    fun moreTopic(@Query("pageIndex") pageIndex: Int, @Query("pageCnt") pageCnt: Int): Observable<ResponseInfo<MutableList<Topic>>>

    /**
     * 热门话题
     */
    @POST("topic/hot")
    fun hotTopic(): Observable<ResponseInfo<MutableList<Topic>>>

    /**
     * 查询话题详情
     */
    @POST("topic/info")
    fun getTopicInfo(@Query("topicId") topicId: Long): Observable<ResponseInfo<Topic>>

    /**
     * 我收到的评论
     */
    @POST("comment/received")
    fun getCommentReceived(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<MutableList<ReceiveCommentDTO>>>
}
