package com.ralvovio.monster.entity.media

import java.io.Serializable

/**
 * 动态中的语音或视频
 * Serializable, because DynamicEntity holds one.
 */
data class DynamicMediaInfo(
    //语音或视频地址
    var media_path: String = "",
    //时长（秒）
    var mediaTime: Int = 0,
    //视频封面
    var coverPath: String = "",
    var width: Int = 0,
    var height: Int = 0
) : Serializable
