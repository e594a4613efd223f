/*
 * Displays a friend's profile from the ChatInfo passed in the "content" extra and lets the user
 * report that person from the title bar. mModel is lateinit, so init must run before reportUser or
 * observeResult touch it. A tap on the right title text calls report, and each value emitted on
 * reportResult shows a success toast. Starting a conversation from the profile only finishes this
 * page.
 */
package com.ralvovio.monster.page.im.relation

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.contact.FriendProfileLayout

class FriendProfilePage : BaseActivity() {
    lateinit var mModel: Model
    lateinit var friendProfile: FriendProfileLayout
    lateinit var mTitle: TitleBarLayout
    lateinit var chatInfo: ChatInfo

    override fun getLayoutRes(): Int {
        return R.layout.contact_friend_profile_activity
    }

    override fun init() {
        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(mModel, null, null)
        // The cast throws if the extra is missing or is not a ChatInfo; the same extra is handed
        // to initData below.
        chatInfo = intent.getSerializableExtra("content") as ChatInfo
        friendProfile = findViewById(R.id.friend_profile)
        mTitle = findViewById(R.id.friend_titlebar)
        mTitle.rightIcon.visibility = View.GONE
        mTitle.setTitle("举报此人", ITitleBarLayout.POSITION.RIGHT)
        mTitle.setLeftIcon(R.mipmap.ic_back_black)
        ToolbarUtil.padding(friendProfile.mTitleBar, this)
        friendProfile.initData(intent.getSerializableExtra("content"))
        friendProfile.setOnButtonClickListener(object : FriendProfileLayout.OnButtonClickListener {
            override fun onStartConversationClick(info: ContactItemBean?) {
                finish()
            }

            override fun onDeleteFriendClick(id: String?) {
            }
        })
        mTitle.setOnRightClickListener { reportUser() }
    }

    private fun reportUser() {
        // chatInfo.id must be a numeric string, or toLong throws NumberFormatException.
        mModel.report(4, chatInfo.id.toLong(), getString(R.string.pm_molest))
    }

    override fun observeResult() {
        mModel.reportResult.observe(this, Observer {
            ToastUtil.successToast(getString(R.string.report_success))
        })
    }

}
