/*
 * Supplies banner slides to the youth banner library. onCreateHolder inflates the image-and-title
 * layout into an ImageTitleHolder. onBindView then fills that holder from the BannerEntity at each
 * position, loading its cover through GlideUtil and setting its title text.
 */
package com.ralvovio.monster.page.adapter.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.find.BannerEntity
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.youth.banner.adapter.BannerAdapter

class BannerImgTitleAdapter(list: List<BannerEntity>) :
    BannerAdapter<BannerEntity, ImageTitleHolder>(list) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageTitleHolder {
        val inflate = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.banner_image_title, parent, false)
        return ImageTitleHolder(inflate)
    }

    override fun onBindView(
        holder: ImageTitleHolder?,
        data: BannerEntity?,
        position: Int,
        size: Int
    ) {
        // Both holder and data are force-unwrapped, so a null from the banner library throws
        // NullPointerException before anything is drawn.
        GlideUtil.loadImg(holder!!.imageView, data!!.cover, false)
        holder.title.text = data.title
    }
}
