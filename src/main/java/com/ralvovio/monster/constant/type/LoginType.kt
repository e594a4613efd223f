/*
 * Holds the qq, wx and wb open-login channel keys as strings.
 */
package com.ralvovio.monster.constant.type

interface LoginType {
    companion object{
        val OPEN_LOGIN_QQ = "qq"

        val OPEN_LOGIN_WX = "wx"

        val OPEN_LOGIN_WB = "wb"

    }
}
