/*
 * Connects XPopup's image viewer to ImageEntity items. loadImage shows an entry's path at full
 * size, with a placeholder while it loads. getImageFile downloads the same path through Glide and
 * returns the cached File.
 */
package com.ralvovio.monster.util.media.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.ImageEntity
import java.io.File

class ImageLoader: XPopupImageLoader{
    override fun loadImage(position: Int, url: Any, imageView: ImageView) {
        // A non-ImageEntity item throws ClassCastException here, and nothing catches it.
        val media = url as ImageEntity
        Glide.with(imageView)
            .load(media.path)
            .apply(RequestOptions()
                .placeholder(R.mipmap.ic_placeholder)
                .override(Target.SIZE_ORIGINAL)
            )
            .into(imageView)
    }

    override fun getImageFile(context: Context, uri: Any): File? {
        try {
            // get() blocks the calling thread until the download ends. Any failure, including a
            // bad cast of uri, is printed and turns into null.
            return Glide.with(context)
                .downloadOnly()
                .load((uri as ImageEntity).path)
                .submit()
                .get()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

}
