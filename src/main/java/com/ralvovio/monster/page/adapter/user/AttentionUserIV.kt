/*
 * Binds User rows whose action label depends on the attentionType string given at construction,
 * which every row shares. convert loads the portrait through GlideUtil, then sets the name and
 * signature, then picks the label text.
 */
package com.ralvovio.monster.page.adapter.user

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.util.glideUtil.GlideUtil
import de.hdodenhof.circleimageview.CircleImageView

/**
 * attentionType is a val, so an instance shows one label kind for its whole life; a different kind
 * needs a new instance.
 */
class AttentionUserIV(resLayout: Int, val attentionType: String): BaseQuickAdapter<User, BaseViewHolder>(resLayout){

    override fun convert(helper: BaseViewHolder, item: User) {
        val iv_user_portrait = helper.getView<CircleImageView>(R.id.iv_user_portrait)

        GlideUtil.loadImg(iv_user_portrait,item!!.portrait)
        helper.setText(R.id.tv_name,item.name)
        // TextUtils.isEmpty is true for both null and "", so either falls back to the user_so_lazy
        // text, and a recycled row never keeps an earlier user's signature.
        if (!TextUtils.isEmpty(item.signature)){
            helper.setText(R.id.tv_signature,item.signature)
        }else{
            helper.setText(R.id.tv_signature,context.getString(R.string.user_so_lazy))
        }
        // An attentionType outside these eight keys leaves tv_attention untouched, so it keeps the
        // layout default or whatever a recycled view last showed.
        when(attentionType){
            "black_list" -> {
                helper.setText(R.id.tv_attention,context.getString(R.string.remove_blacklist))
            }
            "follow" -> {
                helper.setText(R.id.tv_attention,context.getString(R.string.followed))
            }
            "fans" -> {
                helper.setText(R.id.tv_attention,context.getString(R.string.remove_fans))
            }
            "at_people" -> {
                helper.setText(R.id.tv_attention,context.getString(R.string.at_his))
            }
            "invite_cp" -> {
                helper.setText(R.id.tv_attention,context.getString(R.string.invite_cp))
            }
            "invite_gay" -> {
                helper.setText(R.id.tv_attention,context.getString(R.string.invite_gay))
            }
            "invite_gfs" -> {
                helper.setText(R.id.tv_attention,context.getString(R.string.invite_gfs))
            }
            "invite_guard" -> {
                helper.setText(R.id.tv_attention,context.getString(R.string.invite_guard))
            }
        }

    }
}
