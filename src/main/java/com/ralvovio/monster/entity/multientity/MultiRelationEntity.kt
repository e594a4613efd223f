/*
 * Wraps a nullable single relation and a nullable list of relations as one list row, typed by
 * itemType.
 */
package com.ralvovio.monster.entity.multientity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralvovio.monster.entity.user.RelationEntity

data class MultiRelationEntity(
    val relationEntity: RelationEntity?,
    val mutableList: List<RelationEntity>?,
    override val itemType: Int
) : MultiItemEntity
