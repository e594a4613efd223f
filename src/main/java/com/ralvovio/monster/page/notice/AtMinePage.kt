/*
 * Shows a paged list of AtInfoEntity items fetched through Model.getAtMine and rendered by a
 * ReceivedAtIV adapter. init has to run before setUpListener and observeResult, because both use
 * the lateinit model and adapter it creates. Pull-to-refresh resets pageIndex to 0 and load-more
 * advances it. Both then go through requestTask. The atInfoList observer reads pageIndex to decide
 * whether a result replaces or extends the list. It also switches load-more off once a page comes
 * back shorter than PlutoConstant.PAGE_LOADING_SIZE.
 */
package com.ralvovio.monster.page.notice

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.user.AtInfoEntity
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.dynamic.receive.ReceivedAtIV
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.view.ToolbarUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.common_list_toolbar_layout.*

class AtMinePage : BaseActivity() {

    lateinit var mAdapter: ReceivedAtIV

    // Zero-based page asked for next. The value 0 marks a fresh load, which the observer treats as
    // a replacement rather than an append.
    var pageIndex = 0
    lateinit var model: Model

    override fun getLayoutRes(): Int {
        return R.layout.common_list_toolbar_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.at_info)
    }

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(toolbar, this)
        model = ViewModelProvider(this).get(Model::class.java)
        processRequest(model, multiStateView, smart_refresh)
        mAdapter = ReceivedAtIV(R.layout.received_at_item)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(SpacesItemDecoration(this, 8F))
        recycler_view.adapter = mAdapter
    }

    override fun setUpListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                requestTask()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex++
                requestTask()
            }
        })
        // Tapping an entry opens the detail page of the dynamic stored in atDynamic. It passes the
        // same source tag that the received-comments list uses.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as AtInfoEntity
            Navigation.toDynamicDetailPage("received_comment",item.atDynamic)
        }
    }

    override fun requestTask() {
        model.getAtMine(pageIndex)
    }

    override fun observeResult() {
        model.atInfoList.observe(this, {
            // The check reads pageIndex when the result arrives. The result is therefore
            // classified by the page most recently requested.
            if (pageIndex == 0) {
                mAdapter.setNewData(it?.toMutableList())
            } else {
                mAdapter.addData(it)
            }
            // For example, if PAGE_LOADING_SIZE were 20, a page of 12 items means no further page,
            // so load-more is disabled. A full page of 20 turns it back on.
            if (it.size < PlutoConstant.PAGE_LOADING_SIZE) {
                smart_refresh.setEnableLoadMore(false)
            } else {
                smart_refresh.setEnableLoadMore(true)
            }
        })
    }
}
