package com.ralvovio.monster.base.model

import com.ralvovio.monster.entity.base.LoadingStatusEntity

/**
 * 网络请求状态
 * */
interface LoadingStatus {
    /**
     * 请求结果
     * */
    fun onLoadingStatus(status: LoadingStatusEntity)
}
