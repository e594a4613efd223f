/*
 * Binds each DriftBottleEntity into a report list row. PlutoCommonUserLayout shows the bottle's
 * author with the more icon hidden, and a TextView shows the bottle content.
 */
package com.ralvovio.monster.page.adapter.bottle

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.bottle.DriftBottleEntity
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

class ReportBottleIV(layoutResId: Int) :
    BaseQuickAdapter<DriftBottleEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: DriftBottleEntity) {
        val userView = helper.getView<PlutoCommonUserLayout>(R.id.user)
        val content = helper.getView<TextView>(R.id.tv_content)
        userView.setIvMoreVisibility(View.GONE)
        // The user passed is bottleUser.bottleUser, one level below the bottle's bottleUser
        // wrapper.
        userView.setUser(item!!.bottleUser.bottleUser, false)
        content.text = item!!.content
    }

}
