/*
 * Binds image cells whose source depends on ImageType: bundled resources load directly, local
 * files go through Glide with center crop, and anything else goes through GlideUtil with rounded
 * corners. The play overlay shows for every type except bundled resources. Only the last cell gets
 * a trailing margin.
 */
package com.ralvovio.monster.page.adapter.image

import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.constant.type.ImageType
import com.ralvovio.monster.entity.ImageEntity
import com.ralvovio.monster.util.DeviceUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import android.widget.ImageView

/**
 *  @Description: 图片图
 */
class ImageAdapter(layoutRes: Int) : BaseQuickAdapter<ImageEntity?, BaseViewHolder>(layoutRes) {
    override fun convert(helper: BaseViewHolder, item: ImageEntity?) {
        val imageView = helper.getView<ImageView>(R.id.iv_item_photo)
        val videoPlay = helper.getView<ImageView>(R.id.iv_media_play)

        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        // Only the last item gets the 12dp end margin. The others are reset to 0 because layout
        // params persist on recycled views; for example, with itemCount 5, position 4 gets the
        // margin. The cast requires the ImageView's parent to be a RelativeLayout.
        layoutParams.marginEnd = if (helper.layoutPosition == itemCount - 1) DeviceUtils.dp2px_2(context, 12.0f) else 0
        imageView.layoutParams = layoutParams
        when (item!!.type) {
            ImageType.IMAGE_TYPE_LOCAL_RESOURCES-> {
                imageView.setImageResource(item.imageResources)
                videoPlay.visibility = View.GONE
            }
            ImageType.IMAGE_TYPE_LOCAL_FILE -> {
                // 本地文件
                Glide.with(imageView).load(item.path).centerCrop().into(imageView)
                videoPlay.visibility = View.VISIBLE
            }
            else -> {
                // 网络文件
                GlideUtil.loadRoundImg(context, imageView, item.path, 8.0f, false, true)
                videoPlay.visibility = View.VISIBLE
            }
        }
        // Routes taps on the play icon to the adapter's child-click listener instead of the item
        // click.
        addChildClickViewIds(R.id.iv_media_play)
    }
}
