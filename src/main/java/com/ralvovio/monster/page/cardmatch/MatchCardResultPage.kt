/*
 * Shows one kind of card match result, chosen by `type`, as a paged list with pull-to-refresh and
 * load-more. `requestTask` asks the view model for page `pageIndex` of that kind. `observeResult`
 * receives each page of users and either replaces or appends the list. The refresh listener resets
 * or advances `pageIndex` before each request.
 */
package com.ralvovio.monster.page.cardmatch

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.model.CardModel
import com.ralvovio.monster.page.adapter.card.CardResultIV
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.view.ToolbarUtil
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class MatchCardResultPage : BaseActivity() {

    lateinit var mAdapter: CardResultIV
    lateinit var model: CardModel
    /**
     * Zero-based page counter; the observer reads it when a result arrives, and 0 means the list
     * is replaced rather than appended.
     */
    var pageIndex: Int = 0
    @JvmField
    var type: String = ""

    override fun getLayoutRes(): Int = R.layout.common_list_toolbar_layout

    override fun getTitleName(): CharSequence {
        if (type == "match_my_like")
            return getString(R.string.match_my_like)
        if (type == "match_success")
            return getString(R.string.match_success)
        if (type == "match_like_me")
            return getString(R.string.match_like_me)
        // Any unmatched type, including the empty default, gives an empty title.
        return ""
    }

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(findViewById<Toolbar>(R.id.toolbar), this)
        // The model is scoped to this activity, so it lives as long as this screen.
        model = ViewModelProvider(this).get(CardModel::class.java)
        processRequest(model, findViewById<MultiStateView>(R.id.multiStateView), findViewById<SmartRefreshLayout>(R.id.smart_refresh))
        mAdapter = CardResultIV(R.layout.card_match_result_item)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpacesItemDecoration(this, 8f))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun requestTask() {
        model.getMatchResult(type, pageIndex)
    }

    override fun observeResult() {
        model.users.observe(this, Observer {
            // A first page (pageIndex 0) replaces the list; any later page is appended after the
            // rows already shown.
            if (pageIndex == 0)
                mAdapter.setNewData(it?.toMutableList())
            else
                mAdapter.addData(it)
            // A page shorter than PAGE_LOADING_SIZE is taken as the last page, so load-more is
            // turned off; a full page turns it back on.
            if (it.size < PlutoConstant.PAGE_LOADING_SIZE) {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
            } else {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(true)
            }
        })
    }
    override fun setUpListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {//刷新
                // Going back to page 0 makes the next result replace the list.
                pageIndex = 0
                requestTask()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {//加载更多
                // The index is advanced before the request, so loading from page 0 asks for page 1
                // and its result is appended.
                pageIndex++
                requestTask()
            }
        })
    }
}
