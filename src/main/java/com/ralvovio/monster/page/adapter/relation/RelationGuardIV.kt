/*
 * Provides the RELATION_GUARD row of RelationMultiAdapter, inflated from include_guard_angel. A
 * relationEntity id of -1 selects the empty state, which hides the portrait and shows a guard
 * invite or apply prompt. Any other id shows the guard's portrait and a tip with the time elapsed
 * since the relation's createTime.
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

class RelationGuardIV : BaseItemProvider<MultiRelationEntity>() {
    override val itemViewType = ItemType.RELATION_GUARD
    override val layoutId = R.layout.include_guard_angel

    override fun convert(helper: BaseViewHolder, data: MultiRelationEntity) {
        val iv_portrait_guard = helper.getView<CircleImageView>(R.id.iv_portrait_guard)
        val relationEntity = data!!.relationEntity
        if (relationEntity!!.id == -1L) {
            iv_portrait_guard.visibility = View.GONE
            val relationEntity = data.relationEntity
            // relationStatus 2 sets the apply tip and also writes the apply text into
            // tv_invite_status. Every other status changes only the tip, to the invite text.
            if (relationEntity!!.relationStatus == 2) {
                helper.setText(R.id.tv_invite_guard, context.getString(R.string.no_guard_apply_guard))
                helper.setText(R.id.tv_invite_status, context.getString(R.string.apply))
            } else {
                helper.setText(R.id.tv_invite_guard, context.getString(R.string.no_guard_invite_guard))
            }
        } else {
            iv_portrait_guard.visibility = View.VISIBLE
            // The portrait comes from relationUser.portrait, and the circular view is cast to
            // ImageView for GlideUtil.
            GlideUtil.loadImg(iv_portrait_guard as ImageView, data.relationEntity!!.relationUser.portrait)
            // DateUtils.interval gets now first and createTime second, and its result goes into
            // guard_time as a string.
            val date = DateUtils.interval(Date(System.currentTimeMillis()), Date(data.relationEntity!!.createTime))
            val invite_guard_success_tip = context.getString(R.string.guard_time, date.toString())
            helper.setText(R.id.tv_invite_guard, invite_guard_success_tip)
        }
    }
}
