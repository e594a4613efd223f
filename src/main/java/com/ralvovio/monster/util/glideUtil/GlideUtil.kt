/*
 * Builds image URLs and loads them into ImageViews with Glide. A path without PROTOCOL gets
 * SERVER_ADDRESS put in front of it. Most loaders then append LOAD_IMG_STYLE, unless the caller's
 * path already contains IMAGE_MOGR or loadingOriginalPath is true. The roundOptions helpers supply
 * shared RequestOptions: an error drawable plus rounded corners whose dp radius is turned into
 * pixels through DeviceUtils.dp2px_2 with App.instance. The loaders differ in whether they decode
 * as a still bitmap, request the source's full size, and cache every variant on disk.
 */
package com.ralvovio.monster.util.glideUtil

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.ralvovio.library.PlutoConstant.IMAGE_MOGR
import com.ralvovio.library.PlutoConstant.LOAD_IMG_STYLE
import com.ralvovio.library.PlutoConstant.SERVER_ADDRESS
import com.ralvovio.library.PlutoConstant.PROTOCOL
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.App
import com.ralvovio.monster.util.DeviceUtils

class GlideUtil {
    companion object {

        /**
         * Uses the fixed 1dp rounding from roundOptions(). For example, "a.jpg" becomes
         * SERVER_ADDRESS + "a.jpg" + LOAD_IMG_STYLE, while "http…/a.jpg?…IMAGE_MOGR…" is loaded as
         * given.
         */
        fun loadRoundImg(
            context: Context,
            imageView: ImageView,
            path: String,
            loadingOriginalPath: Boolean = false
        ) {
            val newPath = if (!path.contains(PROTOCOL)){
                "${SERVER_ADDRESS}$path"
            }else{
                path
            }

            val finalPath = newPath

            // override(Target.SIZE_ORIGINAL) has Glide decode at the image's own dimensions
            // instead of shrinking to the view. DiskCacheStrategy.ALL keeps both the downloaded
            // source and the transformed result.
            Glide.with(context).load(
                if (!path.contains(IMAGE_MOGR) && !loadingOriginalPath) finalPath + LOAD_IMG_STYLE else finalPath
            )
                .apply(roundOptions())
                .override(Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)

        }

        fun loadImg(
            view: ImageView,
            path:String,
            loadingOriginalPath:Boolean = false
        ){
            // An empty path returns before any request, so the view keeps whatever it was already
            // showing.
            if (StringUtils.isEmpty(path)) return
            var newPath = if (!path.contains(PROTOCOL)){
                "${SERVER_ADDRESS}$path"
            }else{
                path
            }

            // The IMAGE_MOGR test is made on the caller's path, not on the prefixed one. Passing
            // loadingOriginalPath = true skips the suffix too.
            if (!path.contains(IMAGE_MOGR) && !loadingOriginalPath) newPath += LOAD_IMG_STYLE

            if (view.context != null){
                // Glide.with(view) ties the request to the lifecycle of the screen that hosts the
                // view.
                Glide.with(view)
                    .load(newPath)
                    .apply(RequestOptions().override(Target.SIZE_ORIGINAL))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view)
            }
        }

        /**
         * radius is in dp; autoPlayGif chooses between an animated load and a still bitmap.
         */
        fun loadRoundImg(
            context: Context,
            imageView: ImageView,
            path: String,
            radius:Float,
            autoPlayGif:Boolean,
            loadingOriginalPath: Boolean = false
        ){
            if (StringUtils.isEmpty(path)) return
            val newPath = if (!path.contains(PROTOCOL)){
                "${SERVER_ADDRESS}$path"
            }else{
                path
            }

            var finalPath = newPath

            if (!path.contains(IMAGE_MOGR) && !loadingOriginalPath) finalPath += LOAD_IMG_STYLE

            // asBitmap() decodes a single frame, so a GIF stays still; the plain load keeps its
            // animation. No disk cache strategy is set in this overload, so Glide's default
            // applies.
            if (!autoPlayGif){
                Glide.with(context).asBitmap().load(finalPath)
                    .apply(roundOptions(radius))
                    .into(imageView)
            }else{
                Glide.with(context).load(finalPath)
                    .apply(roundOptions(radius))
                    .into(imageView)
            }
        }

        fun loadImg(
            context: Context,
            imageView: ImageView,
            path:String,
            autoPlayGif:Boolean,
            loadingOriginalPath: Boolean = false
        ){
            if (StringUtils.isEmpty(path)) return
            var newPath = if (!path.contains(PROTOCOL)){
                "${SERVER_ADDRESS}$path"
            }else{
                path
            }

            if (!path.contains(IMAGE_MOGR) && !loadingOriginalPath) newPath += LOAD_IMG_STYLE
            // Only the bitmap branch forces the original size; the animated branch lets Glide size
            // the image to the view.
            if (autoPlayGif){
                Glide.with(context)
                    .load(newPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView)
            }else{
                Glide.with(context).asBitmap()
                    .load(newPath)
                    .override(Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView)
            }
        }

        /**
         * Same as roundOptions(radius) with the radius fixed at 1dp.
         */
        fun roundOptions():RequestOptions{
            return RequestOptions()
                .error(R.mipmap.ic_ban_img_placeloader)
                .centerCrop()
                .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(DeviceUtils.dp2px_2(App.instance, 1f))))
        }


        fun roundOptions(radius:Float):RequestOptions{
            // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap
            // and line up with the view's edges.
            val multiTransformation = MultiTransformation<Bitmap>(
                CenterCrop(),
                RoundedCorners(DeviceUtils.dp2px_2(App.instance, radius))
            )

            return RequestOptions()
                .error(R.mipmap.ic_ban_img_placeloader)
                .centerCrop()
                .transform(multiTransformation)
        }

        /**
         * Rounds the image without cropping it, so the rounded corners follow the image's own
         * edges even when its aspect ratio differs from the view's.
         */
        fun roundOptionsNoCenterCrop(radius:Float):RequestOptions{
            val multiTransformation = MultiTransformation<Bitmap>(
                RoundedCorners(DeviceUtils.dp2px_2(App.instance, radius))
            )

            return RequestOptions()
                .error(R.mipmap.ic_ban_img_placeloader)
                .transform(multiTransformation)
        }

        //加载卡片背景
        fun loadRoundCardBackgroundImg(
            context: Context,
            imageView: ImageView,
            path: String,
            radius:Float
        ) {
            // With no path, the error drawable itself is loaded through the same rounding, so the
            // card still shows a rounded background.
            if (StringUtils.isEmpty(path)) {
                Glide.with(context)
                    .load(R.mipmap.ic_ban_img_placeloader)
                    .centerCrop()
                    .apply(roundOptions(radius))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView)
                return
            }

            // Unlike the other loaders, this one never appends LOAD_IMG_STYLE, so the card image
            // is requested at the prefixed path as it is.
            val newPath = if (!path.contains(PROTOCOL)) {
                "${SERVER_ADDRESS}$path"
            } else {
                path
            }

            val finalPath = newPath

            Glide.with(context).load(finalPath)
                .centerCrop()
                .apply(roundOptions(radius))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
        }

    }
}
