/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.interfaxx.LoadChatListener;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

/**
 * A title bar (id R.id.conversation_title when the app's resources define it) over the
 * conversation list, kept up to date while attached.
 */
public class ConversationLayout extends LinearLayout {
    private final TitleBarLayout title;
    private final ConversationListLayout list;
    private final V2TIMValueCallback<List<ConversationInfo>> shown = new V2TIMValueCallback<List<ConversationInfo>>() {
        @Override
        public void onSuccess(List<ConversationInfo> infos) {
            list.getAdapter().setData(infos);
        }

        @Override
        public void onError(int code, String desc) {
        }
    };

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TUIKit.getAppContext() == null) TUIKit.init(context);
        setOrientation(VERTICAL);
        title = new TitleBarLayout(context);
        title.setId(context.getResources().getIdentifier("conversation_title", "id", context.getPackageName()));
        list = new ConversationListLayout(context);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** loads the conversations; listener.success() once they are shown */
    public void initDefault(final LoadChatListener listener) {
        ConversationManagerKit kit = ConversationManagerKit.getInstance();
        if (!kit.views.contains(shown)) kit.views.add(shown);
        kit.load(new V2TIMValueCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> infos) {
                shown.onSuccess(infos);
                if (listener != null) listener.success();
            }

            @Override
            public void onError(int code, String desc) {
                if (listener != null) listener.success();
            }
        });
    }

    public ConversationListLayout getConversationList() {
        return list;
    }

    /** pins or unpins the conversation */
    public void setConversationTop(int position, ConversationInfo info) {
        ConversationManagerKit.getInstance().call("im/conversation/top", info.getId(), "top", String.valueOf(!info.isTop()));
    }

    /** removes the conversation and its messages for the logged-in user */
    public void deleteConversation(int position, ConversationInfo info) {
        ConversationManagerKit.getInstance().call("im/conversation/delete", info.getId());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ConversationManagerKit.getInstance().views.remove(shown);
    }
}
