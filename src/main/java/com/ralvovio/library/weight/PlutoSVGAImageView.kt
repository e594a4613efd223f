/*
 * SVGAImageView whose playback follows window attach and detach, with the behaviour selected by
 * clearsAfterDetached.
 */
package com.ralvovio.library.weight

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.opensource.svgaplayer.SVGAImageView

@SuppressLint("AppCompatCustomView")
class PlutoSVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SVGAImageView(
    context,
    attrs,
    defStyleAttr
) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without clearing on detach, the animation starts over when the view is attached again.
        if (!clearsAfterDetached) startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing stops and discards the animation, and onAttachedToWindow skips startAnimation
        // in this mode, so playback does not resume on reattach.
        if (clearsAfterDetached) {
            stopAnimation(true)
            clear()
        } else {
            // Stops without clearing, keeping the animation for onAttachedToWindow to restart.
            stopAnimation(false)
        }
    }

}
