/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves.
 * A plain stand-in: the player view has its title, back and full-screen controls and keeps what
 * it is given, but plays nothing.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.Map;

public class GSYVideoPlayer extends FrameLayout {

    protected final FrameLayout thumb;
    protected final ImageView backButton;
    protected final TextView titleTextView;
    protected final ImageView fullscreenButton;
    protected String url;
    protected String title = "";
    protected boolean cacheWithPlay;
    protected Map<String, String> headers;
    protected boolean rotateWithSystem = true;
    protected GSYSampleCallBack callBack;
    protected LockClickListener lockClickListener;
    protected GSYVideoProgressListener progressListener;
    private boolean paused;
    private GSYVideoPlayer inline; // the player this full-window one stands for

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        top.addView(backButton);
        top.addView(titleTextView);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** keeps the address, cache choice and title; false when there is no address */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.title = title == null ? "" : title;
        titleTextView.setText(this.title);
        return url != null && !url.isEmpty();
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            thumb.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setMapHeadData(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }

    public boolean isRotateWithSystem() {
        return rotateWithSystem;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        lockClickListener = listener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    /** no engine plays here: the cover stays shown */
    public void startPlayLogic() {
        paused = false;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        return GSYVideoManager.getFullWindowPlayer();
    }

    /** Shows a copy of this player over the whole window. */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar flags are ignored here, so the window's bars stay as they
        // are; GSYVideoPlayer hides the action bar and status bar when these flags are true.
        if (!(context instanceof Activity)) return null;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        GSYVideoPlayer full = new GSYVideoPlayer(context);
        full.inline = this;
        full.setUp(url, cacheWithPlay, title);
        full.headers = headers;
        full.callBack = callBack;
        // Both buttons of the copy close it through GSYVideoManager, which drops the copy from the
        // window and reports onQuitFullscreen with the inline player.
        full.fullscreenButton.setOnClickListener(v -> GSYVideoManager.backFromWindowFull(context));
        full.backButton.setOnClickListener(v -> GSYVideoManager.backFromWindowFull(context));
        content.addView(full, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GSYVideoManager.showFullWindow(full);
        if (callBack != null) callBack.onEnterFullscreen(url, title, full);
        return full;
    }

    /** the full-window player leaves the window */
    public void quitFullscreen() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (callBack != null && inline != null) callBack.onQuitFullscreen(url, title, inline);
    }

    public void onVideoPause() {
        paused = true;
    }

    public void onVideoResume(boolean seek) {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void release() {
        paused = true;
    }

    /** rotated to landscape: full window; back to portrait: inline again */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean actionBar, boolean statusBar) {
        // The orientationUtils argument is never used here, so any switch comes only from the new
        // orientation.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape && getFullWindowPlayer() == null) startWindowFullscreen(activity, actionBar, statusBar);
        else if (!landscape) GSYVideoManager.backFromWindowFull(activity);
    }
}
