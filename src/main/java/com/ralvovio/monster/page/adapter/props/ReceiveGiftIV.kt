/*
 * Binds each SendGiftRecord in a received-gift list to a row. The row shows the sender through
 * PlutoCommonUserLayout with its more button hidden, a sentence naming the scene and the gift, the
 * gift icon, the count, the send time and a pair of thank and thanked labels. listType is fixed
 * when the adapter is built and decides whether the thank labels can appear at all.
 */
package com.ralvovio.monster.page.adapter.props

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.props.SendGiftRecord
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

class ReceiveGiftIV(layoutRes: Int, type: String) : BaseQuickAdapter<SendGiftRecord, BaseViewHolder>(layoutRes){

    /**
     * It is compared with "gift_dynamic" on every bind, and any other value lets the thank state
     * show.
     */
    val listType: String = type

    override fun convert(helper: BaseViewHolder, item: SendGiftRecord) {
        val ptUser = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val tv_from_gift = helper.getView<TextView>(R.id.tv_from_gift)
        val tv_gift_count = helper.getView<TextView>(R.id.tv_gift_count)
        val iv_gift_icon = helper.getView<ImageView>(R.id.iv_gift_icon)
        val tv_thank = helper.getView<TextView>(R.id.tv_thank)
        val tv_thanked = helper.getView<TextView>(R.id.tv_thanked)
        ptUser.setIvMoreVisibility(View.GONE)
        ptUser.setUser(item!!.sendUser,false)
        val builder = StringBuilder()
        builder.append("通过")
        // The scenes "dynamic" and "pm" map to their own words, and every other value falls back
        // to the homepage word. For "pm" the sentence reads "通过私信赠送了" followed by the gift name.
        if (item.giftScenes.equals("dynamic")) {
            builder.append("动态")
        } else if (item.giftScenes.equals("pm")) {
            builder.append("私信")
        } else {
            builder.append("主页")
        }
        builder.append("赠送了").append(item.gift.name)
        tv_from_gift.text = builder.toString()
        val media_url = item.gift.media_url
        GlideUtil.loadImg(iv_gift_icon, media_url, false)
        // The count is shown as "X" plus the number, for example "X3".
        tv_gift_count.text ="X"+item.count
        helper.setText(R.id.tv_send_time, context.getString(R.string.send_time_to, DateUtils.getTime(item.createTime)))
        if (!listType.equals("gift_dynamic")) {
            // An empty thankState or the value "no" shows the thank label, and any other value
            // shows the thanked label.
            if (StringUtils.isEmpty(item.thankState) || item.thankState.equals("no")){
                tv_thank.visibility = View.VISIBLE
                tv_thanked.visibility = View.GONE
            }else{
                tv_thank.visibility = View.GONE
                tv_thanked.visibility = View.VISIBLE
            }
            // This check runs after the thankState check, so it overrides it. A "pm" gift with
            // thankState "yes" ends with both labels hidden.
            if (item.giftScenes.equals("pm")) {
                tv_thank.visibility = View.GONE
                tv_thanked.visibility = View.GONE
            }
        } else {
            tv_thanked.visibility = View.GONE
            tv_thank.visibility = View.GONE
        }
    }

}
