/*
 * Draws a circular countdown ring and runs a one-second CountDownTimer alongside it. The
 * constructor reads styled attributes and builds the timer. onMeasure sizes the view and fills
 * mRectF. onDraw then uses mRectF for a full background circle plus an arc whose length comes only
 * from sweepAnglePercent, so callers must update that percentage themselves. Each tick reports
 * elapsed seconds to the CountdownListener, and when the timer finishes stopCountDown reports the
 * end once. The listener should be set before startCountDown, and setCountdownTime replaces the
 * timer rather than changing the running one.
 */
package com.ralvovio.monster.weight.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.ralvovio.monster.R;
import com.ralvovio.monster.interfaxx.CountdownListener;

/**
 *
 * 倒计时控件
 */
public class CountDownView extends View {
    Paint mPaintInnerRound;
    Paint mPaintOuterRingRound;
    Paint mPaintText;
    /**
     * Applied as a raw pixel size, without dp2px, whenever the parent gives an AT_MOST measure
     * spec.
     */
    int defaultWidth = 56;
    int defaultHeight = 56;
    Context mContext;
    RadialGradient mRadialGradient;
    int countdownTime;
    int strokeColor;
    int backgroundRoundColor;
    int strokeWidth;
    float sweepAnglePercent;
    int mWidth, mHeight;
    /**
     * Set false by startCountDown and true once CountdownEnd has fired, so the end callback runs
     * at most once per start while a listener is set.
     */
    boolean isCancel;
    CountDownTimer mCountDownTimer;
    /**
     * Whole seconds remaining, as last reported by the timer's onTick.
     */
    int second;
    int countdownTextColor;
    int countdownOuterRingColor;
    /**
     * Start angle in degrees for both arcs; Android measures clockwise from 3 o'clock, so the
     * default -90 starts at the top.
     */
    float stareAngle;
    CountdownListener mCountdownListener;
    private RectF mRectFBackgroundRound;
    private RectF mRectF;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mPaintInnerRound = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintOuterRingRound = new Paint(Paint.ANTI_ALIAS_FLAG);

