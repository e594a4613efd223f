package com.ralvovio.monster.weight.swipecard

import androidx.recyclerview.widget.RecyclerView

/**
 * 卡片滑动的回调；direction 为 ItemTouchHelper.LEFT / RIGHT
 */
interface OnSwipeCardListener<T> {

    /** 拖动中；ratio 从 0.9（原位）到 1（滑到可以飞出的距离） */
    fun onSwiping(viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, direction: Int, ratio: Float)

    /** 顶上的卡片飞出，t 是它的数据（已从列表移除） */
    fun onSwipedOut(viewHolder: RecyclerView.ViewHolder, t: T, direction: Int)

    /** 最后一张也滑走了 */
    fun onSwipedClear()
}
