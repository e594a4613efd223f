/*
 * Holds one feed post with its author, media, counts, flags and gifts. It implements Serializable
 * so the whole object can be passed as one value, and MultiItemEntity so a multi-type list adapter
 * picks the view type from itemType.
 */
package com.ralvovio.monster.entity.index

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ralvovio.monster.entity.dto.DynamicGiftDTO
import com.ralvovio.monster.entity.media.DynamicMediaInfo
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.entity.user.User
import java.io.Serializable

/**
 * The var fields, such as id, likeCount, collectCount, the like, anonymous and collect flags,
 * gifts and giftCount, can be changed in place after the post is built. The val fields keep their
 * constructed values.
 */
data class DynamicEntity(
    var id: Long,
    val user: User,
    val dynamicType: Int,
    val visibility: Int,
    val content: String,
    val dynamicPhotos: List<DynamicPhoto>?,
    val mediaInfo: DynamicMediaInfo,
    val likeType: Int,
    var likeCount: Int,
    var collectCount: Int,
    val commentCount: Int,
    val pageViews: Int,
    val createTime: Long,
    val lastUpdateTime: Long,
    var likeBoolean: Boolean = false,
    //是否匿名帖子
    var anonymousBoolean: Boolean = false,
    var collectBoolean: Boolean = false,
    val topics: String,
    val atPeopleJson:String,
    val dynamicUrl: String,
    var reason: String,
    var reportId: Long,
    var city:String,
    var cityCode:String,
    var gifts:List<DynamicGiftDTO>? = null,
    var giftCount: Int =0,

    var dynamicUrlEntity: DynamicUrl?,

    override val itemType: Int
)
: Serializable, MultiItemEntity {
    /**
     * These constants are plain vals, not const, so each read goes through a getter on the
     * companion object.
     */
    companion object {
        val CATEGORY_DYNAMIC = 0
        val CATEGORY_WALL = 1

        val VISIBILITY_DELETE = 0
        val VISIBILITY_TOP = 4
        val VISIBILITY_ALL = 5
        val VISIBILITY_WALL = 6
        val VISIBILITY_ONLY_SELF = 6
        val VISIBILITY_REVIEW_STATUS = 11
    }
}
