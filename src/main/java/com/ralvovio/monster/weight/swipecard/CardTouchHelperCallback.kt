/*
 * Drives swipes of the card stack for ItemTouchHelper: only adapter position 0 can be swiped left
 * or right, dragging is off, and the threshold and tilt come from CardSetting. While a swipe is
 * drawn, onSwiping tilts the card and reports progress. When a swipe completes, onSwiped removes
 * the item from the shared list, refreshes the adapter and notifies the listener.
 */
package com.ralvovio.monster.weight.swipecard

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * 只有最上面的卡片能左右滑；飞出后从 list 移除并通知监听
 */
class CardTouchHelperCallback<T>(
    val recyclerView: RecyclerView,
    private val list: MutableList<T>,
    private val cardSetting: CardSetting
) : ItemTouchHelper.Callback() {

    @Suppress("UNCHECKED_CAST")
    private val listener: OnSwipeCardListener<T>?
        get() = cardSetting.listener as OnSwipeCardListener<T>?

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Cards below the top one get no swipe flags, so they ignore the finger.
        val swipe = if (viewHolder.adapterPosition == 0) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
        return makeMovementFlags(0, swipe)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = cardSetting.swipeThreshold

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        if (position < 0 || position >= list.size) return
        // The list is changed before the adapter is refreshed, so the new layout moves each
        // remaining card up one place.
        val item = list.removeAt(position)
        // The view may be reused for another card, so the tilt left from the swipe is cleared.
        viewHolder.itemView.rotation = 0f
        recyclerView.adapter?.notifyDataSetChanged()
        listener?.onSwipedOut(viewHolder, item, direction)
        if (list.isEmpty()) listener?.onSwipedClear()
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) onSwiping(viewHolder, dX, dY)
    }

    /** 按横向位移旋转卡片并报告进度 */
    fun onSwiping(viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float) {
        val width = recyclerView.width.toFloat()
        if (width <= 0) return
        // With width 1000, threshold 0.3 and dX -150, progress is 0.5, the reported ratio is 0.95
        // and the rotation is 15 × -0.15 = -2.25°. Progress stops growing at 1 once abs(dX)
        // reaches 300.
        val progress = min(abs(dX) / (width * cardSetting.swipeThreshold), 1f)
        viewHolder.itemView.rotation = cardSetting.maxRotation * min(dX / width, 1f).coerceAtLeast(-1f)
        val direction = when {
            dX < 0 -> ItemTouchHelper.LEFT
            dX > 0 -> ItemTouchHelper.RIGHT
            else -> 0
        }
        listener?.onSwiping(viewHolder, dX, dY, direction, 0.9f + 0.1f * progress)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.rotation = 0f
    }
}
