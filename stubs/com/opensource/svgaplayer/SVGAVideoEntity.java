/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no reachable registry serves. A
 * plain stand-in: animations are not played; an entity carries the images found in the file and
 * the view shows the first of them as a still.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.List;

public class SVGAVideoEntity {

    private final List<Bitmap> images;

    public SVGAVideoEntity(List<Bitmap> images) {
        this.images = images;
    }

    /** the still shown for the animation, or null when the file holds no image */
    public Bitmap getStill() {
        return images.isEmpty() ? null : images.get(0);
    }
}
