/*
 * Previews media picked for publishing. Each LocalMedia cell loads its compressed file when the
 * item is marked compressed, and otherwise its original path. GIF and long images are labeled.
 */
package com.ralvovio.monster.page.adapter.image

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.ralvovio.monster.R
import com.ralvovio.monster.util.media.MediaPictureUtil

class PublishPreviewImageAdapter(layoutRes: Int) : BaseQuickAdapter<LocalMedia?, BaseViewHolder>(layoutRes) {
    override fun convert(helper: BaseViewHolder, item: LocalMedia?) {
        val dataIV = helper.getView<ImageView>(R.id.iv_item_photo)
        val mediaType = helper.getView<TextView>(R.id.tv_media_type)

        mediaType.visibility = View.GONE

        // isCompressed alone picks the source, so a compressed item always shows compressPath and
        // never its original path.
        val currentData = if (item!!.isCompressed) {
            // Glide请求图片库是否压缩过
            item.compressPath
        } else {
            item.path
        }
        Glide.with(context).load(currentData).into(dataIV)

        // The long-image check runs last, so media that is both GIF and long shows the long-image
        // label. The label is hidden at the start of each bind, so recycled cells drop an old tag.
        if (MediaPictureUtil.isGif(item.mimeType)) {
            mediaType.visibility = View.VISIBLE
            helper.setText(R.id.tv_media_type, R.string.gif)
        }
        if (MediaPictureUtil.isLongImg(item)) {
            mediaType.visibility = View.VISIBLE
            helper.setText(R.id.tv_media_type, R.string.long_picture_image)
        }
    }
}
