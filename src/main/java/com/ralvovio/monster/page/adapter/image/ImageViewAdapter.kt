/*
 * Loads each ImageEntity's path through GlideUtil's rounded loader with a corner value of 8.0. It
 * ignores the entity's type and sets no overlay views. Items must be non-null.
 */
package com.ralvovio.monster.page.adapter.image

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.ImageEntity
import com.ralvovio.monster.util.glideUtil.GlideUtil

/**
 *  @Description: 图片展示
 */
class ImageViewAdapter(layoutRes: Int) : BaseQuickAdapter<ImageEntity?, BaseViewHolder>(layoutRes) {
    override fun convert(helper: BaseViewHolder, item: ImageEntity?) {
        val imageView = helper.getView<ImageView>(R.id.iv_item_photo)
        // 网络文件
        GlideUtil.loadRoundImg(context, imageView, item!!.path, 8.0f, false)
    }
}
