/*
 * Shows the bottles the user has replied to as a paged list and lets the user reply again or move
 * a reply into a private chat. Pull-to-refresh and load-more change pageIndex and call
 * requestTask, and the replayBottles observer then replaces or extends the adapter's data. The
 * common-reply button opens a centred popup whose send button calls the model's replayBottle. The
 * private-chat button opens the chat at once when the item's replayState is "pm". Otherwise it
 * asks for confirmation and calls pmReplay, whose observer reloads page zero and then opens the
 * chat for clickReplayBottle.
 */
package com.ralvovio.monster.page.bottle

import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.lxj.xpopup.XPopup
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.bottle.ReplayBottle
import com.ralvovio.monster.model.BottleModel
import com.ralvovio.monster.page.adapter.bottle.ReplayBottleIV
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.weight.popup.CommonPopupWindow
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import kotlinx.android.synthetic.main.common_list_toolbar_layout.*

/**
 * 回复过的漂流瓶界面
 */
class ReplayBottlePage : BaseActivity() {

    // Zero means the first page. The replayBottles observer reads this to choose between replacing
    // and appending data, so it must be set before requestTask runs.
    var pageIndex = 0

    lateinit var mModel: BottleModel

    lateinit var mAdapter: ReplayBottleIV

    lateinit var popupWindow: PopupWindow

    // Set only in the private-chat button branch, before toPm or pmReplayHint. The pmReplay
    // observer's call to toPm reads it, so it holds the item last tapped.
    lateinit var clickReplayBottle: ReplayBottle

    override fun requestTask() {
        // The second argument is true only while the adapter holds no rows. This is the case on
        // the first load and false on later refreshes.
        mModel.getReplayBottle(pageIndex, mAdapter.data.size == 0)
    }

    private fun replay(bottleId: Long, replayId: Long, content: String) {
        mModel.replayBottle(bottleId, replayId, content, "replay")
    }

    private fun pmReplay(replayId: Long) {
        mModel.pmReplay(replayId)
    }

    override fun init() {
        initToolbar()
        // The model is created here before processRequest receives it. The adapter is created
        // before requestTask can read mAdapter.data, so these lateinit fields must be assigned in
        // this order.
        mModel = ViewModelProvider(this).get(BottleModel::class.java)
        processRequest(mModel, multiStateView, smart_refresh)
        mAdapter = ReplayBottleIV(R.layout.replay_bottle_item)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(SpacesItemDecoration(this,8f))
        recycler_view.adapter = mAdapter
    }

    override fun getLayoutRes(): Int = R.layout.common_list_toolbar_layout

    override fun getTitleName(): CharSequence = getString(R.string.receive_bottle)

    override fun observeResult() {
        mModel.replayBottles.observe(this, Observer {
            // After a refresh, pageIndex is 0 and the list is replaced. After two load-mores,
            // pageIndex is 2 and the new rows are appended to the end.
            if (pageIndex == 0) {
                mAdapter.setNewData(it?.toMutableList())
            } else {
                mAdapter.addData(it)
            }
        })
        mModel.pmReplay.observe(this, Observer {
            // Once the private-chat request succeeds, the list reloads from page zero so the
            // tapped item shows its new state. The chat then opens for clickReplayBottle.
            pageIndex = 0
            requestTask()
            toPm()
        })
    }

    private fun toPm() {
        var info = ConversationInfo()
        // The chat is keyed by the replying user's id, and its title is that user's name, both
        // converted to strings.
        info.id = clickReplayBottle.replayUserInfo.bottleUser.id.toString()
        info.isGroup = false
        info.title = clickReplayBottle.replayUserInfo.bottleUser.name.toString()
        Navigation.toChatPage(info)
    }

    override fun setUpListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex++
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                requestTask()
            }

        })
        mAdapter.addChildClickViewIds(R.id.btn_pm_replay, R.id.btn_common_replay)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ReplayBottle
            if (view.id == R.id.btn_common_replay) {
                showReplayBottle(item)
            } else if (view.id == R.id.btn_pm_replay) {
                clickReplayBottle = item
                // The "pm" state goes straight to the chat. An empty or any other state first
                // shows the confirmation dialog.
                if (!StringUtils.isEmpty(item.replayState) && item.replayState == "pm") {
                    toPm()
                } else {
                    pmReplayHint(item)
                }
            }
        }
    }

    private fun pmReplayHint(item: ReplayBottle) {
        XPopup.Builder(this)
            .asConfirm(
                getString(R.string.pm_replay_hint),
                getString(R.string.pm_replay_tip),
                {
                    // Confirming only sends the request. Navigation happens later in the pmReplay
                    // observer.
                    pmReplay(item.id)
                },
                {
                    Log.d("取消", "---------")
                }
            )
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.cancel))
            .show()
    }

    private fun showReplayBottle(item: ReplayBottle) {
        // A new popup is built on each tap and stored in the field. The send button's dismiss
        // therefore closes the popup most recently shown.
        popupWindow = CommonPopupWindow.Builder(this)
            .setView(R.layout.replay_bottle_layout)
            .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setBackGroundLevel(0.5f)
            .setViewOnclickListener { view, _ ->
                initReplayBottle(view, item)
            }
            .setOutsideTouchable(true)
            .create()
        popupWindow.showAtLocation(
            window.decorView, Gravity.CENTER, 0, 0
        )
    }

    private fun initReplayBottle(view: View, item: ReplayBottle) {
        val btnDropBack = view.findViewById<Button>(R.id.btn_drop_back)  //丢回海里
        val btnDropBottle = view.findViewById<Button>(R.id.btn_drop_bottle)
        val plutoUserinfo = view.findViewById<PlutoCommonUserLayout>(R.id.pluto_user)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val etReplay = view.findViewById<EditText>(R.id.editText1)
        plutoUserinfo.btnMore.visibility = View.GONE
        plutoUserinfo.getmLLCpBar().visibility = View.GONE
        plutoUserinfo.getmPllBackground().visibility = View.GONE
        plutoUserinfo.getmIvPortrait().isEnabled = false
        btnDropBack.visibility = View.GONE
        // This object is the item's own bottleUser, so its name and portrait are overwritten from
        // replayUserInfo and cpName is cleared on that shared object before display.
        val info = item.replayUserInfo.bottleUser
        info.name = item.replayUserInfo.name
        info.portrait = item.replayUserInfo.userPortrait
        info.cpName = ""
        plutoUserinfo.setUser(info, false)
        plutoUserinfo.getmIvPortraitFrame().visibility = View.GONE
        plutoUserinfo.getmPllBackground().visibility = View.GONE
        tvContent.text = item.content
        btnDropBottle.setOnClickListener {
            var content = etReplay.text.toString()
            content = content.trim()
            // Input that is empty after trimming sends nothing and leaves the popup open. For
            // example, "  hi " is sent as "hi".
            if (!StringUtils.isEmpty(content)) {
                replay(item.bottleEntity.id, item.id, content)
                popupWindow.dismiss()
            }
        }
    }
}
