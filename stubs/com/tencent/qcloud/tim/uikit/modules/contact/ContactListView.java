/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.ImClient;
import com.tencent.qcloud.tim.uikit.TUIKit;

/** a list of contacts; the stand-in serves the blacklist */
public class ContactListView extends LinearLayout {

    public interface DataSource {
        int BLACK_LIST = 3;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    private OnItemClickListener listener;

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TUIKit.getAppContext() == null) TUIKit.init(context);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * This stub loads only the blacklist, and any other value leaves the view unchanged; TUIKit's
     * ContactListView also loads friend and group lists for its other data sources.
     */
    public void loadDataSource(int dataSource) {
        if (dataSource != DataSource.BLACK_LIST) return;
        ImClient.async("im/blacklist", ImClient.params(), new ImClient.Result() {
            @Override
            public void onResult(JsonElement data, int code, String msg) {
                removeAllViews();
                if (code != 0) return;
                int i = 0;
                for (JsonElement e : data.getAsJsonArray()) {
                    JsonObject profile = e.getAsJsonObject().getAsJsonObject("profile");
                    add(i++, new ContactItemBean(e.getAsJsonObject().get("userID").getAsString(),
                            ImClient.str(profile, "nickName"), ImClient.str(profile, "faceUrl")));
                }
            }
        });
    }

    private void add(final int position, final ContactItemBean contact) {
        TextView row = new TextView(getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(contact.getNickname());
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(position, contact);
            }
        });
        addView(row);
    }
}
