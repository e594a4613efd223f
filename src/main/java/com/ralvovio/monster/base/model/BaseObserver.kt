/*
 * Adapts an RxJava Observer of ResponseInfo<T> into screen callbacks, and sends every status
 * through the LoadingStatus given to each constructor. On subscribe it may report LOAD_START. On
 * each item it reports LOAD_SUCCESS and passes data.data to onResult. On error it turns the
 * throwable into a ResultException, reports LOAD_ERROR with the page index, then calls
 * onRequestError. onComplete does nothing, so success is signalled once per onNext rather than
 * when the stream ends.
 */
package com.ralvovio.monster.base.model

import com.ralvovio.monster.entity.ResponseInfo
import com.ralvovio.monster.entity.base.LoadingStatusEntity
import com.ralvovio.monster.retrofit.ExceptionHandler
import com.ralvovio.monster.retrofit.ResultException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * @description : 网络请求回调
 * */
abstract class BaseObserver<T>(val loadingStatus: LoadingStatus) : Observer<ResponseInfo<T>> {

    // 页码
    var pageIndex: Int = -1

    /**
     * Controls only whether onSubscribe sends LOAD_START; success and error statuses are sent
     * either way.
     */
    var isShowLoading = true

    /**
     * Passing only a page index switches the start status off. For example, BaseObserver(status,
     * 2) sends no LOAD_START but tags any LOAD_ERROR with page 2; use the three-argument
     * constructor to get both.
     */
    constructor(loadingStatus: LoadingStatus, pageIndex: Int) : this(loadingStatus) {
        this.pageIndex = pageIndex
        this.isShowLoading = false
    }

    constructor(loadingStatus: LoadingStatus, isShowLoading: Boolean) : this(loadingStatus) {
        this.isShowLoading = isShowLoading
    }

    constructor(loadingStatus: LoadingStatus, isShowLoading: Boolean, pageIndex: Int) : this(loadingStatus) {
        this.isShowLoading = isShowLoading
        this.pageIndex = pageIndex
    }


    override fun onSubscribe(d: Disposable) {
        if (isShowLoading)
            this.loadingStatus.onLoadingStatus(LoadingStatusEntity(LoadingStatusEntity.LOAD_START))
    }

    override fun onError(e: Throwable) {
        // A ResultException passes through unchanged and any other throwable is converted first,
        // so onRequestError always receives a ResultException.
        val throwable = if (e is ResultException) e
        else ExceptionHandler.handleException(e)
        loadingStatus.onLoadingStatus(LoadingStatusEntity(LoadingStatusEntity.LOAD_ERROR, pageIndex, throwable))
        onRequestError(throwable)
    }

    override fun onComplete() {

    }

    /**
     * Only data.data reaches onResult.
     */
    override fun onNext(data: ResponseInfo<T>) {
        // Sent before onResult and without pageIndex; only the error status carries the page.
        loadingStatus.onLoadingStatus(LoadingStatusEntity(LoadingStatusEntity.LOAD_SUCCESS))
        onResult(data.data)
    }

    abstract fun onResult(data: T)

    open fun onRequestError(resultException: ResultException) {

    }
}
