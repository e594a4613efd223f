/*
 * Defines string constants that tell fragments what to show. These cover which dynamic list to
 * load (new, followed, per user, per topic, collected, reported and others), which ranking, and
 * which kind of liked item to review. FRAGMENT_TYPE, FRAGMENT_USER_ID and FRAGMENT_POSITION read
 * as argument names, while the rest read as values. All are const, so each value is inlined where
 * it is used and a change needs every user rebuilt.
 */
package com.ralvovio.monster.constant.type

/**
 * fragment的类型
 * */
interface FragmentType {
    /**
     * Values mix two naming styles, some prefixed fragment_type_2_ and some short such as
     * dynamic_new or no_dynamic, so compare against the constants rather than by prefix.
     */
    companion object {

        /**
         * Reads as the name of an argument rather than a type value, unlike the FRAGMENT_TYPE_2_
         * constants below it.
         */
        const val FRAGMENT_TYPE = "fragment_type"

        /**
         * 单条动态
         * */
        const val FRAGMENT_TYPE_2_RECORD = "dynamic_record"

        /**
         * 最新
         * */
        const val FRAGMENT_TYPE_2_NEW = "dynamic_new"


        /**
         * 关注
         * */
        const val FRAGMENT_TYPE_2_ATTENTION = "dynamic_attention"

        /**
         * 美丽的失踪者
         * */
        const val FRAGMENT_TYPE_2_LOST_BEAUTY = "fragment_type_2_lost_beauty"

        /**
         * 想你啦
         * */
        const val FRAGMENT_TYPE_2_MISS = "fragment_type_2_miss"

        /**
         * 想对最爱的TA说
         * */
        const val FRAGMENT_TYPE_2_NMMM = "fragment_type_2_nmmm"

        /**
         * 用户动态
         * */
        const val FRAGMENT_TYPE_2_USER = "fragment_type_2_user"

        /**
         * topic动态
         * */
        const val FRAGMENT_TYPE_2_TOPIC = "fragment_type_2_topic"

        /**
         * 无动态
         * */
        const val FRAGMENT_TYPE_2_NO_DYNAMIC = "no_dynamic"

        /**
         * 动态收藏
         * */
        const val FRAGMENT_TYPE_2_COLLECT = "fragment_type_2_collect"

        /**
         * 前往评论
         */
        const val RECEIVED_COMMENT = "received_comment"

        /**
         * 用户动态墙
         */
        const val FRAGMENT_TYPE_2_WALL = "fragment_type_2_wall"

        /**
         * 话题用户动态记录
         * */
        const val FRAGMENT_TYPE_2_TOPIC_RECORD = "fragment_type_2_topic_record"

        /**
         * 举报的动态
         * */
        const val FRAGMENT_TYPE_2_REPORT_DYNAMIC = "fragment_type_report_dynamic"


        /**
         * 用户id
         * */
        const val FRAGMENT_USER_ID = "fragment_user_id"

        /**
         * 所有签名
         * */
        const val RANK_ALL_SIGN = "all_sign"

        /**
         * 签名
         * */
        const val RANK_SIGN = "sign"

        /**
         * 经验
         * */
        const val RANK_EXP = "exp"

        /**
         * 其他人的魅力榜
         * */
        const val RANK_HOT = "rank_hot"

        /**
         * 点赞的私信
         * */
        const val FRAGMENT_REVIEW_TYPE_2_PM = "fragment_review_type_2_pm"

        /**
         * 点赞的打招呼
         * */
        const val FRAGMENT_REVIEW_TYPE_2_SAY_HEY = "fragment_review_say_hey"

        /**
         * 点赞的评论
         * */
        const val FRAGMENT_REVIEW_TYPE_2_COMMENT = "fragment_review_type_2_comment"


        /**
         * 点赞的主题
         * */
        const val FRAGMENT_REVIEW_TYPE_2_TOPIC = "fragment_review_type_2_topic"

        /**
         * 点赞的用户
         * */
        const val FRAGMENT_REVIEW_TYPE_2_USER = "fragment_review_type_2_user"


        /**
         * 点赞的动态
         * */
        const val FRAGMENT_REVIEW_TYPE_2_DYNAMIC = "fragment_review_type_2_dynamic"

        /**
         * 点赞的视频
         * */
        const val FRAGMENT_REVIEW_TYPE_2_REVIEW_VIDEO = "fragment_review_video"

        /**
         * 角标（针对是第几条）
         * */
        const val FRAGMENT_POSITION = "fragment_position"

    }
}
