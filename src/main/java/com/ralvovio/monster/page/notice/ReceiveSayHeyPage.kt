/*
 * Shows the paged list of received hey entries and lets the user reply to one, report one or clear
 * them all. The refresh layout's listeners set pageIndex and call requestTask, which asks the
 * Model for that page. The receiveSayHey observer replaces the list on page 0 and appends on later
 * pages. A reply runs through replay, then replayHey, then the stringResult observer, which marks
 * the row and sends a private text message through V2TIMManager. clickHeyEntity carries the tapped
 * row between these steps, so it must be set by a child click before stringResult emits.
 */
package com.ralvovio.monster.page.notice

import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.user.SayHeyEntity
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.user.SayHeyIV
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.view.PlutoLinearLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * - 挥手
 *
 */
class ReceiveSayHeyPage : BaseActivity() {
    /**
     * Zero-based page sent to getHeyList; observeResult reads it to choose between replacing and
     * appending, so it must be updated before requestTask runs.
     */
    private var pageIndex = 0
    lateinit var mModel: Model
    lateinit var mAdapter: SayHeyIV
    /**
     * Reassigned on every child click; the reply result and the private message always act on the
     * row tapped most recently.
     */
    lateinit var clickHeyEntity: SayHeyEntity

    override fun getTitleName(): CharSequence {
        return getString(R.string.receive_hey)
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_list_toolbar_layout
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_clean_hey, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_clean) {
            // This only asks the Model; the list reloads from page 0 once cleanSuccess emits in
            // observeResult.
            mModel.cleanHey()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun init() {
        initToolbar()
        mModel = ViewModelProvider(this)[Model::class.java]
        processRequest(
            mModel, findViewById(R.id.multiStateView), findViewById(
                R.id.smart_refresh
            )
        )

        mAdapter = SayHeyIV(R.layout.say_hey_item)

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            PlutoLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            SpacesItemDecoration(
                this,
                8f
            )
        )
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun setUpListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page advances before the request, so the observer sees a non-zero pageIndex
                // and appends the result.
                pageIndex++
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 0 makes the next result replace the whole list.
                pageIndex = 0
                requestTask()
            }
        })

        mAdapter.addChildClickViewIds(
            R.id.tv_replay,
            R.id.tv_report
        )
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            clickHeyEntity = adapter.data[position] as SayHeyEntity
            when (view.id) {
                R.id.tv_replay -> {
                    replay(clickHeyEntity.id!!)
                }

                R.id.tv_report -> {
                    Navigation.toMoreActionFragment(
                        "say_het",
                        null,
                        null,
                        null,
                        supportFragmentManager,
                        null,
                        null,
                        clickHeyEntity
                    )
                }
            }
        }
    }

    private fun sendTxtMSg() {
        // This closes the wait dialog opened in replay. The success toast shows once the private
        // message is sent, and an error toast shows if sending fails.
        hideWaitDialog()
        //1、向对方发送一条私信
        V2TIMManager.getInstance().sendC2CTextMessage(
            "嗨，我通过了你的聊天请求",
            clickHeyEntity.applyUser!!.id.toString(),
            object : V2TIMValueCallback<V2TIMMessage?> {
                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                    ToastUtil.successToast(getString(R.string.replay_pm_msg_success))
                }

                override fun onError(code: Int, desc: String) {
                    ToastUtil.errorToast(desc)
                }
            })
    }

    private fun replay(id: Long) {
        showWaitDialog()
        mModel.replayHey(id)
    }

    override fun requestTask() {
        // The second argument is true only while the adapter holds no rows, e.g. true on the first
        // load and false once 20 rows are shown.
        mModel.getHeyList(pageIndex, mAdapter.data.size == 0)
    }

    override fun observeResult() {
        mModel.stringResult.observe(this) {
            // Any stringResult emission counts as reply success; the row is flagged "YES" locally
            // and redrawn instead of refetched.
            clickHeyEntity.setReplayState("YES")
            mAdapter.notifyDataSetChanged()
            sendTxtMSg()
        }

        // On pageIndex 0 a null page is passed on as null; on later pages sayHeyEntities!! throws
        // on null.
        mModel.receiveSayHey.observe(this) { sayHeyEntities ->
            if (pageIndex == 0) {
                mAdapter.setNewData(sayHeyEntities?.toMutableList())
            } else {
                mAdapter.addData(sayHeyEntities!!)
            }
        }

        mModel.cleanSuccess.observe(this) {
            // Resetting the page makes the reload replace the cleared rows instead of appending to
            // them.
            pageIndex = 0
            requestTask()
        }
    }
}
