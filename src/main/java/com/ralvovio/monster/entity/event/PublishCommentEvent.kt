/*
 * Immutable value pairing an Int type code with a PublishCommentResult; codes go unchecked here.
 */
package com.ralvovio.monster.entity.event

import com.ralvovio.monster.entity.dynamic.PublishCommentResult

data class PublishCommentEvent(val type: Int, val publishCommentResult: PublishCommentResult)
