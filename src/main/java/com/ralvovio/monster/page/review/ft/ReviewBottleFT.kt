/*
 * Shows a paged list of reported drift bottles for review. It requests report type 8 from the
 * shared Model and opens the report-processing screen when an entry is tapped. requestTask sends
 * the current pageIndex. The observer on reportListResult converts each result with
 * BuildReportData and uses that same pageIndex to decide whether to replace or append, so
 * pageIndex must be set before every request. Pull-to-refresh, load-more and a StringEvent
 * carrying "8" are the three triggers.
 */
package com.ralvovio.monster.page.review.ft

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.bottle.DriftBottleEntity
import com.ralvovio.monster.entity.event.StringEvent
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.bottle.ReportBottleIV
import com.ralvovio.monster.util.data.BuildReportData
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.common_list_layout.*

import org.greenrobot.eventbus.Subscribe

class ReviewBottleFT : BaseFragment() {

    lateinit var mModel: Model

    lateinit var mAdapter: ReportBottleIV

    /**
     * Zero-based page of the latest request. The observer also reads it when the result arrives: 0
     * means the data replaces the list, and anything higher means it is appended.
     */
    var pageIndex = 0

    lateinit var reviewType: String

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        registerEventBus()
        val bundle: Bundle? = arguments
        bundle?.let {
            val position = it.getInt("fragment_position")
            // Throws if the arguments carry no "fragment_type". If arguments are null, reviewType
            // stays uninitialised and any read of it would throw.
            reviewType = it.getString("fragment_type")!!
            rootView.tag = position
        }
        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(
            mModel, multiStateView,
            smart_refresh
        )
        mAdapter = ReportBottleIV(R.layout.report_bottle_item)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.addItemDecoration(
            SpacesItemDecoration(
                requireContext(),
                8F
            )
        )
        recycler_view.adapter = mAdapter
    }

    @Subscribe
    fun refreshEvent(event: StringEvent) {
        // Only events carrying "8", the report type this list requests, reload it from the first
        // page.
        if (event.content == "8") {
            pageIndex = 0
            requestTask()
        }
    }

    override fun requestTask() {
        mModel.reportList(
            8,
            pageIndex,
            mAdapter.data.size == 0
        )
    }

    override fun observeResult() {
        mModel.reportListResult.observe(this) {
            val list: List<DriftBottleEntity> = BuildReportData.convertBottle(it)
            if (pageIndex == 0) {
                mAdapter.setNewData(list?.toMutableList())
            } else {
                mAdapter.addData(list)
            }
        }
    }

    override fun setUpListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request, so after page 0 a load-more asks for page 1 and
                // its result is appended.
                pageIndex++
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                requestTask()
            }
        })
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val driftBottleEntity: DriftBottleEntity =
                adapter.data[position] as DriftBottleEntity
            Navigation.toProcessReportFT(8, driftBottleEntity.reportId, childFragmentManager)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_list_layout
    }
}
