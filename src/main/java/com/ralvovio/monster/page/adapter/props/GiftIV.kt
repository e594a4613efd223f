package com.ralvovio.monster.page.adapter.props

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.tencent.qcloud.tim.uikit.entity.PropsGift

/**
 * Binds a gift picker cell: the icon, the price, the name, a charm change text chosen by sign, and
 * a selected or plain background.
 */
class GiftIV(layoutResId: Int) : BaseQuickAdapter<PropsGift, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PropsGift) {
        val ivGift = helper.getView<ImageView>(R.id.iv_gift_icon)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvCharm = helper.getView<TextView>(R.id.tv_charm)
        val llBg = helper.getView<LinearLayout>(R.id.ll_gift_bg)

        GlideUtil.loadImg(ivGift, item!!.media_url, true)
        tvPrice.text = context.getString(R.string.gift_price, item.price.toString())
        tvName.text = item.name
        // Zero and positive charm use add_charm. Negative charm uses cut_charm with the raw value,
        // so -5 is passed in as "-5", minus sign included.
        if (item.charm >= 0) {
            tvCharm.text = context.getString(R.string.add_charm, item.charm.toString())
        } else {
            tvCharm.text = context.getString(R.string.cut_charm, item.charm.toString())
        }
        //选中状态
        if (item.isSelected) {
            // The background follows isSelected on every bind, so a refreshed row shows the
            // current selection.
            llBg.background = context.getDrawable(R.drawable.gray_fram_bg_gift_sel)
        } else {
            llBg.background = context.getDrawable(R.drawable.gray_fram_bg_gift)
        }
    }

}
