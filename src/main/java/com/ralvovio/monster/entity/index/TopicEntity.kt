/*
 * Holds one topic's title and picture string; it is Serializable, so Java serialization can write
 * it whole.
 */
package com.ralvovio.monster.entity.index

import java.io.Serializable

data class TopicEntity(
    val title: String,
    val pic: String
) : Serializable
