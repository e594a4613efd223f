/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** conversation rows: face, title, last message, unread count; top ones tinted */
public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final List<ConversationInfo> items = new ArrayList<ConversationInfo>();
    ConversationListLayout.OnItemClickListener click;
    ConversationListLayout.OnItemLongClickListener longClick;
    private int itemBackground = 0xFFFFFFFF;
    private int titleColor = 0xFF333333;

    public void setItemBackgroundColor(int color) {
        itemBackground = color;
        notifyDataSetChanged();
    }

    public void setmTitleColor(int color) {
        titleColor = color;
        notifyDataSetChanged();
    }

    void setData(List<ConversationInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context c = parent.getContext();
        int dp = (int) c.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(c);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        row.addView(new ImageView(c), new LinearLayout.LayoutParams(48 * dp, 48 * dp));
        LinearLayout texts = new LinearLayout(c);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(12 * dp, 0, 12 * dp, 0);
        texts.addView(new TextView(c));
        TextView last = new TextView(c);
        last.setSingleLine(true);
        last.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(last);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(new TextView(c));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder h, int position) {
        final ConversationInfo info = items.get(position);
        LinearLayout row = (LinearLayout) h.itemView;
        ImageView face = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        TextView title = (TextView) texts.getChildAt(0);
        TextView last = (TextView) texts.getChildAt(1);
        TextView unread = (TextView) row.getChildAt(2);
        row.setBackgroundColor(info.isTop() ? 0xFFF4F4F4 : itemBackground);
        ImageLoader.load(face, info.getIconUrl());
        title.setText(info.getTitle());
        title.setTextColor(titleColor);
        V2TIMMessage m = info.getLastMessage() == null ? null : info.getLastMessage().getTimMessage();
        // This stub shows "[自定义消息]" for every last message that is not text; TUIKit shows a
        // separate summary for each message type, such as images or voice.
        last.setText(m == null ? "" : m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
                ? FaceManager.handlerEmojiText(m.getTextElem().getText()) : "[自定义消息]");
        unread.setText(info.getUnRead() > 0 ? String.valueOf(info.getUnRead()) : "");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) click.onItemClick(v, h.getAdapterPosition(), info);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClick != null) longClick.OnItemLongClick(v, h.getAdapterPosition(), info);
                return longClick != null;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
