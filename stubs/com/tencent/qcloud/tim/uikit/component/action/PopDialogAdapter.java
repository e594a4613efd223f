/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.component.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** the rows of a long-press menu: each action's name */
public class PopDialogAdapter extends BaseAdapter {
    private List<PopMenuAction> data = new ArrayList<PopMenuAction>();

    public void setDataSource(List<PopMenuAction> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setText(data.get(position).getActionName());
        return v;
    }
}
