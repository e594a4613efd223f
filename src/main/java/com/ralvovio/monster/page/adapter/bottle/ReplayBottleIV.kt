/*
 * Binds each ReplayBottle into a row showing the replying user's header, the reply text, the text
 * it answers and the reply buttons that apply. The reply user's name and portrait are written onto
 * their nested bottleUser before it goes to PlutoCommonUserLayout, with the more button, cp bar,
 * portrait frame and background hidden. replayType picks which text is quoted. The user id stored
 * in SPUtil decides whether the private-message button appears.
 */
package com.ralvovio.monster.page.adapter.bottle

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.bottle.ReplayBottle
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

class ReplayBottleIV(layoutResId: Int) : BaseQuickAdapter<ReplayBottle, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ReplayBottle) {
        val user = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val tv_replay_content = helper.getView<TextView>(R.id.tv_replay_content)
        val tv_passive_content = helper.getView<TextView>(R.id.tv_passive_content)
        val pm_replay = helper.getView<Button>(R.id.btn_pm_replay)
        val common_replay = helper.getView<Button>(R.id.btn_common_replay)
        user.btnMore.visibility = View.GONE
        user.getmLLCpBar().visibility = View.GONE
        // Name, portrait and an empty cpName are assigned onto this bottleUser object before
        // setUser, so the header shows the reply user's name and portrait.
        val entity: User = item!!.replayUserInfo.bottleUser

        entity.name = (item.replayUserInfo.name)
        entity.portrait = item.replayUserInfo.userPortrait
        entity.cpName = ""
        user.setUser(entity, false)
        user.getmIvPortraitFrame().visibility = View.GONE
        user.getmPllBackground().visibility = View.GONE
        tv_replay_content.text = item.content
        // A replayType of "bottle" quotes the original bottle as "author:content", for example
        // "Tom:hello". Any other value, including null, quotes the earlier reply's author and text
        // instead.
        if (item.replayType.equals("bottle")) {
            tv_passive_content.text = item!!.bottleEntity!!.bottleUser.name + ":" + item!!.bottleEntity.content
        } else {
            tv_passive_content.text = item!!.replayBottle.replayUserInfo.name + ":" + item!!.replayBottle.content
        }
        // Both buttons show only when the stored id equals both the passive user's id and the id
        // nested under the bottle owner. A replayState of "pm" then hides the common button,
        // leaving only the private-message one. Otherwise only the common reply button shows.
        if (item.passiveUserInfo.bottleUser.id == SPUtil.getUserId() && SPUtil.getUserId() == item.bottleEntity.bottleUser.bottleUser.id) {
            pm_replay.visibility = View.VISIBLE
            common_replay.visibility = View.VISIBLE
            if (!StringUtils.isEmpty(item.replayState) && item!!.replayState.equals("pm")) common_replay.visibility = View.GONE
        } else {
            pm_replay.visibility = View.GONE
            common_replay.visibility = View.VISIBLE
        }
        // With the portrait disabled, tapping it in this list does not deliver a click to its
        // listener.
        user.getmIvPortrait().isEnabled = false

    }

}
