/*
 * Lists VIP plans in a three-column grid, lets the user pick one, and pays for it through Alipay.
 * PropsModel supplies the plan list together with the VIP expiry time, and each load reselects the
 * first plan. The submit button opens PayFragment with the selected plan's price and id. Each
 * order string emitted by buySuccess is passed to PayTask on a new thread, and the result returns
 * through mHandler, where success reloads the list.
 */
package com.ralvovio.monster.page.props

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.alipay.sdk.app.PayTask
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.entity.PayResult
import com.ralvovio.monster.entity.props.PropsShop
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.page.adapter.props.OpenVipIV
import com.ralvovio.monster.page.bottomsheet.PayFragment
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import kotlinx.android.synthetic.main.open_vip_layout.*

class OpenVipPage : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.open_vip_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.open_vip)
    }


    override fun init() {
        initToolbar()
        ToolbarUtil.padding(toolbar, this)

        mModel = ViewModelProvider(this).get(PropsModel::class.java)
        processRequest(mModel, multiStateView, null)

        // setUpListener and observeResult both use mAdapter, so they rely on this assignment
        // having already run.
        mAdapter = OpenVipIV(R.layout.recharge_diamond_item)
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.addItemDecoration(PicsItemDecoration(this, 3, 8))
        recycler_view.adapter = mAdapter
    }

    override fun setUpListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            clickProps(adapter.data[position] as PropsShop, position)
        }

        btn_submit.setOnClickListener {
            // No plan is selected until the first list arrives and calls clickProps, so before
            // that, taps on the button do nothing.
            if (this::currentProps.isInitialized) {
                PayFragment.getInstance(currentProps.price, currentProps.id)
                    .show(supportFragmentManager, "")
            }
        }
    }

    // Reloads the plans and expiry whenever the activity returns from the stopped state. The guard
    // skips the reload if init has not created the model yet.
    override fun onRestart() {
        super.onRestart()
        if (this::mModel.isInitialized) {
            requestTask()
        }
    }


    lateinit var mModel: PropsModel

    lateinit var mAdapter: OpenVipIV


    lateinit var currentProps: PropsShop
    private fun openVip() {
        if (this::currentProps.isInitialized) {
            mModel.buyProps(currentProps.id)
        }
    }


    // Marks only the row at position as selected and redraws every row. The button is enabled,
    // with the price in its text, only when the plan is open.
    private fun clickProps(item: PropsShop, position: Int) {
        currentProps = item
        for ((index, shop) in mAdapter.data.withIndex()) {
            shop.isSelected = index == position
        }
        mAdapter.notifyDataSetChanged()

        if (item.isOpen) {
            btn_submit.isEnabled = true
            btn_submit.text = getString(R.string.confirm_open, item.price.toString())
        } else {
            btn_submit.isEnabled = false
            btn_submit.text = getString(R.string.currently_supported)
        }
    }

    // This single request serves the first load, onRestart and a successful payment.
    override fun requestTask() {
        mModel.getPropsList(2)
    }

    override fun observeResult() {
        mModel.buySuccess.observe(this) {
            aliPay(it)
        }
        mModel.propsDTO.observe(this) {
            mAdapter.setNewData(it.propsShops)
            // Assumes propsShops is non-empty, because first() throws NoSuchElementException on an
            // empty list.
            clickProps(it.propsShops.first(), 0)

            // Exactly one branch applies. For example, vipTime 0 shows not_vip, a past time shows
            // expired_vip, and a time at or after now shows the formatted date.
            when {
                it.vipTime <= 0 -> {
                    tv_expired_time.text =
                        getString(R.string.vip_expired_time, getString(R.string.not_vip))
                }
                it.vipTime < System.currentTimeMillis() -> {
                    tv_expired_time.text =
                        getString(R.string.vip_expired_time, getString(R.string.expired_vip))
                }
                it.vipTime >= System.currentTimeMillis() -> {
                    tv_expired_time.text =
                        getString(R.string.vip_expired_time, DateUtils.getDateToString(it.vipTime))
                }
            }
        }
    }


    private val SDK_PAY_FLAG = 1

    private val SDK_AUTH_FLAG = 2

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj carries the map returned by payV2 in aliPay.
                    val payResult = PayResult(msg.obj as Map<String, String>)

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo: String = payResult.result // 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.errorToast(getString(R.string.pay_success))
                        // Reloads the list so the expiry text reflects the purchase.
                        requestTask()
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.errorToast(getString(R.string.give_up_pay))
                    }
                }
            }
        }
    }


    /**
     * 支付宝支付业务
     *
     */
    private fun aliPay(orderInfo: String) {

        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this@OpenVipPage)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())
            // The worker thread must not touch views, so the result is posted to mHandler instead.
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }


}
