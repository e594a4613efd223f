package com.ralvovio.monster.retrofit

import com.ralvovio.monster.entity.ResponseInfo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 请求在 io 线程执行，结果回到主线程
 */
class AndroidSchedulerTransformer<T> : ObservableTransformer<ResponseInfo<T>, ResponseInfo<T>> {
    override fun apply(upstream: Observable<ResponseInfo<T>>): ObservableSource<ResponseInfo<T>> =
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
