/*
 * Shows a three-column grid of VIP items loaded by PropsModel, lets the user pick one, and opens
 * PayFragment for the picked item's price and id. When the model's buySuccess emits an order
 * string, aliPay runs the Alipay PayTask on a worker thread and posts the result map to mHandler,
 * which shows a toast and reloads the list on success. Each propsDTO emission replaces the grid
 * data, selects its first item and refreshes the VIP expiry text. mAdapter is created in init, so
 * setUpListener and observeResult rely on init having run first.
 */
package com.ralvovio.monster.page.props.ft

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alipay.sdk.app.PayTask
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.entity.PayResult
import com.ralvovio.monster.entity.props.PropsShop
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.page.adapter.props.OpenVipIV
import com.ralvovio.monster.page.bottomsheet.PayFragment
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import kotlinx.android.synthetic.main.open_vip_layout.*

class OpenVipFragment : BaseFragment()  {
    lateinit var mModel: PropsModel
    lateinit var mAdapter: OpenVipIV
    lateinit var currentProps:PropsShop
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2
    // Handler() with no Looper argument binds to the creating thread's looper, so the result
    // posted from the pay thread is handled there, where toasts and views can be touched.
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val payResult: PayResult
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    payResult = PayResult(msg.obj as Map<String?, String?>)

                    // 同步返回需要验证的信息
                    val resultInfo: String = payResult.getResult()

                    val resultStatus: String = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        val thank = getString(R.string.pay_success)
                        ToastUtil.errorToast(thank)
                        // Reloading the list lets the propsDTO observer redraw the new VIP expiry
                        // time.
                        requestTask()
                    } else {
                        val unThank = getString(R.string.give_up_pay)
                        ToastUtil.errorToast(unThank)
                    }
                }
            }
        }
    }
    override fun init(savedInstanceState: Bundle?) {
        rootView.setTag(0);
        mModel = ViewModelProvider(this).get(PropsModel::class.java)
        processRequest(mModel, multiStateView, null)
        mAdapter = OpenVipIV(R.layout.recharge_diamond_item)
        recycler_view.layoutManager = GridLayoutManager(requireContext(),3)
        recycler_view.addItemDecoration(PicsItemDecoration(requireContext(), 3, 8))
        recycler_view.adapter = mAdapter
    }

    override fun setUpListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            clickProps(adapter.data[position] as PropsShop,position)
        }
        btn_submit.setOnClickListener {
            // currentProps is set only by clickProps, so taps before the list arrives do nothing.
            if (::currentProps.isInitialized) {
                PayFragment.getInstance(currentProps.price,currentProps.id).show(childFragmentManager,"")
            }
        }
    }

    private fun openVip(){
        if (::currentProps.isInitialized) {
            mModel.buyProps(currentProps.id)
        }
    }
    private fun clickProps(item: PropsShop, position:Int){
        currentProps=item
        // Keeps one selection: only the item at the clicked index gets isSelected true, and
        // notifyDataSetChanged redraws every cell.
        mAdapter.data.forEachIndexed { index, propsShop ->
            propsShop.isSelected=index==position
        }
        mAdapter.notifyDataSetChanged()
        // Items whose isOpen is false leave submit disabled with an explanatory label.
        if (item.isOpen) {
            btn_submit.isEnabled=true
            btn_submit.text = getString(R.string.confirm_open, item.price.toString())
        }else{
            btn_submit.isEnabled=false
            btn_submit.text = getString(R.string.currently_supported)
        }
    }
    override fun requestTask() {
        mModel.getPropsList(2)
    }

    override fun observeResult() {
        mModel.buySuccess.observe(this) {
            aliPay(it)
        }
        mModel.propsDTO.observe(this) {
            mAdapter.setNewData(it.propsShops)
            // first() throws if propsShops is empty.
            clickProps(it.propsShops.first(),0)
            // vipTime is compared with epoch milliseconds: 0 or less means never VIP, a past time
            // means expired, and otherwise the formatted date is shown.
            if (it.vipTime<=0){
                tv_expired_time.text = getString(R.string.vip_expired_time, getString(R.string.not_vip))
            } else if (it.vipTime<System.currentTimeMillis()){
                tv_expired_time.text = getString(R.string.vip_expired_time, getString(R.string.expired_vip))
            }else if (it.vipTime>=System.currentTimeMillis()){
                tv_expired_time.text = getString(R.string.vip_expired_time, DateUtils.getDateToString(it.vipTime))
            }
        }
    }
    private fun aliPay(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(requireActivity())
            // payV2 blocks until the Alipay flow returns, which is why it runs off the main
            // thread.
            val result = alipay.payV2(orderInfo, true)

            Log.i("msp", result.toString())

            // The SDK_PAY_FLAG tag is what routes this message to the payment branch of
            // handleMessage.
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 在后台线程发起支付，结果通过 mHandler 回到主线程
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutRes(): Int = R.layout.open_vip_layout

}
