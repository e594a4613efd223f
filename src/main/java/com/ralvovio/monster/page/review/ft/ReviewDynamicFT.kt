/*
 * Shows a paged, pull-to-refresh list of dynamics under review, in one of two modes chosen by the
 * "fragment_type" argument. In "fragment_review_video" mode it requests getReviewDynamic and fills
 * rows from reviewDynamics; for any other type it requests reportList with code 0 and fills rows
 * from reportListResult through BuildReportData.convertDynamic. pageIndex is the shared state:
 * refresh and matching StringEvents reset it to 0, load-more increments it, and both observers
 * read it to choose between replacing and appending rows. Tapping a row's top bar opens the
 * report-processing fragment with code 6 or 0, the same values refreshEvent reacts to.
 */
package com.ralvovio.monster.page.review.ft

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.event.StringEvent
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.index.ReportDynamicMultiAdapter
import com.ralvovio.monster.util.data.BuildReportData
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.Subscribe

class ReviewDynamicFT : BaseFragment() {

    lateinit var mModel: Model
    /**
     * Zero-based page to fetch. A result for page 0 replaces the list, and a result for any higher
     * page is appended.
     */
    var pageIndex = 0
    lateinit var reviewType: String
    lateinit var mDynamicAdapter: ReportDynamicMultiAdapter

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        registerEventBus()

        // If arguments is null this block is skipped and reviewType stays uninitialised, so any
        // later read throws. A missing "fragment_type" throws through !!.
        arguments?.run {
            val position = getInt("fragment_position")
            reviewType = getString("fragment_type")!!
            rootView.tag = position
        }

        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(mModel, view?.findViewById<MultiStateView>(R.id.multiStateView),
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh))

        // Video mode passes reviewType itself to the adapter. Every other type shares the
        // "fragment_type_report_dynamic" key.
        mDynamicAdapter = if (reviewType == "fragment_review_video"){
            ReportDynamicMultiAdapter(reviewType)
        }else{
            ReportDynamicMultiAdapter("fragment_type_report_dynamic")
        }

        // view!! requires init to run after the fragment's view has been created.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpacesItemDecoration(context, 8f))
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mDynamicAdapter
    }

    @Subscribe
    fun refreshEvent(event: StringEvent) {
        // Only the two codes this fragment passes to toProcessReportFT trigger a reload from the
        // first page.
        if (event.content == "0" || event.content == "6") {
            pageIndex = 0
            requestTask()
        }
    }

    override fun requestTask() {
        val isReviewTypeVideoReport = reviewType == "fragment_review_video"
        if (isReviewTypeVideoReport){
            // The second argument is true only while the adapter holds no rows, such as the first
            // load.
            mModel.getReviewDynamic(pageIndex, mDynamicAdapter.data.size == 0)
        }else{
            mModel.reportList(0, pageIndex, mDynamicAdapter.data.size == 0)
        }
    }

    override fun observeResult() {
        mModel.reportListResult.observe(
            this, Observer { list ->
                val datas = BuildReportData.convertDynamic(list!!)
                // pageIndex is read when the result arrives. Page 0 replaces all rows, while page
                // 2 is appended after the rows of pages 0 and 1.
                if (pageIndex == 0) {
                    mDynamicAdapter.setNewData(datas?.toMutableList())
                } else {
                    mDynamicAdapter.addData(datas)
                }
            })
        mModel.reviewDynamics.observe(this, Observer<List<DynamicEntity>> { list ->
            val itemList = ArrayList<MultiDynamicEntity>()
            for (item in list){
                // Each DynamicEntity is wrapped with its other slots null and the same last
                // argument 5 for every row.
                val multiDynamicEntity = MultiDynamicEntity(item,null,null,null,null,5)
                itemList.add(multiDynamicEntity)
            }

            if (pageIndex == 0) {
                mDynamicAdapter.setNewData(itemList)
            } else {
                mDynamicAdapter.addData(itemList)
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_list_layout
    }

    override fun setUpListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                requestTask()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex += 1
                requestTask()
            }
        })

        mDynamicAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val dynamic = (adapter.data[position] as MultiDynamicEntity).dynamic
            // Rows whose dynamic is null do nothing when tapped.
            if (dynamic != null) {
                Navigation.toDynamicDetailPage("dynamic_new", dynamic)
            }
        })

        // Only the top bar is registered, so the child listener fires for that view alone. Video
        // mode identifies the item by its id, and report mode by its reportId.
        mDynamicAdapter.addChildClickViewIds(R.id.ll_top_bar)
        mDynamicAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            val dynamic = (adapter.data[position] as MultiDynamicEntity).dynamic
            if (reviewType == "fragment_review_video"){
                Navigation.toProcessReportFT(6, dynamic!!.id, childFragmentManager)
            }else{
                Navigation.toProcessReportFT(0, dynamic!!.reportId, childFragmentManager)
            }
        })
    }
}
