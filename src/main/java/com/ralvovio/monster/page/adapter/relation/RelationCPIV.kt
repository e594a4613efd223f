/*
 * Provides the RELATION_CP row of RelationMultiAdapter, inflated from include_cp. A relationEntity
 * id of -1 selects the empty state, which hides the portrait and shows an invite or apply prompt.
 * Any other id shows the partner's portrait and a tip with the time elapsed since the relation's
 * createTime.
 */
package com.ralvovio.monster.page.adapter.relation

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.multientity.MultiRelationEntity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Date

class RelationCPIV : BaseItemProvider<MultiRelationEntity>() {
    override val itemViewType = ItemType.RELATION_CP
    override val layoutId = R.layout.include_cp

    override fun convert(helper: BaseViewHolder, data: MultiRelationEntity) {
        val iv_portrait = helper.getView<CircleImageView>(R.id.iv_portrait)
        val relationEntity = data!!.relationEntity
        if (relationEntity!!.id == -1L) {
            iv_portrait.visibility = View.GONE
            val relationEntity = data.relationEntity
            // relationStatus 2 sets the apply tip and also writes the apply text into
            // tv_invite_status. Every other status changes only the tip, to the invite text.
            if (relationEntity!!.relationStatus == 2) {
                helper.setText(R.id.tv_invite_cp_tip, context.getString(R.string.no_cp_apply_cp))
                helper.setText(R.id.tv_invite_status, context.getString(R.string.apply))
            } else {
                helper.setText(R.id.tv_invite_cp_tip, context.getString(R.string.no_cp_invite_cp))
            }
        } else {
            iv_portrait.visibility = View.VISIBLE
            // The portrait is loaded from relationUser.portrait into the circular view, which is
            // cast to ImageView for GlideUtil.
            GlideUtil.loadImg(iv_portrait as ImageView, data.relationEntity!!.relationUser.portrait)
            // DateUtils.interval gets the current time first and createTime second, and its result
            // goes into cp_time as a string.
            val date = DateUtils.interval(Date(System.currentTimeMillis()), Date(data.relationEntity!!.createTime))
            val invite_cp_success_tip = context.getString(R.string.cp_time, date.toString())
            helper.setText(R.id.tv_invite_cp_tip, invite_cp_success_tip)
        }
    }
}
