/*
 * A ViewPager whose finger swiping can be switched off: while isLocked is true, touches are
 * neither intercepted nor handled, so pages change only through setCurrentItem. The lock starts
 * off and is changed by toggleLock or setLocked.
 */
package com.ralvovio.monster.weight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @Description: 自定义【ViewPager】
 */
public class PlutoViewPager extends ViewPager {

    private boolean isLocked;

    public PlutoViewPager(Context context) {
        super(context);
        isLocked = false;
    }

    public PlutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        isLocked = false;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    //重写此方法使得ViewPager是否能进行左右滑动
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isLocked && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isLocked) {
            try {
                // An IllegalArgumentException from the superclass's touch handling is logged, and
                // the event is then not intercepted.
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 使界面可以跳转到指定的item
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /*
     * 实现切换界面
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    /*
     * 切换ViewPager的左右滑动锁定状态
     */
    public void toggleLock()

    {
        isLocked = !isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
