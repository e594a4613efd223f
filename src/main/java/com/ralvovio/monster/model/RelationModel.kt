/*
 * Wraps the relation endpoints of RelationApi. Each public method starts one request on `service`,
 * applies AndroidSchedulerTransformer and then ExceptionTransformer, and subscribes with a
 * BaseObserver whose onResult writes the response body into one of four SingleLiveEvent fields.
 * Callers observe those fields instead of receiving a return value. Some fields are shared:
 * createRelation and resolveApply both publish to stringResult, and getApplyList and
 * getApplyRecord both publish to applyList.
 */
package com.ralvovio.monster.model

import com.cytevia.navigation.model.BaseModel
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.api.RelationApi
import com.ralvovio.monster.base.model.BaseObserver
import com.ralvovio.monster.base.model.SingleLiveEvent
import com.ralvovio.monster.entity.dto.RelationDTO
import com.ralvovio.monster.entity.user.RelationEntity
import com.ralvovio.monster.retrofit.AndroidSchedulerTransformer
import com.ralvovio.monster.retrofit.ExceptionTransformer

class RelationModel : BaseModel<RelationApi>() {
    val relationDTO = SingleLiveEvent<RelationDTO>()
    /**
     * Written by both createRelation and resolveApply, so an observer cannot tell from the value
     * alone which call produced it.
     */
    val stringResult = SingleLiveEvent<String>()
    val cutStringResult = SingleLiveEvent<String>()
    /**
     * Filled by both getApplyList and getApplyRecord; whichever response arrives last overwrites
     * the value left by the other.
     */
    val applyList = SingleLiveEvent<List<RelationEntity>>()

    fun getRelation(userId: Long) {
        service
            .getRelation(userId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<RelationDTO>(this, false) {
                override fun onResult(t: RelationDTO) {
                    relationDTO.value = t;
                }
            });
    }

    fun createRelation(relationUserId: Long, relationType: Int) {
        service.createRelation(relationUserId, relationType)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, false) {
                override fun onResult(t: String) {
                    stringResult.value = t;
                }
            });
    }

    /**
     * Its result goes to its own cutStringResult field rather than stringResult, so it can be
     * observed apart from createRelation.
     */
    fun cutRelation(liftUserId: Long, relationType: Int) {
        service.cutRelation(liftUserId, relationType)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, 2) {
                override fun onResult(t: String) {
                    cutStringResult.value = t;
                }
            })
    }

    /**
     * Requests one page of PlutoConstant.PAGE_LOADING_SIZE items. pageIndex is passed both to the
     * API and to BaseObserver, and the resulting list is published to applyList.
     */
    fun getApplyList(pageIndex: Int, isShowLoading: Boolean) {
        service
            .getApplyList(pageIndex, PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<List<RelationEntity>>(this, isShowLoading, pageIndex) {
                override fun onResult(t: List<RelationEntity>) {
                    applyList.value = t;
                }
            })
    }

    /**
     * Uses the same paging and the same target field as getApplyList, but calls the getApplyRecord
     * endpoint.
     */
    fun getApplyRecord(pageIndex: Int, isShowLoading: Boolean) {
        service
            .getApplyRecord(pageIndex, PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<List<RelationEntity>>(this, isShowLoading, pageIndex) {
                override fun onResult(t: List<RelationEntity>) {
                    applyList.value = t;
                }
            })
    }

    fun resolveApply(relationId: Long, type: String) {
        service
            .resolveApply(relationId, type)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this, true, 1) {
                override fun onResult(t: String) {
                    stringResult.value = t;
                }
            })
    }

    /**
     * Supplies the Class object for RelationApi, matching the type argument given to BaseModel.
     */
    override fun getServiceClass(): Class<RelationApi> {
        return RelationApi::class.java
    }
}
