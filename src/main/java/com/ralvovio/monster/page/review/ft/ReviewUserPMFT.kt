/*
 * A fragment that lists reports in pages, opens the chat history for a report or for two typed
 * account ids, and sends a chosen outcome for a report. pageIndex is shared by the refresh
 * listeners, requestTask and the list observer: a refresh sets it to 0 so the next result replaces
 * the list, and a load-more bumps it first so the result is appended. An outcome goes from
 * actionDialog to submitResult to mModel.processReport. Any later stringResult then reloads the
 * first page.
 */
package com.ralvovio.monster.page.review.ft

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.dto.comment.ProcessReportEntity
import com.ralvovio.monster.entity.index.ReportResultEntity
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.chat.ReviewUserPMIV
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ReviewUserPMFT : BaseFragment() {

    /**
     * Zero-based page number sent to reportList. Its value when a result arrives decides between
     * replace and append.
     */
    var pageIndex = 0

    lateinit var mModel: Model

    lateinit var mAdapter: ReviewUserPMIV

    lateinit var reviewType: String

    /**
     * Both times are epoch milliseconds taken once in init and used only to fill the two date
     * labels.
     */
    var todayTime = 0L

    var yesterdayTime = 0L

    /**
     * Dialog labels in the order actionDialog's position switch expects: three outcomes, then
     * cancel at index 3.
     */
    lateinit var actionList: Array<String>

    override fun getLayoutRes(): Int {
        return R.layout.review_user_pm_list
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        arguments?.apply {
            val position = getInt("fragment_position")
            // The !! throws if "fragment_type" is absent. If arguments is null, the whole block is
            // skipped and reviewType stays unassigned.
            reviewType = getString("fragment_type")!!
            rootView.tag = position
        }

        actionList = arrayOf<String>(
            "禁言此人",
            "永封此人",
            "不成立",
            getString(R.string.cancel)
        )

        // mModel must be set before processRequest and before requestTask or observeResult read
        // it.
        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(
            mModel,
            requireView().findViewById<MultiStateView>(R.id.multiStateView),
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        )

        todayTime = System.currentTimeMillis()
        // The factor of 2 makes this two days back. The product is 172,800,000 ms, within Int
        // range, so the Int arithmetic does not overflow before widening to Long.
        yesterdayTime = todayTime - (24 * 60 * 60 * 1000 * 2)

        requireView().findViewById<TextView>(R.id.tv_start_time).text =
            DateUtils.getDateToString(todayTime)
        requireView().findViewById<TextView>(R.id.tv_end_time).text =
            DateUtils.getDateToString(yesterdayTime)

        // mAdapter is assigned only here. requestTask reads mAdapter.data, so it depends on init
        // having run.
        mAdapter = ReviewUserPMIV(R.layout.review_user_pm_item)
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            SpacesItemDecoration(
                requireContext(),
                8f
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun requestTask() {
        // The last argument is true only while the adapter holds no rows, e.g. on the very first
        // load.
        mModel.reportList(4, pageIndex, mAdapter.data.size == 0)
    }

    override fun observeResult() {
        mModel.reportListResult.observe(this) {
            // A page-0 result replaces all rows. Any other page is appended, and a null result
            // becomes a null list.
            if (pageIndex == 0) {
                mAdapter.setNewData(it?.toMutableList())
            } else {
                mAdapter.addData(it)
            }
        }

        // Any string result, such as the reply to processReport, reloads the list from the first
        // page.
        mModel.stringResult.observe(this) {
            pageIndex = 0
            requestTask()
        }
    }

    /**
     * 查询对话
     */
    private fun queryHistory() {
        // Both fields are trimmed, so input of only spaces counts as empty.
        val toAccount = requireView().findViewById<EditText>(R.id.et_to_account).text.toString().trim()
        val fromAccount = requireView().findViewById<EditText>(R.id.et_form_account).text.toString().trim()

        if (TextUtils.isEmpty(toAccount)) {
            ToastUtil.errorToast("请输入发送人id")
            return
        }
        if (TextUtils.isEmpty(fromAccount)) {
            ToastUtil.errorToast("请输入接收人id")
            return
        }

        val fromUser = User()
        val toUser = User()

        // Each id must parse as a Long. A non-numeric entry shows a toast and returns, so
        // navigation happens only when both ids parse.
        fromUser.id = fromAccount.toLongOrNull() ?: run { ToastUtil.errorToast("请输入接收人id"); return }
        toUser.id = toAccount.toLongOrNull() ?: run { ToastUtil.errorToast("请输入发送人id"); return }

        Navigation.toPreviewChatHistory(fromUser, toUser)
    }

    override fun setUpListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val reportResultEntity = adapter.data[position] as ReportResultEntity
            val fromAccount = reportResultEntity.reportUser
            val toAccount = reportResultEntity.passiveReportUser
            Navigation.toPreviewChatHistory(fromAccount, toAccount)
        }

        // Child clicks are delivered only for registered view ids, so btn_process must be added
        // before its clicks reach the listener below.
        mAdapter.addChildClickViewIds(R.id.btn_process)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val reportResultEntity = adapter.data[position] as ReportResultEntity
            when (view.id) {
                R.id.btn_process -> {
                    actionDialog(reportResultEntity)
                }
            }
        }
        requireView().findViewById<Button>(R.id.btn_query).setOnClickListener {
            queryHistory()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
            .setOnRefreshLoadMoreListener(object  : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageIndex = 0
                    requestTask()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The increment happens before the request, so the result is appended to the
                    // rows already shown.
                    pageIndex++
                    requestTask()
                }
            })
    }

    /**
     * No local state changes here. The list refresh comes from the stringResult observer.
     */
    private fun submitResult(reportId: Long, result: Int) {
        mModel.processReport(reportId, result)
    }

    /**
     * 举报处理选项
     */
    private fun actionDialog(reportResultEntity: ReportResultEntity) {
        XPopup.Builder(context)
            .asBottomList(
                getString(R.string.do_you_want), actionList
            ) { position, text ->
                when (position) {
                    // Positions 0 to 2 map to MUTE_USER, BAN_USER and PASS. Position 3, cancel,
                    // matches no branch, so nothing is sent.
                    0 -> {
                        submitResult(
                            reportResultEntity.id,
                            ProcessReportEntity.MUTE_USER
                        )
                    }
                    1 -> {
                        submitResult(
                            reportResultEntity.id,
                            ProcessReportEntity.BAN_USER
                        )
                    }
                    2 -> {
                        submitResult(
                            reportResultEntity.id,
                            ProcessReportEntity.PASS
                        )
                    }
                }
            }
            .bindItemLayout(R.layout.select_list_item)
            .show()
    }

}
