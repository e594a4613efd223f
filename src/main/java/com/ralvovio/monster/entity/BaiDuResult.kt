package com.ralvovio.monster.entity

/**
 * 百度识图结果（不经过 ResponseInfo 包装）
 * status 0 means success; it defaults to -1 so a missing status is not read as success.
 */
data class BaiDuResult(
    var status: Int = -1,
    var data: Data = Data()
) {
    data class Data(
        //识图结果页地址
        var url: String = ""
    )
}
