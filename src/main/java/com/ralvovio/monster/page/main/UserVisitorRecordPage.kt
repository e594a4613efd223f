/*
 * Shows a paged list of the current user's visitor records, available only to VIP users. Setup
 * wires the view model into the shared loading and refresh handling, and binds the adapter to the
 * list. Pull-to-refresh and load-more both change pageIndex and then call requestTask. requestTask
 * either shows the VIP prompt or asks the model for that page. The results observer reads the same
 * pageIndex to decide whether to replace the list or append to it.
 */
package com.ralvovio.monster.page.main

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.user.UserVisitorRecordIV
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class UserVisitorRecordPage  : BaseActivity(){
    lateinit var mAdapter: UserVisitorRecordIV
    lateinit var mModel: Model
    /**
     * Zero-based page number. It is shared by the refresh listeners and the results observer, and
     * is read when results arrive rather than when they were requested.
     */
    var pageIndex = 0
    override fun getLayoutRes(): Int = R.layout.common_list_toolbar_layout
    override fun getTitleName(): CharSequence = getString(R.string.visitor_record)
    override fun init() {
        initToolbar()
        mModel = ViewModelProvider(this).get(Model::class.java)
        // The view model must be assigned before this call because the call receives it.
        processRequest(mModel,findViewById(R.id.multiStateView),findViewById(R.id.smart_refresh))
        mAdapter = UserVisitorRecordIV(R.layout.visitor_record_item)
        findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@UserVisitorRecordPage)
            addItemDecoration(SpacesItemDecoration(this@UserVisitorRecordPage, 8f))
            adapter = mAdapter
        }
    }

    override fun setUpListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The increment happens before the VIP check, so a non-VIP user's failed
                    // load-more still advances the page; the first load-more asks for page 1.
                    pageIndex++
                    requestTask()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to 0 makes the observer replace the list instead of appending to
                    // it.
                    pageIndex = 0
                    requestTask()
                }
            })
    }

    override fun requestTask() {
        // The !! throws if no user is stored, so this page needs a saved user before it opens.
        val user = SPUtil.getUser()!!
        if (!isVip(user)){
            // non-VIP users get the empty state and an upgrade prompt
            findViewById<MultiStateView>(R.id.multiStateView).viewState = 2
            showVipHint()
        }else{
            // The second argument is true only while the adapter has no rows, for example on the
            // first load.
            mModel.getVisitorRecords(pageIndex,mAdapter.data.size == 0)
        }
    }

    private fun showVipHint(){
        // Confirm opens the mall with the "open_vip" tag; cancel finishes this activity, so a
        // non-VIP user cannot stay on the empty list.
        XPopup.Builder(this).asConfirm(getString(R.string.hint), getString(R.string.vip_function_hint),
            {
                Navigation.toMallMainPage("open_vip")
            },
            {
                finish()
            })
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.go_open))
            .setCancelText(getString(R.string.cancel))
            .show()
    }

    override fun observeResult() {
        mModel.visitorsRecords.observe(this){
            // Page 0 replaces the whole list (a null result passes null to setNewData); any later
            // page is appended after the existing rows.
            if (pageIndex == 0){
                mAdapter.setNewData(it?.toMutableList())
            }else{
                mAdapter.addData(it)
            }
        }
    }


    fun isVip(user: User): Boolean {
        // vipTime is compared with epoch milliseconds, so it must be stored in milliseconds; an
        // exact match with the current time still counts as VIP.
        if (user.vipTime >= System.currentTimeMillis()) {
            return true
        }
        return false
    }
}
