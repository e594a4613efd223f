/*
 * Shows the stored user's name rendered as two watermark variants, a fill variant and a
 * rightBottom variant. Each variant is produced by WatermarkUtil from that name and a fixed base
 * image address. WatermarkUtil returns each result as a string, which is logged and then loaded by
 * Glide into its own ImageView.
 */
package com.ralvovio.monster.page.main.setting

import android.util.Log
import com.bumptech.glide.Glide
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.media.image.WatermarkUtil
import kotlinx.android.synthetic.main.water_mark_layout.*

class WaterMarkPage : BaseActivity() {

    // Base image address passed unchanged to both WatermarkUtil calls. It ends with a bare query
    // separator.
    var waterMarkDescriptionUrl =
        "https://assets.example/water_mark_description.png?"

    override fun getTitleName(): CharSequence {
        return getString(R.string.watermard_setting)
    }

    override fun getLayoutRes(): Int {
        return R.layout.water_mark_layout
    }

    override fun init() {
        initToolbar()
        //填充的水印
        var filledWaterMark =
            WatermarkUtil.fillWaterMark(
                SPUtil.getUser().name,
                waterMarkDescriptionUrl
            )
        Log.d("f图", filledWaterMark)
        Glide.with(iv_fill_watermark).load(filledWaterMark).into(iv_fill_watermark)
        //右下角水印
        val rightBottom =
            WatermarkUtil.rightBottom(SPUtil.getUser().name, waterMarkDescriptionUrl)
        Log.d("r图", rightBottom)
        Glide.with(iv_right_bottom_watermark).load(rightBottom).into(iv_right_bottom_watermark)
    }
}
