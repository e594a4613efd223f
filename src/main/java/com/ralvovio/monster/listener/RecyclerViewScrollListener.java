/*
 * Turns vertical scroll deltas into calls to a ShowOrHideListener, firing hide or show once each
 * time the scroll in the current direction passes 20 pixels.
 */
package com.ralvovio.monster.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvovio.monster.interfaxx.ShowOrHideListener;

public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // 触发显示或隐藏的阈值
    private static final int THRESHOLD = 20;
    // 滑动距离
    private int distance = 0;
    // 是否可见
    private boolean visible = true;

    private ShowOrHideListener showOrHideListener;

    public RecyclerViewScrollListener(ShowOrHideListener showOrHideListener) {
        this.showOrHideListener = showOrHideListener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The check uses distance gathered by earlier calls, so the switch fires on the call after
        // the threshold is crossed; resetting distance starts the count anew.
        if (distance > THRESHOLD && visible) {
            // 隐藏
            visible = false;
            showOrHideListener.hide();
            distance = 0;
        } else if (distance < -THRESHOLD && !visible) {
            visible = true;
            showOrHideListener.show();
            distance = 0;
        }

        // Only scrolling toward the next state counts, down while visible and up while hidden;
        // e.g. dy 15 then 10 reaches 25 and hides on the next call.
        if ((visible && dy > 0) || (!visible && dy < 0)){
            distance += dy;
        }

    }


}
