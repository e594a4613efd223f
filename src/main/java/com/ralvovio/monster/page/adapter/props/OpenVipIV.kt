/*
 * Binds each PropsShop in a list of VIP purchase options to one row. The row gets a discount
 * badge, a framed background and two formatted texts, and all of them are read straight from the
 * item. Each flag sets the view in both of its branches, so a recycled row never keeps the state
 * of the item it showed before.
 */
package com.ralvovio.monster.page.adapter.props

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.props.PropsShop

class OpenVipIV(layoutRes: Int) : BaseQuickAdapter<PropsShop, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: PropsShop) {
        val iv_discount = helper.getView<ImageView>(R.id.iv_discount)
        val rl_bg = helper.getView<RelativeLayout>(R.id.rl_bg)
        // The badge is visible only while isStartActivity is set, and it then shows the
        // coffers_snip image.
        if (item!!.isStartActivity) {
            iv_discount.visibility = View.VISIBLE
            iv_discount.setImageResource(R.mipmap.coffers_snip)
        } else {
            iv_discount.visibility = View.GONE
        }
        if (item.isSelected) {
            rl_bg.setBackgroundDrawable(context.getDrawable(R.drawable.gray_fram_bg_diamond_sel))
        } else {
            rl_bg.setBackgroundDrawable(context.getDrawable(R.drawable.gray_fram_bg_diamond))
        }
        // Both numbers become strings before they go into the vip_month and RMB format resources.
        helper.setText(R.id.tv_diamond_count, context.getString(R.string.vip_month, item.diamondCount.toString()))
        helper.setText(R.id.tv_money, context.getString(R.string.RMB, item.price.toString()))
    }
}
