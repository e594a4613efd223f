/*
 * Describes a straight-line touch move split into equal steps, with the per-step X and Y offsets
 * fixed in the constructor.
 */
package com.ralvovio.monster.entity;

import com.ralvovio.monster.util.TouchUtil;

public class GestureBean {

    public long count;
    //总共分多少步
    public long totalCount;
    //横向每步偏移距离
    public float ratioX;
    //纵向每步偏移距离
    public float ratioY;

    public float startX;
    public float startY;
    public float endX;
    public float endY;

    //每步持续时间
    public int period = TouchUtil.NORMAL;

    public GestureBean(float startX, float startY, float endX, float endY, long duration, int period) {

        count = 0;

        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.period = period;

        // Integer division: duration 500 with period 100 gives 5 steps, while duration 50 gives 0,
        // which is raised to 1 so the whole move is one step.
        totalCount = Math.max(1, duration / period);
        ratioX = (endX - startX) / totalCount;
        ratioY = (endY - startY) / totalCount;
    }
}
