package com.ralvovio.monster.page.adapter.props

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.props.ChatFrameShop
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.weight.imageview.RoundImageView
import java.util.Date

/**
 * Binds a chat-bubble frame shop row. The bubble preview is drawn as a rounded rectangle tinted
 * with the item's giftTipColor, with the descriptionUrl image loaded on top by Glide. The normal
 * price is always struck through beside a VIP price. The ownership text and duration follow the
 * same rules as AvatarFrameIV.
 */
class ChatFrameIV(layoutResId: Int) : BaseQuickAdapter<ChatFrameShop, BaseViewHolder>(layoutResId) {
    /**
     * Replaced with a new drawable on every convert, so it only ever refers to the last row bound.
     * Each row's own drawable is the one set as its background.
     */
    lateinit var mGradientDrawable: GradientDrawable

    override fun convert(helper: BaseViewHolder, item: ChatFrameShop) {
        val ivFrame = helper.getView<RoundImageView>(R.id.iv_frame)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvVipPrice = helper.getView<TextView>(R.id.tv_vip_price)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvDay = helper.getView<TextView>(R.id.tv_day)
        val tvOwnStatus = helper.getView<TextView>(R.id.tv_own_status)
        //以背景的形式显示气泡
        mGradientDrawable = GradientDrawable()
        mGradientDrawable.shape = GradientDrawable.RECTANGLE
        mGradientDrawable.cornerRadius = 12f
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // which would stop the bind.
        mGradientDrawable.setColor(Color.parseColor(item?.giftTipColor))
        ivFrame.background = mGradientDrawable
        tvPrice.text = item!!.price.toString()
        // Unlike AvatarFrameIV, there is no branch without a strike-through, so the flag is only
        // ever added here.
        tvPrice.paint.flags = tvPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //删除线
        tvVipPrice.text = context.getString(R.string.avatar_framevip_price, item.vipPrice.toString())
        tvName.text = item.name
        Glide.with(ivFrame).load(item.descriptionUrl).into(ivFrame)
        //是否拥有
        tvOwnStatus.text = context.getString(R.string.no_own)
        if (!TextUtils.isEmpty(item.avatarBuyType)) {
            if (item.avatarBuyType.equals("permanent")) {
                tvOwnStatus.text = context.getString(R.string.forever_own)
            } else {
                // effectiveTime is treated as epoch milliseconds, and DateUtils.interval gives the
                // count from now to that time for last_suffix_day.
                val date = Date(item.effectiveTime)
                val interval = DateUtils.interval(Date(System.currentTimeMillis()), date)
                tvOwnStatus.text = context.getString(R.string.last_suffix_day, interval.toString())
            }
        }
        //有效期
        if (item.buyDay == 0) {
            tvDay.text = context.getString(R.string.forever)
        } else {
            tvDay.text = context.getString(R.string.suffix_day, item.buyDay.toString())
        }
    }

}
