/*
 * Shows a paged list of reported topics. init connects a Model, the refresh layout and a
 * ReportTopicIV adapter to the RecyclerView, and requestTask asks the model for report type 3 at
 * the current pageIndex. Each result from reportListResult is turned into Topic rows by
 * BuildReportData.convertTopic, which either replace the list or are appended to it, depending on
 * pageIndex. Pull-to-refresh, load-more and an EventBus StringEvent whose content is "3" all call
 * requestTask after resetting or advancing pageIndex. Tapping a row opens that topic's dynamic
 * page, and tapping its tv_report child opens report processing for the row's reportId.
 */
package com.ralvovio.monster.page.review.ft

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.event.StringEvent
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.index.ReportTopicIV
import com.ralvovio.monster.util.data.BuildReportData
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe

class ReviewTopicFT : BaseFragment(){
    lateinit var reviewType:String
    /**
     * Zero-based page cursor shared by the listeners and the result observer; while it is 0, the
     * next result replaces the list.
     */
    var pageIndex = 0
    lateinit var mModel: Model

    lateinit var mReportTopicAdapter: ReportTopicIV

    override fun getLayoutRes(): Int {
        return R.layout.common_list_layout
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        registerEventBus()
        arguments?.let {
            val fragmentPosition = it.getInt("fragment_position")
            // The "fragment_type" argument must be present, because the !! throws if it is absent;
            // a null arguments bundle skips this whole block instead.
            reviewType = it.getString("fragment_type")!!
            // Stores the position argument on the root view as its tag.
            rootView.tag = fragmentPosition
        }
        mModel = ViewModelProvider(this).get(Model::class.java)

        processRequest(mModel, requireView().findViewById(R.id.multiStateView), requireView().findViewById(R.id.smart_refresh))

        mReportTopicAdapter = ReportTopicIV(R.layout.report_topic_item)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpacesItemDecoration(context,8f))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mReportTopicAdapter
    }

    @Subscribe
    fun refreshEvent(event: StringEvent){
        if (event.content == "3"){
            pageIndex = 0
            requestTask()
        }
    }

    override fun requestTask() {
        // The last flag is true only while the adapter holds no rows, such as on the first load,
        // and false when a filled list is refreshed.
        mModel.reportList(3,pageIndex, mReportTopicAdapter.data.size == 0)
    }

    override fun observeResult() {
        mModel.reportListResult.observe(this, Observer {
            val convertTopic = BuildReportData.convertTopic(it)
            // The branch depends on pageIndex when the result arrives: after onLoadMore moves it
            // from 0 to 1, page 1 is appended, and after a refresh sets it back to 0, the list is
            // replaced.
            if (pageIndex == 0){
                mReportTopicAdapter.setNewData(convertTopic?.toMutableList())
            }else{
                mReportTopicAdapter.addData(convertTopic)
            }
        })
    }

    override fun setUpListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex++
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                requestTask()
            }
        })

        // The cast expects a Topic in every row, which matches the shown code filling the adapter
        // only from convertTopic output.
        mReportTopicAdapter.setOnItemClickListener { adapter, view, position ->
            val topic = adapter.data.get(position) as Topic
            Navigation.toTopicDynamicPage(topic.id)
        }
        mReportTopicAdapter.addChildClickViewIds(R.id.tv_report)
        mReportTopicAdapter.setOnItemChildClickListener { adapter, view, position ->
            val topic = adapter.data.get(position) as Topic
            val reportId = topic.reportId
            // Opens the processing fragment through this fragment's child manager, using the same
            // report type 3 that requestTask sends.
            Navigation.toProcessReportFT(3,reportId,childFragmentManager)
        }
    }
}
