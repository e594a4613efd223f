/*
 * Binds greeting records. Each row shows the sender in the shared user layout, a creation time
 * from DateUtils.getTime, the greeting message, and one of two reply-state views.
 */
package com.ralvovio.monster.page.adapter.user

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.user.SayHeyEntity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

/**
 * description： 打一声招呼
 */
class SayHeyIV(resLayout: Int) : BaseQuickAdapter<SayHeyEntity, BaseViewHolder>(resLayout) {

    override fun convert(helper: BaseViewHolder, item: SayHeyEntity) {
        val pluto_user = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val tv_hey_content = helper.getView<TextView>(R.id.tv_hey_content)
        val tv_time = helper.getView<TextView>(R.id.tv_time)
        val tv_replay = helper.getView<TextView>(R.id.tv_replay)
        val tv_replayed = helper.getView<TextView>(R.id.tv_replayed)

        pluto_user.setIvMoreVisibility(View.GONE)
        pluto_user.setUser(item?.applyUser,false)
        tv_time.text = DateUtils.getTime(item!!.createTime)
        // With empty content the resource string is used alone. Otherwise a literal suffix and the
        // content are appended, so content "hi" yields the to_you_say_hey text followed by 并说：hi.
        tv_hey_content.text = context.getString(R.string.to_you_say_hey).run {
            if (!StringUtils.isEmpty(item.content)){
                this + "并说：${item.content}"
            }else{
                this
            }
        }

        // Only the exact value "NO" shows the reply button. Any other value, null included, shows
        // the replied label instead, so exactly one of the two views is visible.
        if (item.replayState.equals("NO")){
            tv_replay.visibility = View.VISIBLE
            tv_replayed.visibility = View.GONE
        }else{
            tv_replay.visibility = View.GONE
            tv_replayed.visibility = View.VISIBLE
        }

    }
}
