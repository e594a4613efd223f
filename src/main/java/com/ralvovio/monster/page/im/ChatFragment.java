/*
 * Runs a chat screen on top of the Tencent IM UIKit ChatLayout, styled with the decorations stored
 * in user profile custom data. onViewCreated reads the ChatInfo argument and paints the title and
 * input bars. It then applies the signed-in user's "UserInfo" and "ChatCon" JSON to the right-hand
 * messages, and, for chat type 1, loads the peer's profile for the left-hand side. Still frames
 * are passed on as URLs. SVGA animations are taken from SVGAUtils when present, otherwise decoded
 * from a URL, and each bubble side collects its four corner animations in a shared ChatConfig. The
 * fragment also listens for new IM messages and for PropsGift events, which it sends on as a gift
 * signal message.
 */
package com.ralvovio.monster.page.im;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ralvovio.library.im.ChatConfig;
import com.ralvovio.library.im.IMCustomUserInfo;
import com.ralvovio.library.util.NinePatchBuilder;
import com.ralvovio.library.util.SVGAUtils;
import com.ralvovio.library.util.StringUtils;
import com.ralvovio.monster.R;
import com.ralvovio.monster.base.App;
import com.ralvovio.monster.base.BaseFragment;
import com.ralvovio.monster.base.Navigation;
import com.ralvovio.monster.entity.user.User;
import com.ralvovio.monster.entity.user.UserV2;
import com.ralvovio.monster.model.Model;
import com.ralvovio.monster.page.im.helper.ChatLayoutHelper;
import com.ralvovio.monster.page.im.relation.FriendProfilePage;
import com.ralvovio.monster.util.SPUtil;
import com.ralvovio.monster.util.toast.ToastUtil;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.liteav.login.UserModel;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.entity.PropsGift;
import com.tencent.qcloud.tim.uikit.entity.SignalingMsg;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.jetbrains.annotations.NotNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 聊天详情
 */
public class ChatFragment extends BaseFragment implements TIMMessageListener {
    /**
     * One Gson instance decodes the "UserInfo" and "ChatCon" profile payloads and encodes the
     * outgoing gift signal.
     */
    private Gson gson = new Gson();
    private ChatLayout mChatLayout;
    private ChatInfo mChatInfo;
    private TitleBarLayout mTitleBar;
    private InputLayout mInputLayout;
    private Model mModel;
    /**
     * Peer user set by the getUserInfo observer; it stays null until the first result arrives, and
     * the gift action refuses to open while it is null.
     */
    private User sendUser;
    /**
     * Shared SVGA parser used for every avatar-frame and bubble-corner decode in this fragment;
     * each decode reports back through a ParseCompletion callback.
     */
    private SVGAParser parser = SVGAParser.Companion.shareParser();

    // 自定义聊天框样式
    private ChatConfig leftChatConfig, rightChatConfig;
    /**
     * LT, RT, LB and RB are the tags loadSVGA and loadRightSVGA switch on to choose which corner
     * animation of a ChatConfig a decoded entity fills.
     */
    private final String LEFT = "left", RIGHT = "right", LT = "lt", RT = "rt", LB = "lb", RB = "rb";


    @Override
    public int getLayoutRes() {
        return R.layout.chat_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers with EventBus so that sendGiftSuccess receives PropsGift events while the
        // fragment is registered.
        registerEventBus();
        mChatLayout = rootView.findViewById(R.id.chat_layout);

        // Requires the fragment to have been given arguments. A missing "chatInfo" entry only logs
        // and returns early, so none of the styling, listeners or initView below runs.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            Log.d("失败了", "-------------");
            return;
        }

        mModel = new ViewModelProvider(this).get(Model.class);
        // The ViewModel is scoped to this fragment and shared with getUserInfo, which both
        // triggers the request and observes its result.
        processRequest(mModel, null, null);
        // Removed again in onPause when the activity is finishing, and in onDestroyView.
        TIMManager.getInstance().addMessageListener(this);

