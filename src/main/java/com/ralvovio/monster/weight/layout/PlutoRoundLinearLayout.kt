/*
 * LinearLayout clipped to a pill shape whose corner radius is half the current height, recomputed
 * on every outline request.
 */
package com.ralvovio.monster.weight.layout

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

/**
 * 圆角 LinearLayout：按高度一半的圆角裁剪（胶囊形），背景色同样被裁成圆角
 */
class PlutoRoundLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Example: a view 40px tall gets 20px corners, so both short ends become full
                // semicircles.
                outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
            }
        }
        clipToOutline = true
    }
}
