/*
 * Immutable pairing of a numeric topic id with its topic name.
 */
package com.ralvovio.monster.entity.dto

data class TopicJson(
    val topicId: Long,
    val topicName: String
)
