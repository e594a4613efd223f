/*
 * Binds each User into a row's PlutoCommonUserLayout drawn on a white background.
 */
package com.ralvovio.monster.page.adapter.card

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

class CardResultIV(layoutResId: Int) : BaseQuickAdapter<User, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: User) {
        val userLayout = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        // Resources.getColor(int) resolves the color without applying a theme.
        userLayout.setBackgroundColor(context.resources.getColor(R.color.white))
        userLayout.setUser(item, false)
    }
}
