/*
 * Immutable value pairing a success flag with a Comment, compared field by field.
 */
package com.ralvovio.monster.entity.event

import com.ralvovio.monster.entity.dynamic.Comment

data class CommentEvent(val isSuccess: Boolean, val comment: Comment)
