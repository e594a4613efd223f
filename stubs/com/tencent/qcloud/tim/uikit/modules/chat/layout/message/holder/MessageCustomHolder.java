/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

/** a message row: avatar (with its still frame) and the content bubble */
public class MessageCustomHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {
    /** the list's drawing settings */
    public final MessageLayout.Properties properties;
    public final LinearLayout row;
    public final ImageView avatar;
    public final ImageView frame;
    public final FrameLayout avatarBox;
    public final FrameLayout content;

    public MessageCustomHolder(LinearLayout row, FrameLayout avatarBox, FrameLayout content, MessageLayout.Properties properties) {
        super(row);
        this.row = row;
        this.avatarBox = avatarBox;
        this.avatar = (ImageView) avatarBox.getChildAt(0);
        this.frame = (ImageView) avatarBox.getChildAt(1);
        this.content = content;
        this.properties = properties;
    }

    @Override
    public void addMessageContentView(View view) {
        if (view != null) content.addView(view);
    }
}
