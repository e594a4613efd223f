/*
 * Fills one card row per item in a BaseQuickAdapter list. The title and summary go into text views
 * and the picture loads into a circular avatar. An unread badge appears only when the count is
 * positive. Items must be non-null.
 */
package com.ralvovio.monster.page.adapter.find

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.find.FindCard
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.view.MsgPointView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * @Description : 用户卡片列表
 */
class FindCardIV(layoutRes: Int) : BaseQuickAdapter<FindCard?, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, findCard: FindCard?) {
        val imageViewAvatar = helper.getView<CircleImageView>(R.id.image_view)
        val textViewDetail = helper.getView<TextView>(R.id.tv_card_detail)
        val tvCount = helper.getView<MsgPointView>(R.id.mpv_bottle_count)
        // A TextView runs a marquee only while it is selected, so this matters whenever the layout
        // gives the detail text marquee ellipsizing.
        textViewDetail.isSelected = true

        helper.setText(R.id.tv_user_name, findCard!!.title)
        helper.setText(R.id.tv_card_detail, findCard.summary)
        GlideUtil.loadImg(imageViewAvatar, findCard.pic, false)
        // Both branches set visibility because holders are recycled between rows. For example,
        // unReadCount 3 shows "3", while 0 or a negative value hides the badge with GONE so it
        // takes no space.
        if (findCard.unReadCount > 0) {
            tvCount.visibility = View.VISIBLE
            tvCount.setText(findCard.unReadCount.toString())
        } else {
            tvCount.visibility = View.GONE
        }
    }
}
