/*
 * Bottom sheet that shows a props price and pays for it with the Alipay SDK. getInstance stores
 * the price and props id in the companion. The pay button asks PropsModel to buy that id, and each
 * order string that buySuccess emits goes to PayTask.payV2 on a new thread. The result comes back
 * as a Message to mHandler, which checks resultStatus, shows a toast and closes the sheet on
 * success.
 */
package com.ralvovio.monster.page.bottomsheet

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.alipay.sdk.app.PayTask
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.entity.PayResult
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.util.toast.ToastUtil

class PayFragment : BaseBottomFragment() {


    lateinit var mModel: PropsModel

    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2


    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment, so handleMessage runs there and not on the pay thread. Only SDK_PAY_FLAG messages
     * are acted on; any other what is ignored.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // payV2 hands back a map of result keys, and PayResult wraps it to expose
                    // result and resultStatus.
                    val result = PayResult(msg.obj as Map<String, String>)

                    /*
                    对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = result.result // 同步返回需要验证的信息
                    val resultStatus = result.resultStatus
                    // 判断resultStatus 为9000则代表支付成功

                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        ToastUtil.errorToast(getString(R.string.pay_success))
                        // Only the success branch closes the sheet. Any other status leaves it
                        // open, so the user can tap pay again.
                        dis()

                    } else {

                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.errorToast(getString(R.string.give_up_pay))

                    }


                }
                else -> {
                }
            }


        }
    }

    companion object {
        /**
         * These live in the companion, so every PayFragment shares them and each getInstance call
         * overwrites the values of the one before. They are not put into the fragment's arguments.
         */
        private var propsPrice: Int = 0
        private var propsId: Long = 0
        fun getInstance(price: Int, payPropsId: Long): PayFragment {
            propsPrice = price
            propsId = payPropsId
            return PayFragment()
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        mModel = ViewModelProvider(this).get(PropsModel::class.java)

        processRequest(mModel, null, null)

        requireView().findViewById<TextView>(R.id.tv_price).text = getString(R.string.RMB, propsPrice.toString())

    }


    override fun setUpListener() {
        requireView().findViewById<Button>(R.id.btn_pay).setOnClickListener {

            getOrderInfo()

        }
    }

    private fun getOrderInfo() {

        mModel.buyProps(propsId)

    }

    override fun observeResult() {
        // Each emission starts a separate payment, so two order strings mean two pay threads.
        mModel.buySuccess.observe(this) {
            aliPay(it)
        }
    }

    //调用alipay
    private fun aliPay(orderInfo: String) {
        val payRunnable = Runnable {


            val alipay = PayTask(requireActivity())
            // payV2 blocks until the payment flow finishes, so it runs here on payThread.
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // Passes the result map back to the handler's thread, where the toast and dismiss can
            // touch the UI.
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private fun dis() {
        this.dismiss()
    }


    override fun getLayoutRes(): Int = R.layout.pay_layout


    override fun onStart() {
        super.onStart()
        round(ConstraintLayout.LayoutParams.WRAP_CONTENT)
    }

}
