/*
 * Callbacks for countdown progress ticks and for the countdown's end.
 */
package com.ralvovio.monster.interfaxx;

/**
 * 倒计时的回调
 */

public interface CountdownListener {

    void CountdownFinish(int millisUntilFinished);

    /**
     * 倒计时结束的回调
     */
    void CountdownEnd();
}
