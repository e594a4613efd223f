/*
 * Names integer result codes: 200 OK, 201 empty data, 401 token error, and negative values for
 * kinds of failure.
 */
package com.ralvovio.monster.constant.code

interface ResultCode {
    companion object {
        const val REQUEST_DATA_EMPTY = 201
        const val OK = 200
        const val TOKEN_ERROR = 401
        const val FILED = -1
        /** 直接弹框提示 */
        const val REQUEST_FAILED_DIALOG = -2
        /** 用户被禁 */
        const val REQUEST_FAILED_BAN= -3
    }
}
