/*
 * Gathers constants used when starting screens. They name targets such as VIP, feedback,
 * blacklist, gift and props pages, match lists and invitation pages, along with extra names for
 * html loading and topic details. COMMENT_TO_LAND_LOAD (0) and COMMENT_TO_REPLAY (1) are the only
 * ints: they choose whether entering comments goes to the landing spot or opens a reply directly.
 */
package com.ralvovio.monster.constant.type

interface IntentType {
    /**
     * All members are const, so values are inlined into callers and a change needs every user
     * rebuilt. Some overlap in meaning with FragmentType but differ in value, for example
     * miss_dynamic here against fragment_type_2_miss there, so the two sets are not
     * interchangeable.
     */
    companion object {
        /**
         * 用戶身份认证
         * */
        const val CLAIM = "claim"

        /**
         * 匹配 - 我喜欢的人
         * */
        const val MATCH_MY_LIKE = "match_my_like"

        /**
         * 匹配 - 喜欢我的人
         * */
        const val MATCH_LIKE_ME = "match_like_me"

        /**
         * 匹配 - 匹配成功
         * */
        const val MATCH_SUCCESS = "match_success"

        /**
         * fragment类型
         * */
        const val FRAGMENT_TYPE_2_MISS_DYNAMIC = "miss_dynamic"

        /**
         * 去打开VIP
         * */
        const val OPEN_VIP = "open_vip"

        /**
         * 提意见
         * */
        const val FEED_BACK = "feed_back"

        /**
         * 黑名单
         * */
        const val BLACK_LIST = "black_list"

        /**
         * 到礼品互动中跳转
         * */
        const val GIFT_MSG = "gift_msg"

        /**
         * 动态中的礼物
         * */
        const val GIFT_DYNAMIC = "gift_dynamic"

        /**
         * 道具商城
         * */
        const val PROPS_MALL = "props_mall"

        /**
         * 进入评论区 - 定位到落地页
         * */
        const val COMMENT_TO_LAND_LOAD = 0

        /**
         * 进入评论区 - 直接回复
         * */
        const val COMMENT_TO_REPLAY = 1

        /**
         * 话题详情跳转 - 地址
         * */
        const val DYNAMIC_URL = "dynamic_url"

        /**
         * 话题详情跳转 - 用户名字
         * */
        const val NAME = "name"

        /**
         * 话题详情跳转 - 用户签名
         * */
        const val SIGNATURE = "signature"

        /**
         * 获取头像框
         */
        const val AVATAR_FRAME = "avatar_frame"

        /**
         * 粉丝
         * */
        const val FANS = "fans"

        /**
         * 详情文件传递
         * */
        const val SUMMARY = "summary"

        /**
         * 其他人的动态收藏
         * */
        const val INTENT_OTHER_DYNAMIC_COLLECT = "collect"

        /**
         * 返回到列表并定位到动态详情
         * */
        const val LIST_TO_DYNAMIC_DETAIL = "list_to_dynamic_detail"

        /**
         * 跳转到html,标题：load_content
         * */
        const val INTENT_TO_HTML_LOAD_CONTENT = "load_content"

        /**
         * 跳转到html,地址：load_url
         * */
        const val INTENT_TO_HTML_LOAD_URL = "load_url"

        /**
         * 跳转到html,结果：load_result
         * */
        const val INTENT_TO_HTML_LOAD_RESULT = "load_result"

        /**
         * 跳转到用户，艾特用户
         */
        const val AT_PEOPLE = "at_people"

        /**
         * 关注跳转
         */
        const val FOLLOW = "follow"

        /**
         * 聊天信息
         */
        const val CHAT_INFO = "chatInfo"

        /**
         * 跳转到邀请CP
         */
        const val INVITE_CP = "invite_cp"

        /**
         * 跳转到邀他做男友
         */
        const val INVITE_GFS = "invite_gfs"

        /**
         * 跳转到邀TA做守护者
         */
        const val INVITE_GUARD = "invite_guard"

        /**
         * 跳转到兄弟情
         */
        const val INVITE_GAY = "invite_gay"

    }
}