        // 自定义聊天框样式
        mChatLayout.getTitleBar().setBackgroundColor(requireActivity().getResources().getColor(R.color.white));
        mChatLayout.getInputLayout().setBackgroundColors(requireActivity().getResources().getColor(R.color.white));
        mChatLayout.getInputLayout().setInputTextColor(requireActivity().getResources().getColor(R.color.text_color_4a4a4a));
        mChatLayout.getInputLayout().setInputBackGroundDrawable(R.drawable.im_input_bg);
        // The left side is reset to no animation and no bubble config, so defaults show until
        // setLeftInfo's callback supplies the peer's decoration.
        mChatLayout.getMessageLayout().setLeftSVGAVideoEntity(null);
        mChatLayout.getMessageLayout().setLeftChatConfig(null);
        // Only for chat type 1 is the chat id treated as a peer user id, both for the profile
        // lookup and for the numeric user-info request.
        if (mChatInfo.getType() == 1) {
            getUserInfo();
            // 获取对方设置的聊天框数据
            setLeftInfo(mChatInfo.getId());
        }
        // The right side is reset the same way before the signed-in user's own profile is applied
        // below.
        mChatLayout.getMessageLayout().setRightSVGAVideoEntity(null);
        mChatLayout.getMessageLayout().setRightChatConfig(null);

        // 设置自己的样式
        TIMUserProfile profile = TIMFriendshipManager.getInstance().querySelfProfile();
        if (profile != null) {
            Map<String, byte[]> customInfo = profile.getCustomInfo();

            // "UserInfo" holds IMCustomUserInfo JSON. Its still frame is passed on as a string,
            // while its dynamic frame is an SVGA URL that needs decoding first.
            byte[] temp = customInfo.get("UserInfo");
            // 自定义装饰需要自定义数据
            if (temp != null && temp.length > 0) {
                String userStr = new String(temp);
                IMCustomUserInfo userInfo = gson.fromJson(userStr, IMCustomUserInfo.class);

                if (!StringUtils.isEmpty(userInfo.getUserConfig().getStillAvatarFrame())) {
                    mChatLayout.getMessageLayout().setRightStillFrame(userInfo.getUserConfig().getStillAvatarFrame());
                }

                if (!StringUtils.isEmpty(userInfo.getUserConfig().getDynamicAvatarFrame())) {
                    try {
                        // 优先获取缓存的
                        SVGAVideoEntity videoItem = SVGAUtils.getSVGAVideoEntity(userInfo.getUserConfig().getDynamicAvatarFrame());
                        // A non-null entity from SVGAUtils is used at once; otherwise the URL is
                        // decoded asynchronously, and a decode error leaves the right animation
                        // null.
                        if (videoItem != null) {
                            mChatLayout.getMessageLayout().setRightSVGAVideoEntity(videoItem);
                        } else {
                            // 加载文件
                            parser.decodeFromURL(new URL(userInfo.getUserConfig().getDynamicAvatarFrame()), new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                                    mChatLayout.getMessageLayout().setRightSVGAVideoEntity(videoItem);
                                }

                                @Override
                                public void onError() {
                                    mChatLayout.getMessageLayout().setRightSVGAVideoEntity(null);
                                }
                            });
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // The dynamic frame URL is set whether or not its animation is ready yet,
                    // including while the asynchronous decode above is still running.
                    mChatLayout.getMessageLayout().setRightDynamicFrame(userInfo.getUserConfig().getDynamicAvatarFrame());
                }
            }

            // "ChatCon" payloads of 10 bytes or fewer count as unset; an 8-byte payload, for
            // example, takes the default-bubble branch below.
            temp = customInfo.get("ChatCon");
            // 自定义聊天框样式
            if (temp != null && temp.length > 10) {
                // 如果有设置
                String chatStr = new String(temp);
                ChatConfig chatConfig = gson.fromJson(chatStr, ChatConfig.class);
                Log.d("聊天框数据", chatStr);
                // A time of -1 means the bubble never expires; any other value is a millisecond
                // timestamp. If it is earlier than now, for example 1000, the default bubble is
                // used.
                if (chatConfig.getTime() == -1 || chatConfig.getTime() > System.currentTimeMillis()) {
                    // Glide fetches the bubble background asynchronously. The bitmap is turned
                    // into a nine-patch with centered stretch regions, stored with
                    // putNinePatchDrawable under its URL, and set as the right bubble.
                    Glide.with(getContext()).asBitmap().load(chatConfig.getChatBG()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                NinePatchDrawable npd = new NinePatchBuilder(getContext().getResources(), resource).addXCenteredRegion(2).addYCenteredRegion(2).build();
                                SVGAUtils.putNinePatchDrawable(chatConfig.getChatBG(), npd);
                                mChatLayout.getMessageLayout().setRightBubble(npd);
                                // A text color that Color.parseColor cannot read throws here and
                                // is logged by the surrounding catch; the bubble set just before
                                // stays in place.
                                mChatLayout.getMessageLayout().setRightChatContentFontColor(Color.parseColor(chatConfig.getTextColor()));
                            } catch (Exception e) {
                                Log.e("NinePatchBuilder", e.getMessage());
                            }
                        }
                    });

