/*
 * Binds User rows for a report screen. Each row shows the user through the shared user layout, a
 * signature line built from the signature_suffix format string, and an optional homepage
 * background image.
 */
package com.ralvovio.monster.page.adapter.user

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

class ReportUserIV(layoutRes: Int): BaseQuickAdapter<User, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: User) {
        val user = helper.getView<PlutoCommonUserLayout>(R.id.user)
        val tvSignature = helper.getView<TextView>(R.id.tv_signature)
        val bg_cover = helper.getView<ImageView>(R.id.iv_bg_cover)

        user.setUser(item, false)
        tvSignature.text = context.getString(R.string.signature_suffix,item!!.signature)
        // An empty homepageBG hides the cover view, so a recycled row never shows another user's
        // background. Otherwise the cover is made visible before the image loads.
        if (!StringUtils.isEmpty(item.homepageBG)){
            bg_cover.visibility = View.VISIBLE
            GlideUtil.loadImg(bg_cover,item.homepageBG,true)
        }else{
            bg_cover.visibility = View.GONE
        }
    }
}
