/*
 * Keeps seven notice badges and the private-chat unread count in step. Counts come from three
 * sources: the server through AccountModel.pushMessageCount, the chat kit through updateUnread,
 * and clicks that reset a count to 0 before opening its page. Each source writes to SPUtil first,
 * and showCounts then redraws every badge from SPUtil, so SPUtil is the one store the badges read.
 * The conversation list below is a child ChatWithFragment.
 */
package com.ralvovio.monster.page.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.type.IntentType
import com.ralvovio.monster.entity.dto.UnReadCountEvent
import com.ralvovio.monster.entity.user.PushMessageCount
import com.ralvovio.monster.model.AccountModel
import com.ralvovio.monster.page.im.ChatWithFragment
import com.ralvovio.monster.page.notice.AtMinePage
import com.ralvovio.monster.page.notice.CommentsReceivedPage
import com.ralvovio.monster.page.notice.ReceiveSayHeyPage
import com.ralvovio.monster.page.notice.ReceivedLikePage
import com.ralvovio.monster.page.notice.RelationApplyPage
import com.ralvovio.monster.page.notice.SystemMsgPage
import com.ralvovio.monster.util.SPUtil
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import kotlinx.android.synthetic.main.message_fragment_layout.*
import org.greenrobot.eventbus.EventBus

/**
 * 消息页：@我的、收到的评论、收到的赞、打招呼、收到的礼物、系统通知、关系申请各个入口带未读数，下面是私聊会话列表。
 * 未读数存进 SPUtil 并发出 UnReadCountEvent，主页据此给消息标签打角标。
 */
class MessageFragment : BaseFragment(), ConversationManagerKit.MessageUnreadWatcher {

    lateinit var mModel: AccountModel

    override fun getLayoutRes(): Int {
        return R.layout.message_fragment_layout
    }

    override fun init(savedInstanceState: android.os.Bundle?) {
        mModel = ViewModelProvider(this).get(AccountModel::class.java)
        // After recreation the child fragment manager restores ChatWithFragment on its own, so
        // adding it only when the container is empty avoids a second copy.
        if (childFragmentManager.findFragmentById(R.id.fl_conversation) == null) {
            childFragmentManager.beginTransaction().add(R.id.fl_conversation, ChatWithFragment()).commit()
        }
        // Registered here and removed in onDestroy; without the removal the kit would keep calling
        // a destroyed fragment.
        ConversationManagerKit.getInstance().addUnreadWatcher(this)
        // Draws the badges from stored counts at once, before the server's answer arrives.
        showCounts()
    }

    override fun setUpListener() {
        ll_at_me.setOnClickListener { open(AtMinePage::class.java) { SPUtil.saveAtMsgCount(0) } }
        ll_comments.setOnClickListener { open(CommentsReceivedPage::class.java) { SPUtil.saveCommentMsgCount(0) } }
        ll_likes.setOnClickListener { open(ReceivedLikePage::class.java) { SPUtil.saveLikeMsgCount(0) } }
        ll_say_hey.setOnClickListener { open(ReceiveSayHeyPage::class.java) { SPUtil.saveHeyMsgCount(0) } }
        ll_system.setOnClickListener { open(SystemMsgPage::class.java) { SPUtil.saveSystemMsgCount(0) } }
        ll_relations.setOnClickListener { open(RelationApplyPage::class.java) { SPUtil.saveRelationMsgCount(0) } }
        ll_gifts.setOnClickListener {
            SPUtil.saveGiftMsgCount(0)
            showCounts()
            Navigation.toReceiveGift(IntentType.GIFT_MSG, -1) // all gifts received, with thanks
        }
    }

    override fun requestTask() {
        mModel.getUnReadNoticeCount()
    }

    override fun observeResult() {
        // All eight counts are stored, including bottleCount, which no badge on this page shows.
        mModel.pushMessageCount.observe(this, Observer<PushMessageCount> {
            SPUtil.saveAtMsgCount(it.receiveAtCount)
            SPUtil.saveCommentMsgCount(it.receiveCommentCount)
            SPUtil.saveLikeMsgCount(it.receiveLikeCount)
            SPUtil.saveHeyMsgCount(it.heyCount)
            SPUtil.saveRelationMsgCount(it.receiveRelationCount)
            SPUtil.saveSystemMsgCount(it.receiveSystemCount)
            SPUtil.saveBottleMsgCount(it.bottleCount)
            SPUtil.saveGiftMsgCount(it.giftCount)
            showCounts()
        })
    }

    /** 私聊未读数 */
    override fun updateUnread(count: Int) {
        // Stores and posts the private count directly, without calling showCounts.
        SPUtil.savePMCount(count)
        EventBus.getDefault().post(UnReadCountEvent(count))
    }

    override fun onDestroy() {
        // The watcher is removed before super, so the kit stops calling before the fragment is
        // torn down.
        ConversationManagerKit.getInstance().removeUnreadWatcher(this)
        super.onDestroy()
    }

    private fun open(page: Class<*>, clear: () -> Unit) {
        // The count is cleared and the badges redrawn before the page opens, so the badge is
        // already gone when the user comes back.
        clear()
        showCounts()
        startActivity(Intent(context, page))
    }

    private fun showCounts() {
        badge(tv_at_count, SPUtil.getATMsgCount())
        badge(tv_comment_count, SPUtil.getCommentMsgCount())
        badge(tv_like_count, SPUtil.getLikeMsgCount())
        badge(tv_hey_count, SPUtil.getHayMsgCount())
        badge(tv_gift_msg_count, SPUtil.getGiftMsgCount())
        badge(tv_system_count, SPUtil.getSystemMsgCount())
        badge(tv_relation_count, SPUtil.getRelationMsgCount())
        // Every redraw also reposts the stored private-chat count, so the main page's badge
        // refreshes even when only a notice count changed.
        EventBus.getDefault().post(UnReadCountEvent(SPUtil.getPMCount()))
    }

    private fun badge(view: TextView, count: Int) {
        // Example: 0 or a negative count hides the badge, 7 shows "7", and 150 shows "99+".
        view.visibility = if (count > 0) View.VISIBLE else View.GONE
        view.text = if (count > 99) "99+" else count.toString()
    }
}
