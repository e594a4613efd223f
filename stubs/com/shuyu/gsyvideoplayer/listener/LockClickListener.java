/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no reachable registry serves.
 * A plain stand-in: the player view has its title, back and full-screen controls and keeps what
 * it is given, but plays nothing.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
