/*
 * Binds each RelationEntity in the relation history to a row. The row shows the other user's
 * header, one sentence, a cancel label and the apply time. The sentence is built in three parts:
 * who applied, chosen by relationMode; which relation, chosen by relationType; and the outcome,
 * chosen by relationStatus. The cancel label appears only for a pending application the user
 * started.
 */
package com.ralvovio.monster.page.adapter.relation

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.RelationEntity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

class RelationRecordIV(layoutRes: Int) : BaseQuickAdapter<RelationEntity, BaseViewHolder>(layoutRes){

    override fun convert(helper: BaseViewHolder, item: RelationEntity) {
        val ptUser = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val tv_cancel_relation = helper.getView<TextView>(R.id.tv_cancel_relation)
        // The more button inside PlutoCommonUserLayout is found by its btn_more id and hidden
        // directly.
        val ivMore = ptUser.findViewById<View>(R.id.btn_more) as ImageView
        ivMore.visibility = View.GONE
        ptUser.setUser(item!!.relationUser,false)
        val builder = StringBuilder()
        // PASSIVE means the other side applied. Any other mode is treated as the user's own
        // application.
        if (item.relationMode == RelationEntity.PASSIVE){
            builder.append(context.getString(R.string.other_side_apply, item.relationUser.name))
        }else{
            builder.append(context.getString(R.string.your_apply_other_side, item.relationUser.name))
        }
        // Types 1 to 4 add the cp, guard, gays or gfs text followed by a full-width comma. Any
        // other type adds nothing to this part.
        when (item.relationType) {
            1 -> builder.append(context.getString(R.string.cp)).append("，")
            2 -> builder.append(context.getString(R.string.guard)).append("，")
            3 -> builder.append(context.getString(R.string.gays)).append("，")
            4 -> builder.append(context.getString(R.string.gfs)).append("，")
        }
        // Example: mode PASSIVE, type 2 and status APPLYING_RELATION give other_side_apply(name) +
        // guard + "，" + other_side_waiting_response, with the cancel label hidden. A status
        // outside the four listed adds no outcome text.
        when (item.relationStatus) {
            RelationEntity.EST_RELATION -> {
                tv_cancel_relation.visibility = View.GONE
                builder.append(context.getString(R.string.build_relation_success))
            }
            RelationEntity.APPLYING_RELATION -> {
                if (item.relationMode == RelationEntity.PASSIVE){
                    tv_cancel_relation.visibility = View.GONE
                    builder.append(context.getString(R.string.other_side_waiting_response))
                }else{
                    // This is the only branch that shows the cancel label.
                    tv_cancel_relation.visibility = View.VISIBLE
                    builder.append(context.getString(R.string.waiting_other_side_response))
                }
            }
            RelationEntity.REFUSE_RELATION -> {
                tv_cancel_relation.visibility = View.GONE
                if (item.relationMode == RelationEntity.PASSIVE){
                    builder.append(context.getString(R.string.you_was_refuse))
                }else{
                    builder.append(context.getString(R.string.other_side_refuse))
                }
            }
            RelationEntity.CANCEL_APPLY -> {
                tv_cancel_relation.visibility = View.GONE
                if (item.relationMode == RelationEntity.PASSIVE){
                    builder.append(context.getString(R.string.other_side_was_cancel_apply))
                }else{
                    builder.append(context.getString(R.string.your_was_cancel_apply))
                }
            }
        }
        helper.setText(R.id.tv_content, builder.toString())
        // The apply time is createTime formatted by DateUtils.getTime and placed into apply_time.
        helper.setText(R.id.tv_send_time, context.getString(R.string.apply_time, DateUtils.getTime(item.createTime)))
    }
}
