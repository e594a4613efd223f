/*
 * Drives one ShimmerTextView at a time by animating its gradientX property, and turns its
 * shimmering flag off on cancel.
 */
package com.ralvovio.library.shimmer

import android.animation.ObjectAnimator
import android.animation.ValueAnimator

/**
 * 让 ShimmerTextView 的亮光循环扫过；cancel 停下并恢复普通文字
 */
class Shimmer {

    private var animator: ObjectAnimator? = null
    private var view: ShimmerTextView? = null

    fun start(view: ShimmerTextView) {
        // Stops and clears any earlier view before taking the new one.
        cancel()
        this.view = view
        view.post {
            // If cancel or another start ran before this posted block, the view no longer matches
            // and nothing starts.
            if (this.view !== view) return@post
            view.shimmering = true
            // Posting lets layout set the width first. The value sweeps from -width to width
            // through the gradientX setter every 1500 ms, repeating without end.
            animator = ObjectAnimator.ofFloat(view, "gradientX", -view.width.toFloat(), view.width.toFloat()).apply {
                duration = 1500
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }
    }

    fun cancel() {
        animator?.cancel()
        animator = null
        view?.shimmering = false
        view = null
    }
}
