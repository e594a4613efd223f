/*
 * PopupWindow built from a layout resource through Builder that changes the host activity's window
 * alpha while shown. Both show overrides set the alpha to level before showing, and dismiss sets
 * it back to 1. No dimming happens when the builder's context is not an Activity. Builder inflates
 * the layout, sets a transparent background and the touch flags, then hands the inflated view to
 * ViewInterface so the caller can wire its children before the popup is returned.
 */
package com.ralvovio.monster.weight.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 由布局生成的弹窗；显示时可把所在页面调暗（背景透明度 backGroundLevel），关闭时恢复
 */
class CommonPopupWindow private constructor(
    contentView: View, width: Int, height: Int, private val activity: Activity?, private val level: Float
) : PopupWindow(contentView, width, height, true) {

    fun interface ViewInterface {
        fun getChildView(view: View, layoutResId: Int)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        dim(level)
        super.showAtLocation(parent, gravity, x, y)
    }

    /**
     * PopupWindow's shorter showAsDropDown overloads forward to this one, so they apply the alpha
     * too.
     */
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        dim(level)
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun dismiss() {
        super.dismiss()
        // PopupWindow routes outside touches and back presses through dismiss, so the alpha is
        // also restored in those cases.
        dim(1f)
    }

    private fun dim(alpha: Float) {
        val window = activity?.window ?: return
        // Reassigning attributes is what pushes the change to the window. An alpha of 1 is fully
        // opaque.
        window.attributes = window.attributes.apply { this.alpha = alpha }
    }

    class Builder(private val context: Context) {
        private var layoutResId = 0
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        /**
         * 1 leaves the page unchanged. Lower values make the host window more transparent while
         * the popup is shown.
         */
        private var level = 1f
        private var outsideTouchable = true
        private var listener: ViewInterface? = null

        fun setView(layoutResId: Int) = apply { this.layoutResId = layoutResId }
        fun setWidthAndHeight(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun setBackGroundLevel(level: Float) = apply { this.level = level }
        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }
        fun setViewOnclickListener(listener: ViewInterface) = apply { this.listener = listener }

        fun create(): CommonPopupWindow {
            // Inflated without a parent, so the root's layout_width and layout_height are not
            // applied. The builder's width and height are used instead.
            val view = LayoutInflater.from(context).inflate(layoutResId, null)
            val popup = CommonPopupWindow(view, width, height, context as? Activity, level)
            popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popup.isOutsideTouchable = outsideTouchable
            // Focusability follows the same flag, overriding the focusable value of true given to
            // the constructor.
            popup.isFocusable = outsideTouchable
            // Called after the popup is configured, with the inflated root and its layout id.
            listener?.getChildView(view, layoutResId)
            return popup
        }
    }
}
