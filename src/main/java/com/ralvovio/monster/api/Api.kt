/*
 * Declares the main Retrofit API for user profiles, follows, fans, blacklists, private greetings,
 * visitors, likes, mentions, reports and content review. Every method is a POST returning an
 * RxJava2 Observable, which needs the RxJava2CallAdapterFactory registered in the Retrofit
 * builder. Most results arrive wrapped in ResponseInfo. getHistoryMsg alone takes its full address
 * from @Url, sends a RequestBody and maps the response directly to IMHistoryMsg. Paged calls take
 * a page index plus a page size.
 */
package com.ralvovio.monster.api

import com.ralvovio.monster.entity.ResponseInfo
import com.ralvovio.monster.entity.ServerConfig
import com.ralvovio.monster.entity.SystemNoticeEntity
import com.ralvovio.monster.entity.dynamic.UserLike
import com.ralvovio.monster.entity.im.IMHistoryMsg
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.index.ReportResultEntity
import com.ralvovio.monster.entity.user.ApkVersion
import com.ralvovio.monster.entity.user.AtInfoEntity
import com.ralvovio.monster.entity.user.EmotionStateEntity
import com.ralvovio.monster.entity.user.SayHeyEntity
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.entity.user.UserCard
import com.ralvovio.monster.entity.user.UserV2
import com.ralvovio.monster.entity.user.VisitorsEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Parameter names and query keys differ in several places, and the query key is what reaches the
 * server. getFollowList, getFansList and getBlackList send pageSize as pageCnt, while
 * getReviewDynamic sends pageCnt as pageSize. createRelation sends userId as relationUserId, and
 * reviewDynamic sends reportId as dynamicId and processType as reviewType. Retrofit URL-encodes
 * each value, and every String argument is non-null by its Kotlin type.
 */
interface Api {

    /**
     * 注销
     */
    @POST("account/logout")
    fun logoutAccount(): Observable<ResponseInfo<String>>
    /**
     * 清除私聊
     * user/clean/hey
     */
    @POST("user/clean/hey")
    fun cleanHey(): Observable<ResponseInfo<String>>

    /**
     * 检查更新
     * "common/check/version"
     */
    @POST("common/check/version")
    fun checkVersion() :Observable<ResponseInfo<ApkVersion>>

