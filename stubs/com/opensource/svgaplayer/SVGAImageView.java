/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no reachable registry serves. A
 * plain stand-in: animations are not played; an entity carries the images found in the file and
 * the view shows the first of them as a still.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGAVideoEntity videoItem;
    private boolean animating;
    private boolean clearsAfterDetached = true;

    public SVGAImageView(Context context) {
        this(context, null, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        setImageBitmap(videoItem == null ? null : videoItem.getStill());
    }

    public boolean getClearsAfterDetached() {
        return clearsAfterDetached;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** shows the still; andPlay marks the animation as running */
    public void stepToFrame(int frame, boolean andPlay) {
        if (videoItem != null) setImageBitmap(videoItem.getStill());
        animating = andPlay && videoItem != null;
    }

    public void startAnimation() {
        stepToFrame(0, true);
    }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) clear();
    }

    public void clear() {
        animating = false;
        setImageDrawable(null);
    }
}
