package com.ralvovio.monster.entity.dto

import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.index.Topic

/**
 * 动态列表，可附带话题
 * topics may be null or empty; the list then holds dynamics only.
 */
data class DynamicTopicListDTO(
    var topics: List<Topic>? = null,
    var dynamics: List<DynamicEntity> = listOf()
)
