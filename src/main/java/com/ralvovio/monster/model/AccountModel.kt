/*
 * Each public method fires one AccountApi request through service and publishes the outcome into
 * one of the SingleLiveEvent fields, which observers watch instead of receiving return values.
 * Most chains compose AndroidSchedulerTransformer and then ExceptionTransformer, and subscribe
 * with a BaseObserver bound to this model that delivers success through onResult. getBaiDuPic is
 * the exception: it uses the C-variant transformers and a plain Observer. The methods share no
 * state beyond these events, so they can be called in any order. A later result overwrites the
 * event value set by an earlier one.
 */
package com.ralvovio.monster.model

import com.cytevia.navigation.model.BaseModel
import com.ralvovio.monster.api.AccountApi
import com.ralvovio.monster.base.model.BaseObserver
import com.ralvovio.monster.base.model.SingleLiveEvent
import com.ralvovio.monster.entity.BaiDuResult
import com.ralvovio.monster.entity.user.PushMessageCount
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.entity.user.UserLoginEntity
import com.ralvovio.monster.retrofit.AndroidCSchedulerTransformer
import com.ralvovio.monster.retrofit.AndroidSchedulerTransformer
import com.ralvovio.monster.retrofit.ExceptionCTransformer
import com.ralvovio.monster.retrofit.ExceptionTransformer
import com.ralvovio.monster.retrofit.ResultException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AccountModel : BaseModel<AccountApi>() {

    /**
     * Written by both registered and openLogin, so an observer cannot tell which request produced
     * the UserLoginEntity it receives.
     */
    val openLogin = SingleLiveEvent<UserLoginEntity>()
    val user = SingleLiveEvent<User>()
    /**
     * Only checkPhoneRegistered writes to this event.
     */
    val stringResult = SingleLiveEvent<String>()
    val resetPwdResult = SingleLiveEvent<String>()
    val getCodeResult = SingleLiveEvent<String>()
    /**
     * Only getCode and getBaiDuPic report request errors through an event.
     */
    val getCodeError = SingleLiveEvent<ResultException>()
    val pushMessageCount = SingleLiveEvent<PushMessageCount>()
    val baiduResult = SingleLiveEvent<BaiDuResult>()
    val baiduError = SingleLiveEvent<Throwable>()

    /**
     * The returned class matches the generic argument AccountApi, which is the type every service
     * call below relies on.
     */
    override fun getServiceClass(): Class<AccountApi> {
        return AccountApi::class.java
    }

    /**
     * The result reaches stringResult only when BaseObserver routes a success to onResult.
     * Failures fall to BaseObserver's own handling because nothing here overrides it.
     */
    fun checkPhoneRegistered(phone: String) {
        service.checkPhoneRegistered(phone)
                .compose(AndroidSchedulerTransformer<String>())
                .compose(ExceptionTransformer<String>())
                .subscribe(object : BaseObserver<String>(this) {
                    public override fun onResult(result: String) {
                        stringResult.setValue(result)
                    }
                })
    }

    fun getCode(phone: String, type: String) {
        service.getCode(phone, type)
                .compose(AndroidSchedulerTransformer<String>())
                .compose(ExceptionTransformer<String>())
                .subscribe(object : BaseObserver<String>(this) {
                    public override fun onResult(result: String) {
                        getCodeResult.setValue(result)
                    }

                    // This override sends request failures to getCodeError instead of leaving them
                    // to BaseObserver's default handling. It is the only BaseObserver in this
                    // class that does so.
                    public override fun onRequestError(resultException: ResultException) {
                        getCodeError.setValue(resultException)
                    }
                })
    }

    /**
     * A successful registration is posted to openLogin, the same event a login uses.
     */
    fun registered(phone: String, code: String, pwd: String) {
        service.verifyCodeAndRegistered(phone, code, pwd)
                .compose(AndroidSchedulerTransformer<UserLoginEntity>())
                .compose(ExceptionTransformer<UserLoginEntity>())
                .subscribe(object : BaseObserver<UserLoginEntity>(this) {
                    public override fun onResult(result: UserLoginEntity) {
                        openLogin.setValue(result)
                    }
                })
    }

    fun openLogin(phone: String, pwd: String) {
        service.login(phone, pwd)
                .compose(AndroidSchedulerTransformer<UserLoginEntity>())
                .compose(ExceptionTransformer<UserLoginEntity>())
                .subscribe(object : BaseObserver<UserLoginEntity>(this) {
                    public override fun onResult(result: UserLoginEntity) {
                        openLogin.setValue(result)
                    }
                })
    }

    /**
     * Only resetPwdResult carries the outcome. Errors get no dedicated event and stay with
     * BaseObserver.
     */
    fun resetPwd(phone: String, code: String, pwd: String) {
        service.resetPwd(phone, code, pwd)
                .compose(AndroidSchedulerTransformer<String>())
                .compose(ExceptionTransformer<String>())
                .subscribe(object : BaseObserver<String>(this) {
                    public override fun onResult(result: String) {
                        resetPwdResult.setValue(result)
                    }
                })
    }

    /**
     * BaseObserver gets false as a second argument here, unlike every other BaseObserver in this
     * class. Its effect is defined inside BaseObserver.
     */
    fun getUnReadNoticeCount() {
        service.getUnReadNoticeCount()
                .compose(AndroidSchedulerTransformer<PushMessageCount>())
                .compose(ExceptionTransformer<PushMessageCount>())
                .subscribe(object : BaseObserver<PushMessageCount>(this, false) {
                    public override fun onResult(result: PushMessageCount) {
                        pushMessageCount.setValue(result)
                    }
                })
    }

    /**
     * Uses AndroidCSchedulerTransformer and ExceptionCTransformer with a raw Observer, so this
     * model is not handed to any observer. Any Throwable reaching onError is exposed through
     * baiduError.
     */
    fun getBaiDuPic(path: String) {
        service.getBaiDuPicResult(path)
                .compose(AndroidCSchedulerTransformer<BaiDuResult>())
                .compose(ExceptionCTransformer<BaiDuResult>())
                .subscribe(object : Observer<BaiDuResult> {
                    // The Disposable is discarded, so this class keeps no handle for cancelling
                    // the request.
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(result: BaiDuResult) {
                        baiduResult.setValue(result)
                    }

                    // Every error that passes the ExceptionCTransformer stage ends up here, not in
                    // getCodeError.
                    override fun onError(e: Throwable) {
                        baiduError.setValue(e)
                    }

                    override fun onComplete() {

                    }
                })
    }
}
