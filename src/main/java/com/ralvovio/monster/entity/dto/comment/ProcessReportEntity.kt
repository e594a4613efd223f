/*
 * Mutable report-handling option pairing a description with a type code and a chosen flag; the
 * type codes are the companion constants.
 */
package com.ralvovio.monster.entity.dto.comment

/**
 * 举报处理选项，type 取下列处理方式之一
 */
data class ProcessReportEntity(var description: String, var type: Int, var choose: Boolean) {
    /**
     * Codes run 0 to 15 without gaps; they are plain vals, not const.
     */
    companion object {
        val PASS = 0
        val DELETE_CONTENT = 1
        val MUTE_USER = 2
        val BAN_USER = 3
        val CLOSE_TOPIC = 4
        val BAN_PORTRAIT = 5
        val BAN_COVER = 6
        val BAN_NAME = 7
        val BAN_SIGNATURE = 8
        val REVIEW_PASS = 9
        val REVIEW_PORN = 10
        val REVIEW_TERROR = 11
        val REVIEW_POLITICS = 12
        val REVIEW_DELETE = 13
        val RESET = 14
        val RESET_BAN = 15
    }
}
