/*
 * Binds each PropsShop in the props shop list to a row. The row shows the icon loaded through
 * Glide, a background chosen by isSelected, a price line built from format resources and styled by
 * SpannableUtil.price, and the item name followed by how many the user owns.
 */
package com.ralvovio.monster.page.adapter.props

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.props.PropsShop
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.string.SpannableUtil

class PropsShopIV(layoutRes: Int) : BaseQuickAdapter<PropsShop, BaseViewHolder>(layoutRes){

    override fun convert(helper: BaseViewHolder, item: PropsShop) {
        val iv_headWear = helper.getView<ImageView>(R.id.iv_props_icon)
        val tv_price = helper.getView<TextView>(R.id.tv_price)
        val rl_background = helper.getView<RelativeLayout>(R.id.rl_background)
        val manager = Glide.with(context)
        // The rounding comes from GlideUtil.roundOptionsNoCenterCrop(4f), and the image is loaded
        // into iv_props_icon.
        manager.load(item!!.props_icon).apply(GlideUtil.roundOptionsNoCenterCrop(4f)).into(iv_headWear)
        if (item.isSelected) {
            rl_background.setBackgroundDrawable(context.getDrawable(R.drawable.sel_props_bg))
        } else {
            rl_background.setBackgroundDrawable(context.getDrawable(R.drawable.white_background))
        }
        // While isStartActivity is set, the text is special_off + common_price(activityPrice) +
        // vip_price(vipActivityPrice). Otherwise it is common_price(price) + vip_price(vipPrice).
        // In both cases the second argument is the character length of the vip_price part, which
        // is always the tail of the first argument, so the length changes with the number of
        // digits in the VIP price.
        tv_price.text = if (item.isStartActivity)SpannableUtil.price(context.getString(R.string.special_off)+context.getString(R.string.common_price, item.activityPrice.toString())+
                context.getString(R.string.vip_price, item.vipActivityPrice.toString()),context.getString(R.string.vip_price, item.vipActivityPrice.toString()).length )
        else SpannableUtil.price(context.getString(R.string.common_price, item.price.toString())+context.getString(R.string.vip_price, item.vipPrice.toString()),context.getString(R.string.vip_price, item.vipPrice.toString()).length)
        // The already_count text is appended straight after the name, with no separator.
        helper.setText(R.id.tv_name_count,item.propsName+context.getString(R.string.already_count, item.haveCount.toString()))
    }
}
