/*
 * Immutable value holding the isAnonymous and isNoSavePicture flags, compared by value.
 */
package com.ralvovio.monster.entity.event

data class PublishSettingEvent(val isAnonymous: Boolean, val isNoSavePicture: Boolean)
