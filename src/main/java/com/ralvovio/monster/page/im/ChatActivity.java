/*
 * Hosts one chat conversation. Each intent must carry a serializable ChatInfo under "chatInfo"; it
 * replaces the ChatFragment, clears that peer's notification for one-to-one chats and re-registers
 * a single IM message listener. Custom messages from the current peer are parsed as JSON
 * SignalingMsg: "send_gift" rains the gift image across a RainView and "delete_conversation"
 * closes the screen. Gifts sent from this device arrive as EventBus PropsGift events and trigger
 * the same rain. The listener is removed in onDestroy.
 */
package com.ralvovio.monster.page.im;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.iostyle.rainview.RainView;
import com.ralvovio.library.util.StringUtils;
import com.ralvovio.monster.R;
import com.ralvovio.monster.base.BaseActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.qcloud.tim.uikit.entity.PropsGift;
import com.tencent.qcloud.tim.uikit.entity.SignalingMsg;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.greenrobot.eventbus.Subscribe;

public class ChatActivity extends BaseActivity {
    private ChatFragment mChatFragment;
    private ChatInfo mChatInfo;
    private RainView rainViewGroup;
    private Gson gson = new Gson();
    private V2TIMSimpleMsgListener v2TIMSimpleMsgListener;
    private NotificationManager manager;

    @Override
    public void init() {
        // Registration lets sendGiftSuccess receive posted PropsGift events.
        registerEventBus();
        rainViewGroup = findViewById(R.id.emoji_rain);
        rainViewGroup.setMaxNum(30);//数量
        rainViewGroup.setSpeed(15);//速度
        rainViewGroup.setWind(0);//水平方向偏移
        rainViewGroup.setOnce(true); // 绘制一轮表情雨
        chat(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity switches to the new intent's conversation, replacing both the fragment
        // and the message listener.
        chat(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void chat(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            startSplashActivity();
            return;
        } else {
            // Kept in a field because the message listener compares each sender with this id.
            mChatInfo = (ChatInfo) extras.getSerializable("chatInfo");
            if (mChatInfo == null) {
                startSplashActivity();
                return;
            }
            mChatFragment = new ChatFragment();
            // The whole extras bundle goes to the fragment, so it sees the same chatInfo.
            mChatFragment.setArguments(extras);
            // commitAllowingStateLoss lets the swap run even after instance state has been saved,
            // which can happen when onNewIntent arrives.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
        }
        if (mChatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cancels the notification whose integer id is the peer id, so for one-to-one chats
            // that id must parse as an int.
            manager.cancel(Integer.parseInt(mChatInfo.getId()));
        }
        // Removing the previous listener first keeps exactly one registered across repeated
        // intents, so each message is handled once.
        if (v2TIMSimpleMsgListener != null)
            V2TIMManager.getInstance().removeSimpleMsgListener(v2TIMSimpleMsgListener);
        simpleListener();
        V2TIMManager.getInstance().addSimpleMsgListener(v2TIMSimpleMsgListener);
    }

    private void simpleListener() {
        v2TIMSimpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                // Only this chat's peer closes it or rains a gift here.
                if (!mChatInfo.getId().equals(sender.getUserID())) return;
                // Decoded with the platform default charset; JSON that fails to parse is dropped
                // by the catch below.
                String content = new String(customData);
                Log.d("消息内容", content);
                SignalingMsg signalingMsg;
                try {
                    signalingMsg = gson.fromJson(content, new TypeToken<SignalingMsg>() {}.getType());
                } catch (JsonParseException e) {
                    return;
                }
                if (signalingMsg != null) {
                    if (StringUtils.isEmpty(signalingMsg.getOrder()))
                        return;
                    switch (signalingMsg.getOrder()) {
                        case "send_gift":
                            // The gift's media URL becomes the bitmap for the rain.
                            String url = signalingMsg.getPropsGift().getMedia_url();
                            loadBitmap(url);
                            break;
                        case "delete_conversation":
                            finish();
                            break;
                    }
                }
            }
        };
    }

    @Subscribe
    public void sendGiftSuccess(PropsGift gift) {
        Log.d("sendGiftSuccess", "赠送礼物成功");
        // Gifts sent from this device skip the peer check and rain directly.
        loadBitmap(gift.getMedia_url());
    }

    private void loadBitmap(String giftImage) {
        // The early return avoids starting a Glide load for a finishing activity; the callback
        // checks again because the load completes later.
        if (isFinishing()) {
            return;
        }
        Glide.with(this)
                .asBitmap()
                .load(giftImage)
                .into(
                        new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(
                                    @NonNull Bitmap resource,
                                    @Nullable Transition<? super Bitmap> transition) {
                                if (!isFinishing()) {
                                    rainViewGroup.setItemBitmap(resource, true);
                                }

                            }
                        });
    }


    private void startSplashActivity() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_page_layout;
    }

    @Override
    public void onBackPressed() {
        // Back only leaves while the fragment's input-more panel is GONE; otherwise the press is
        // consumed and nothing happens.
        if (mChatFragment == null || mChatFragment.inputMoreLayoutVisibility() == View.GONE)
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the IM manager from calling into this destroyed activity.
        V2TIMManager.getInstance().removeSimpleMsgListener(v2TIMSimpleMsgListener);
    }

}
