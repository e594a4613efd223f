package com.ralvovio.monster.page.adapter.props

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.AvatarFrameShop
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date

/**
 * Binds an avatar-frame shop row. The price block is chosen by buyType: diamond items show the
 * normal price struck through next to a VIP price, while all other items show an integral price
 * without a strike-through. The frame image is drawn over the current user's own portrait from
 * SPUtil as a preview. The row also shows the duration, the ownership status worked out from
 * avatarBuyType and effectiveTime, and a selected or plain background. Every view is given a value
 * on every call, so a recycled row never keeps the previous item's state.
 */
class AvatarFrameIV(layoutResId: Int) : BaseQuickAdapter<AvatarFrameShop, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: AvatarFrameShop) {
        val shopAvatar = helper.getView<CircleImageView>(R.id.shop_avatar)
        val shopAvatarFrame = helper.getView<CircleImageView>(R.id.shop_avatar_frame)
        val ivPayType = helper.getView<ImageView>(R.id.iv_pay_type)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvOwnStatus = helper.getView<TextView>(R.id.tv_own_status)
        val tvDay = helper.getView<TextView>(R.id.tv_day)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvVipPrice = helper.getView<TextView>(R.id.tv_vip_price)
        val llBg = helper.getView<LinearLayout>(R.id.ll_bg)

        //钻石 vip价
        if (item!!.buyType.equals("buy_diamond")) {
            tvVipPrice.visibility = View.VISIBLE
            ivPayType.setImageResource(R.mipmap.ic_diamond)
            tvPrice.text = item.diamondPrice.toString()
            // Strike-through is added to the existing paint flags, keeping the others on the view.
            tvPrice.paint.flags = tvPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //删除线
            tvVipPrice.text = context.getString(R.string.avatar_framevip_price, item.vipDiamondPrice.toString())
        } else { //积分
            tvVipPrice.visibility = View.GONE
            ivPayType.setImageResource(R.mipmap.ic_integral)
            tvPrice.text = item.integralPrice.toString()
            // Clearing the flag is needed because the holder may last have shown a diamond row
            // that turned the strike-through on.
            tvPrice.paint.flags = tvPrice.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv() //去掉删除线
        }
        tvName.text = item.name
        //头像
        val user = SPUtil.getUser()
        // Every row uses the same portrait, the user read from SPUtil, so only the frame changes
        // from row to row.
        GlideUtil.loadImg(shopAvatar, user.portrait, false)
        //边框
        GlideUtil.loadImg(shopAvatarFrame, item.stillPath, false)
        //永久
        if (item.buyDay == 0) {
            tvDay.text = context.getString(R.string.forever)
        } else {
            val buyDay = context.getString(R.string.suffix_day, item.buyDay.toString())
            tvDay.text = buyDay
        }
        //是否拥有
        tvOwnStatus.text = context.getString(R.string.no_own)
        if (!TextUtils.isEmpty(item.avatarBuyType)) {
            if (item.avatarBuyType.equals("permanent")) {
                tvOwnStatus.text = context.getString(R.string.forever_own)
            } else {
                // effectiveTime is read as epoch milliseconds. The text shows what
                // DateUtils.interval returns for the span from now to that moment.
                val date = Date(item.effectiveTime)
                val interval = DateUtils.interval(Date(System.currentTimeMillis()), date)
                tvOwnStatus.text = context.getString(R.string.last_suffix_day, interval.toString())
            }
        }
        //选中状态
        if (item.isSelected) {
            // The background is chosen on every bind, so toggling isSelected and refreshing the
            // row is enough to move the highlight.
            llBg.background = context.getDrawable(R.drawable.sel_avatar_frame)
        } else {
            llBg.background = context.getDrawable(R.drawable.white_background)
        }
    }

}
