/*
 * Names the string keys under which user profile fields, tokens, push ids, first-run flags, hint
 * flags and the theme mode are stored. Each key is a plain val rather than const, so it is read
 * through the object at run time. Changing a string value means entries stored under the old key
 * are no longer found.
 */
package com.ralvovio.monster.constant.code

/**
 * Key strings do not always match the constant names: User_Card is has_create_cardInfo and
 * User_Identify is identity, so look up existing data by value.
 */
object SpKeyCode {
    /**
     * 用户code码
     * */
    val USER_TOKEN = "user_token"

    /**
     * 设备唯一code
     * */
    val DEVICE_TOKEN = "device_token"

    /**
     * 用户头像
     * */
    val User_Portrait = "user_portrait"

    /**
     * 用户名字
     * */
    val User_Name = "user_name"

    /**
     * 用户生理性别
     * */
    val User_Gender = "user_gender"

    /**
     * 用户生日
     * */
    val User_Birthday = "user_birthday"

    /**
     * 用户星座
     * */
    val User_Constellation = "user_constellation"

    /**
     * 用户个性签名
     * */
    val User_Signature = "user_signature"

    /**
     * 用户是否创建个人名片
     * */
    val User_Card = "has_create_cardInfo"

    /**
     * 用户id
     * */
    val User_Id = "user_id"

    /**
     * 聊天状态
     * */
    val Chat_with_state = "chat_with_state"

    /**
     * 情感状态（针对本人）
     * */
    val User_emotional_state = "emotional_state"

    /**
     * 首页背景图
     * */
    val User_homepage_background = "homepage_background"

    /**
     * 身份认证
     * */
    val User_Identify = "identity"

    /**
     * vip时间
     * */
    val User_vipTime = "vipTime"

    /**
     * 个人名片中的动态路径
     * */
    val User_Dynamic_path = "dynamic_path"

    /**
     * 个人名片中的静态路径
     * */
    val User_Still_path = "still_path"

    /**
     * 头像框id
     * */
    val Avatar_Frame_id = "avatar_frame_id"


    /**
     * 首次打开
     * */
    val FIRST_START = "first_start"

    /**
     * 第一次打招呼
     * */
    val FIRST_DIRECT = "first_direct"

    /**
     * 小米推送regid
     */
    val MI_PUSH_REG_ID = "mipush_regId"

    /**
     * 推送id
     */
    val MI_PUSH_CER_ID = "mipush_cerId"

    /**
     * 发布图片不保存的提示
     */
    val Publish_Image_No_Save_tip = "publish_image_tip"

    /**
     * 骚扰信提示
     */
    val Chat_Harass_Hine = "chat_harass_hint"


    /**
     * 切换主题的标志
     */
    val THEME_MODE = "theme_mode"



}
