/*
 * Paired callbacks, taking no arguments, that a caller invokes to hide or show something.
 */
package com.ralvovio.monster.interfaxx

interface ShowOrHideListener {

    fun hide()

    fun show()

}
