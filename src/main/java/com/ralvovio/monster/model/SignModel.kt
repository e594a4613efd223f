/*
 * Wraps SignApi calls for check-in, sign records, the find page, rankings and online status. Each
 * method issues one request on `service`, applies AndroidSchedulerTransformer and then
 * ExceptionTransformer, and subscribes with a BaseObserver whose onResult writes the body into a
 * SingleLiveEvent field. Every method has its own output field, so observers watch the field that
 * matches the call they make. Only getBottleUserInfo_2 also overrides onRequestError, publishing a
 * failed request to getBottleUserInfoError. The other methods leave failures to BaseObserver's
 * default handling.
 */
package com.ralvovio.monster.model

import com.cytevia.navigation.model.BaseModel
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.api.SignApi
import com.ralvovio.monster.base.model.BaseObserver
import com.ralvovio.monster.base.model.SingleLiveEvent
import com.ralvovio.monster.entity.find.FindEntity
import com.ralvovio.monster.entity.user.BottleUserInfo
import com.ralvovio.monster.entity.user.FindOnlineUser
import com.ralvovio.monster.entity.user.PushMessageCount
import com.ralvovio.monster.entity.user.SignRecord
import com.ralvovio.monster.entity.user.UserRank
import com.ralvovio.monster.retrofit.AndroidSchedulerTransformer
import com.ralvovio.monster.retrofit.ExceptionTransformer
import com.ralvovio.monster.retrofit.ResultException

class SignModel : BaseModel<SignApi>() {
    val bottleUserInfo = SingleLiveEvent<BottleUserInfo>()
    /**
     * Receives the ResultException when getBottleUserInfo_2 fails; no other method writes to it.
     */
    val getBottleUserInfoError = SingleLiveEvent<ResultException>()
    /**
     * Set only by signIn. signPatch publishes to patchSignResult instead, so the two outcomes can
     * be observed separately.
     */
    val stringResult = SingleLiveEvent<String>()
    val patchSignResult = SingleLiveEvent<String>()
    val userSignRecords = SingleLiveEvent<SignRecord>()
    val finds = SingleLiveEvent<FindEntity>()
    val userRanks = SingleLiveEvent<List<UserRank>>()
    val onlineUsers = SingleLiveEvent<FindOnlineUser>()
    val setUserState = SingleLiveEvent<String>()
    val pushMessageCount = SingleLiveEvent<PushMessageCount>()

    /**
     * Takes no arguments and no paging, and publishes the PushMessageCount body to
     * pushMessageCount.
     */
    fun getUnReadNoticeCount() {
        service
            .getUnReadNoticeCount()
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<PushMessageCount>(this, false) {
                override fun onResult(t: PushMessageCount) {
                    pushMessageCount.value = t;
                }
            })
    }

    fun signIn() {
        service.signIn().compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, true) {
                override fun onResult(t: String) {
                    stringResult.value = t;
                }
            })
    }

    /**
     * Sends year, month and day as three separate Int arguments, in that order. No range check is
     * done here, so a value such as month 13 reaches the API unchanged.
     */
    fun signPatch(year: Int, month: Int, day: Int) {
        service.signPatch(year, month, day)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, true) {
                override fun onResult(t: String) {
                    patchSignResult.value = t;
                }
            })
    }

    /**
     * Asks for the records of one whole month, given by year and month, and publishes the single
     * SignRecord result to userSignRecords.
     */
    fun signRecord(year: Int, month: Int) {
        service.getSignRecord(year, month).compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<SignRecord>(this, true) {
                override fun onResult(t: SignRecord) {
                    userSignRecords.value = t;
                }
            })
    }

    fun findContent(isShowLoading: Boolean) {
        service.findContent().compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<FindEntity>(this, isShowLoading) {
                override fun onResult(t: FindEntity) {
                    finds.value = t;
                }
            })
    }

    /**
     * The type string is forwarded as-is to findRank. The returned list replaces whatever
     * userRanks held before.
     */
    fun findRank(type: String) {
        service.findRank(type).compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<List<UserRank>>(this, true) {
                override fun onResult(t: List<UserRank>) {
                    userRanks.value = t;
                }
            })
    }

    /**
     * Pages with PlutoConstant.PAGE_LOADING_SIZE items. Unlike the paged calls in RelationModel,
     * pageIndex goes only to the API and not to BaseObserver.
     */
    fun getOnlineUser(pageIndex: Int, isShowLoading: Boolean) {
        service.findOnlineUser(pageIndex, PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<FindOnlineUser>(this, isShowLoading) {
                override fun onResult(t: FindOnlineUser) {
                    onlineUsers.value = t;
                }
            })
    }

    /**
     * Forwards the state string unchanged and publishes the String reply to setUserState.
     */
    fun setUserOnlineState(state: String) {
        service.setUserOnlineState(state)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, false) {
                override fun onResult(t: String) {
                    setUserState.value = t;
                }
            })
    }

    fun getBottleUserInfo_2() {
        service.getBottleUserInfo().compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<BottleUserInfo>(this, false) {
                override fun onResult(t: BottleUserInfo) {
                    bottleUserInfo.value = t;
                }

                // Because super is not called, BaseObserver's own error handling does not run for
                // this request. The exception is published to getBottleUserInfoError instead.
                override fun onRequestError(resultException: ResultException) {
                    getBottleUserInfoError.value = resultException
                }
            })
    }

    /**
     * Returns the SignApi class, matching the type argument given to BaseModel.
     */
    override fun getServiceClass(): Class<SignApi> {
        return SignApi::class.java;
    }
}
