/*
 * Pairs one ListTopic with a list of DynamicEntity posts.
 */
package com.ralvovio.monster.entity.index

data class IndexEntity(
    val topic: ListTopic,
    val dynamics: List<DynamicEntity>
)
