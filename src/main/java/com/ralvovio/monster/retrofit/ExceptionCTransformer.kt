package com.ralvovio.monster.retrofit

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 外部接口的异常换算：结果原样下发，异常经 [ExceptionHandler] 变成 [ResultException]
 */
class ExceptionCTransformer<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.onErrorResumeNext { e: Throwable -> Observable.error(ExceptionHandler.handleException(e)) }
}
