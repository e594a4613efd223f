/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** draws a custom message into its row */
public interface IOnCustomMessageDrawListener {
    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}
