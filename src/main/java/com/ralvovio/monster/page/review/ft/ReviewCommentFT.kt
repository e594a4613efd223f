/*
 * Shows a paged list of reported comments for review, using report type 1 with the same flow as
 * the bottle list. requestTask sends the current pageIndex to the Model. The reportListResult
 * observer converts results with BuildReportData.convertComment, replacing the list when pageIndex
 * is 0 and appending otherwise. Tapping a comment opens its dynamic's detail page, while a long
 * press or a tap on the delete icon opens the report-processing screen for that comment's
 * reportId.
 */
package com.ralvovio.monster.page.review.ft

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.event.StringEvent
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.dynamic.comment.CommentTextAdapter
import com.ralvovio.monster.util.data.BuildReportData
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.common_list_layout.*

import org.greenrobot.eventbus.Subscribe

class ReviewCommentFT : BaseFragment() {

    lateinit var mModel: Model

    lateinit var mCommentAdapter: CommentTextAdapter

    /**
     * Shared between requests and the observer. Refresh and the "1" event reset it to 0, and
     * load-more increments it before requesting.
     */
    var pageIndex = 0

    lateinit var reviewType: String

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        registerEventBus()
        val bundle: Bundle? = arguments
        bundle?.let {
            val position = it.getInt("fragment_position")
            reviewType = it.getString("fragment_type")!!
            rootView.tag = position
        }
        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(
            mModel, multiStateView,
            smart_refresh
        )
        mCommentAdapter = CommentTextAdapter(R.layout.comment_text_item, true)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.addItemDecoration(
            SpacesItemDecoration(
                context,
                8F
            )
        )
        recycler_view.adapter = mCommentAdapter
    }

    @Subscribe
    fun refreshEvent(event: StringEvent) {
        // Only events carrying "1" reload this list; the bottle list listens for "8" on the same
        // event type.
        if (event.content == "1") {
            pageIndex = 0
            requestTask()
        }
    }

    override fun requestTask() {
        mModel.reportList(
            1,
            pageIndex,
            mCommentAdapter.data.size == 0
        )
    }

    override fun observeResult() {
        mModel.reportListResult.observe(this) {
            val list: List<Comment> = BuildReportData.convertComment(it)
            if (pageIndex == 0) {
                // A page 0 result replaces everything, so a refresh drops rows added by earlier
                // load-mores.
                mCommentAdapter.setNewData(list?.toMutableList())
            } else {
                mCommentAdapter.addData(list)
            }
        }
    }

    override fun setUpListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex++
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                requestTask()
            }
        })
        // The cast relies on every row being a Comment, which holds because only convertComment
        // output is put into this adapter.
        mCommentAdapter.setOnItemClickListener { adapter, view, position ->
            val comment: Comment =
                adapter.data[position] as Comment
            Navigation.toDynamicDetailPage("no_dynamic", null, comment.dynamicId)
        }
        mCommentAdapter.setOnItemLongClickListener { adapter, view, position ->
            val comment: Comment =
                adapter.data[position] as Comment
            Navigation.toProcessReportFT(1, comment.reportId, childFragmentManager)
            // Returning true consumes the long press.
            true
        }
        // Registering icon_delete is what lets the child-click listener below receive taps on that
        // view. The icon leads to the same report-processing screen as a long press rather than
        // deleting anything itself.
        mCommentAdapter.addChildClickViewIds(R.id.icon_delete)
        mCommentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val comment: Comment =
                adapter.data[position] as Comment
            Navigation.toProcessReportFT(1, comment.reportId, childFragmentManager)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_list_layout
    }
}
