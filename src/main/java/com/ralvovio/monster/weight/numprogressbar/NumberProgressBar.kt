/*
 * Horizontal progress bar drawn on a plain View: a reached bar, the percentage text right after
 * it, then a thinner unreached bar to the right edge. max and progress redraw on change and stay
 * consistent, with progress always clamped to 0..max. The height fits one line of text plus
 * vertical padding.
 */
package com.ralvovio.monster.weight.numprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 带百分比文字的横向进度条：已完成段、文字、未完成段
 */
class NumberProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val reachedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF3D7F") }
    private val unreachedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CCCCCC") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF3D7F")
        textSize = 10 * resources.displayMetrics.scaledDensity
    }

    var max = 100
        set(value) {
            // A non-positive max falls back to 100, so onDraw never divides by zero.
            field = if (value > 0) value else 100
            // Lowering max pulls progress down with it. Example: progress 80 with max set to 50
            // gives 50.
            if (progress > field) progress = field
            invalidate()
        }

    var progress = 0
        set(value) {
            // Clamped against the current max, so set max before progress when both grow. Example:
            // progress 150 under max 100 stays 100 after max becomes 200.
            field = value.coerceIn(0, max)
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (textPaint.descent() - textPaint.ascent()).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Integer division truncates. Example: progress 2 of max 3 shows 66%.
        val text = "${progress * 100 / max}%"
        val textWidth = textPaint.measureText(text)
        val offset = 3 * density
        val barHeight = 2 * density
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val centerY = height / 2f
        // The span reserves room for the text and its two gaps, so at full progress the text ends
        // at the right padding. Example at density 1: width 200, no padding, text 30 gives a span
        // of 164, so half progress ends at 82.
        val reachedEnd = left + (right - left - textWidth - offset * 2) * progress / max
        if (progress > 0) canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint)
        // At zero progress no reached bar is drawn and the text starts at the left padding.
        val textStart = if (progress > 0) reachedEnd + offset else left
        // Subtracting half of descent plus ascent centers the text's glyphs vertically on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        val unreachedStart = textStart + textWidth + offset
        if (unreachedStart < right) {
            // The unreached bar is half as tall as the reached bar, and it is skipped when the
            // text already reaches the right edge.
            canvas.drawRect(unreachedStart, centerY - barHeight / 4, right, centerY + barHeight / 4, unreachedPaint)
        }
    }
}
