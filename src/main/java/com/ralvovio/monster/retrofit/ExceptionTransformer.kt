package com.ralvovio.monster.retrofit

import com.ralvovio.monster.constant.code.ResultCode
import com.ralvovio.monster.entity.ResponseInfo
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * code 为 200 的结果原样下发，其余 code（201、401、-1、-2、-3…）变成 [ResultException] 走 onError；
 * 网络异常经 [ExceptionHandler] 换算
 */
class ExceptionTransformer<T> : ObservableTransformer<ResponseInfo<T>, ResponseInfo<T>> {
    override fun apply(upstream: Observable<ResponseInfo<T>>): ObservableSource<ResponseInfo<T>> =
        upstream.onErrorResumeNext { e: Throwable -> Observable.error(ExceptionHandler.handleException(e)) }
            .flatMap { info ->
                if (info.code == ResultCode.OK) Observable.just(info)
                else Observable.error(ResultException(info.code, info.msg))
            }
}
