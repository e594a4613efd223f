/*
 * Binds relation records. A placeholder row with id -1 is shown as an invite entry, and every
 * other row shows the related user. The two containers are toggled so exactly one is visible per
 * row.
 */
package com.ralvovio.monster.page.adapter.user.relation

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.RelationEntity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date

/**
 * description： 通用的关系展示
 */
class CommonRelationIV(resLayout: Int): BaseQuickAdapter<RelationEntity, BaseViewHolder>(resLayout) {

    override fun convert(helper: BaseViewHolder, item: RelationEntity) {
        val rl_invite = helper.getView<RelativeLayout>(R.id.rl_invite)
        val ll_relation = helper.getView<LinearLayout>(R.id.ll_relation)
        val iv_user_portrait = helper.getView<CircleImageView>(R.id.iv_user_portrait)

        // id 为 -1 的条目是邀请入口
        if (item!!.id == -1L){
            rl_invite.visibility = View.VISIBLE
            ll_relation.visibility = View.GONE
            // 申请关系
            if (item.relationStatus == 2){
                helper.setText(R.id.tv_invite_status,context.getString(R.string.apply))
            }
        }else{
            rl_invite.visibility = View.GONE
            ll_relation.visibility = View.VISIBLE

            GlideUtil.loadImg(iv_user_portrait,item.relationUser.portrait)
            helper.setText(R.id.tv_name,item.relationUser.name)
            // relationDays is computed by DateUtils.interval from now and createTime, both wrapped
            // as Date. It is then shown as a string through the s_day format.
            val relationDays = DateUtils.interval(Date(System.currentTimeMillis()), Date(item.createTime))
            helper.setText(R.id.tv_relation_time,context.getString(R.string.s_day,relationDays.toString()))
        }

    }
}
