/*
 * Holds shared settings: the server base, image-processing query suffixes, page and photo limits,
 * and a map keyed by thread name. SERVER_ADDRESS is a JVM field declared with var, so Java code
 * can reassign it at runtime. The two image styles start with "?" and are appended to an image
 * path. encryptConfig is a concurrent map, so threads can add or remove their own entries at the
 * same time.
 */
package com.ralvovio.library

import java.util.concurrent.ConcurrentHashMap

/**
 * 全局常量
 */
object PlutoConstant {

    /**
     * 服务器地址（设置项）：所有接口、图片与网页地址都以它开头；默认是本机，运行和测试时指向所启动的服务
     */
    @JvmField
    var SERVER_ADDRESS = "http://127.0.0.1:8080/pluto-monster/"

    /** 协议头：包含它的路径是完整地址，否则拼上服务器地址 */
    const val PROTOCOL = "http"

    /** 图片处理参数的标识 */
    const val IMAGE_MOGR = "imageMogr2"

    /** 列表图片的压缩样式 */
    const val LOAD_IMG_STYLE = "?imageMogr2/thumbnail/480x/quality/80"

    /** 长图的裁剪样式 */
    const val LOAD_LONG_IMG_STYLE = "?imageMogr2/crop/480x960/gravity/north"

    /** 用户协议与隐私政策页（相对服务器地址） */
    const val USER_AGREEMENT_ADDRESS = "static/user_agreement.html"
    /**
     * Like the user agreement path, this has no leading slash and goes after SERVER_ADDRESS, which
     * ends with a slash.
     */
    const val PRIVACY_ADDRESS = "static/privacy.html"

    /** 主页默认背景 */
    const val DEFAULT_COVER = "static/default_cover.png"

    /** 录音文件名（拼在音频目录后） */
    const val AUDIO_PATH = "/record_voice.mp3"

    /** 分页大小 */
    const val PAGE_LOADING_SIZE = 20

    /** 头像等单选图片数量 */
    const val PHOTO_DEFAULT_COUNT = 1

    /** 动态、评论最多图片数 */
    const val PHOTO_PUBLISH_COUNT = 9

    /** 卡片照片墙最多图片数 */
    const val PHOTO_WALL_COUNT = 6

    /** 接口版本号 */
    const val SERVICE_VERSION_CODE = 1

    /** 签到功能上线时间（2020-01-01 00:00，东八区），之前的日期不能补签 */
    const val SIGN_START_TIME = 1577808000000L

    /** 每个请求线程的加密配置（线程名 -> 配置） */
    @JvmField
    val encryptConfig: MutableMap<String, HashMap<String, String>> = ConcurrentHashMap()
}
