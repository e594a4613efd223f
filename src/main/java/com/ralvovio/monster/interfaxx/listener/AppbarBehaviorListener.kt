/*
 * Declares a single callback, reboundFinish, for implementers to provide.
 */
package com.ralvovio.monster.interfaxx.listener

interface AppbarBehaviorListener {

    fun reboundFinish()
}
