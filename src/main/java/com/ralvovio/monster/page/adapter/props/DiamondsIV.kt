package com.ralvovio.monster.page.adapter.props

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.props.PropsShop

/**
 * Binds a diamond top-up package row: an optional badge picked by exact price, a selected or plain
 * background, the diamond count and the price formatted with the RMB string.
 */
class DiamondsIV(layoutResId: Int) : BaseQuickAdapter<PropsShop, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: PropsShop) {
        val ivDiscount = helper.getView<ImageView>(R.id.iv_discount)
        val rlBg = helper.getView<RelativeLayout>(R.id.rl_bg)
        //获取金额
        if (item!!.price == 30) {
            ivDiscount.visibility = View.VISIBLE
            ivDiscount.setImageResource(R.mipmap.coffers_hot)
        } else if (item.price == 488) {
            ivDiscount.visibility = View.VISIBLE
            ivDiscount.setImageResource(R.mipmap.coffers_snip)
        } else {
            ivDiscount.visibility = View.GONE
        }
        //选中状态
        if (item.isSelected) {
            // The selection state comes from item.isSelected, so changing it and refreshing the
            // row updates the highlight.
            rlBg.background = context.getDrawable(R.drawable.gray_fram_bg_diamond_sel)
        } else {
            rlBg.background = context.getDrawable(R.drawable.gray_fram_bg_diamond)
        }
        helper.setText(R.id.tv_diamond_count, context.getString(R.string.diamond_count, item.diamondCount.toString()))
        helper.setText(R.id.tv_money, context.getString(R.string.RMB, item.price.toString()))
    }
}
