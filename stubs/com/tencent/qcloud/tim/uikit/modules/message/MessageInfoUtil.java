/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        return new MessageInfo(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** a custom message carrying the given JSON (the app's SignalingMsg orders) */
    public static MessageInfo buildDeleteMessage(String json) {
        return new MessageInfo(V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** video messages are not served: the stand-in answers null */
    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        return null;
    }
}
