/*
 * A list of system notices. Refresh resets pageIndex to 0 and load more raises it; each result
 * from Model.systemMsgList replaces the list when it is page 0 and is appended otherwise.
 */
package com.ralvovio.monster.page.notice

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.common.SystemMsgIV
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import kotlinx.android.synthetic.main.common_list_toolbar_layout.*

/**
 * 系统通知：管理员发布的通知，新的在前。读第一页时服务端清零系统通知的未读数。
 */
class SystemMsgPage : BaseActivity() {

    lateinit var mAdapter: SystemMsgIV
    lateinit var model: Model
    // Zero-based; only refresh resets it.
    var pageIndex = 0

    override fun getLayoutRes(): Int {
        return R.layout.common_list_toolbar_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.system_notice)
    }

    override fun init() {
        initToolbar()
        model = ViewModelProvider(this).get(Model::class.java)
        processRequest(model, multiStateView, smart_refresh)
        mAdapter = SystemMsgIV(R.layout.system_msg_item)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(SpacesItemDecoration(this, 8F))
        recycler_view.adapter = mAdapter
    }

    override fun setUpListener() {
        smart_refresh.setOnRefreshListener { pageIndex = 0; requestTask() }
        // Incremented before requestTask reads it, so the request asks for the next page.
        smart_refresh.setOnLoadMoreListener { pageIndex++; requestTask() }
    }

    override fun requestTask() {
        // The second argument is true only while the list is still empty.
        model.getSystemMsg(pageIndex, mAdapter.data.isEmpty())
    }

    override fun observeResult() {
        model.systemMsgList.observe(this) {
            if (pageIndex == 0) mAdapter.setNewData(it.toMutableList()) else mAdapter.addData(it)
            // A page with fewer rows than PAGE_LOADING_SIZE disables load more. A full page keeps
            // it on, even if the next page turns out to be empty.
            smart_refresh.setEnableLoadMore(it.size >= PlutoConstant.PAGE_LOADING_SIZE)
        }
    }
}
