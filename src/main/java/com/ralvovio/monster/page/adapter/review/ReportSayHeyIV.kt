/*
 * Binds each SayHeyEntity row for a report screen. The applying user fills the shared user layout
 * with its more-button hidden, and the entity's content fills the text view. BaseQuickAdapter
 * calls convert once for each bound row.
 */
package com.ralvovio.monster.page.adapter.review

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.SayHeyEntity
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

class ReportSayHeyIV(layoutRes: Int) : BaseQuickAdapter<SayHeyEntity, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: SayHeyEntity) {
        val pluto_user = helper.getView<PlutoCommonUserLayout>(R.id.user)
        val tv_content = helper.getView<TextView>(R.id.tv_content)

        pluto_user.setIvMoreVisibility(View.GONE)
        pluto_user.setUser(item!!.applyUser,false)
        tv_content.text = (item.content)
    }
}
