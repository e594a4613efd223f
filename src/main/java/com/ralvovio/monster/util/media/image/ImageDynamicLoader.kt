/*
 * Loads preview images for an XPopup image viewer whose items are DynamicPhoto objects. A path
 * lacking the protocol marker gets the server address prefixed; loadImage shows the result through
 * a rounded Glide load, while getImageFile downloads the same address to a local file.
 */
package com.ralvovio.monster.util.media.image

import android.content.Context
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.util.glideUtil.GlideUtil
import java.io.File

class ImageDynamicLoader : XPopupImageLoader {
    override fun loadImage(position: Int, url: Any, imageView: ImageView) {
        // Any item that is not a DynamicPhoto throws here.
        var photo: DynamicPhoto = url as DynamicPhoto
        val dynamicPhotoPath: String =
            if (!photo.path.contains(PlutoConstant.PROTOCOL)) PlutoConstant.SERVER_ADDRESS + photo.path else photo.path
        Log.i("预览图地址", dynamicPhotoPath)
        //使用Glide加载图片
        val context: Context = imageView.context
        GlideUtil.loadRoundImg(context, imageView, dynamicPhotoPath, true)
    }

    override fun getImageFile(context: Context, uri: Any): File? {
        try {
            var photo: DynamicPhoto = uri as DynamicPhoto
            val dynamicPhotoPath: String =
                if (!photo.path.contains(PlutoConstant.PROTOCOL)) PlutoConstant.SERVER_ADDRESS + photo.path else photo.path
            // get() blocks until the download ends; any failure is caught below and returns null.
            return Glide.with(context).downloadOnly().load(dynamicPhotoPath).submit().get()
        } catch (e: Exception) {
            //无网络，被禁止网络，url地址不正确等都会导致文件下载失败
            e.printStackTrace()
        }
        return null
    }
}
