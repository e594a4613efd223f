/*
 * Holds the stack's layout and swipe settings and its single swipe listener. CardLayoutManager and
 * CardTouchHelperCallback read these values each time they lay out or handle a swipe.
 */
package com.ralvovio.monster.weight.swipecard

/**
 * 卡片堆的参数与滑动监听
 */
class CardSetting {

    /** 同时叠放的卡片数 */
    var showCount = 3

    /** 每往下一张缩小的比例 */
    var scaleGap = 0.1f

    /** 每往下一张下移的距离（dp） */
    var translateGapDp = 14f

    /** 拖过 RecyclerView 宽度的这个比例松手就飞出 */
    var swipeThreshold = 0.3f

    /** 飞出时卡片最大旋转角度 */
    var maxRotation = 15f

    var listener: OnSwipeCardListener<*>? = null
        private set

    fun setSwipeListener(listener: OnSwipeCardListener<*>) {
        this.listener = listener
    }
}
