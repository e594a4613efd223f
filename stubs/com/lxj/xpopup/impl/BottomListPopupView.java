/*
 * Stand-in for XPopup (com.lxj.xpopup, 2.x API), which no reachable registry serves: the
 * members the app calls, written from its callers.
 * A list at the bottom of the screen: a title and one row per text; a tap on a row closes the
 * list and hands its position and text on. A bound item layout shows the text in tv_text.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BasePopupView {

    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener listener;
    private int itemLayoutId;

    public BottomListPopupView(Context context, CharSequence title, String[] data, OnSelectListener listener) {
        super(context);
        this.title = title;
        this.data = data;
        this.listener = listener;
    }

    public BottomListPopupView bindItemLayout(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
        return this;
    }

    @Override
    protected int gravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected View createContent() {
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            TextView tv = new TextView(context);
            tv.setText(title);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            list.addView(tv);
        }
        for (int i = 0; i < data.length; i++) {
            View row;
            TextView text;
            if (itemLayoutId != 0) {
                row = LayoutInflater.from(context).inflate(itemLayoutId, list, false);
                text = find(row, "tv_text");
            } else {
                text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setPadding(pad, pad, pad, pad);
                row = text;
            }
            if (text != null) text.setText(data[i]);
            final int position = i;
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onSelect(position, data[position]);
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }
}
