/*
 * Load-more footer for BaseQuickAdapter with its layout built in code. getRootView stacks four
 * full-size state views in a 48dp FrameLayout and marks each with a tag. The four getters find
 * those views again by tag in the holder's item view. Switching visibility among them is left to
 * BaseLoadMoreView.
 */
package com.ralvovio.monster.weight.custom

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 列表底部的加载更多：加载中、加载完成、没有更多、加载失败四种样子（代码建的布局）
 */
class CustomLoadMoreView : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View {
        val context = parent.context
        // 48dp in pixels. The spinner is a square of half that size.
        val height = (48 * context.resources.displayMetrics.density).toInt()
        val root = FrameLayout(context)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        val loading = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(ProgressBar(context), LinearLayout.LayoutParams(height / 2, height / 2))
            addView(TextView(context).apply { text = "正在加载…" })
        }
        addState(root, loading, TAG_LOADING)
        addState(root, TextView(context).apply { text = "" }, TAG_COMPLETE)
        addState(root, TextView(context).apply { text = "没有更多了" }, TAG_END)
        addState(root, TextView(context).apply { text = "加载失败，点击重试" }, TAG_FAIL)
        return root
    }

    /**
     * Text states are centered in a view that fills the root, so every state occupies the same
     * area.
     */
    private fun addState(root: FrameLayout, view: View, tag: String) {
        view.tag = tag
        if (view is TextView) view.gravity = Gravity.CENTER
        root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Each getter relies on its tag being unique within the item view. findViewWithTag compares
     * tags with equals.
     */
    override fun getLoadingView(holder: BaseViewHolder): View = holder.itemView.findViewWithTag(TAG_LOADING)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.itemView.findViewWithTag(TAG_COMPLETE)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.itemView.findViewWithTag(TAG_END)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.itemView.findViewWithTag(TAG_FAIL)

    /**
     * These strings link the views created in getRootView to the getters.
     */
    private companion object {
        const val TAG_LOADING = "load_more_loading"
        const val TAG_COMPLETE = "load_more_complete"
        const val TAG_END = "load_more_end"
        const val TAG_FAIL = "load_more_fail"
    }
}
