/*
 * Wraps the DynamicApi service with one method per remote call for posts, comments, topics,
 * reports and the blacklist. Every method gets the service from getService(), composes
 * AndroidSchedulerTransformer and then ExceptionTransformer, and subscribes a BaseObserver whose
 * onResult stores the payload in a SingleLiveEvent field for observers to read. Several fields are
 * shared, so a value alone does not show which call produced it: dynamicList is fed by four list
 * loaders, commonStringResult by three like or collect calls, createTopic by two methods, and
 * hotTopic by two. No call depends on another having run first, and each onResult replaces the
 * field's previous value.
 */
package com.ralvovio.monster.model

import com.cytevia.navigation.model.BaseModel
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.api.DynamicApi
import com.ralvovio.monster.base.model.BaseObserver
import com.ralvovio.monster.base.model.SingleLiveEvent
import com.ralvovio.monster.entity.dto.DynamicTopicListDTO
import com.ralvovio.monster.entity.dto.comment.ReceiveCommentDTO
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.dynamic.PublishCommentResult
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.entity.multientity.DynamicDetail
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.retrofit.AndroidSchedulerTransformer
import com.ralvovio.monster.retrofit.ExceptionTransformer

/**
 * getServiceClass at the end supplies DynamicApi's class, and getService() in every method here is
 * typed as DynamicApi.
 */
class DynamicModel : BaseModel<DynamicApi>() {

    /**
     * Written only by dynamicPublish, with the raw String the server returns.
     */
    val dynamicPublishResult = SingleLiveEvent<String>()

