/*
 * Wraps the bottle-related BottleApi calls so that each result is published as a one-shot event
 * that screens observe. Every request method takes the same path. It calls `service`, composes
 * AndroidSchedulerTransformer and then ExceptionTransformer, and subscribes an anonymous
 * BaseObserver whose onResult stores the payload in one of the SingleLiveEvent fields below.
 * getBottleContent is the only method here that also sends failures to its own event. Callers
 * trigger a method and then read the matching field's event; the methods return nothing.
 */
package com.ralvovio.monster.model

import com.cytevia.navigation.model.BaseModel
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.api.BottleApi
import com.ralvovio.monster.base.model.BaseObserver
import com.ralvovio.monster.base.model.SingleLiveEvent
import com.ralvovio.monster.entity.bottle.DriftDTO
import com.ralvovio.monster.entity.bottle.ReplayBottle
import com.ralvovio.monster.entity.user.BottleUserInfo
import com.ralvovio.monster.entity.user.PushMessageCount
import com.ralvovio.monster.retrofit.AndroidSchedulerTransformer
import com.ralvovio.monster.retrofit.ExceptionTransformer
import com.ralvovio.monster.retrofit.ResultException

class BottleModel : BaseModel<BottleApi>() {

    /**
     * Both setBottleUserInfo and getBottleUserInfo write this event, so an observer gets the same
     * value type after an update or a plain fetch and cannot tell from the value which call
     * produced it.
     */
    val bottleUserInfo = SingleLiveEvent<BottleUserInfo>()
    /**
     * Has the same name as the refreshBottleCount() method. Kotlin keeps properties and functions
     * apart, so `refreshBottleCount.value` inside that method sets this event.
     */
    val refreshBottleCount = SingleLiveEvent<BottleUserInfo>()
    /**
     * Carries the BottleUserInfo that the drift request returns, not the drifted content itself.
     */
    val driftResult = SingleLiveEvent<BottleUserInfo>()
    val pinkBottleResult = SingleLiveEvent<DriftDTO>()
    /**
     * Typed as Throwable, but the only value it is given here is the ResultException from
     * getBottleContent's onRequestError.
     */
    val pinkBottleError = SingleLiveEvent<Throwable>()
    val replayBottleResult = SingleLiveEvent<String>()
    /**
     * Has the same name as the pmReplay(replayId) method, which fills it with the String result.
     */
    val pmReplay = SingleLiveEvent<String>()
    val pushMessageCount = SingleLiveEvent<PushMessageCount>()
    val replayBottles = SingleLiveEvent<List<ReplayBottle>>()

    /**
     * BaseModel asks for this class; the generic parameter types `service` as BottleApi in every
     * method below.
     */
    override fun getServiceClass(): Class<BottleApi> {
        return BottleApi::class.java
    }

    /**
     * Passes false as BaseObserver's second argument, as replayBottle does. The user-triggered
     * actions in this class pass true.
     */
    fun getUnReadNoticeCount() {
        service.getUnReadNoticeCount()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<PushMessageCount>(this, false) {
                    override fun onResult(t: PushMessageCount) {
                        pushMessageCount.value = t
                    }
                })
    }

    fun setBottleUserInfo(portrait: String, name: String) {
        service.setBottleUser(portrait, name)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<BottleUserInfo>(this, true) {
                    override fun onResult(t: BottleUserInfo) {
                        bottleUserInfo.value = t
                    }
                })
    }

    /**
     * isShowLoading defaults to true, so a caller that leaves it out passes the same second
     * argument as setBottleUserInfo.
     */
    fun getBottleUserInfo(isShowLoading: Boolean = true) {
        service.getBottleUserInfo()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<BottleUserInfo>(this, isShowLoading) {
                    override fun onResult(t: BottleUserInfo) {
                        bottleUserInfo.value = t
                    }
                })
    }

    /**
     * content, voicePath and type go to the API unchanged. The returned user info lands in
     * driftResult, not bottleUserInfo.
     */
    fun driftBottle(content: String, voicePath: String, type: String) {
        service.driftBottle(content, voicePath, type)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<BottleUserInfo>(this, true) {
                    override fun onResult(t: BottleUserInfo) {
                        driftResult.value = t
                    }
                })
    }

    fun getBottleContent() {
        service.getBottleContent()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<DriftDTO>(this, true) {
                    override fun onResult(t: DriftDTO) {
                        pinkBottleResult.value = t
                    }

                    // Sends request failures to pinkBottleError, so a screen can handle a failed
                    // pick apart from pinkBottleResult. The other methods here leave failures to
                    // BaseObserver.
                    override fun onRequestError(resultException: ResultException) {
                        pinkBottleError.value = resultException
                    }
                })
    }

    fun refreshBottleCount() {
        service.refreshBottleCount()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<BottleUserInfo>(this, true) {
                    override fun onResult(t: BottleUserInfo) {
                        refreshBottleCount.value = t
                    }
                })
    }

    /**
     * Both bottleId and replayId are sent together with the content and its type. The String
     * response is published as is.
     */
    fun replayBottle(bottleId: Long, replayId: Long, content: String, type: String) {
        service.replayBottle(bottleId, replayId, content, type)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this, false) {
                    override fun onResult(t: String) {
                        replayBottleResult.value = t
                    }
                })
    }

    /**
     * pageIndex goes to the API with the fixed PlutoConstant.PAGE_LOADING_SIZE and also to
     * BaseObserver's three-argument constructor. Each page replaces replayBottles' value, so the
     * observer has to merge pages itself.
     */
    fun getReplayBottle(pageIndex: Int, isShowLoading: Boolean) {
        service.getReplayBottle(pageIndex, PlutoConstant.PAGE_LOADING_SIZE)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<List<ReplayBottle>>(this, isShowLoading, pageIndex) {
                    override fun onResult(t: List<ReplayBottle>) {
                        replayBottles.value = t
                    }
                })
    }

    fun pmReplay(replayId: Long) {
        service.pmReplay(replayId)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this, true) {
                    override fun onResult(t: String) {
                        pmReplay.value=t
                    }
                });
    }
}
