/*
 * Declares the calls for relations between users: listing received applications and the
 * application record, querying, creating and cutting a relation, and resolving an application.
 */
package com.ralvovio.monster.api

import com.ralvovio.monster.entity.ResponseInfo
import com.ralvovio.monster.entity.dto.RelationDTO
import com.ralvovio.monster.entity.user.RelationEntity

import io.reactivex.Observable


import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each call is a POST with query parameters and returns ResponseInfo in an RxJava Observable that
 * sends its request only when subscribed. createRelation sends its userId argument under
 * relationUserId. relationType is an Int and resolveApply's type is a String, and both are passed
 * on as given. The two list calls page with pageIndex and pageCnt.
 */
interface RelationApi {
    /**
     * 获取申请列表
     */
    @POST("relation/received/apply")
    fun getApplyList(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<List<RelationEntity>>>

    /**
     * 查询关系
     */
    @POST("relation/relation")
    fun getRelation(@Query("userId") userId: Long): Observable<ResponseInfo<RelationDTO>>

    /**
     * 解除关系
     *
     * @param liftUserId: 关系对象ID
     * @param relationType: 关系类型
     */
    @POST("relation/relation/cut")
    fun cutRelation(
        @Query("liftUserId") liftUserId: Long,
        @Query("relationType") relationType: Int
    ): Observable<ResponseInfo<String>>

    /**
     * 用户间建立关系
     */
    @POST("relation/create/relation")
    fun createRelation(
        @Query("relationUserId") userId: Long,
        @Query("relationType") relationType: Int
    ): Observable<ResponseInfo<String>>

    /**
     * 获取关系申请记录
     */
    @POST("relation/record")
    fun getApplyRecord(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageCnt") pageCnt: Int
    ): Observable<ResponseInfo<List<RelationEntity>>>

    /**
     * 处理关系申请
     */
    @POST("relation/resolve/apply")
    fun resolveApply(
        @Query("relationId") relationId: Long,
        @Query("type") type: String
    ): Observable<ResponseInfo<String>>

}
