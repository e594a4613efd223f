/*
 * Shows one leaderboard row per UserRank. The first three positions get medal images and later
 * positions get a 1-based number. The description line picks a string resource according to the
 * rank type given at construction. That type is fixed for the adapter's lifetime, so one instance
 * serves one kind of ranking.
 */
package com.ralvovio.monster.page.adapter.find

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.UserRank
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

/**
 *  @Description:  用户排行榜
 */
class UserRankIV(layoutRes: Int, type: String) : BaseQuickAdapter<UserRank?, BaseViewHolder>(layoutRes) {

    /**
     * Chooses which counter the description shows. Only "exp", "sign", "rank_hot" and "all_sign"
     * are handled in convert.
     */
    val rankType: String = type

    override fun convert(helper: BaseViewHolder, item: UserRank?) {
        val plutoCommonUserLayout = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val rankTV = helper.getView<TextView>(R.id.tv_rank)
        val rankIV = helper.getView<ImageView>(R.id.iv_rank)
        val lxTV = helper.getView<TextView>(R.id.tv_rank_description)

        val ivMore = plutoCommonUserLayout.findViewById<ImageView>(R.id.btn_more)
        val nameTV = plutoCommonUserLayout.findViewById<TextView>(R.id.tv_name)
        ivMore.visibility = View.GONE
        nameTV.setTextColor(context.resources.getColor(R.color.white))

        // Rank comes from adapterPosition, so it follows list order rather than any field of
        // UserRank. Each branch toggles both views because recycled holders move between medal
        // rows and numbered rows.
        if (helper.adapterPosition == 0) {
            rankTV.visibility = View.GONE
            rankIV.visibility = View.VISIBLE
            rankIV.setImageResource(R.mipmap.ic_party_family_rank_1)
        } else if (helper.adapterPosition == 1) {
            rankTV.visibility = View.GONE
            rankIV.visibility = View.VISIBLE
            rankIV.setImageResource(R.mipmap.ic_party_family_rank_2)
        } else if (helper.adapterPosition == 2) {
            rankTV.visibility = View.GONE
            rankIV.visibility = View.VISIBLE
            rankIV.setImageResource(R.mipmap.ic_party_family_rank_3)
        } else {
            rankTV.visibility = View.VISIBLE
            rankIV.visibility = View.GONE
            // Positions are zero-based, so position 3 displays "4".
            rankTV.text = (helper.adapterPosition + 1).toString()
        }
        // Unlike the description branches below, this call tolerates a null item by passing a null
        // user.
        plutoCommonUserLayout.setUser(item?.user, false)
        // Each branch formats one numeric field into its own string resource. For example, "sign"
        // with signDays 7 passes "7" into sign_rank_lx. With any other type this text is left as
        // the recycled view had it.
        when(rankType) {
            "exp" -> {
                lxTV.text = context.getString(R.string.exp_desctiption, item!!.exp.toString())
            }
            "sign" -> {
                lxTV.text = context.getString(R.string.sign_rank_lx, item!!.signDays.toString())
            }
            "rank_hot" -> {
                lxTV.text = context.getString(R.string.mlz, item!!.lastWeekHot.toString())
            }
            "all_sign" -> {
                lxTV.text = context.getString(R.string.all_sign_day, item!!.allSignDays.toString())
            }
        }
    }
}
