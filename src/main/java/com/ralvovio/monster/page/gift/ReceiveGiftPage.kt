/*
 * Shows a paged list of gifts the user has received and lets them thank each sender. PropsModel
 * loads the pages and records the thanks, and this page observes its LiveData to fill the adapter
 * and update each row. Pull-to-refresh resets `pageIndex` to 0 and replaces the list, while
 * load-more increments it and appends. Tapping "thank" stores the tapped record and asks the model
 * to thank it. When `buySuccess` fires, the page sends the sender a fixed thank-you text over
 * Tencent IM and marks that row as thanked.
 */
package com.ralvovio.monster.page.gift

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.entity.props.SendGiftRecord
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.page.adapter.props.ReceiveGiftIV
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * `type` and `dynamicId` come from the launching intent through the generated ARouter injector,
 * and `type` decides both the title and the adapter's mode.
 */
class ReceiveGiftPage : BaseActivity() {
    lateinit var mAdapter: ReceiveGiftIV
    /**
     * Zero-based page number: 0 means the next result replaces the list, and any higher value
     * means it is appended.
     */
    var pageIndex = 0
    lateinit var mModel: PropsModel
    @Autowired
    @JvmField
    var type = ""
    @Autowired(name = "id")
    @JvmField
    var dynamicId: Long = -1

    /**
     * Set on each thank-button tap and read later by the `buySuccess` observer, so that observer
     * assumes a tap came first. Otherwise the lateinit access throws.
     */
    lateinit var clickSendGiftRecord: SendGiftRecord

    override fun getTitleName(): CharSequence {
        // Only the exact string "gift_dynamic" picks the dynamic-gift title; any other value,
        // including the empty default, gets the general one.
        return if (type == "gift_dynamic") {
            getString(R.string.dynamic_receive_gift)
        } else {
            getString(R.string.receive_gift)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_list_toolbar_layout
    }

    override fun init() {
        initToolbar()
        mModel = ViewModelProvider(this).get(PropsModel::class.java)
        // Hands the model and the state and refresh views to the base class so that request states
        // can drive them.
        processRequest(
            mModel,
            findViewById<MultiStateView>(R.id.multiStateView),
            findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        )
        mAdapter = ReceiveGiftIV(R.layout.receive_gift_item, type)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpacesItemDecoration(this, 8f))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun setUpListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex++
                requestTask()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                requestTask()
            }
        })
        mAdapter.addChildClickViewIds(R.id.tv_thank)
        // The clicked row's record is kept before the request, so the success callback knows which
        // row and which sender to update.
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            clickSendGiftRecord = adapter.data[position] as SendGiftRecord
            thankGift()

        }
    }

    private fun thankGift(){
        mModel.thankGift(clickSendGiftRecord.id)
    }

    override fun requestTask() {
        // The third argument is true only while the adapter holds no rows, as on the very first
        // load.
        mModel.receiveGifts(dynamicId, pageIndex, mAdapter.data.size == 0)
    }

    override fun observeResult() {
        mModel.receiveGifts.observe(this, Observer {
            // `pageIndex` is read when the result arrives, so a result always lands according to
            // the most recent refresh or load-more.
            if (pageIndex == 0) {
                mAdapter.setNewData(it?.toMutableList())
            } else {
                mAdapter.addData(it)
            }
        })
        mModel.buySuccess.observe(this) {
            sendTxtMSg()
            // Changes the stored record in place, then redraws the whole list so the thanked row
            // refreshes.
            clickSendGiftRecord.thankState = "yes"
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun sendTxtMSg() {
        hideWaitDialog()
        // The sender's numeric id is sent as a string user ID, and on failure the toast shows the
        // SDK's description or, if there is none, the error code.
        V2TIMManager.getInstance().sendC2CTextMessage("谢谢你送的礼物~", clickSendGiftRecord.sendUser.id.toString(),object : V2TIMValueCallback<V2TIMMessage?>{
            override fun onSuccess(t: V2TIMMessage?) {
                ToastUtil.successToast(getString(R.string.replay_pm_msg_success))
            }
            override fun onError(code: Int, desc: String?) {
                ToastUtil.errorToast(desc ?: code.toString())
            }
        })
    }
}
