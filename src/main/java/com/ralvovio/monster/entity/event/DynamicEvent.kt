/*
 * Immutable value pairing a String type with a DynamicEntity; nothing here restricts the strings.
 */
package com.ralvovio.monster.entity.event

import com.ralvovio.monster.entity.index.DynamicEntity

data class DynamicEvent(val type: String, val dynamicEntity: DynamicEntity)
