/*
 * One tab of the relation requests screen, chosen by the RECORD argument. Refresh and load more
 * page through the list using pageIndex. A click on a row's action button sends resolveApply with
 * the row id and "agree", "refuse" or "cancel". A successful action posts a CommonEvent, shows the
 * returned message and reloads from page 0.
 */
package com.ralvovio.monster.page.notice

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.entity.event.CommonEvent
import com.ralvovio.monster.entity.user.RelationEntity
import com.ralvovio.monster.model.RelationModel
import com.ralvovio.monster.page.adapter.relation.RelationRecordIV
import com.ralvovio.monster.page.adapter.user.relation.ApplyRelationIV
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import kotlinx.android.synthetic.main.common_list_layout.*
import org.greenrobot.eventbus.EventBus

/**
 * 关系申请的一个标签：收到的申请（ApplyRelationIV，同意 tv_status、拒绝 tv_refuse），或我的申请记录
 * （RelationRecordIV，取消 tv_cancel_relation）。处理之后重读第一页，显示新的状态。
 */
class RelationApplyFT : BaseFragment() {

    companion object {
        /**
         * Argument key read by record. RelationApplyPage sets it to false for received requests
         * and true for the user's own records.
         */
        const val RECORD = "record"
    }

    lateinit var mModel: RelationModel
    lateinit var mAdapter: BaseQuickAdapter<RelationEntity, BaseViewHolder>
    var pageIndex = 0
    /**
     * Read from the arguments on every access; requireArguments throws if the fragment was created
     * without arguments.
     */
    private val record get() = requireArguments().getBoolean(RECORD)

    override fun getLayoutRes(): Int {
        return R.layout.common_list_layout
    }

    override fun init(savedInstanceState: Bundle?) {
        mModel = ViewModelProvider(this).get(RelationModel::class.java)
        processRequest(mModel, multiStateView, smart_refresh)
        // record picks both the adapter here and the request in requestTask, so the list type and
        // the data source always match.
        mAdapter = if (record) RelationRecordIV(R.layout.relation_record_item) else ApplyRelationIV(R.layout.apply_relation_item)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.addItemDecoration(SpacesItemDecoration(context, 8F))
        recycler_view.adapter = mAdapter
    }

    override fun setUpListener() {
        smart_refresh.setOnRefreshListener { pageIndex = 0; requestTask() }
        // The index is raised before the request, so page 1 is the second page.
        smart_refresh.setOnLoadMoreListener { pageIndex++; requestTask() }
        mAdapter.addChildClickViewIds(R.id.tv_status, R.id.tv_refuse, R.id.tv_cancel_relation)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val type = when (view.id) {
                R.id.tv_status -> "agree"
                R.id.tv_refuse -> "refuse"
                else -> "cancel"
            }
            // position indexes the adapter's current data, so the id belongs to the row as it was
            // shown at click time.
            mModel.resolveApply(mAdapter.data[position].id, type)
        }
    }

    override fun requestTask() {
        // The second argument is true only while nothing is shown yet.
        if (record) mModel.getApplyRecord(pageIndex, mAdapter.data.isEmpty())
        else mModel.getApplyList(pageIndex, mAdapter.data.isEmpty())
    }

    override fun observeResult() {
        mModel.applyList.observe(this) {
            // Page 0 replaces the list and later pages are appended. A page shorter than
            // PAGE_LOADING_SIZE turns load more off.
            if (pageIndex == 0) mAdapter.setNewData(it.toMutableList()) else mAdapter.addData(it)
            smart_refresh.setEnableLoadMore(it.size >= PlutoConstant.PAGE_LOADING_SIZE)
        }
        mModel.stringResult.observe(this) {
            EventBus.getDefault().post(CommonEvent("")) // the relations shown (RelationFragment) reload
            ToastUtil.successToast(it)
            // Resetting to 0 makes the reload replace the whole list, so the row that was acted on
            // shows its new state.
            pageIndex = 0
            requestTask()
        }
    }
}
