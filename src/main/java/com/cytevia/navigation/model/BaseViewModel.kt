/*
 * Base ViewModel that implements LoadingStatus by publishing each status to the loadingStatus
 * event for observers.
 */
package com.cytevia.navigation.model

import androidx.lifecycle.ViewModel
import com.ralvovio.monster.base.model.LoadingStatus
import com.ralvovio.monster.base.model.SingleLiveEvent
import com.ralvovio.monster.entity.base.LoadingStatusEntity
import com.ralvovio.monster.entity.user.UserCard

open class BaseViewModel : ViewModel(), LoadingStatus {
    @JvmField
    var loadingStatus: SingleLiveEvent<LoadingStatusEntity> = SingleLiveEvent()
    /**
     * Never written in this class; subclasses publish to it.
     */
    var deletePhotoResult: SingleLiveEvent<UserCard> = SingleLiveEvent()
    override fun onLoadingStatus(status: LoadingStatusEntity) {
        loadingStatus.value = status
    }
}
