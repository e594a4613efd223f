/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation's messages, others' on the left and one's own on the right. The bubble,
 * font-colour, still-frame and avatar-radius settings change how rows are drawn. The SVGA
 * animations (dynamic frame, chat-config corners) are kept but not played: the SVGA player is
 * another stand-in's. Item positions given to the listener count from 1 (0 is the list's head).
 */
public class MessageLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    /** how rows are drawn, per side */
    public static class Properties {
        Object leftSvga, rightSvga, leftChatConfig, rightChatConfig;
        String leftStillFrame = "", rightStillFrame = "", leftDynamicFrame = "", rightDynamicFrame = "";
        Drawable leftBubble, rightBubble;
        int leftFontColor, rightFontColor, avatarRadius;

        public int getLeftChatContentFontColor() {
            return leftFontColor;
        }

        public int getRightChatContentFontColor() {
            return rightFontColor;
        }
    }

    private final Properties properties = new Properties();
    private final List<MessageInfo> items = new ArrayList<MessageInfo>();
    private IOnCustomMessageDrawListener customDraw;
    private OnItemClickListener itemClick;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TUIKit.getAppContext() == null) TUIKit.init(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Rows());
    }

    public void setMessages(List<MessageInfo> list) {
        items.clear();
        items.addAll(list);
        refresh();
        scrollToPosition(Math.max(items.size() - 1, 0));
    }

    /** adds a message unless one with its id is shown already */
    public void addMessage(MessageInfo info) {
        String id = info.getTimMessage().getMsgID();
        for (MessageInfo m : items) if (!id.isEmpty() && id.equals(m.getTimMessage().getMsgID())) return;
        items.add(info);
        refresh();
        scrollToPosition(items.size() - 1);
    }

    public List<MessageInfo> getMessages() {
        return items;
    }

    private void refresh() {
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
    }

    /** an SVGA animation of the left user's dynamic avatar frame, or null */
    public void setLeftSVGAVideoEntity(Object entity) {
        properties.leftSvga = entity;
        refresh();
    }

    public void setRightSVGAVideoEntity(Object entity) {
        properties.rightSvga = entity;
        refresh();
    }

    /** the left user's chat frame (a ChatConfig), or null */
    public void setLeftChatConfig(Object config) {
        properties.leftChatConfig = config;
        refresh();
    }

    public void setRightChatConfig(Object config) {
        properties.rightChatConfig = config;
        refresh();
    }

    public void setLeftStillFrame(String url) {
        properties.leftStillFrame = url == null ? "" : url;
        refresh();
    }

    public void setRightStillFrame(String url) {
        properties.rightStillFrame = url == null ? "" : url;
        refresh();
    }

    public void setLeftDynamicFrame(String url) {
        properties.leftDynamicFrame = url == null ? "" : url;
        refresh();
    }

    public void setRightDynamicFrame(String url) {
        properties.rightDynamicFrame = url == null ? "" : url;
        refresh();
    }

    /** null: the default bubble */
    public void setLeftBubble(Drawable bubble) {
        properties.leftBubble = bubble;
        refresh();
    }

    public void setRightBubble(Drawable bubble) {
        properties.rightBubble = bubble;
        refresh();
    }

    /** 0: the default colour */
    public void setLeftChatContentFontColor(int color) {
        properties.leftFontColor = color;
        refresh();
    }

    public void setRightChatContentFontColor(int color) {
        properties.rightFontColor = color;
        refresh();
    }

    public void setAvatarRadius(int radius) {
        properties.avatarRadius = radius;
        refresh();
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        customDraw = listener;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClick = listener;
    }

    /** the long-press menu of the message at index: copy (text) and delete (from this list) */
    public void showItemPopMenu(final int index, final MessageInfo info, View anchor) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        final V2TIMMessage m = info.getTimMessage();
        if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) menu.getMenu().add(Menu.NONE, 1, 1, "复制");
        // The menu is a plain Android PopupMenu with copy and delete only; the kit's own menu also
        // offers revoke for one's own messages.
        menu.getMenu().add(Menu.NONE, 2, 2, "删除");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("message", m.getTextElem().getText()));
                } else if (items.remove(info)) {
                    refresh();
                }
                return true;
            }
        });
        menu.show();
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class Rows extends Adapter<MessageCustomHolder> {
        @NonNull
        @Override
        public MessageCustomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context c = parent.getContext();
            // Rows carry no nickname, time or sending-status views, which the kit's rows show.
            LinearLayout row = new LinearLayout(c);
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.setPadding(dp(12), dp(6), dp(12), dp(6));
            FrameLayout avatarBox = new FrameLayout(c);
            ImageView avatar = new ImageView(c);
            avatarBox.addView(avatar, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
            avatarBox.addView(new ImageView(c), new FrameLayout.LayoutParams(dp(52), dp(52)));
            FrameLayout content = new FrameLayout(c);
            content.setPadding(dp(12), dp(8), dp(12), dp(8));
            return new MessageCustomHolder(row, avatarBox, content, properties);
        }

        @Override
        public void onBindViewHolder(@NonNull final MessageCustomHolder h, int position) {
            final MessageInfo info = items.get(position);
            V2TIMMessage m = info.getTimMessage();
            boolean self = info.isSelf();
            h.row.removeAllViews();
            h.content.removeAllViews();
            LinearLayout.LayoutParams gap = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            gap.setMargins(dp(8), 0, dp(8), 0);
            h.row.setGravity(self ? Gravity.END : Gravity.START);
            if (self) {
                h.row.addView(h.content, gap);
                h.row.addView(h.avatarBox);
            } else {
                h.row.addView(h.avatarBox);
                h.row.addView(h.content, gap);
            }
            Drawable bubble = self ? properties.rightBubble : properties.leftBubble;
            if (bubble != null && bubble.getConstantState() != null) {
                h.content.setBackground(bubble.getConstantState().newDrawable().mutate());
            } else {
                GradientDrawable d = new GradientDrawable();
                d.setCornerRadius(dp(8));
                d.setColor(self ? 0xFFB8E986 : 0xFFF2F2F2);
                h.content.setBackground(d);
            }
            h.avatar.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // the radius is a percentage of the avatar's size (50: round)
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() * properties.avatarRadius / 100f);
                }
            });
            h.avatar.setClipToOutline(properties.avatarRadius > 0);
            ImageLoader.load(h.avatar, m.getFaceUrl());
            ImageLoader.load(h.frame, self ? properties.rightStillFrame : properties.leftStillFrame);
            if (m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && customDraw != null) {
                customDraw.onDraw(h, info);
            } else {
                TextView text = new TextView(h.content.getContext());
                // Any element type other than text and custom, such as image, sound, video or
                // file, is shown here as the placeholder text, where the kit draws each with its
                // own row.
                text.setText(m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
                        ? FaceManager.handlerEmojiText(m.getTextElem().getText()) : "[自定义消息]");
                int color = self ? properties.rightFontColor : properties.leftFontColor;
                text.setTextColor(color != 0 ? color : 0xFF333333);
                h.content.addView(text);
            }
            h.avatarBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) itemClick.onUserIconClick(v, h.getAdapterPosition() + 1, info);
                }
            });
            h.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClick != null) itemClick.onMessageLongClick(v, h.getAdapterPosition() + 1, info);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
