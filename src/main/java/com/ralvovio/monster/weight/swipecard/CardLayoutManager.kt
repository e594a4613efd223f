/*
 * Lays out the first showCount items as a stack of cards, each centred horizontally at the top,
 * with every card after the first scaled down and moved lower by a fixed step. Attaching this
 * manager to a RecyclerView also attaches the ItemTouchHelper, so the stack can be swiped as soon
 * as the manager is set.
 */
package com.ralvovio.monster.weight.swipecard

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 把前几张卡片叠起来摆：第一张在最上面，后面的依次缩小、下移
 */
class CardLayoutManager(
    private val itemTouchHelper: ItemTouchHelper,
    private val cardSetting: CardSetting
) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT
    )

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        itemTouchHelper.attachToRecyclerView(view)
    }

    /**
     * Positions are added from the deepest card up to 0, so position 0 is added last and drawn
     * above the rest. With showCount 3, scaleGap 0.1, a 14 dp gap and density 2, position 2 gets
     * scale 0.8 and translationY 56 px.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val count = minOf(itemCount, cardSetting.showCount)
        for (position in count - 1 downTo 0) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val left = paddingLeft + (width - paddingLeft - paddingRight - getDecoratedMeasuredWidth(view)) / 2
            val top = paddingTop
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view))
            val step = cardSetting.translateGapDp * view.resources.displayMetrics.density
            view.scaleX = 1 - position * cardSetting.scaleGap
            view.scaleY = 1 - position * cardSetting.scaleGap
            view.translationY = position * step
        }
    }
}
