/*
 * Stand-in for EasingInterpolator (com.daasuu.ei), ShineButton's runtime dependency, which no
 * reachable registry serves. An Interpolator that follows the given curve.
 */
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    public Ease getEase() {
        return ease;
    }

    @Override
    public float getInterpolation(float input) {
        return ease.at(input);
    }
}
