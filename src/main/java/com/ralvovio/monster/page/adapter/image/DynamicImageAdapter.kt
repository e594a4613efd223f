/*
 * Binds one photo cell of a dynamic. It starts from the stored path, appends style suffixes from
 * PlutoConstant for GIF and long images, shows a matching type label, and loads the result through
 * the rounded loader. The GIF suffix is written back to item.path, so binding changes the item
 * itself; the long-image suffix stays local to this call.
 */
package com.ralvovio.monster.page.adapter.image

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.media.MediaPictureUtil

class DynamicImageAdapter(layoutRes: Int) : BaseQuickAdapter<DynamicPhoto?, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: DynamicPhoto?) {
        val dataIV = helper.getView<ImageView>(R.id.iv_item_photo)
        val mediaType = helper.getView<TextView>(R.id.tv_media_type)
        val mediaPlayIV = helper.getView<ImageView>(R.id.iv_media_play)

        // Both overlays start hidden, so a recycled cell only shows a label its current item
        // qualifies for. The play icon is never made visible here.
        mediaType.visibility = View.GONE
        mediaPlayIV.visibility = View.GONE
        var currentData = item!!.path
        if (!TextUtils.isEmpty(item.type) && MediaPictureUtil.isGif(item.type)) {
            mediaType.visibility = View.VISIBLE
            helper.setText(R.id.tv_media_type, R.string.gif)
            // This check stops the GIF suffix from stacking, since the suffixed path is saved on
            // the item and convert runs again on every rebind.
            if (!currentData.contains(PlutoConstant.LOAD_IMG_STYLE)) {
                currentData += PlutoConstant.LOAD_IMG_STYLE
                item.path = currentData
            }
        }
        // A GIF that is also long ends up with the long-image label because this block runs second
        // and overwrites the text. Its loaded path then carries both suffixes.
        if (MediaPictureUtil.isLongImg(item.width, item.height)) {
            mediaType.visibility = View.VISIBLE
            helper.setText(R.id.tv_media_type, R.string.long_picture_image)
            currentData += PlutoConstant.LOAD_LONG_IMG_STYLE
        }
        GlideUtil.loadRoundImg(context, dataIV, currentData, 4.0f, false, true)
    }
}
