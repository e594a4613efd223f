package com.ralvovio.monster.constant.enumm

/**
 * 关注状态
 * status is compared with User.attentionStatus; description is the text shown on the button.
 */
enum class AttentionEnum(val status: Int, val description: String) {
    //已关注
    ATTENTION(1, "已关注"),

    //未关注
    CANCEL_ATTENTION(0, "关注"),

    //互相关注
    ATTENTION_EACH_OTHER(2, "互相关注")
}
