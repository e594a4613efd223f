/*
 * Wraps the card and matching calls of CardApi and publishes each outcome as a one-shot event.
 * Every method runs its service call through AndroidSchedulerTransformer and then
 * ExceptionTransformer, and lets an anonymous BaseObserver write the payload into one of the
 * SingleLiveEvent fields. checkChatState also sends failures to a separate error event, so callers
 * can branch on success or error.
 */
package com.ralvovio.monster.model

import com.cytevia.navigation.model.BaseModel
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.api.CardApi
import com.ralvovio.monster.base.model.BaseObserver
import com.ralvovio.monster.base.model.SingleLiveEvent
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.entity.user.UserCard
import com.ralvovio.monster.retrofit.AndroidSchedulerTransformer
import com.ralvovio.monster.retrofit.ExceptionTransformer
import com.ralvovio.monster.retrofit.ResultException

class CardModel : BaseModel<CardApi>() {

    /**
     * Holds the whole card list from getCardList. Each call replaces the previous list.
     */
    val getCardListResult = SingleLiveEvent<List<UserCard>>()
    val cardActionResult = SingleLiveEvent<String>()
    val users = SingleLiveEvent<List<User>>()
    /**
     * Has the same name as the checkChatState() method. The success String goes here, and failures
     * go to checkChatStateError.
     */
    val checkChatState = SingleLiveEvent<String>()
    val checkChatStateError = SingleLiveEvent<ResultException>()

    override fun getServiceClass(): Class<CardApi> {
        return CardApi::class.java
    }

    /**
     * Passes 0 as BaseObserver's third argument, where getReplayBottle passes a page index,
     * because this request has no paging parameters.
     */
    fun getCardList(isShowLoading: Boolean) {
        service.getCardList()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<List<UserCard>>(this, isShowLoading, 0) {
                    override fun onResult(t: List<UserCard>) {
                        getCardListResult.value = t
                    }
                })
    }

    /**
     * cardId and the integer type are forwarded unchanged. The second BaseObserver argument is
     * false here.
     */
    fun cardAction(cardId: Long, type: Int) {
        service.cardAction(cardId, type)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this, false) {
                    override fun onResult(t: String) {
                        cardActionResult.value = t
                    }
                })
    }

    /**
     * Uses the two-argument BaseObserver(this, pageIndex) constructor, which has no Boolean flag.
     * type is forwarded to the API unchanged along with PlutoConstant.PAGE_LOADING_SIZE.
     */
    fun getMatchResult(type: String, pageIndex: Int) {
        service.getMatchResult(type, pageIndex, PlutoConstant.PAGE_LOADING_SIZE)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<List<User>>(this, pageIndex) {
                    override fun onResult(t: List<User>) {
                        users.value = t
                    }

                })
    }

    fun checkChatState() {
        service.checkChatState()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this, false) {
                    override fun onResult(t: String) {
                        checkChatState.value = t
                    }

                    // Sends the ResultException to checkChatStateError instead of leaving it to
                    // BaseObserver's default handling, so the caller sees the failure as an event.
                    override fun onRequestError(resultException: ResultException) {
                        checkChatStateError.value = resultException
                    }
                })
    }
}
