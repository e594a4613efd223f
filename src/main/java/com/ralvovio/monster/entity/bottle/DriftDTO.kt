package com.ralvovio.monster.entity.bottle

/**
 * 捡瓶子的结果
 * bottle is null when no bottle was picked. refresh is only logged, so any JSON value is accepted.
 */
data class DriftDTO(
    val bottle: DriftBottleEntity? = null,
    val refresh: Any? = null
)
