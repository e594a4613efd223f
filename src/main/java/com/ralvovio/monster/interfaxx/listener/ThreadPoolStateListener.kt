/*
 * Declares two callbacks, afterExecute and terminated, that implementers must supply.
 */
package com.ralvovio.monster.interfaxx.listener

interface ThreadPoolStateListener {

    fun afterExecute()

    fun terminated()
}
