/*
 * Declares one callback that hands the clicked Comment to implementers.
 */
package com.ralvovio.monster.listener

import com.ralvovio.monster.entity.dynamic.Comment

interface CommentLikeListener {

    fun clicked(comment: Comment)
}
