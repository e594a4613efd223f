/*
 * Draws a round badge made of an outer circle, a concentric inner circle and a line of text on
 * top. loadAttrs reads colors and sizes from XML and builds the three paints. onMeasure and draw
 * both use the outer diameter for size and position. setText swaps the text and schedules a
 * redraw.
 */
package com.ralvovio.monster.weight.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.ralvovio.monster.R
import com.ralvovio.monster.util.DeviceUtils

class MsgPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        View(context, attrs) {

    /**
     * 标签的颜色
     */
    private var outCircleColor = 0xFFFFFF
    private var insideCircleColor = 0xFF88EB

    /**
     * 自定义控件的宽度和高度
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0


    /**
     * 自定义控件外圆/内圆
     */
    private var outCircleWidth: Float = 0.toFloat()
    private var insideCircleWidth: Float = 0.toFloat()

    /**
     * 画笔
     */
    private lateinit var outCirclePaint: Paint
    private lateinit var insideCirclePaint: Paint
    private lateinit var textPaint: Paint

    /**
     * 文字大小
     */
    private var textSize: Float = 0.toFloat()

    /**
     * 文字内容
     */
    private var pointText = "0"

    init {
        if (attrs != null) {
            loadAttrs(attrs)
        }
    }

    private fun loadAttrs(attrs: AttributeSet) {
        val array = getContext().theme.obtainStyledAttributes(
                attrs, R.styleable.MsgPointStyle, 0, 0
        )
        // Indices into R.styleable.MsgPointStyle
        outCircleColor = array.getColor(2, Color.WHITE)
        insideCircleColor = array.getColor(0, Color.parseColor("#ff88eb"))
        outCircleWidth = array.getDimension(3, DeviceUtils.dp2px(getContext(), 25f))
        insideCircleWidth = array.getDimension(1, DeviceUtils.dp2px(getContext(), 20f))
        textSize = array.getDimension(5, DeviceUtils.dp2px(getContext(), 14f))

        // The TypedArray is recycled only after every value has been read, because it must not be
        // used once recycled.
        array.recycle()

        //画笔
        outCirclePaint = Paint()
        outCirclePaint.color = outCircleColor

        insideCirclePaint = Paint()
        insideCirclePaint.color = insideCircleColor

        textPaint = Paint()
        // The text shares the outer circle's color rather than having its own attribute.
        textPaint.color = outCircleColor
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = textSize

    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 通过View提供的静态方法 getSize，获取到测量的宽高
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)

        // Under AT_MOST (such as wrap_content), the view becomes exactly the outer diameter on
        // that axis. With the 25dp default, that gives a 25dp square. EXACTLY and UNSPECIFIED keep
        // the size from the spec.
        if (widthMode == View.MeasureSpec.AT_MOST) {
            mWidth = outCircleWidth.toInt()
        }
        if (heightMode == View.MeasureSpec.AT_MOST) {
            mHeight = outCircleWidth.toInt()
        }
        setMeasuredDimension(mWidth, mHeight)
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // Both center coordinates are half the outer diameter. The badge therefore sits at the
        // top-left of the view, whatever size was measured.
        val centreWidth = outCircleWidth / 2
        val centreHeight = centreWidth
        //外圆
        canvas?.drawCircle(centreWidth, centreHeight, outCircleWidth / 2, outCirclePaint)
        //内圆
        canvas?.drawCircle(centreWidth, centreHeight, insideCircleWidth / 2, insideCirclePaint)
        val x = outCircleWidth / 2
        // The baseline is the inner radius plus half the text size. With the defaults, that is
        // 10dp + 7dp = 17dp, which roughly centers the glyphs vertically.
        val y = insideCircleWidth / 2 + textSize / 2
        //文字
        canvas?.drawText(pointText, x, y, textPaint)
    }

    fun setText(text: String) {
        this.pointText = text
        // Only invalidate is called, not requestLayout, so a longer text does not resize the view.
        invalidate()
    }
}
