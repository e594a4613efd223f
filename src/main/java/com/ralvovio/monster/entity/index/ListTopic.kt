/*
 * Holds a titled group of topics as one multi-type list row, item type 1 by default.
 */
package com.ralvovio.monster.entity.index

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ListTopic(
    //分组
    val title: String,
    val topics: List<TopicEntity>,
    override val itemType: Int = 1
) : MultiItemEntity
