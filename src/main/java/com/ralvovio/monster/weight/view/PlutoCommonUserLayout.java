/*
 * Fills a user header layout from a User: name, portrait, avatar frame, level badge, VIP marker,
 * gender, age, constellation and partner bar. Anonymous users get a reduced placeholder form
 * instead. init inflates the layout and looks up its child views once; setUser then rebinds them
 * on every call, so one instance can be reused for different users. An animated frame comes from
 * the SVGA cache or an asynchronous URL decode, with the still frame loaded through Glide on
 * failure, and mBindSeq keeps a late decode from landing on a newer user. setTvNameColor sets a
 * flag that stops later non-anonymous binds from overwriting the name colour.
 */
package com.ralvovio.monster.weight.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ralvovio.library.shimmer.Shimmer;
import com.ralvovio.library.shimmer.ShimmerTextView;
import com.ralvovio.library.util.SVGAUtils;
import com.ralvovio.library.util.StringUtils;
import com.ralvovio.library.weight.PlutoSVGAImageView;
import com.ralvovio.monster.R;
import com.ralvovio.monster.base.Navigation;
import com.ralvovio.monster.entity.LevelStatus;
import com.ralvovio.monster.entity.user.User;
import com.ralvovio.monster.util.DateUtils;
import com.ralvovio.monster.util.SPUtil;
import com.ralvovio.monster.util.data.ExpUtils;
import com.ralvovio.monster.util.glideUtil.GlideUtil;
import com.ralvovio.monster.weight.layout.PlutoRoundLinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PlutoCommonUserLayout extends RelativeLayout {

    private Context mContext;
    private CircleImageView mIvPortrait;
    private PlutoSVGAImageView mIvPortraitFrame;
    private ShimmerTextView mTvName;
    private TextView mTvSignature;
    private LinearLayout mLlBg;
    private ImageView mIvGender;
    private ImageView mIvVip;
    private ImageView mBtnMore;
    private TextView mTvAge;
    private TextView mTvConstellation;
    private LinearLayout mLLCpBar;
    private TextView mTvCpName;
    private PlutoRoundLinearLayout mPllBackground;
    private TextView mTvLevel;


    public PlutoCommonUserLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public PlutoCommonUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Started and cancelled on mTvName by setUser so that only VIP users show the shimmer effect.
     */
    private Shimmer shimmer = new Shimmer();
    private SVGAVideoEntity svgaVideoEntity;
    /**
     * Shared parser used for URL decodes; init configures it with a context before any decode can
     * run.
     */
    private SVGAParser parser = SVGAParser.Companion.shareParser();
    private final Map<Long, SVGAVideoEntity> map = new HashMap<>();
    /** Incremented on each setUser call so a decode started for an earlier user is not applied. */
    private int mBindSeq = 0;
    /**
     * Set by setTvNameColor; while true, the non-anonymous branch of setUser leaves the name
     * colour alone, but the anonymous branch still sets it.
     */
    private boolean setColorBoolean = false;

    private void init() {
        // Inflating into this layout must come before the lookups below, which search the inflated
        // children.
        inflate(getContext(), R.layout.dynamic_user_header, this);
        SVGAParser.Companion.shareParser().init(getContext());// 配置SVGA解析器
        mIvPortrait = findViewById(R.id.iv_portrait);
        mBtnMore = findViewById(R.id.btnMore);
        mIvPortraitFrame = findViewById(R.id.iv_portrait_frame);
        mTvName = findViewById(R.id.tv_name);
        mTvSignature = findViewById(R.id.tv_signature);
        mLlBg = findViewById(R.id.ll_bg);
        mIvGender = findViewById(R.id.iv_gender);
        mIvVip = findViewById(R.id.iv_vip);
        mTvAge = findViewById(R.id.tv_age);
        mTvConstellation = findViewById(R.id.tv_constellation);
        mLLCpBar = findViewById(R.id.ll_cp_bar);
        mTvCpName = findViewById(R.id.tv_cp_name);
        mPllBackground = findViewById(R.id.pll_background);
        mTvLevel = findViewById(R.id.tv_level);

    }


    public void setUser(User user, boolean isAnonymous) {
        // Captured before any async work; the decode callbacks compare it with mBindSeq and drop
        // their result if another setUser call has happened since.
        final int bindSeq = ++mBindSeq;
        mTvName.setText(user.getName());
        // Stops a shimmer left over from a previously bound user.
        shimmer.cancel();
        mIvPortraitFrame.setClearsAfterDetached(false);
        if (isAnonymous) {
            mIvPortraitFrame.setVisibility(GONE);
            mPllBackground.setVisibility(GONE);
            mIvVip.setVisibility(GONE);
            mTvName.setText(getResources().getString(R.string.anonymout_user));
            mTvName.setTextColor(getResources().getColor(R.color.text_color_4a4a4a));
            mLlBg.setVisibility(GONE);
            mLLCpBar.setVisibility(GONE);
            // Gender 1 gets the male placeholder; every other value, including unknown ones, gets
            // the female one.
            if (user.getGender() == 1) {
                mIvPortrait.setImageResource(R.mipmap.ic_hiddenavatarmale);
            } else {
                mIvPortrait.setImageResource(R.mipmap.ic_hiddenavatarfemale);
            }
            shimmer.cancel();
        } else {
            // Priority is animated frame, then still frame; with neither, the frame view is
            // hidden.
            if (!StringUtils.isEmpty(user.getDynamicAvatarFrame())) {//动图头像框
                mIvPortraitFrame.setVisibility(VISIBLE);
                try {
                    SVGAVideoEntity svgaVideoEntity;
                    svgaVideoEntity = SVGAUtils.getSVGAVideoEntity(user.getDynamicAvatarFrame());

                    // On a cache hit the entity is shown at once and played from frame 0.
                    if (svgaVideoEntity != null) {
                        Log.d("缓存取", "-----------");
                        mIvPortraitFrame.setVideoItem(svgaVideoEntity);
                        mIvPortraitFrame.stepToFrame(0, true);
                    } else {
                        Log.d("不是缓存取", "-----------");
                        parser.decodeFromURL(new URL(user.getDynamicAvatarFrame()), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                // The decoded entity is cached before the staleness check, so even
                                // a discarded result speeds up the next bind of the same URL.
                                SVGAUtils.putSVGAVideoEntity(user.getDynamicAvatarFrame(), svgaVideoEntity);
                                if (bindSeq != mBindSeq) return;
                                // An already playing frame is not replaced.
                                if (!mIvPortraitFrame.isAnimating()) {
                                    mIvPortraitFrame.setVideoItem(svgaVideoEntity);
                                    mIvPortraitFrame.stepToFrame(0, true);

                                }
                            }

                            @Override
                            public void onError() {
                                if (bindSeq != mBindSeq) return;
                                // A failed decode falls back to the still frame image, again only
                                // for the current bind.
                                GlideUtil.Companion.loadImg(mIvPortraitFrame, user.getStillAvatarFrame(), true);
                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL is logged and the still frame URL is loaded instead.
                    e.printStackTrace();
                    GlideUtil.Companion.loadImg(mIvPortraitFrame, user.getStillAvatarFrame(), true);
                }
            } else if (!StringUtils.isEmpty(user.getStillAvatarFrame())) {//静态头像框
                mIvPortraitFrame.setVisibility(VISIBLE);
                GlideUtil.Companion.loadImg(mIvPortraitFrame, user.getStillAvatarFrame(), true);
            } else {
                mIvPortraitFrame.setVisibility(GONE);
            }
            mPllBackground.setVisibility(VISIBLE);
            // Level text and badge colour both come from the experience points; Color.parseColor
            // throws IllegalArgumentException if the colour string is not in a recognised format.
            LevelStatus levelStatus = ExpUtils.expLevel(user.getExp());
            mTvLevel.setText(levelStatus.getLevel());
            mPllBackground.setBackgroundColor(Color.parseColor(levelStatus.getColor()));
            // VIP is active while the stored expiry, in epoch milliseconds, is now or later;
            // otherwise the plain colour is used and the shimmer is stopped.
            if (user.getVipTime() >= System.currentTimeMillis()) {
                if (!setColorBoolean){
                    mTvName.setTextColor(getResources().getColor(R.color.red750));
                }
                mIvVip.setVisibility(VISIBLE);
                shimmer.start(mTvName);
            } else {
                mIvVip.setVisibility(GONE);
                if (!setColorBoolean){
                    mTvName.setTextColor(getResources().getColor(R.color.text_color_4a4a4a));
                }
                shimmer.cancel();
            }
            mLlBg.setVisibility(VISIBLE);
            // With an empty portrait URL no load is started and the view keeps its current image.
            if (!StringUtils.isEmpty(user.getPortrait())) {
                GlideUtil.Companion.loadImg(mIvPortrait, user.getPortrait(), false);
            }
            // Gender 1 is male, 0 is female, and any other value uses the combined icon and
            // background.
            if (user.getGender() == 1) {
                mIvGender.setImageResource(R.mipmap.ic_gender_male_white);
                mLlBg.setBackground(getContext().getDrawable(R.drawable.card_gender_male));
            } else if (user.getGender() == 0) {
                mIvGender.setImageResource(R.mipmap.ic_gender_female_white);
                mLlBg.setBackground(getContext().getDrawable(R.drawable.card_gender_female));
            } else {
                mIvGender.setImageResource(R.mipmap.ic_gender_male_female_white);
                mLlBg.setBackground(getContext().getDrawable(R.drawable.card_gender_female_or_male));
            }

            // The birthday is treated as epoch milliseconds for both the age and the
            // constellation.
            mTvAge.setText(String.valueOf(DateUtils.getAgeByBirth(new Date(user.getBirthday()))));
            mTvConstellation.setText(DateUtils.dateToConstellation(user.getBirthday()));
            if (!TextUtils.isEmpty(user.getCpName())) {
                mLLCpBar.setVisibility(VISIBLE);
                mTvCpName.setText(user.getCpName());
            } else {
                mLLCpBar.setVisibility(GONE);
            }
        }

        // The listener is replaced on each bind, so it always navigates with the latest user.
        mIvPortrait.setOnClickListener(v -> {
            //防止匿名进入个人信息页
            if (isAnonymous && SPUtil.getUser().getIdentity() != 21) return;
            Navigation.Companion.toOtherHomePage(user, isAnonymous);
        });
    }

    public void setTvNameColor(int color) {
        // Applies the colour now and sets the flag, so subsequent non-anonymous setUser calls keep
        // this colour.
        mTvName.setTextColor(color);
        setColorBoolean = true;
    }

    public void setIvMoreVisibility(int visibility) {
        mBtnMore.setVisibility(visibility);
    }

    public void setSignature(String signature) {
        // An empty signature hides the line instead of showing blank text.
        if (!StringUtils.isEmpty(signature)) {
            mTvSignature.setVisibility(VISIBLE);
            mTvSignature.setText(signature);
        } else {
            mTvSignature.setVisibility(GONE);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public ImageView getBtnMore() {
        return mBtnMore;
    }

    public LinearLayout getmLLCpBar() {
        return mLLCpBar;
    }

    public PlutoRoundLinearLayout getmPllBackground() {
        return mPllBackground;
    }

    public CircleImageView getmIvPortrait() {
        return mIvPortrait;
    }

    public PlutoSVGAImageView getmIvPortraitFrame() {
        return mIvPortraitFrame;
    }
}
