/*
 * Stand-in for RainView (com.iostyle.rainview), which no reachable registry serves. A view that
 * drops copies of the given bitmap from the top: maxNum items, falling speed px per frame, wind
 * px sideways per frame; with once set, each item falls one time and the rain stops.
 */
package com.iostyle.rainview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class RainView extends View {

    private final Random random = new Random();
    private int maxNum = 20;
    private int speed = 10;
    private int wind;
    private boolean once;
    private Bitmap bitmap;
    private float[] x = new float[0];
    private float[] y = new float[0];
    private float[] v = new float[0];
    private boolean raining;

    public RainView(Context context) {
        super(context);
    }

    public RainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public void setOnce(boolean once) {
        this.once = once;
    }

    /** the item to drop; start begins a new rain at once */
    public void setItemBitmap(Bitmap bitmap, boolean start) {
        this.bitmap = bitmap;
        if (start) start();
    }

    private void start() {
        x = new float[maxNum];
        y = new float[maxNum];
        v = new float[maxNum];
        for (int i = 0; i < maxNum; i++) drop(i, true);
        raining = true;
        invalidate();
    }

    /** puts item i above the top, at a random place (spread further up at the start) */
    private void drop(int i, boolean first) {
        int h = bitmap.getHeight();
        x[i] = random.nextInt(Math.max(1, getWidth() - bitmap.getWidth()));
        y[i] = -h - (first ? random.nextInt(Math.max(1, getHeight())) : random.nextInt(Math.max(1, h)));
        v[i] = Math.max(1, speed * (0.7f + 0.6f * random.nextFloat()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!raining || bitmap == null) return;
        boolean any = false;
        for (int i = 0; i < x.length; i++) {
            if (Float.isNaN(y[i])) continue;
            canvas.drawBitmap(bitmap, x[i], y[i], null);
            y[i] += v[i];
            x[i] += wind;
            if (y[i] > getHeight()) {
                if (once) y[i] = Float.NaN;
                else drop(i, false);
            }
            any |= !Float.isNaN(y[i]);
        }
        raining = any;
        if (raining) postInvalidateOnAnimation();
    }
}