    /**
     * 接收到的私聊
     * "user/get/hey"
     */
    @POST("user/get/hey")
    fun receiveHey(
        @Query("pageIndex") pageIndex: Int
        , @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<List<SayHeyEntity>>>

    /**
     * 用户回复私聊
     * "user/replay/hey"
     */
    @POST("user/replay/hey")
    fun replayHey(@Query("id") id: Long): Observable<ResponseInfo<String>>

    /**
     * 获取服务器配置
     * "common/server/config"
     */
    @POST("common/server/config")
    fun getServerConfig(): Observable<ResponseInfo<ServerConfig>>


    /**
     * 添加关注
     * "user/attention"
     */
    @POST("user/attention")
    fun attentionUser(
        @Query("userId") userId: Long
        , @Query("attentionUserId") attentionUserId: Long
    ): Observable<ResponseInfo<Int>>

    /**
     * 最近关注的表态（表情）
     * "user/emotion/list"
     */
    @POST("user/emotion/list")
    fun getEmotionList(): Observable<ResponseInfo<List<EmotionStateEntity>>>


    /**
     * 获取粉丝 关注列表
     * "user/follow"
     * "user/fans"
     */
    @POST("user/follow")
    fun getFollowList(
        @Query("userId") userId: Long
        , @Query("pageIndex") pageIndex: Int
        , @Query("pageCnt") pageSize: Int
    ): Observable<ResponseInfo<List<User>>>

    /**
     * Takes the same parameters and returns the same wrapping as getFollowList, with only the path
     * different, so both lists share one User model and paging scheme.
     */
    @POST("user/fans")
    fun getFansList(
        @Query("userId") userId: Long
        , @Query("pageIndex") pageIndex: Int
        , @Query("pageCnt") pageSize: Int
    ): Observable<ResponseInfo<List<User>>>


    /**
     * 聊天获取历史记录
     */
    @POST
    fun getHistoryMsg(
        @Url url: String,
        @Body requestBody: RequestBody
    ): Observable<IMHistoryMsg>

    /**
     * 系统消息
     */
    @POST("common/system/msg")
    fun getSystemMsg(
        @Query("pageIndex") pageIndex: Int
        , @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<List<SystemNoticeEntity>>>

    /**
     * 访客记录
     * "user/visitor/record"
     */
    @POST("user/visitor/record")
    fun getVisitorRecord(
        @Query("pageIndex") pageIndex: Int
        , @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<List<VisitorsEntity>>>


    /**
     * 收到的点赞
     */
    @POST("user/received/like")
    fun getLike(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<List<UserLike>>>


    /**
     * 编辑单个名片
     * user/edit/single/card
     */
    @POST("user/edit/single/card")
    fun editCard(
        @Query("editType") editType: String
        , @Query("content") content: String
    ): Observable<ResponseInfo<UserCard>>

    /**
     * 删除图片
     *
     */
    @POST("user/delete/photo")
    fun deletePhoto(
        @Query("photoType") photoType: String
        , @Query("photoId") photoId: Long
    ): Observable<ResponseInfo<UserCard>>

    /**
     * 获取名片
     * "user/get/card"
     */
    @POST("user/get/card")
    fun getCardInfo(): Observable<ResponseInfo<UserCard>>


    /**
     * 编辑更新
     * "user/edit/single/user"
     */
    @POST("user/edit/single/user")
    fun editSingleUser(
        @Query("editType") editType: String
        , @Query("content") content: String
    ): Observable<ResponseInfo<User>>


    /**
     * 获取用户信息
     * "user/info"
     */
    @POST("user/info")
    fun getUserInfo(@Query("userId") userId: Long): Observable<ResponseInfo<User>>

    /**
     * 获取用户信息(新版)
     * "v2/user/info"
     */
    @POST("v2/user/info")
    fun getUserInfoV2(@Query("userId") userId: Long, @Query("type") type: String): Observable<ResponseInfo<UserV2>>

    /**
     * 编辑更新用户信息
     * "user/edit/user"
     */
    @POST("user/edit/user")
    fun editUser(
        @Query("portrait") portrait: String
        , @Query("name") name: String              /*用户昵称*/
        , @Query("gender") gender: Int            /*用户性别*/
        , @Query("birthday") birthday: Long        /*用户生日*/
        , @Query("constellation") constellation: String
        , @Query("signature") signature: String
    ): Observable<ResponseInfo<User>>


    /**
     * 我的提醒
     * "user/at"
     */
    @POST("user/at")
    fun getAtMine(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<List<AtInfoEntity>>>


    /**
     * 根据当前用户拍拍和漂流瓶等行为数量，
     * 获取进入聊天列表的行为类型
     */
    @POST("user/chat/user")
    fun chatUser(): Observable<ResponseInfo<String>>

    /**
     * 举报
     */
    @POST("common/report")
    fun report(
        @Query("type") type: Int
        , @Query("id") id: Long
        , @Query("reason") reason: String
    ): Observable<ResponseInfo<String>>


    /**
     * 举报列表
     */
    @POST("common/report/list")
    fun reportList(
        @Query("type") type: Int
        , @Query("pageIndex") pageIndex: Int
        , @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<List<ReportResultEntity>>>


    /**
     * 黑名单
     */
    @POST("user/join/blacklist")
    fun addBlackList(@Query("blackUserId") blackUserId: Long): Observable<ResponseInfo<String>>


    /**
     *  移除黑名单
     */
    @POST("user/remove/blacklist")
    fun removeBlackList(@Query("blackUserId") blackUserId: Long): Observable<ResponseInfo<String>>

    /**
     * 获取黑名单列表
     */
    @POST("user/get/blacklist")
    fun getBlackList(@Query("pageIndex") pageIndex: Int,@Query("pageCnt") pageSize: Int): Observable<ResponseInfo<List<User>>>

    /**
     * 创建关系
     * "relation/create/relation"
     */
    @POST("relation/create/relation")
    fun createRelation(
        @Query("relationUserId") userId: Long
        , @Query("relationType") relationType: Int
    ): Observable<ResponseInfo<String>>


    /**
     * 提交打招呼
     * "user/say/hey"
     */
    @POST("user/say/hey")
    fun sayHey(
        @Query("userId") userId: Long
        , @Query("content") content: String
    ): Observable<ResponseInfo<String>>

    /**
     * 审核通知
     * "common/review"
     */
    @POST("common/review")
    fun reviewDynamic(
        @Query("dynamicId") reportId: Long
        , @Query("reviewType") processType: Int
    ): Observable<ResponseInfo<String>>

    /**
     * 审核列表
     * "dynamic/review"
     */
    @POST("dynamic/review")
    fun getReviewDynamic(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageCnt: Int
    ): Observable<ResponseInfo<List<DynamicEntity>>>

    /**
     * 处理举报
     * "common/report/process"
     */
    @POST("common/report/process")
    fun processReport(
        @Query("reportId") reportId: Long
        , @Query("processType") processType: Int
    ): Observable<ResponseInfo<String>>

}