                    // 加载四个svga动画
                    loadRightChatSVGA(chatConfig);
                } else {
                    // 已过期则使用默认的
                    mChatLayout.getMessageLayout().setRightBubble(null);
                    mChatLayout.getMessageLayout().setRightChatContentFontColor(0);
                    mChatLayout.getMessageLayout().setRightChatConfig(null);
                }

            } else {
                // 否则使用默认的
                mChatLayout.getMessageLayout().setRightBubble(null);
                mChatLayout.getMessageLayout().setRightChatContentFontColor(0);
                mChatLayout.getMessageLayout().setRightChatConfig(null);
            }
        }

        // initView runs after the styling because it assigns mTitleBar and mInputLayout. The
        // asynchronous callbacks from setLeftInfo and getUserInfo rely on those fields being set
        // by the time they arrive.
        initView();

        mChatLayout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMsg());

        mChatLayout.getMessageLayout().setBackgroundColor(getResources().getColor(R.color.white));
        ((DefaultItemAnimator) mChatLayout.getMessageLayout().getItemAnimator()).setSupportsChangeAnimations(false);

        // The helper customizes the layout last, after initView has called initDefault and
        // setChatInfo.
        new ChatLayoutHelper(getActivity()).customizeChatLayout(mChatLayout);
    }

    /**
     * Fetches the peer's profile and mirrors the self-styling onto the left side: the title
     * becomes the peer's name, the avatar frames come from "UserInfo", and the bubble and four
     * corner animations come from "ChatCon".
     */
    private void setLeftInfo(String userId) {
        ProfileManager.getInstance().getUserInfoByUserId(userId, new ProfileManager.GetUserInfoCallback() {
            @Override
            public void onSuccess(UserModel userModel) {
                // 设置对方的样式
                mTitleBar.setTitle(userModel.userName, ITitleBarLayout.POSITION.MIDDLE);

                // The profile's custom info map is read without a null check, so a missing map
                // would throw inside this callback.
                Map<String, byte[]> customInfo = userModel.userCustomInfo;

                byte[] temp = customInfo.get("UserInfo");
                // 自定义装饰需要自定义数据
                if (temp != null && temp.length > 0) {
                    String userStr = new String(temp);
                    IMCustomUserInfo userInfo = gson.fromJson(userStr, IMCustomUserInfo.class);

                    if (!StringUtils.isEmpty(userInfo.getUserConfig().getStillAvatarFrame())) {
                        mChatLayout.getMessageLayout().setLeftStillFrame(userInfo.getUserConfig().getStillAvatarFrame());
                    } else {
                        // An empty string clears a frame, so a peer without decoration shows no
                        // frame instead of keeping an earlier one.
                        mChatLayout.getMessageLayout().setLeftStillFrame("");
                    }

                    if (!StringUtils.isEmpty(userInfo.getUserConfig().getDynamicAvatarFrame())) {
                        try {
                            // 优先获取缓存的
                            SVGAVideoEntity videoItem = SVGAUtils.getSVGAVideoEntity(userInfo.getUserConfig().getDynamicAvatarFrame());
                            if (videoItem != null) {
                                mChatLayout.getMessageLayout().setLeftSVGAVideoEntity(videoItem);
                            } else {
                                // 加载文件
                                parser.decodeFromURL(new URL(userInfo.getUserConfig().getDynamicAvatarFrame()), new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                                        // A decoded left frame is stored back with
                                        // putSVGAVideoEntity under its URL, so a later
                                        // getSVGAVideoEntity lookup for the same URL can return it
                                        // without decoding.
                                        SVGAUtils.putSVGAVideoEntity(userInfo.getUserConfig().getDynamicAvatarFrame(), videoItem);
                                        mChatLayout.getMessageLayout().setLeftSVGAVideoEntity(videoItem);
                                    }

                                    @Override
                                    public void onError() {
                                        mChatLayout.getMessageLayout().setLeftSVGAVideoEntity(null);
                                    }
                                });
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        mChatLayout.getMessageLayout().setLeftDynamicFrame(userInfo.getUserConfig().getDynamicAvatarFrame());
                    } else {
                        mChatLayout.getMessageLayout().setLeftDynamicFrame("");
                    }
                } else {
                    mChatLayout.getMessageLayout().setLeftStillFrame("");
                    mChatLayout.getMessageLayout().setLeftDynamicFrame("");
                }

                // The same 10-byte threshold and the same expiry rule as the right side decide
                // between a custom and a default left bubble.
                temp = customInfo.get("ChatCon");
                // 自定义聊天框样式
                if (temp != null && temp.length > 10) {
                    // 如果有设置
                    String chatStr = new String(temp);
                    Log.d("left聊天框数据", chatStr);
                    ChatConfig chatConfig = gson.fromJson(chatStr, ChatConfig.class);

                    if (chatConfig.getTime() == -1 || chatConfig.getTime() > System.currentTimeMillis()) {
                        Glide.with(getContext()).asBitmap().load(chatConfig.getChatBG()).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The nine-patch is built and set as the left bubble before the
                                // color is parsed, so a bad color string still leaves the custom
                                // bubble in place.
                                NinePatchDrawable npd = new NinePatchBuilder(getContext().getResources(), resource).addXCenteredRegion(2).addYCenteredRegion(2).build();
                                SVGAUtils.putNinePatchDrawable(chatConfig.getChatBG(), npd);
                                mChatLayout.getMessageLayout().setLeftBubble(npd);
                                // A color string that parseColor cannot read is caught here, and
                                // the font color is left as it was.
                                try {
                                    mChatLayout.getMessageLayout().setLeftChatContentFontColor(Color.parseColor(chatConfig.getTextColor()));
                                } catch (Exception e) {
                                    Log.e("parseColor", String.valueOf(e.getMessage()));
                                }
                            }
                        });

                        // 加载四个svga动画
                        loadLeftChatSVGA(chatConfig);
                    } else {
                        // 已过期则使用默认的
                        mChatLayout.getMessageLayout().setLeftBubble(null);
                        mChatLayout.getMessageLayout().setLeftChatContentFontColor(0);
                        mChatLayout.getMessageLayout().setLeftChatConfig(null);
                    }
                } else {
                    // 否则使用默认的
                    mChatLayout.getMessageLayout().setLeftBubble(null);
                    mChatLayout.getMessageLayout().setLeftChatContentFontColor(0);
                    mChatLayout.getMessageLayout().setLeftChatConfig(null);
                }
            }

            // A failed lookup is ignored, so the left side keeps the cleared defaults from
            // onViewCreated and the title is not updated.
            @Override
            public void onFailed(int code, String error) {

            }
        });
    }

    /**
     * Starts one load per non-empty corner path. leftChatConfig is created on the first call and
     * then reused, so corners filled earlier remain set.
     */
    private void loadLeftChatSVGA(ChatConfig config) {
        if (leftChatConfig == null) {
            leftChatConfig = new ChatConfig();
        }

        if (!StringUtils.isEmpty(config.getSvgLTPath())) {
            loadSVGA(config.getSvgLTPath(), LT);
        }

        if (!StringUtils.isEmpty(config.getSvgRTPath())) {
            loadSVGA(config.getSvgRTPath(), RT);
        }

        if (!StringUtils.isEmpty(config.getSvgLBPath())) {
            loadSVGA(config.getSvgLBPath(), LB);
        }

        if (!StringUtils.isEmpty(config.getSvgRBPath())) {
            loadSVGA(config.getSvgRBPath(), RB);
        }
    }

    /**
     * Fills one corner of leftChatConfig, either at once from SVGAUtils or after an asynchronous
     * decode, and hands the config to the message layout only once loadStatus reports true.
     */
    private void loadSVGA(String path, String type) {
        try {
            SVGAVideoEntity videoItem = SVGAUtils.getSVGAVideoEntity(path);
            if (videoItem != null) {
                switch (type) {
                    case LT:
                        leftChatConfig.setSvgLT(videoItem);
                        break;
                    case RT:
                        leftChatConfig.setSvgRT(videoItem);
                        break;
                    case LB:
                        leftChatConfig.setSvgLB(videoItem);
                        break;
                    case RB:
                        leftChatConfig.setSvgRB(videoItem);
                        break;
                }

                // Because each corner arrives on its own, this check runs after every fill; the
                // config is applied by whichever call makes loadStatus true.
                if (leftChatConfig.loadStatus()) {
                    mChatLayout.getMessageLayout().setLeftChatConfig(leftChatConfig);
                }
            } else {
                // 加载文件
                parser.decodeFromURL(new URL("https://avatar.example/" + path), new SVGAParser.ParseCompletion() {
                    // A relative corner path is appended to a fixed base URL for decoding, but it
                    // is stored and looked up under the bare path.
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        Log.d("加载成功LeftSVGA", "--------");
                        SVGAUtils.putSVGAVideoEntity(path, videoItem);
                        switch (type) {
                            case LT:
                                leftChatConfig.setSvgLT(videoItem);
                                break;
                            case RT:
                                leftChatConfig.setSvgRT(videoItem);
                                break;
                            case LB:
                                leftChatConfig.setSvgLB(videoItem);
                                break;
                            case RB:
                                leftChatConfig.setSvgRB(videoItem);
                                break;
                        }

                        if (leftChatConfig.loadStatus()) {
                            mChatLayout.getMessageLayout().setLeftChatConfig(leftChatConfig);
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed decode of any one corner clears the whole left bubble config,
                        // not just that corner.
                        mChatLayout.getMessageLayout().setLeftChatConfig(null);
                    }
                });
            }
        } catch (MalformedURLException e) {
            // A malformed URL is only logged; that corner stays empty, and the config is not
            // applied unless loadStatus is true without it.
            e.printStackTrace();
        }
    }

    /**
     * Works like loadLeftChatSVGA on rightChatConfig, but also records each non-empty corner path
     * on the config before starting that corner's load.
     */
    private void loadRightChatSVGA(ChatConfig config) {
        if (rightChatConfig == null) {
            rightChatConfig = new ChatConfig();
        }

        Log.d("开始加载", "右边");
        if (!StringUtils.isEmpty(config.getSvgLTPath())) {
            rightChatConfig.setSvgLTPath(config.getSvgLTPath());
            loadRightSVGA(config.getSvgLTPath(), LT);
        }

        if (!StringUtils.isEmpty(config.getSvgRTPath())) {
            rightChatConfig.setSvgRTPath(config.getSvgRTPath());
            loadRightSVGA(config.getSvgRTPath(), RT);
        }

        if (!StringUtils.isEmpty(config.getSvgLBPath())) {
            rightChatConfig.setSvgLBPath(config.getSvgLBPath());
            loadRightSVGA(config.getSvgLBPath(), LB);
        }

        if (!StringUtils.isEmpty(config.getSvgRBPath())) {
            rightChatConfig.setSvgRBPath(config.getSvgRBPath());
            loadRightSVGA(config.getSvgRBPath(), RB);
        }
    }

    /**
     * Uses SVGAUtils.getChatFrameEntity and putChatFrameEntity, not the getSVGAVideoEntity pair
     * used for avatar frames and left corners, to look up and store right corner animations.
     */
    private void loadRightSVGA(String path, String type) {
        try {
            // 优先获取缓存的
            SVGAVideoEntity videoItem = SVGAUtils.getChatFrameEntity(path);
            if (videoItem != null) {
                switch (type) {
                    case LT:
                        rightChatConfig.setSvgLT(videoItem);
                        break;
                    case RT:
                        rightChatConfig.setSvgRT(videoItem);
                        break;
                    case LB:
                        rightChatConfig.setSvgLB(videoItem);
                        break;
                    case RB:
                        rightChatConfig.setSvgRB(videoItem);
                        break;
                }

                // As on the left, the right config reaches the message layout only when loadStatus
                // reports true after this corner is filled.
                boolean isLoadSuccess = rightChatConfig.loadStatus();
                if (isLoadSuccess) {
                    Log.d("RIGHT全部加载成功", "----------");
                    mChatLayout.getMessageLayout().setRightChatConfig(rightChatConfig);
                }
            } else {
                // 加载文件
                parser.decodeFromURL(new URL("https://avatar.example/" + path), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        Log.d("加载成功RightSVGA", "--------");
                        SVGAUtils.putChatFrameEntity(path, videoItem);

                        switch (type) {
                            case LT:
                                rightChatConfig.setSvgLT(videoItem);
                                break;
                            case RT:
                                rightChatConfig.setSvgRT(videoItem);
                                break;
                            case LB:
                                rightChatConfig.setSvgLB(videoItem);
                                break;
                            case RB:
                                rightChatConfig.setSvgRB(videoItem);
                                break;
                        }

                        if (rightChatConfig.loadStatus()) {
                            Log.d("全部加载成功", "----------");
                            mChatLayout.getMessageLayout().setRightChatConfig(rightChatConfig);
                        }
                    }

                    @Override
                    public void onError() {
                        // A decode error for any right corner clears the whole right bubble
                        // config.
                        mChatLayout.getMessageLayout().setRightChatConfig(null);
                    }
                });
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the peer's user data and observes the result; the observer supplies sendUser and
     * may unlock media sending.
     */
    private void getUserInfo() {
        // The chat id must be numeric; Long.parseLong throws NumberFormatException otherwise.
        mModel.getUserInfoV2(Long.parseLong(mChatInfo.getId()), "chat");
        // Observed with the view lifecycle owner, so results are delivered only while the view is
        // at least started and observation ends when the view is destroyed.
        mModel.getUserInfoV2().observe(getViewLifecycleOwner(), new Observer<UserV2>() {
            @Override
            public void onChanged(UserV2 userV2) {
                sendUser = userV2.getUser();
                // initView disables photo and capture actions; only an attention status of 1 turns
                // them back on, and any other status leaves them disabled.
                if (userV2.getUser().getAttentionStatus() == 1) {
                    // 关注状态为1时才能发送图片或者拍摄
                    mInputLayout.disableSendPhotoAction(false);
                    mInputLayout.disableCaptureAction(false);
                }
            }
        });
    }

    /**
     * EventBus subscriber. It wraps the gift in a "send_gift" SignalingMsg from the signed-in
     * user's id and sends the JSON through MessageInfoUtil.buildDeleteMessage.
     */
    @Subscribe
    public void sendGiftSuccess(PropsGift gift) {
        Log.d("sendGiftSuccess", "赠送礼物成功");
        SignalingMsg msg = new SignalingMsg(String.valueOf(SPUtil.getUserId()), "send_gift");
        msg.setPropsGift(gift);
        String giftJson = gson.toJson(msg);
        mChatLayout.sendMessage(MessageInfoUtil.buildDeleteMessage(giftJson), false);
    }

    private void initView() {
        // initDefault has to run before setChatInfo and before the title bar and input layout are
        // read from mChatLayout.
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(mChatInfo);

        mTitleBar = mChatLayout.getTitleBar();

        mInputLayout = mChatLayout.getInputLayout();
        // A VIP time later than the current millisecond time enables both audio and video calls;
        // an expired or zero time disables them.
        boolean isVip = SPUtil.getUser().getVipTime() > System.currentTimeMillis();
        mInputLayout.enableAudioCall(isVip);
        mInputLayout.enableVideoCall(isVip);
        // Media sending starts disabled and is re-enabled only by the getUserInfo observer.
        mInputLayout.disableSendPhotoAction(true);
        mInputLayout.disableCaptureAction(true);

        mChatLayout.getMessageLayout().setAvatarRadius(50);

        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back action closes the whole hosting activity, which then runs the finishing
                // branch in onPause.
                getActivity().finish();
            }
        });

        // Only type 1 chats get a title-bar right action, which opens the peer's profile page with
        // this ChatInfo.
        if (mChatInfo.getType() == 1) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(App.instance, FriendProfilePage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", mChatInfo);
                    startActivity(intent);
                }
            });
        }

        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The message layout's item menu is opened at the clicked position minus one.
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // A null message is ignored. Otherwise the sender id must parse as a long, and the
                // other user's home page is opened with a User that carries only that id.
                if (messageInfo == null) {
                    return;
                }

                User user = new User();
                user.setId(Long.parseLong(messageInfo.getFromUser()));

                Navigation.Companion.toOtherHomePage(user, false);
            }
        });

        // Adds a gift entry to the input's "more" panel.
        InputMoreActionUnit chatGiftUnit = new InputMoreActionUnit();
        chatGiftUnit.setIconResId(R.mipmap.ic_gift);
        chatGiftUnit.setTitleId(R.string.send_gift);
        chatGiftUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the getUserInfo observer has run, the gift picker cannot open and a wait
                // toast is shown.
                if (sendUser == null) {
                    ToastUtil.Companion.errorToast(getString(R.string.init_wait));
                    return;
                }

                Navigation.Companion.toGift(false, sendUser, "pm", -1L, getChildFragmentManager());
            }
        });
        mInputLayout.addAction(chatGiftUnit);

    }

    /**
     * Shows a confirm dialog about harassment. Confirm does nothing, while the cancel button,
     * labelled with the not_hint text, saves a flag through SPUtil.saveChatHarassHint(true).
     */
    private void showHarassHint() {
        XPopup.Builder builder = new XPopup.Builder(requireContext());
        builder.asConfirm(getString(R.string.hint), getString(R.string.chat_harass_hint), new OnConfirmListener() {
            @Override
            public void onConfirm() {

            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
                SPUtil.saveChatHarassHint(true);
            }
        })
                .bindLayout(R.layout.invite_dialog_layout)
                .setConfirmText(getString(R.string.ok))
                .setCancelText(getString(R.string.not_hint))
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // When the activity is finishing, the chat is exited and the message listener removed
        // here, before the view is torn down.
        if (requireActivity().isFinishing()) {
            Log.e("isFinishing", "-------------");
            if (mChatLayout != null) {
                mChatLayout.exitChat();
            }
            TIMManager.getInstance().removeMessageListener(this);
        }
        // Audio playback is stopped on every pause, finishing or not, so a voice message does not
        // keep playing off screen.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        Log.d("onDestroy", "-------------");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed again here so that a view destroyed without the activity
        // finishing no longer receives messages.
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroyView();
    }


    /**
     * Hides the input "more" panel if it is visible and returns VISIBLE, so a caller can tell the
     * panel was just closed. When the panel is already GONE or INVISIBLE it returns GONE and
     * changes nothing.
     */
    public int inputMoreLayoutVisibility() {
        int vi = mChatLayout.getInputLayout().mInputMoreView.getVisibility();
        if (vi == View.VISIBLE) {
            mChatLayout.getInputLayout().hideInputMoreLayout();
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            Log.d("发送人", msg.getSenderNickname());
        }
        return false;
    }
}