        mRectF = new RectF();
        mRectFBackgroundRound = new RectF();

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.progressStyle, -1, -1);

        // xml自定义参数
        strokeColor = ta.getColor(R.styleable.progressStyle_strokeColor, -1);
        // The -1 fallback used for strokeColor above and countdownTextColor below is opaque white
        // as an int colour; stroke width falls back to 4dp converted to pixels.
        strokeWidth = ta.getDimensionPixelSize(R.styleable.progressStyle_strokeWidth, dp2px(4f));
        countdownTime = ta.getInt(R.styleable.progressStyle_countdownTime, 60);
        countdownOuterRingColor = ta.getColor(R.styleable.progressStyle_countdownOuterRingColor, getResources().getColor(R.color.round_start));
        countdownTextColor = ta.getColor(R.styleable.progressStyle_countdownTextColor, -1);
        backgroundRoundColor = ta.getColor(R.styleable.progressStyle_backgroundRoundColor, mContext.getResources().getColor(R.color.round_start));
        stareAngle = ta.getFloat(R.styleable.progressStyle_startAngle, -90f);
        // Treated as a percentage: onDraw multiplies it by 3.6 to get the arc's sweep in degrees.
        sweepAnglePercent = ta.getFloat(R.styleable.progressStyle_sweepAnglePercent, 0);

        ta.recycle();

        // Must run after the attributes are read, because the timer's duration is taken from
        // countdownTime when the timer is created.
        initCountdown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);

        // AT_MOST, the wrap_content case, falls back to the fixed default size; EXACTLY and
        // UNSPECIFIED keep the size from the spec.
        if (width == MeasureSpec.AT_MOST) {
            mWidth = defaultWidth;
        }
        if (height == MeasureSpec.AT_MOST) {
            mHeight = defaultHeight;
        }
        setMeasuredDimension(mWidth, mHeight);

        // Insetting the oval by the full stroke width keeps the stroke, which is centred on the
        // oval's outline, inside the view; for a 200px view with an 11px stroke the oval spans 11
        // to 189.
        mRectF.left = strokeWidth;
        mRectF.top = strokeWidth;
        mRectF.bottom = mHeight - strokeWidth;
        mRectF.right = mWidth - strokeWidth;

        mRectFBackgroundRound.left = strokeWidth + 40;
        mRectFBackgroundRound.top = strokeWidth + 40;
        mRectFBackgroundRound.bottom = mHeight - strokeWidth - 40;
        mRectFBackgroundRound.right = mWidth - strokeWidth - 40;

        // 三个颜色的径向过渡
        mRadialGradient = new RadialGradient((mRectFBackgroundRound.right - mRectFBackgroundRound.left) / 2 + 60,
                (mRectFBackgroundRound.bottom + mRectFBackgroundRound.top) / 2, 500,
                new int[]{mContext.getResources().getColor(R.color.round_start), Color.TRANSPARENT,mContext.getResources().getColor(R.color.round_start)}, null, Shader.TileMode.CLAMP);
    }

    public void setSweepAnglePercent(float sweepAnglePercent) {
        this.sweepAnglePercent = sweepAnglePercent;
        refreshTheLayout();

    }

    public float getSweepAnglePercent() {
        return sweepAnglePercent;
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        mCountdownListener = countdownListener;
    }

    public void refreshTheLayout() {
        invalidate();
        requestLayout();
    }

    public void setCountdownTime(int countdownTime) {
        this.countdownTime = countdownTime;
        refreshTheLayout();
        // The old timer is cancelled before a new one is built so it cannot keep delivering ticks;
        // a countdown that was running is not restarted, so startCountDown must be called again.
        release();
        initCountdown();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint settings are reapplied on every draw so changed fields take effect; a
        // sweepAnglePercent of 25 gives an arc of 25 × 3.6 = 90 degrees clockwise from stareAngle
        // over the full circle.
        super.onDraw(canvas);
        mPaintText.setStyle(Paint.Style.STROKE);
        mPaintText.setColor(countdownTextColor);

        // 内环
        mPaintInnerRound.setStyle(Paint.Style.STROKE);
        mPaintInnerRound.setStrokeCap(Paint.Cap.ROUND);
        mPaintInnerRound.setStrokeWidth(strokeWidth);
        mPaintInnerRound.setColor(strokeColor);

        // 外环
        mPaintOuterRingRound.setStyle(Paint.Style.STROKE);
        mPaintOuterRingRound.setStrokeCap(Paint.Cap.ROUND);
        // The progress arc uses a fixed 6px width, independent of strokeWidth.
        mPaintOuterRingRound.setStrokeWidth(6);
        mPaintOuterRingRound.setColor(countdownOuterRingColor);

        // 360度内环底色
        canvas.drawArc(mRectF, stareAngle, 360, false, mPaintInnerRound);

        // 3.6度=1/100 * 360度
        canvas.drawArc(mRectF, stareAngle, sweepAnglePercent * 3.6f, false, mPaintOuterRingRound);
    }

    /**
     * Rounds to the nearest pixel: 4dp at density 2.625 gives 10.5 + 0.5 = 11.
     */
    private int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void startCountDown() {
        isCancel = false;
        // Starts the timer built by initCountdown; CountDownTimer.start begins again from the full
        // duration if called a second time.
        mCountDownTimer.start();
    }

    public void stopCountDown() {
        // Also reached from onFinish, so a manual call cancels the timer and reports the end
        // exactly as a natural finish does.
        mCountDownTimer.cancel();
        if (mCountdownListener != null){
            if (!isCancel) {
                isCancel = true;
                mCountdownListener.CountdownEnd();
            }
        }
    }

    private void initCountdown() {
        // The duration is computed in int milliseconds, so a countdownTime above 2147483 seconds
        // overflows before it is widened to long.
        mCountDownTimer = new CountDownTimer(countdownTime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // With countdownTime 60 and 45200 ms left, second becomes 45 and the listener
                // receives 15 elapsed seconds.
                second = (int) (l / 1000);
                refreshTheLayout();
                if (mCountdownListener != null) {
                    mCountdownListener.CountdownFinish(countdownTime - second);
                }
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        };
    }

    public void release() {
        // The null check covers calls made before a timer exists; cancelling does not trigger
        // onFinish, so no end callback is sent.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    public void resetLayout(){
        // Clears the progress arc only; a started timer keeps running.
        setSweepAnglePercent(0);
        refreshTheLayout();
    }

    private String change(int data) {
        String mm;
        int min;
        int sed;
        if (data <= 3600) {
            min = data / 60;
            sed = data % 60;
            if (sed == 0) {
                sed = 0;
            }
        } else {
            min = 0;
            int syushu = data % 3600;
            if (syushu != 0) {
                if (syushu > 60) {
                    min = syushu / 60;
                    sed = syushu % 60;
                    if (sed == 0) {
                        sed = 0;
                    }
                } else {
                    sed = syushu;
                }
            } else {
                sed = 0;
            }
        }
        if (sed < 10) {
            mm = "0" + sed;
        } else {
            mm = "" + sed;
        }
        return min + ":" + mm;
    }
}
