/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves.
 * A plain stand-in: the player view has its title, back and full-screen controls and keeps what
 * it is given, but plays nothing.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
