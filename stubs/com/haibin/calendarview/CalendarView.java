/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no reachable registry serves: the
 * members the app calls, written from its callers. A month grid (weeks from Sunday): today is
 * shown in bold, marked days get a ring in their colour, a tap selects a day, a horizontal swipe
 * turns the month (selecting its first day).
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A single drawn grid of the shown month. The library's CalendarView is a composed layout with a
 * week-day bar above a swipeable month pager. This stub has no day-name header and no paging
 * animation, and a fling turns the month at once.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        /**
         * Never called here, because the stub keeps no minimum or maximum date; in the library it
         * fires when a day outside the set range is tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final Calendar today = new Calendar();
    private final Map<String, Calendar> schemes = new HashMap<String, Calendar>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private int year;
    private int month;
    private Calendar selected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        year = today.getYear();
        month = today.getMonth();
        selected = day(today.getDay());
        paint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int d = dayAt(e.getX(), e.getY());
                if (d > 0) select(day(d), true);
                return d > 0;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) < Math.abs(vy)) return false;
                showMonth(vx < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    /** the selected day, with its marks when it has any */
    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    /** marks the days of the map (keyed by Calendar.toString()) */
    public void addSchemeDate(Map<String, Calendar> map) {
        if (map != null) schemes.putAll(map);
        if (selected != null) selected = day(selected.getDay());
        invalidate();
    }

    /** back to this month, today selected */
    public void scrollToCurrent() {
        int oldYear = year;
        year = today.getYear();
        month = today.getMonth();
        if (oldYear != year && yearListener != null) yearListener.onYearChange(year);
        select(day(today.getDay()), false);
    }

    private void showMonth(int step) {
        int oldYear = year;
        month += step;
        if (month > 12) { month = 1; year++; }
        if (month < 1) { month = 12; year--; }
        if (oldYear != year && yearListener != null) yearListener.onYearChange(year);
        select(day(1), false);
    }

    private void select(Calendar c, boolean isClick) {
        selected = c;
        invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(c, isClick);
    }

    /** day d of the shown month, with its marks when it has any */
    private Calendar day(int d) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(d);
        Calendar marked = schemes.get(c.toString());
        return marked != null ? marked : c;
    }

    private int firstWeekday() { // 0 = Sunday
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int dayAt(float x, float y) {
        float cell = getWidth() / 7f;
        int index = (int) (y / cell) * 7 + (int) (x / cell) - firstWeekday() + 1;
        return index >= 1 && index <= daysInMonth() ? index : 0;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(w, resolveSize(w * 6 / 7, heightSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        paint.setTextSize(cell * 0.35f);
        int first = firstWeekday();
        // Only the shown month's days are drawn, so the cells before day 1 and after the last day
        // stay blank; the library by default fills them with the neighbouring months' days.
        for (int d = 1; d <= daysInMonth(); d++) {
            int i = first + d - 1;
            float cx = (i % 7 + 0.5f) * cell;
            float cy = (i / 7 + 0.5f) * cell;
            Calendar c = day(d);
            if (selected != null && selected.equals(c)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x33000000);
                canvas.drawCircle(cx, cy, cell * 0.4f, paint);
            }
            if (c.hasScheme()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(cell * 0.04f);
                paint.setColor(c.getSchemeColor() != 0 ? c.getSchemeColor() : 0xFF008800);
                canvas.drawCircle(cx, cy, cell * 0.4f, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTypeface(c.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(String.valueOf(d), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
