/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves.
 * A plain stand-in: the player view has its title, back and full-screen controls and keeps what
 * it is given, but plays nothing.
 * Turns the activity between portrait and landscape on request.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {

    private Activity activity;
    private boolean enable = true;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** the full-screen button: to landscape, or back to portrait */
    public void resolveByClick() {
        if (activity == null) return;
        boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** back to portrait; returns the delay the real library waits, 0 here */
    public int backToProtVideo() {
        if (activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return 0;
    }

    public void releaseListener() {
        activity = null;
    }
}
