/*
 * An activity that lists topics page by page, with pull-to-refresh and load-more. pageIndex
 * follows the current page: refresh sets it to 0, load-more raises it, and requestTask asks
 * DynamicModel.moreTopic for that page. The hotTopic observer replaces the list for page 0 and
 * appends to it for later pages. Tapping a row opens that topic's dynamic page by its id.
 */
package com.ralvovio.monster.page.dynamic.topic

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.adapter.dynamic.topic.MoreTopicIV
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.view.ToolbarUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.more_topic_layout.*

class MoreTopicPage : BaseActivity() {

    lateinit var mDynamicModel: DynamicModel
    lateinit var mAdapter: MoreTopicIV
    // Zero-based; 0 also tells the observer to replace the list rather than append.
    var pageIndex = 0

    override fun getLayoutRes(): Int {
        return R.layout.more_topic_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.more_topic)
    }

    override fun init() {
        mDynamicModel = ViewModelProvider(this).get(DynamicModel::class.java)
        processRequest(mDynamicModel, multiStateView, smart_refresh)

        initToolbar()
        ToolbarUtil.padding(toolbar,this)
        mAdapter = MoreTopicIV(R.layout.more_topic_item)
        recycler_view.layoutManager= LinearLayoutManager(this)
        recycler_view.addItemDecoration(SpacesItemDecoration(this, 1F))
        recycler_view.adapter = mAdapter
    }

    override fun observeResult() {
        mDynamicModel.hotTopic.observe(this, Observer {
            // Relies on pageIndex still holding the page that was requested when the result
            // arrives.
            if (pageIndex == 0) {
                mAdapter.setNewData(it as MutableList<Topic?>)
            } else {
                mAdapter.addData(it)
            }
            // A page shorter than PAGE_LOADING_SIZE means no more data, so load-more is turned
            // off, and a full page turns it back on. For example, with a size of 10, 7 items turn
            // it off and 10 keep it on.
            if (it.size < PlutoConstant.PAGE_LOADING_SIZE) {
                smart_refresh.setEnableLoadMore(false)
            } else {
                smart_refresh.setEnableLoadMore(true)
            }
        })
    }

    override fun setUpListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request so that requestTask asks for the next page.
                pageIndex++
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always goes back to the first page, and the observer then replaces all
                // rows.
                pageIndex = 0
                requestTask()
            }
        })
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position]as Topic
            // Opens the tapped topic's dynamic page by its id.
            Navigation.toTopicDynamicPage(item.id)
        }
    }

    override fun requestTask() {
        // The second argument is true only while the adapter holds no items, as on the first load.
        mDynamicModel.moreTopic(pageIndex, mAdapter.data.size == 0)
    }

}
