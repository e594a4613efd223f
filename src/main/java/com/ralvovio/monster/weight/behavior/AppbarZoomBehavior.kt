/*
 * AppBarLayout behavior that turns extra downward drag into a zoom of the first ImageView found in
 * the bar, once the bar is fully expanded. onNestedScroll adds half of each unconsumed downward
 * pull to pulled, capped at maxPull. onNestedPreScroll takes the zoom back first when the finger
 * moves up. onStopNestedScroll animates pulled back to zero over 200 ms. A new nested scroll
 * cancels a running rebound. The listener fires only when the release happened at one third of
 * maxPull or more and the animation reached zero.
 */
package com.ralvovio.monster.weight.behavior

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.ralvovio.monster.interfaxx.listener.AppbarBehaviorListener

/**
 * AppBarLayout 展开到顶后继续下拉：头部图片放大；松手回弹，拉得够远时回弹完通知 listener（用来刷新）
 */
class AppbarZoomBehavior(context: Context, attrs: AttributeSet?) : AppBarLayout.Behavior(context, attrs) {

    /**
     * 300dp in pixels. A full pull doubles the image size, since scale = 1 + pulled / maxPull.
     */
    private val maxPull = 300 * context.resources.displayMetrics.density
    private var zoomView: View? = null
    /**
     * Current pull distance in pixels, 0 when the image is not zoomed. Only zoom writes it.
     */
    private var pulled = 0f
    private var listener: AppbarBehaviorListener? = null
    private var rebound: ValueAnimator? = null

    fun setListener(listener: AppbarBehaviorListener) {
        this.listener = listener
    }

    override fun onLayoutChild(parent: CoordinatorLayout, abl: AppBarLayout, layoutDirection: Int): Boolean {
        val handled = super.onLayoutChild(parent, abl, layoutDirection)
        // Searched once, after the first layout.
        if (zoomView == null) zoomView = findImage(abl)
        return handled
    }

    private fun findImage(group: ViewGroup): View? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            // The search is depth-first, so the first ImageView in child order wins, even inside
            // nested groups.
            if (child is ImageView) return child
            if (child is ViewGroup) findImage(child)?.let { return it }
        }
        return null
    }

    override fun onStartNestedScroll(
        parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int
    ): Boolean {
        rebound?.cancel()
        val started = super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
        // Accepts every vertical nested scroll, even when the base behavior declines, so pulls
        // still arrive while the bar cannot scroll.
        return started || (nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        if (pulled > 0 && dy > 0 && type == ViewCompat.TYPE_TOUCH) {
            // 先把放大收回去，再交给正常滚动
            val back = minOf(pulled, dy.toFloat())
            zoom(pulled - back)
            consumed[1] = back.toInt()
            return
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray
    ) {
        // Only touch scrolls zoom, and only while the bar is fully expanded at offset 0. Flings
        // take the normal path. Example: dyUnconsumed -30 with pulled 0 gives pulled 15, half the
        // finger travel.
        if (dyUnconsumed < 0 && type == ViewCompat.TYPE_TOUCH && topAndBottomOffset == 0 && zoomView != null) {
            zoom(minOf(maxPull, pulled - dyUnconsumed / 2f))
            // Marks the leftover as used, so it is not passed further up.
            consumed[1] += dyUnconsumed
            return
        }
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
        if (pulled <= 0 || type != ViewCompat.TYPE_TOUCH) return
        // Example: at density 3, maxPull is 900px, so a release at 300px or more sets refresh.
        val refresh = pulled >= maxPull / 3
        rebound = ValueAnimator.ofFloat(pulled, 0f).setDuration(200).apply {
            addUpdateListener { zoom(it.animatedValue as Float) }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // ValueAnimator.cancel also calls onAnimationEnd. A rebound cancelled by a new
                    // touch leaves pulled above 0, so this check skips the listener.
                    if (refresh && pulled == 0f) listener?.reboundFinish()
                }
            })
            start()
        }
    }

    private fun zoom(pull: Float) {
        pulled = pull
        val view = zoomView ?: return
        val scale = 1 + pull / maxPull
        // A pivot at the top edge keeps the image's top fixed, so it grows downward and evenly to
        // both sides.
        view.pivotY = 0f
        view.scaleX = scale
        view.scaleY = scale
    }
}
