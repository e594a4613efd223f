package com.ralvovio.monster.constant.enumm

/**
 * 腾讯云 COS 上传类型
 * bucket is the COS bucket the file goes to; uploadType is sent as the type param when the
 * temporary key is fetched.
 */
enum class CosUploadEnum(val bucket: String, val uploadType: String) {
    //动态图片，也用于头像、封面、卡片等图片
    UPLOAD_DYNAMIC_PHOTO("pluto-photo-1250000000", "photo"),

    //动态视频
    UPLOAD_DYNAMIC_VIDEO("pluto-video-1250000000", "video"),

    //语音
    UPLOAD_DYNAMIC_VOICE("pluto-voice-1250000000", "voice")
}