    /**
     * All twelve arguments are forwarded unchanged and in the same order to publishDynamic, so the
     * three Json parameters must already be encoded strings; no loading indicator is requested.
     */
    fun dynamicPublish(//动态发布
        type: Int,
        content: String,
        dynamicPhoto: String,
        mediaTime: Int,
        mediaPath: String,
        mediaCover: String,
        topicIdJson: String,
        atPeopleJson: String,
        dynamicUrlJson:String,
        anonymousBoolean: Boolean,
        city: String,
        cityCode: String
    ) {
        getService().publishDynamic(type, content, dynamicPhoto,mediaTime,mediaPath, mediaCover, topicIdJson, atPeopleJson, dynamicUrlJson,  anonymousBoolean,city, cityCode)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, isShowLoading = false) {
                override fun onResult(t: String) {
                    dynamicPublishResult.value = t
                }
            })
    }

    /**
     * Shared result of likeDynamic, collectDynamic and likeComment, so an observer cannot tell
     * which of the three succeeded.
     */
    val commonStringResult = SingleLiveEvent<String>()
    /**
     * Shared by getDynamicList, getUserDynamicList, dynamicToTopic and getMyCollectDynamic; each
     * wraps a post as MultiDynamicEntity with only the first argument set and a last argument of
     * 5.
     */
    val dynamicList = SingleLiveEvent<MutableList<MultiDynamicEntity>>()

    /**
     * Sends both lastDynamicId and pageIndex with the constant page size, and builds a mixed list
     * of an optional topics row plus post rows.
     */
    fun getDynamicList(
        type: String,
        lastDynamicId: Long, //上一条动态ID
        pageIndex: Int,
        isShowLoading: Boolean
    ) {
        getService().getDynamicList(type, lastDynamicId, pageIndex, PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<DynamicTopicListDTO>(this, isShowLoading, pageIndex) {
                override fun onResult(t: DynamicTopicListDTO) {
                    val list = mutableListOf<MultiDynamicEntity>()
                    // The topics row, built with last argument 1, is added only when topics is
                    // non-null and non-empty, and it starts at the head of the list.
                    if (t.topics != null && t.topics!!.size > 0) {
                        list.add(MultiDynamicEntity(null, t.topics, null, null, null, 1))
                    }
                    t.dynamics.forEach {
                        val entity = MultiDynamicEntity(it, null, null, null, null, 5)
                        // For "dynamic_new", posts whose visibility is VISIBILITY_WALL are
                        // inserted at index 0. Example with topics present and posts A (wall), B,
                        // C (wall): [T] becomes [A,T], then [A,T,B], then [C,A,T,B]. Wall posts
                        // therefore land ahead of the topics row in reverse order, while other
                        // types keep the server order.
                        if (type == "dynamic_new" && it.visibility == DynamicEntity.VISIBILITY_WALL) list.add(0, entity) else list.add(entity)
                    }
                    dynamicList.value = list
                }

            })
    }

    /**
     * Same wrapping as getDynamicList but with no topics row and no reordering.
     */
    fun getUserDynamicList(
        userId: Long,
        pageIndex: Int,
        isShowLoading: Boolean
    ) {
        getService().getUserDynamicList(userId, pageIndex, PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object :
                BaseObserver<MutableList<DynamicEntity>>(this, isShowLoading, pageIndex) {
                override fun onResult(t: MutableList<DynamicEntity>) {
                    val list = mutableListOf<MultiDynamicEntity>()
                    t.forEach {
                        val entity = MultiDynamicEntity(it, null, null, null, null, 5)
                        list.add(entity)
                    }
                    dynamicList.value = list
                }

            })
    }

    /**
     * Result goes to the shared commonStringResult, with no loading indicator.
     */
    fun likeDynamic(dynamicId: Long) {
        getService().likeDynamic(dynamicId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, isShowLoading = false) {
                override fun onResult(t: String) {
                    commonStringResult.value = t
                }
            })
    }

    fun collectDynamic(dynamicId: Long) {
        getService().collectDynamic(dynamicId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, isShowLoading = false) {
                override fun onResult(t: String) {
                    commonStringResult.value = t
                }
            })
    }

    /**
     * Written only by getDynamicDetail, with the whole DynamicDetail object.
     */
    val dynamicDetail = SingleLiveEvent<DynamicDetail>()
    val dynamic = SingleLiveEvent<DynamicEntity>()
    /**
     * Written only by getChildComments.
     */
    val childComments = SingleLiveEvent<MutableList<Comment>>()
    val publishCommentResult = SingleLiveEvent<PublishCommentResult>()

    /**
     * Forwards the nine arguments unchanged, in order, to publishComment; the parsed
     * PublishCommentResult lands in publishCommentResult.
     */
    fun publishComment(
        commentType: Int,//评论类型
        dynamicId: Long,//动态ID
        replayType: Int, //回复类型
        replayCommentId: Long, //回复评论ID
        content: String,
        mediaPath: String,
        mediaTime: Int,
        photoPath: String, //图片
        atPeopleJson: String//@人员
    ) {
        getService().publishComment(
            commentType,
            dynamicId,
            replayType,
            replayCommentId,
            content,
            mediaPath,
            mediaTime,
            photoPath,
            atPeopleJson
        ).compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<PublishCommentResult>(this, isShowLoading = false) {
                override fun onResult(t: PublishCommentResult) {
                    publishCommentResult.value = t
                }

            })
    }

    /**
     * Unlike the other paged calls, pageIndex is sent to the server but not passed to
     * BaseObserver, and loading is always off.
     */
    fun getDynamicDetail(
        dynamicId: Long,
        lastCommentId: Long,
        type: String,
        pageIndex: Int
    ) {
        getService().getDynamicDetail(
            dynamicId,
            lastCommentId,
            type,
            pageIndex,
            PlutoConstant.PAGE_LOADING_SIZE
        )
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<DynamicDetail>(this, isShowLoading = false) {
                override fun onResult(t: DynamicDetail) {
                    dynamicDetail.value = t
                }
            })
    }

    /**
     * The list is published as received; pageIndex reaches only the request, not BaseObserver.
     */
    fun getChildComments(
        commentId: Long,
        pageIndex: Int,
        isShowLoading: Boolean
    ) {
        getService().getChildComments(
            commentId,
            pageIndex,
            PlutoConstant.PAGE_LOADING_SIZE
        )
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<MutableList<Comment>>(this, isShowLoading) {
                override fun onResult(t: MutableList<Comment>) {
                    childComments.value = t
                }
            })
    }

    fun likeComment(commentId: Long) {
        getService().likeComment(commentId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, isShowLoading = false) {
                override fun onResult(t: String) {
                    commonStringResult.value = t
                }
            })
    }

    /**
     * Holds a single Topic from either createTopic() or topicInfo(); Kotlin allows this property
     * and the function below to share a name.
     */
    val createTopic = SingleLiveEvent<Topic>()

    fun createTopic(topicName: String, topicCover: String, description: String) {
        getService().createTopic(topicName, topicCover, description)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<Topic>(this, isShowLoading = false) {
                override fun onResult(t: Topic) {
                    createTopic.value = t
                }
            })
    }

    /**
     * Written only by queryTopic, which always requests a loading indicator.
     */
    val listTopic = SingleLiveEvent<MutableList<Topic>>()

    fun queryTopic(topicName: String) {
        getService().queryTopic(topicName)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<MutableList<Topic>>(this, isShowLoading = true) {
                override fun onResult(t: MutableList<Topic>) {
                    listTopic.value = t
                }
            })
    }

    /**
     * Shared by hotTopic() and moreTopic(), so a paged moreTopic page and the unpaged hot list
     * replace each other.
     */
    val hotTopic = SingleLiveEvent<MutableList<Topic>>()

    fun hotTopic() {
        getService().hotTopic()
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<MutableList<Topic>>(this, isShowLoading = true) {
                override fun onResult(t: MutableList<Topic>) {
                    hotTopic.value = t
                }
            })
    }

    /**
     * Stores its result in createTopic rather than in a field of its own, so observers of topic
     * creation also receive topic info.
     */
    fun topicInfo(topicId: Long) {
        getService().getTopicInfo(topicId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<Topic>(this, isShowLoading = true) {
                override fun onResult(t: Topic) {
                    createTopic.value = t
                }
            })
    }

    /**
     * Loading is always off, and the posts are wrapped without any topics row or reordering.
     */
    fun dynamicToTopic(
        topicId: Long, type: String, pageIndex: Int
    ) {
        getService().getDynamicToTopic(topicId, type, pageIndex, PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object :
                BaseObserver<MutableList<DynamicEntity>>(this, isShowLoading = false, pageIndex) {
                override fun onResult(t: MutableList<DynamicEntity>) {
                    val list = mutableListOf<MultiDynamicEntity>()
                    t.forEach {
                        val entity = MultiDynamicEntity(it, null, null, null, null, 5)
                        list.add(entity)
                    }
                    dynamicList.value = list
                }
            })
    }

    val commentList = SingleLiveEvent<MutableList<Comment>>()

    /**
     * Written only by getCommentReceived.
     */
    val commentDTOList = SingleLiveEvent<MutableList<ReceiveCommentDTO>>()

    /**消息-收到的评论*/
    fun getCommentReceived(
        pageIndex: Int,
        isShowLoading: Boolean
    ) {
        // The received list is published unchanged, without wrapping.
        getService().getCommentReceived(
            pageIndex,
            PlutoConstant.PAGE_LOADING_SIZE
        )
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object :
                BaseObserver<MutableList<ReceiveCommentDTO>>(this, isShowLoading, pageIndex) {
                override fun onResult(t: MutableList<ReceiveCommentDTO>) {
                    commentDTOList.value = t
                }
            })
    }

    /**我收藏的动态*/
    fun getMyCollectDynamic(
        pageIndex: Int,
        isShowLoading: Boolean
    ) {
        // Collected posts get the same MultiDynamicEntity wrapping and go into the shared
        // dynamicList.
        getService().getMyCollectDynamic(
            pageIndex,
            PlutoConstant.PAGE_LOADING_SIZE
        )
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object :
                BaseObserver<MutableList<DynamicEntity>>(this, isShowLoading, pageIndex) {
                override fun onResult(t: MutableList<DynamicEntity>) {
                    val list = mutableListOf<MultiDynamicEntity>()
                    t.forEach {
                        val entity = MultiDynamicEntity(it, null, null, null, null, 5)
                        list.add(entity)
                    }
                    dynamicList.value = list
                }

            })
    }

    /**热门话题列表*/
    fun moreTopic(
        pageIndex: Int,
        isShowLoading: Boolean
    ) {
        // Paged like the others, but pageIndex is not passed to BaseObserver, and results go into
        // hotTopic.
        getService().moreTopic(
            pageIndex,
            PlutoConstant.PAGE_LOADING_SIZE
        )
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<MutableList<Topic>>(this, isShowLoading) {
                override fun onResult(t: MutableList<Topic>) {
                    hotTopic.value = t
                }

            })
    }

    /**
     * Written only by topDynamic.
     */
    val topResult = SingleLiveEvent<String>()

    /**置顶动态*/
    fun topDynamic(
        dynamicId: Long
    ) {
        getService().topDynamic(dynamicId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this) {
                override fun onResult(t: String) {
                    topResult.value = t
                }
            })
    }

    /**
     * Written only by deleteDynamic.
     */
    val deleteResult = SingleLiveEvent<String>()

    /**删除动态*/
    fun deleteDynamic(
        dynamicId: Long
    ) {
        getService().deleteDynamic(dynamicId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this) {
                override fun onResult(t: String) {
                    deleteResult.value = t
                }
            })
    }

    /**
     * Written only by deleteComment.
     */
    val deleteCommentResult = SingleLiveEvent<String>()

    /**删除评论*/
    fun deleteComment(
        commentId: Long
    ) {
        getService().deleteComment(commentId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this) {
                override fun onResult(t: String) {
                    deleteCommentResult.value = t
                }
            })
    }

    /**
     * Written only by report, which passes type, id and reason through unchanged.
     */
    val reportResult = SingleLiveEvent<String>()

    fun report(
        type: Int,
        id: Long,
        reason: String
    ) {
        getService().report(type, id, reason)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, isShowLoading = true) {
                override fun onResult(t: String) {
                    reportResult.value = t
                }
            })
    }

    /**
     * Written only by addBlackList; despite its general name, no other method sets it.
     */
    val stringResult = SingleLiveEvent<String>()

    fun addBlackList(
        blackUserId: Long
    ) {
        getService().addBlackList(blackUserId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, isShowLoading = true) {
                override fun onResult(t: String) {
                    stringResult.value = t
                }
            })
    }

    /**
     * Supplies the DynamicApi class to BaseModel; getService() in every method above depends on
     * this type.
     */
    override fun getServiceClass(): Class<DynamicApi> {
        return DynamicApi::class.java
    }
}
