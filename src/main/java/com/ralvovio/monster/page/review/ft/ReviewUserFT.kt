/*
 * Shows a paged list of reported users and works the same way as the topic list, but with report
 * type 2 and ReportUserIV rows. init sets up the Model, the refresh layout and the adapter, and
 * requestTask loads the page given by pageIndex. Each reportListResult is turned into User rows by
 * BuildReportData.convertUser, and pageIndex decides whether they replace or extend the list.
 * Refresh, load-more and a StringEvent whose content is "2" trigger new requests. Tapping a row
 * opens that user's home page, and tapping its tv_delete child opens report processing for the
 * row's reportId.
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
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.user.ReportUserIV
import com.ralvovio.monster.util.data.BuildReportData
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe

class ReviewUserFT: BaseFragment(){
    lateinit var reviewType:String
    /**
     * Page cursor read by requestTask and by the observer; only onLoadMore increases it, and
     * refresh and refreshEvent set it back to 0.
     */
    var pageIndex = 0
    lateinit var mModel: Model

    lateinit var mReportUserAdapter: ReportUserIV

    override fun getLayoutRes(): Int {
        return R.layout.common_list_layout
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        registerEventBus()
        arguments?.let {
            val fragmentPosition = it.getInt("fragment_position")
            // A missing "fragment_type" string throws here through !!, but a null arguments bundle
            // skips the block.
            reviewType = it.getString("fragment_type")!!
            rootView.tag = fragmentPosition
        }
        mModel = ViewModelProvider(this).get(Model::class.java)

        processRequest(mModel, requireView().findViewById(R.id.multiStateView), requireView().findViewById(R.id.smart_refresh))

        mReportUserAdapter = ReportUserIV(R.layout.report_user_item)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpacesItemDecoration(context,8f))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mReportUserAdapter
    }

    @Subscribe
    fun refreshEvent(event: StringEvent){
        // Only an event with content "2" reloads this list from the first page; events with other
        // content are ignored.
        if (event.content == "2"){
            pageIndex = 0
            requestTask()
        }
    }

    override fun requestTask() {
        // The final argument is true only when no users are shown yet.
        mModel.reportList(2,pageIndex, mReportUserAdapter.data.size == 0)
    }

    override fun observeResult() {
        mModel.reportListResult.observe(this, Observer {
            val convertUser = BuildReportData.convertUser(it)
            // For example, after two load-more calls pageIndex is 2 and the result is appended,
            // while after a refresh it is 0 and the whole list is replaced.
            if (pageIndex == 0){
                mReportUserAdapter.setNewData(convertUser?.toMutableList())
            }else{
                mReportUserAdapter.addData(convertUser)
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

        // The cast relies on each row being a User built by convertUser; the whole User object is
        // passed on, not just an id.
        mReportUserAdapter.setOnItemClickListener { adapter, view, position ->
            val user = adapter.data.get(position) as User
            Navigation.toOtherHomePage(user)
        }
        mReportUserAdapter.addChildClickViewIds(R.id.tv_delete)
        mReportUserAdapter.setOnItemChildClickListener { adapter, view, position ->
            val user = adapter.data.get(position) as User
            val reportId = user.reportId
            // Passes report type 2, the same type that requestTask requests, along with the tapped
            // row's reportId.
            Navigation.toProcessReportFT(2,reportId,childFragmentManager)
        }
    }
}
