package com.ralvovio.monster.page.adapter.props

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.tencent.qcloud.tim.uikit.entity.PropsGift

/**
 * Binds a gift wall cell, showing a gift icon loaded through GlideUtil and the number received
 * taken from item.count.
 */
class GiftWallIV(layoutResId: Int) : BaseQuickAdapter<PropsGift, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PropsGift) {
        val ivGift = helper.getView<ImageView>(R.id.iv_gift_icon)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        GlideUtil.loadImg(ivGift, item!!.media_url, false)
        tvCount.text = item.count.toString()
    }

}
