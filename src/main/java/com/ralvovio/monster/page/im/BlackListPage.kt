/*
 * Shows the blacklisted contacts and opens a profile page for the one tapped. A tap wraps the
 * contact's id in a ChatInfo under the "content" extra, which FriendProfilePage casts back to
 * ChatInfo to read the id.
 */
package com.ralvovio.monster.page.im

import android.content.Intent
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.page.im.relation.FriendProfilePage
import com.ralvovio.monster.util.view.ToolbarUtil
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import kotlinx.android.synthetic.main.chat_black_list_layout.*

class BlackListPage : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.chat_black_list_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.blacklist)
    }

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(toolbar, this)
    }

    override fun setUpListener() {
        black_list.setOnItemClickListener { position, contact ->
            val intent = Intent(this, FriendProfilePage::class.java)
            val chatInfo = ChatInfo()
            chatInfo.type = 1
            chatInfo.id = contact.id
            intent.putExtra("content", chatInfo)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in init refreshes the list each time the page comes back to
        // the foreground, such as after the profile page closes.
        black_list.loadDataSource(ContactListView.DataSource.BLACK_LIST)
    }
}
