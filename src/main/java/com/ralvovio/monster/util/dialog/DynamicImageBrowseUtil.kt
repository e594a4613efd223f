/*
 * Opens a full-screen, swipeable preview of a list of dynamic photos and lets the user save the
 * current one to the album. Each photo becomes an ImageInfo whose thumbnail is the stored path and
 * whose original is that path with any image-processing query cut off. The ImagePreview builder
 * then sets the starting index, close gestures, indicator, download button and progress layout
 * before start() shows the screen. A download tap is handled in this code: photos marked no-save
 * only show an error toast, and the others are fetched through Glide and written to the album by
 * XPopupUtils.
 */
package com.ralvovio.monster.util.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo
import cc.shinichi.library.view.listener.OnDownloadClickListener
import cc.shinichi.library.view.listener.OnOriginProgressListener

import com.bumptech.glide.Glide
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.lxj.xpopup.util.XPopupUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.util.toast.ToastUtil

import java.io.File

class DynamicImageBrowseUtil {

    companion object {

        /**
         * Forwards to the full overload with null for both the RecyclerView and the ImageView, so
         * only activity, position and list affect the preview.
         */
        fun previewPicture(view: ImageView, activity: Activity, position: Int, list: List<DynamicPhoto>) {
            previewPicture(null, null, activity, position, list)
        }

        fun previewPicture(mRvPhoto: RecyclerView?, view: ImageView?, activity: Activity, position: Int, list: List<DynamicPhoto>) {
            // Built in the same order as list, so the index the viewer passes back to the download
            // listener also indexes this list.
            val previewPictures: MutableList<ImageInfo> = ArrayList()
            for (i in 0 until list.size) {
                val info = ImageInfo()
                info.isNoSavePicture = list[i].isNoSavePicture
                info.thumbnailUrl = list[i].path
                // 原图地址去掉图片处理参数
                if (list[i].path.contains("?imageMogr2")) {
                    // Everything from the marker onward is dropped, e.g.
                    // "a.jpg?imageMogr2/thumbnail/200x" gives "a.jpg"; a path without the marker
                    // is used unchanged for both URLs.
                    info.originUrl = list[i].path.substring(0,
                        list[i].path.indexOf("?imageMogr2")
                    )
                } else {
                    info.originUrl = list[i].path
                }
                previewPictures.add(info)
            }
            // The position should be a valid index into list, since it picks the first image
            // shown.
            ImagePreview.getInstance() // 上下文
                .setContext(activity) // 设置从第几张开始看（索引从0开始）
                .setIndex(position)
                // 设置图片集合
                .setImageInfoList(previewPictures)
                // 预览图动画时长
                .setZoomTransitionDuration(300)
                // 是否开启点击图片关闭功能
                .setEnableClickClose(true)
                // 是否开启下拉关闭功能
                .setEnableDragClose(true)
                // 是否可以上拉
                .setEnableUpDragClose(true)
                // 是否禁用在拖拽关闭时的缩放动画效果
                .setEnableDragCloseIgnoreScale(false)
                // 是否显示关闭按钮
                .setShowCloseButton(false)
                //设置关闭按钮icon
                .setCloseIconResId(R.drawable.ic_action_close)
                //是否显示下载按钮
                .setShowDownButton(true)
                //设置下载按钮icon
                .setDownIconResId(R.mipmap.ic_picture_down)
                //是否显示数字指示器
                .setShowIndicator(true)
                //设置数字指示器指示的图片
                .setIndicatorShapeResId(R.drawable.shape_indicator_bg)
                //图片加载失败时的占位图
                .setErrorPlaceHolder(R.drawable.load_failed)
                // 设置下载点击监听
                .setDownloadClickListener(object : OnDownloadClickListener() {

                    // Returning true keeps the click from being treated as handled by the library,
                    // so saving goes through onClick below.
                    override fun isInterceptDownload(): Boolean {
                        return true
                    }

                    override fun onClick(activity: Activity?, view: View?, position: Int) {
                        // The position comes from the viewer and indexes previewPictures, which
                        // matches list order.
                        val info: ImageInfo = previewPictures[position]
                        if (info.isNoSavePicture) {
                            // The activity is forced non-null with !!, so a null activity here
                            // would throw.
                            ToastUtil.errorToast(
                                activity!!.getString(R.string.current_picture_no_save)
                            )
                        } else {
                            // The stripped original URL is saved, not the processed thumbnail.
                            val bigUrl: String = info.originUrl
                            XPopupUtils.saveBmpToAlbum(activity, object : XPopupImageLoader {
                                // Left empty because saving only needs getImageFile; nothing is
                                // drawn into a view.
                                override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
                                }

                                override fun getImageFile(context: Context, uri: Any): File? {
                                    try {
                                        // This blocks until Glide has downloaded the file, and the
                                        // cast holds because bigUrl is passed as the uri.
                                        return Glide.with(context).downloadOnly().load(uri as String).submit().get()
                                    } catch (e: Exception) {
                                        // Any download failure is printed and null is returned, so
                                        // the save gets no file.
                                        e.printStackTrace()
                                    }
                                    return null
                                }
                            }, bigUrl)
                        }
                    }
                })
                // 原图加载进度布局及监听
                .setProgressLayoutId(
                    ImagePreview.PROGRESS_THEME_CIRCLE_TEXT,
                    object : OnOriginProgressListener {
                        override fun progress(parentView: View?, progress: Int) {
                            // These ids belong to the layout chosen by PROGRESS_THEME_CIRCLE_TEXT,
                            // and parentView is forced non-null.
                            val progressBar =
                                parentView!!.findViewById<ProgressBar>(R.id.sh_progress_view)
                            val textView =
                                parentView.findViewById<TextView>(R.id.sh_progress_text)
                            progressBar.progress = progress
                            // A progress of 42 shows "42%" next to a bar at 42.
                            textView.text = "$progress%"
                        }

                        // Nothing is done when loading finishes.
                        override fun finish(parentView: View?) {

                        }
                    }
                )
                // 开始预览
                .start()
        }
    }
}
