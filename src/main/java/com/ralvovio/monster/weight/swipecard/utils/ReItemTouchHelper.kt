/*
 * Lets a button throw the top card out. The card slides sideways past the edge while the callback
 * tilts it as a finger would, then the callback's onSwiped removes it just as after a gesture. The
 * swiping flag blocks a second request until the slide ends.
 */
package com.ralvovio.monster.weight.swipecard.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import com.ralvovio.monster.weight.swipecard.CardTouchHelperCallback

/**
 * 卡片堆的 ItemTouchHelper：手势滑动之外还能用按钮把顶上的卡片滑走
 */
class ReItemTouchHelper(private val callback: CardTouchHelperCallback<*>) : ItemTouchHelper(callback) {

    private var swiping = false

    /** 把顶上的卡片向 direction（LEFT / RIGHT）飞出 */
    fun swipeManually(direction: Int) {
        val recyclerView = callback.recyclerView
        val holder = recyclerView.findViewHolderForAdapterPosition(0) ?: return
        if (swiping) return
        swiping = true
        val view = holder.itemView
        val sign = if (direction == LEFT) -1 else 1
        view.animate().translationX(sign * recyclerView.width * 1.5f).setDuration(300)
            .setUpdateListener { callback.onSwiping(holder, view.translationX, 0f) }
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The view's animator keeps its listeners for later animations, so they are
                    // cleared before the view is reset and reused.
                    view.animate().setListener(null).setUpdateListener(null)
                    view.translationX = 0f
                    swiping = false
                    callback.onSwiped(holder, direction)
                }
            }).start()
    }
}
