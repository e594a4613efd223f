/*
 * Draws custom IM messages in the chat list. The message's custom bytes are parsed as a JSON
 * SignalingMsg; a "send_gift" order becomes a gift card showing name, icon and count, and any
 * other order becomes a generic unknown-message view. Gift text colour follows the holder's right
 * font colour for own messages and left for the peer's, falling back to a black resource when that
 * colour is 0. The built view is added to the parent message view group.
 */
package com.ralvovio.monster.page.im;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ralvovio.monster.R;
import com.ralvovio.monster.util.glideUtil.GlideUtil;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.entity.PropsGift;
import com.tencent.qcloud.tim.uikit.entity.SignalingMsg;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class CustomMsg implements IOnCustomMessageDrawListener {

    Gson gson = new Gson();

    MessageCustomHolder customHolder;

    @Override
    public void onDraw(ICustomMessageViewGroup parentView, MessageInfo messageInfo) {
        // parentView为自定义消息的父view，可在其内部使用自己的布局文件进行填充
        // 根据实际展示的内容进行选取的布局文件
        customHolder = (MessageCustomHolder) parentView;
        View view = null;
        // Non-custom element types get no content view added.
        if (messageInfo.getTimMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            byte[] data = messageInfo.getTimMessage().getCustomElem().getData();
            String content = new String(data);
            SignalingMsg signalingMsg = null;
            try {
                // A parse failure is logged and leaves signalingMsg null.
                signalingMsg = gson.fromJson(content, new TypeToken<SignalingMsg>() {
                }.getType());
            } catch (JsonParseException e) {
                Log.e("CustomMsg", String.valueOf(e.getMessage()));
            }

            if (signalingMsg != null) {
                // A null order is mapped to an empty string, because switching on a null String
                // throws; it then falls to default.
                switch (signalingMsg.getOrder() == null ? "" : signalingMsg.getOrder()) {
                    case "send_gift":
                        PropsGift gift = signalingMsg.getPropsGift();

                        // Inflated with the application context and no parent; the view is
                        // attached later by addMessageContentView.
                        view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.im_custom_msg_gift, null, false);
                        TextView tvGiftName = view.findViewById(R.id.tv_gift_name);
                        ImageView ivGiftIcon = view.findViewById(R.id.iv_gift_icon);
                        TextView tvGiftCount = view.findViewById(R.id.tv_gift_count);

                        tvGiftName.setText("赠送" + gift.getName());

                        GlideUtil.Companion.loadImg(ivGiftIcon, gift.getMedia_url(), false);

                        // e.g. a count of 3 shows as "X 3".
                        tvGiftCount.setText("X " + gift.getCount());

                        if (messageInfo.isSelf()) {
                            // A configured colour of 0 is treated as unset, so the black resource
                            // colour is used instead.
                            if (customHolder.properties.getRightChatContentFontColor() != 0) {
                                tvGiftCount.setTextColor(customHolder.properties.getRightChatContentFontColor());
                                tvGiftName.setTextColor(customHolder.properties.getRightChatContentFontColor());
                            } else {
                                tvGiftCount.setTextColor(tvGiftCount.getResources().getColor(R.color.black_font_color));
                                tvGiftName.setTextColor(tvGiftName.getResources().getColor(R.color.black_font_color));
                            }
                        } else {
                            if (customHolder.properties.getLeftChatContentFontColor() != 0) {
                                Log.d("对方礼物", String.valueOf(customHolder.properties.getRightChatContentFontColor()));
                                tvGiftCount.setTextColor(customHolder.properties.getLeftChatContentFontColor());
                                tvGiftName.setTextColor(customHolder.properties.getLeftChatContentFontColor());
                            } else {
                                tvGiftCount.setTextColor(tvGiftCount.getResources().getColor(R.color.black_font_color));
                                tvGiftName.setTextColor(tvGiftName.getResources().getColor(R.color.black_font_color));
                            }
                        }

                        break;
                    default:
                        view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.im_custom_unkonw_msg, null, false);
                        break;
                }
            }
            // The view built above is added as this message's content.
            parentView.addMessageContentView(view);
        }
    }
}
