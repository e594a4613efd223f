/*
 * Holds integer codes for feed item kinds and relation kinds on an interface's companion object,
 * so they are read as ItemType.NAME with no instance.
 */
package com.ralvovio.monster.constant.type

interface ItemType {
    companion object{

        const val ITEM_TYPE_2_TOPIC = 1  //话题


        const val ITEM_TYPE_2_DYNAMIC_ONLY_TEXT = 2  //仅文字

        const val ITEM_TYPE_2_DYNAMIC_TEXT_IMAGE = 3  //图文动态

        const val ITEM_TYPE_2_DYNAMIC_TEXT_AUDIO = 4  //语音动态

        const val ITEM_TYPE_2_DYNAMIC_TEXT_VIDEO = 8  //视频动态

        const val ITEM_TYPE_2_DYNAMIC_TO_WALL = 9  //纯图片动态(恶作剧), 适合吐槽墙

        const val ITEM_TYPE_2_AD = 10  //广告(有图片有链接)

        const val ITEM_TYPE_2_DYNAMIC_URL = 11  //比如分享的链接

        /**
         * BASE_INFO and BASE_IMAGE reuse the values 3 and 4 of DYNAMIC_TEXT_IMAGE and
         * DYNAMIC_TEXT_AUDIO, so one when over both groups cannot tell them apart.
         */
        const val ITEM_TYPE_2_BASE_INFO = 3  //基础信息：头像昵称

        const val ITEM_TYPE_2_BASE_IMAGE = 4   //基础信息：图片（大图）

        const val ITEM_TYPE_2_DYNAMIC = 5  //帖子内容：文字


        const val ITEM_TYPE_2_DYNAMIC_COMMENT = 6  //帖子内容：评论内容

        const val ITEM_TYPE_2_DYNAMIC_COMMON_MARCH = 7  //更多社交





        /**
         * Relation codes run from 0 to 3 and overlap the item codes.
         */
        const val RELATION_CP = 0 //资助CP

        const val RELATION_GUARD = 1  //做守护

        const val RELATION_GAY = 2  //做基友

        const val RELATION_GF = 3  //做女友

    }
}
