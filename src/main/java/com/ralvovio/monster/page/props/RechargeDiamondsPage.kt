/*
 * Shows diamond recharge packages in a three-column grid and pays for the selected one through
 * Alipay. Each propsDTO result replaces the grid, selects its first item through clickProps and
 * shows the balances. Submitting asks PropsModel to buy the selected item; the buySuccess value is
 * handed as order info to aliPay, which runs PayTask on a worker thread and posts the result to
 * mHandler. A reported payment success reloads the list, which selects the first item again.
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
import com.ralvovio.monster.page.adapter.props.DiamondsIV
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import kotlinx.android.synthetic.main.recharge_diamond_layout.*

class RechargeDiamondsPage : BaseActivity() {

    lateinit var mModel: PropsModel
    lateinit var mAdapter: DiamondsIV
    // Set only by clickProps; submitOrder does nothing until a package has been selected.
    lateinit var currentProps: PropsShop

    override fun getTitleName(): CharSequence {
        return getString(R.string.my_wallet)
    }

    override fun getLayoutRes(): Int {
        return R.layout.recharge_diamond_layout
    }

    override fun init() {
        mModel = ViewModelProvider(this@RechargeDiamondsPage).get(PropsModel::class.java)
        processRequest(mModel, multiStateView, smart_refresh)
        initToolbar()
        ToolbarUtil.padding(toolbar,this)
        mAdapter = DiamondsIV(R.layout.recharge_diamond_item)
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.addItemDecoration(PicsItemDecoration(this, 3, 8))
        recycler_view.adapter = mAdapter
    }

    override fun requestTask() {
        mModel.getPropsList(1)
    }

    private fun submitOrder() {
        if (::currentProps.isInitialized)
            mModel.buyProps(currentProps.id)
    }

    override fun observeResult() {
        mModel.propsDTO.observe(this) {
            mAdapter.setNewData(it.propsShops)
            // Selecting the first item right after loading lets the submit button show a package's
            // price without a tap.
            val first = it.propsShops.first()
            clickProps(first, 0)
            tv_diamond_balance.text = getString(R.string.diamond_balance, it.balance.toString())
            tv_integral_balance.text = getString(R.string.integral_balance, it.integral.toString())
        }
        // The purchase result carries the order info used to start the Alipay payment
        mModel.buySuccess.observe(this) {
            aliPay(it)
        }
    }

    override fun setUpListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            clickProps(mAdapter.data[position], position)
        }
        btn_submit.setOnClickListener {
            submitOrder()
        }
    }

    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2

    private fun aliPay(orderInfo: String) {
        // payV2 blocks, so it runs off the main thread and reports back through mHandler
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())
            // The result map travels in msg.obj and is cast back to a Map in handleMessage.
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // PayResult wraps the raw map returned by payV2 to expose result and
                    // resultStatus.
                    val result =
                        PayResult(msg.obj as Map<String, String?>)
                    val resultInfo = result.result
                    val resultStatus = result.resultStatus

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.successToast(getString(R.string.pay_success))
                        // Reloading refreshes the balances after a completed payment; any other
                        // status only shows the give-up toast.
                        requestTask()
                    } else {
                        ToastUtil.errorToast(getString(R.string.give_up_pay))
                    }
                }
            }
        }
    }

    private fun clickProps(item: PropsShop, position: Int) {
        currentProps = item
        // Only the package at position stays selected, and every cell is redrawn so the old
        // highlight goes away.
        mAdapter.data.forEachIndexed { index, props ->
            props.isSelected = position == index
        }
        mAdapter.notifyDataSetChanged()
        if (item.isOpen) {
            btn_submit.isEnabled = true
            // The label carries the selected package's price so the amount is visible before
            // submitting; packages that are not open disable the button instead.
            btn_submit.text = getString(R.string.confirm_recharge_money, item.price.toString())
        } else {
            btn_submit.isEnabled = false
            btn_submit.text = getString(R.string.currently_supported)
        }
    }
}
