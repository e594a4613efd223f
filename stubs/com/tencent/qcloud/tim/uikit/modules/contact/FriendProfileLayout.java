/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.ImClient;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.ImageLoader;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/** a user's IM profile: face, name, the blacklist switch and a button to chat */
public class FriendProfileLayout extends LinearLayout {

    public interface OnButtonClickListener {
        void onStartConversationClick(ContactItemBean info);

        /**
         * Nothing in this stub calls onDeleteFriendClick, because it has no delete button;
         * TUIKit's profile layout calls it after its delete-friend action removes the friend.
         */
        void onDeleteFriendClick(String id);
    }

    public TitleBarLayout mTitleBar;
    private final ImageView face;
    private final TextView name;
    private final Switch black;
    private OnButtonClickListener listener;
    private ContactItemBean contact;

    public FriendProfileLayout(Context context) {
        this(context, null);
    }

    public FriendProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TUIKit.getAppContext() == null) TUIKit.init(context);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        face = new ImageView(context);
        name = new TextView(context);
        black = new Switch(context);
        black.setText("加入黑名单");
        Button chat = new Button(context);
        chat.setText("发送消息");
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        addView(mTitleBar);
        addView(face, new LayoutParams(size, size));
        addView(name);
        addView(black);
        addView(chat);
        chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && contact != null) listener.onStartConversationClick(contact);
            }
        });
    }

    /** data: a ChatInfo (its id is the user's) or a ContactItemBean */
    public void initData(Object data) {
        final String id = data instanceof ChatInfo ? ((ChatInfo) data).getId()
                : data instanceof ContactItemBean ? ((ContactItemBean) data).getId() : null;
        if (id == null) return;
        ImClient.async("im/profile", ImClient.params("userId", id), new ImClient.Result() {
            @Override
            public void onResult(JsonElement data, int code, String msg) {
                if (code != 0) return;
                JsonObject o = data.getAsJsonObject();
                contact = new ContactItemBean(id, ImClient.str(o, "nickName"), ImClient.str(o, "faceUrl"));
                name.setText(contact.getNickname());
                ImageLoader.load(face, contact.getAvatarurl());
            }
        });
        ImClient.async("im/blacklist", ImClient.params(), new ImClient.Result() {
            @Override
            public void onResult(JsonElement data, int code, String msg) {
                if (code != 0) return;
                for (JsonElement e : data.getAsJsonArray()) {
                    if (id.equals(e.getAsJsonObject().get("userID").getAsString())) black.setChecked(true);
                }
                black.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton b, boolean checked) {
                        ImClient.async(checked ? "im/blacklist/add" : "im/blacklist/delete", ImClient.params("userId", id), null);
                    }
                });
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
