/*
 * Renders one row per online-state record. The shared PlutoCommonUserLayout receives the user and
 * the signature, its more button is hidden, and its exp text view is reused as a status label. The
 * label reads the online string when the user is logged in and has not set another visibility;
 * otherwise it shows a formatted timestamp.
 */
package com.ralvovio.monster.page.adapter.find

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.UserOnlineState
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import java.util.Date

/**
 * <pre>
 *     desc  : 在线的用户
 * </pre>
 */
class OnlineUserIV(layoutRes: Int) : BaseQuickAdapter<UserOnlineState?, BaseViewHolder>(layoutRes) {
    override fun convert(helper: BaseViewHolder, item: UserOnlineState?) {
        val plutoCommonUserLayout = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val textViewExp = plutoCommonUserLayout.findViewById<TextView>(R.id.tv_user_exp)
        val ivMore = plutoCommonUserLayout.findViewById<ImageView>(R.id.btn_more)
        // Both views are set on every bind, so the exp label always shows and the more button
        // always stays hidden, whatever state a recycled layout carried.
        textViewExp.visibility = View.VISIBLE
        ivMore.visibility = View.GONE
        plutoCommonUserLayout.setUser(item!!.user, false)
        plutoCommonUserLayout.setSignature(item.user.signature)
        // Online requires state to be exactly "Login" and userSetState to be empty or
        // "user_online". For example, "Login" with any other set state falls through to the time.
        // state!! throws when state is null.
        if (item.state!! == "Login"
            && (StringUtils.isEmpty(item.userSetState) || item.userSetState == "user_online")) {
            textViewExp.text = context.getString(R.string.online)
        } else {
            // createTime is passed to Date as epoch milliseconds, and DateUtils chooses the
            // displayed format.
            textViewExp.text = DateUtils.format(Date(item.createTime))
        }
    }
}
