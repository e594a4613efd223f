/*
 * Shows one paged list of users whose mode comes from the routed "type" extra: relation invites,
 * blacklist, picking a user to mention, follows or fans. init builds the Model and the adapter,
 * requestTask picks the list call from type and pageIndex, and observeResult either replaces or
 * appends the adapter data. Taps store clickPosition before calling the model, and the removal
 * observers later read it to drop that row. Picking a user in "at_people" mode, or a stringResult,
 * posts on EventBus and closes the page.
 */
package com.ralvovio.monster.page.user

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.event.CommonEvent
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.user.AttentionUserIV
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.EventBus

/**
 * Description: 关注，拉黑，邀请cp页面
 */
class AttentionPage : BaseActivity() {

    /**
     * Activity-scoped ViewModel, created in init; every request and observer goes through it.
     */
    lateinit var mModel: Model
    lateinit var mAdapter: AttentionUserIV
    /**
     * Zero-based page counter: 0 makes the users observer replace the list, and any higher value
     * makes it append.
     */
    var pageIndex = 0
    /**
     * Signed-in user from SPUtil, used as the list owner and as one side of the follow-removal
     * calls.
     */
    var userId: Long = 0L

    /**
     * Injected from the "type" intent extra; init asserts it is non-null before building the
     * adapter.
     */
    @Autowired
    @JvmField
    var type: String? = null
    /**
     * Stays -1 until a row is tapped; it must be set before the model call so the removal
     * observers remove the right row.
     */
    var clickPosition = -1

    override fun getTitleName(): CharSequence {
        // Known modes map to string resources; any other non-null type is shown verbatim as the
        // title.
        return when (type) {
            "invite_cp" -> {
                getString(R.string.invite_cp)
            }
            "black_list" -> {
                getString(R.string.interactive_blacklist)
            }
            "at_people" -> {
                getString(R.string.choose_at_people)
            }
            "follow" -> {
                getString(R.string.mine_follow)
            }
            "fans" -> {
                getString(R.string.mine_fans)
            }
            "invite_guard" -> {
                getString(R.string.invite_guard)
            }
            "invite_gay" -> {
                getString(R.string.invite_gay)
            }
            "invite_gfs" -> {
                getString(R.string.invite_gfs)
            }
            else -> {
                type!!
            }
        }
    }

    override fun getLayoutRes() = R.layout.common_list_toolbar_layout

