/*
 * Stand-in for EasingInterpolator (com.daasuu.ei), ShineButton's runtime dependency, which no
 * reachable registry serves. Only the curve ShineButton uses.
 */
package com.daasuu.ei;

public enum Ease {
    /** quartic ease-out: 1 - (1 - t)^4 */
    QUART_OUT;

    float at(float t) {
        float u = 1f - t;
        return 1f - u * u * u * u;
    }
}
