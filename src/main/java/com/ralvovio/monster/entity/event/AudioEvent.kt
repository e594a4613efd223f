/*
 * Immutable value pairing a success flag with an integer audioSecond, compared field by field.
 */
package com.ralvovio.monster.entity.event

data class AudioEvent(val isSuccess: Boolean, val audioSecond: Int)
