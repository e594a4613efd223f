/*
 * Shows a paged, pull-to-refresh list of reported say-hey items, fetched with reportList code 9
 * and converted by BuildReportData.convertSayHey. pageIndex is the shared state: refresh and a "9"
 * StringEvent reset it to 0, load-more increments it, and the observer reads it when results
 * arrive. It uses that value to replace the rows on page 0 or append them on later pages. Tapping
 * a row opens the report-processing fragment for that item's reportId.
 */
package com.ralvovio.monster.page.review.ft

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.event.StringEvent
import com.ralvovio.monster.entity.user.SayHeyEntity
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.review.ReportSayHeyIV
import com.ralvovio.monster.util.data.BuildReportData
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.Subscribe

class ReviewSayHeyFT : BaseFragment() {

    lateinit var mModel: Model
    /**
     * Zero-based page. The observer uses it to choose between replacing and appending rows.
     */
    var pageIndex = 0
    lateinit var reviewType: String
    lateinit var mAdapter: ReportSayHeyIV

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        registerEventBus()

        // A missing "fragment_type" throws through !!. A null arguments bundle leaves reviewType
        // uninitialised.
        arguments?.run {
            val position = getInt("fragment_position")
            reviewType = getString("fragment_type")!!
            rootView.tag = position
        }

        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(mModel, view?.findViewById<MultiStateView>(R.id.multiStateView),
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh))

        // view!! requires init to run once the fragment's view exists.
        mAdapter = ReportSayHeyIV(R.layout.report_bottle_item)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpacesItemDecoration(requireContext(), 8f))
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    @Subscribe
    fun refreshEvent(event: StringEvent) {
        // "9" matches the code passed to toProcessReportFT. pageIndex is reset here, so the
        // list is reloaded from the first page.
        if (event.content == "9") {
            pageIndex = 0
            requestTask()
        }
    }

    override fun requestTask() {
        // The third argument is true only while the adapter has no rows, such as the very first
        // load.
        mModel.reportList(9, pageIndex, mAdapter.data.size == 0)
    }

    override fun observeResult() {
        mModel.reportListResult.observe(
            this, Observer { list ->
                val datas = BuildReportData.convertSayHey(list!!)
                // With pageIndex 0 the converted list replaces the rows. After two load-mores
                // pageIndex is 2, and that page is appended.
                if (pageIndex == 0) {
                    mAdapter.setNewData(datas?.toMutableList())
                } else {
                    mAdapter.addData(datas)
                }
            })
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_list_layout
    }

    override fun setUpListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Refresh restarts at page 0, so the next result replaces every row. Load-more asks
            // for the following page to append.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                requestTask()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex += 1
                requestTask()
            }
        })
        mAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val sayHeyEntity = adapter.data[position] as SayHeyEntity
            Navigation.toProcessReportFT(9, sayHeyEntity.reportId, childFragmentManager)
        })
    }
}