    override fun init() {
        initToolbar()
        userId = SPUtil.getUserId()
        // The Model must exist before processRequest receives it and before observeResult or
        // setUpListener use it.
        mModel = ViewModelProviders.of(this).get(Model::class.java)
        processRequest(mModel, findViewById(R.id.multiStateView), findViewById(R.id.smart_refresh))
        ToolbarUtil.padding(findViewById<Toolbar>(R.id.toolbar), this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            SpacesItemDecoration(
                this, 8.0F
            )
        )
        mAdapter = AttentionUserIV(
           R.layout.attention_user_item,
            type!!
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun requestTask() {
        // Six modes share the follow list, fans has its own, and black_list sends no user id; an
        // unknown type sends no request.
        when (type) {
            "invite_cp", "at_people", "follow", "invite_guard", "invite_gay", "invite_gfs" -> {
                mModel.getFollowList(userId, pageIndex)
            }
            "fans" -> {
                mModel.getFansList(userId, pageIndex)
            }
            "black_list" -> {
                mModel.getBlackList(pageIndex)
            }
        }
    }

    override fun observeResult() {
        // Posts an empty CommonEvent, shows the returned text as a success toast, then closes the
        // page.
        mModel.stringResult.observe(this, Observer<String> {
            EventBus.getDefault().post(CommonEvent(""))
            ToastUtil.successToast(it)
            this.finish()
        })
        mModel.usersInfo.observe(this, Observer {
            // A page shorter than PlutoConstant.PAGE_LOADING_SIZE is taken as the last one, so
            // load-more turns off; a full page keeps it on.
            if (it.size < PlutoConstant.PAGE_LOADING_SIZE) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
            } else {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(true)
            }

            // Refresh resets pageIndex to 0, so this replaces the rows; later pages append.
            if (pageIndex == 0) {
                mAdapter.setNewData(it?.toMutableList())
            } else {
                mAdapter.addData(it)
            }
        })

        // Both removal results drop the row at the stored clickPosition and animate only that row.
        mModel.attentionResult.observe(this, Observer {
            mAdapter.data.removeAt(clickPosition)
            mAdapter.notifyItemRemoved(clickPosition)
        })

        mModel.removeBlackListResult.observe(this, Observer {
            mAdapter.data.removeAt(clickPosition)
            mAdapter.notifyItemRemoved(clickPosition)
        })
    }

    override fun setUpListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advances before requesting, e.g. 0 becomes 1, so the observer appends instead of
                // replacing.
                pageIndex++
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Back to page 0 so the observer discards the old rows.
                pageIndex = 0
                requestTask()
            }
        })

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val user = adapter.data[position] as User
            clickPosition = position
            itemClick(user)
        }
        // Only the tv_attention view is registered, so it is the only view that fires child
        // clicks.
        mAdapter.addChildClickViewIds(R.id.tv_attention)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val user = adapter.data[position] as User
            clickPosition = position
            when (view.id) {
                R.id.tv_attention -> {
                    childItemClick(user)

                }
            }
        }
    }


    /**
     * 关注的用户
     */
    private fun attentionUserTask(attentionUserId: Long) {
        // Passes the signed-in user first and the listed user second; removeFans passes the same
        // two ids in reverse order.
        mModel.attentionUser(userId, attentionUserId, false)
    }

    /**
     * 移除粉丝
     */
    private fun removeFans(attentionUserId: Long) {
        mModel.attentionUser(attentionUserId, userId, false)
    }

    /**
     * 建立关系：1 cp，2 守护，3 基友，4 闺蜜
     */
    private fun createRelation(relationUserId: Long) {
        // The code maps each invite mode to a number, e.g. "invite_gay" gives 3; any other type
        // gives 0, though only invite modes reach here through inviteTip.
        val relationType = when (type) {
            "invite_cp" -> 1
            "invite_guard" -> 2
            "invite_gay" -> 3
            "invite_gfs" -> 4
            else -> 0
        }
        mModel.createRelation(relationUserId, relationType)
    }

    private fun itemClick(user: User) {
        // In mention mode the chosen User goes out on EventBus and the page closes; otherwise the
        // user's home page opens.
        if (type == "at_people") {
            EventBus.getDefault().post(user)
            finish()
        } else {
            Navigation.toOtherHomePage(user)
        }
    }

    private fun childItemClick(user: User) {
        // Invite modes ask for confirmation first, while the other modes act at once.
        when (type) {
            "invite_cp" -> inviteTip(type!!, user)
            "black_list" -> mModel.removeBlackList(user.id)
            "at_people" -> {
                EventBus.getDefault().post(user)
                finish()
            }
            "follow" -> attentionUserTask(user.id)
            "fans" -> {
               removeFans(user.id)
            }
            "invite_guard" -> inviteTip(type!!, user)
            "invite_gay" -> inviteTip(type!!, user)
            "invite_gfs" -> inviteTip(type!!, user)
        }
    }

    /**
     * 邀请确认弹窗
     */
    private fun inviteTip(type: String, user: User) {
        // Fills the chosen user's name into the message for this invite mode; any other type gets
        // an empty message.
        val content = when (type) {
            "invite_cp" -> getString(R.string.invite_user_cp_again_ok, user.name)
            "invite_guard" -> getString(R.string.invite_user_guard_again_ok, user.name)
            "invite_gay" -> getString(R.string.invite_user_gay_again_ok, user.name)
            "invite_gfs" -> getString(R.string.invite_user_gf_again_ok, user.name)
            else -> ""
        }
        // createRelation runs only on confirm; the cancel button does nothing else.
        XPopup.Builder(this)
            .asConfirm(getString(R.string.hint), content, OnConfirmListener {
                createRelation(user.id)
            })
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.think_again))
            .show()
    }

}
