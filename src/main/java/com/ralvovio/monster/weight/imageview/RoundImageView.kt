/*
 * ImageView clipped to an outline with 8dp rounded corners. The outline is computed from the
 * view's current width and height each time it is requested, so the corners follow size changes.
 */
package com.ralvovio.monster.weight.imageview

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * 圆角图片（圆角 8dp，按轮廓裁剪）
 */
class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        val radius = 8 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        // Without this the outline would only shape shadows and would not clip the image.
        clipToOutline = true
    }
}
