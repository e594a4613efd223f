/*
 * FrameLayout that switches between its first inflated child and built-in error, empty and loading
 * views. Setting viewState calls showState, which shows or hides the content child and has getView
 * create the matching state view on first use. Only the view keyed by the current state is then
 * shown. Built views are added to this layout once and cached in stateViews.
 */
package com.ralvovio.monster.weight.loading

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 多状态布局：viewState 0 内容（布局里的子 View），1 出错（点击重试），2 空，3 加载中
 */
class MultiStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var contentView: View? = null
    private val stateViews = SparseArray<View>()

    var viewState = 0
        /**
         * The JvmName gives the setter a different JVM name, so it does not clash with
         * setViewState below.
         */
        @JvmName("changeViewState") set(value) {
            field = value
            showState()
        }

    /** Java 风格的调用（setViewState(n)）与属性写法都能用 */
    fun setViewState(state: Int) {
        viewState = state
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only the first child counts as content. Any other inflated children are left alone by
        // state changes.
        contentView = if (childCount > 0) getChildAt(0) else null
    }

    /** 某个状态的 View，没有就建一个 */
    fun getView(state: Int): View? {
        // State 0 returns the content child, which may be null, and creates nothing.
        if (state == 0) return contentView
        stateViews[state]?.let { return it }
        // Any state other than 1 to 3 returns null and creates nothing. For such a value,
        // showState hides the content and every state view.
        val view: View = when (state) {
            1 -> stateText("加载失败，点击重试")
            2 -> stateText("暂无内容")
            3 -> ProgressBar(context)
            else -> return null
        }
        // Added hidden. showState makes it visible when its state is selected.
        view.visibility = GONE
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        stateViews.put(state, view)
        return view
    }

    private fun stateText(text: String) = TextView(context).apply {
        this.text = text
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    private fun showState() {
        contentView?.visibility = if (viewState == 0) VISIBLE else GONE
        // Called for its side effect: creating the state view before the loop sets visibilities.
        getView(viewState)
        for (i in 0 until stateViews.size()) {
            stateViews.valueAt(i).visibility = if (stateViews.keyAt(i) == viewState) VISIBLE else GONE
        }
    }
}
