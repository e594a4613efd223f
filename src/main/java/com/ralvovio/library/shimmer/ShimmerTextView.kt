/*
 * Draws its text through a horizontal gradient whose bright band centre sits at gradientX. Turning
 * shimmering on builds the gradient from the current width and text colour, and turning it off
 * removes the shader. Each draw shifts the gradient by gradientX, so an animator only needs to set
 * that property.
 */
package com.ralvovio.library.shimmer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 会发光的文字：shimmering 时一道亮光（gradientX 处）从左扫到右，由 Shimmer 驱动
 */
class ShimmerTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val shaderMatrix = Matrix()
    private var gradient: LinearGradient? = null

    /** 亮光中心的横坐标（px） */
    var gradientX = 0f
        set(value) {
            field = value
            // Redraw so onDraw applies the new offset.
            invalidate()
        }

    var shimmering = false
        set(value) {
            field = value
            // Rebuilt each time it is switched on, so the gradient uses the current width and text
            // colour.
            gradient = if (value) newGradient() else null
            paint.shader = gradient
            invalidate()
        }

    private fun newGradient(): LinearGradient {
        // Before layout the width is 0, so 1 keeps the gradient's two ends apart.
        val width = width.coerceAtLeast(1).toFloat()
        val color = currentTextColor
        return LinearGradient(
            -width, 0f, 0f, 0f, intArrayOf(color, Color.WHITE, color), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Re-assigning rebuilds the gradient for the new width.
        if (shimmering) shimmering = true
    }

    override fun onDraw(canvas: Canvas) {
        gradient?.let {
            // The gradient spans -width..0 with white in the middle at -width/2. Adding width/2
            // moves white to gradientX: for width 200 and gradientX 50, the shift is 150 and white
            // lands at 50. Clamping paints the text colour outside the band.
            shaderMatrix.setTranslate(gradientX + width / 2f, 0f)
            it.setLocalMatrix(shaderMatrix)
            paint.shader = it
        }
        super.onDraw(canvas)
    }
}
