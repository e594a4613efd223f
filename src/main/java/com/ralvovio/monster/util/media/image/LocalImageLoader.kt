/*
 * Gives XPopup's image viewer access to LocalMedia items picked on the device. loadImage shows
 * each item's path at full size, with a placeholder while it loads. getImageFile fetches a File
 * through Glide's download cache.
 */
package com.ralvovio.monster.util.media.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.ralvovio.monster.R
import java.io.File

class LocalImageLoader: XPopupImageLoader{
    override fun loadImage(position: Int, item: Any, imageView: ImageView) {
        // Only LocalMedia items are accepted; any other type throws ClassCastException out of this
        // method.
        val media = item as LocalMedia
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
            // Unlike loadImage, this passes the uri object itself to Glide as the model rather
            // than unwrapping a path. It blocks until done and returns null on any exception.
            return Glide.with(context)
                .downloadOnly()
                .load(uri)
                .submit()
                .get()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

}
