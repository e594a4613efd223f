/*
 * Binds visitor records. Each row shows the visiting user without the more-button, plus one
 * sentence combining the visit day from DateUtils.getDateToYMD with visitorsCount for that day.
 */
package com.ralvovio.monster.page.adapter.user

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.VisitorsEntity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

/**
 * description：访问记录适配器
 */
class UserVisitorRecordIV(layoutRes: Int) : BaseQuickAdapter<VisitorsEntity, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: VisitorsEntity) {
        val pluto_user = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val tv_time_and_cout = helper.getView<TextView>(R.id.tv_time_and_cout)

        pluto_user.setUser(item!!.visitorUser,false)
        pluto_user.setIvMoreVisibility(View.GONE)
        // The sentence is built by concatenation with literals, not from a string resource.
        // visitorsCount is inserted as-is, so a count of 3 ends the text with 3次.
        tv_time_and_cout.text = "于"+DateUtils.getDateToYMD(item.visitorsTime)+"访问了你，且当日共访问${item.visitorsCount}次"
    }
}
