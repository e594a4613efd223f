/*
 * Shows a three-column grid of shop items loaded through PropsModel, lets the user select one, and
 * either buys it or offers a recharge, depending on the diamond balance. observeResult fills the
 * adapter and caches balance and vipTime from propsDTO. propsClick stores the chosen item in
 * currentProps and renders its prices and buy button. buyEvent compares the cached balance with
 * the price that applies to that item. A successful purchase reruns requestTask, which hides the
 * bottom bar and reloads the list and balances, so the purchase flow needs a fresh click before
 * buyEvent runs again.
 */
package com.ralvovio.monster.page.props.ft

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.entity.props.PropsShop
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.page.adapter.props.PropsShopIV
import com.ralvovio.monster.page.props.RechargeDiamondsPage
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.string.SpannableUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.loading.MultiStateView

class PropsShopFragment : BaseFragment() {

    /**
     * Epoch milliseconds from the latest propsDTO; a value earlier than now counts as no VIP, so
     * the default 0 always selects the non-VIP prices.
     */
    var vipTime: Long = 0
    /**
     * Diamond balance from the latest propsDTO; it stays 0 until the first result arrives, so any
     * positive price shows the recharge tip.
     */
    var balance: Int = 0
    lateinit var mAdapter: PropsShopIV
    lateinit var mModel: PropsModel
    /**
     * The item last selected in propsClick; buyEvent reads it without an initialization check, so
     * a click must happen first.
     */
    lateinit var currentProps: PropsShop

    override fun init(savedInstanceState: Bundle?) {
        rootView.tag = 2
        mModel = ViewModelProvider(this).get(PropsModel::class.java)
        processRequest(mModel, view?.findViewById<MultiStateView>(R.id.multiStateView), null)
        mAdapter = PropsShopIV(R.layout.props_item)
        // Three columns here, and the same column count 3 is passed to the item decoration.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(PicsItemDecoration(requireContext(), 3, 8))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun setUpListener() {
        // The adapter's data is cast to PropsShop, and the position indexes that same list.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            propsClick(adapter.data[position] as PropsShop, position)
        }
        requireView().findViewById<Button>(R.id.btn_buy).setOnClickListener {
            buyEvent()
        }
    }
    private fun buyEvent() {
        // Chooses one of four prices from the activity flag and VIP state; for example, with an
        // activity running and vipTime later than now, vipActivityPrice is used.
        val price = if (currentProps.isStartActivity) {
            if (vipTime < System.currentTimeMillis()) {
                currentProps.activityPrice
            } else {
                currentProps.vipActivityPrice
            }
        } else {
            if (vipTime < System.currentTimeMillis()) {
                currentProps.price
            } else {
                currentProps.vipPrice
            }
        }
        // The comparison is strict, so an equal balance is enough: with balance 50, a price of 50
        // submits the order and a price of 80 shows the tip.
        if (balance < price) {
            balanceNotEnoughTip()
        } else {
            submitOrder()
        }
    }
    private fun submitOrder() {
        // Returns without a request if no item has ever been selected.
        if (this::currentProps.isInitialized) mModel.buyProps(currentProps.id)
    }
    private fun balanceNotEnoughTip() {
        val message: String = getString(R.string.balance_not_enough_tip)
        // Confirming opens RechargeDiamondsPage; cancelling just closes the dialog.
        XPopup.Builder(requireContext()).asConfirm(
            getString(R.string.hint),
            message,
            object : OnConfirmListener {
                override fun onConfirm() {
                    startActivity(Intent(requireContext(), RechargeDiamondsPage::class.java))
                }
            }).bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.think_again))
            .show()
    }
    private fun propsClick(item: PropsShop, clickPosition: Int) {
        currentProps = item
        // Keeps exactly one selected flag, the clicked position, and redraws every row to show it.
        mAdapter.data.forEachIndexed { position, baseBean ->
            baseBean.isSelected = position == clickPosition
        }
        mAdapter.notifyDataSetChanged()
        // Reveals the bottom bar that requestTask hides.
        requireView().findViewById<LinearLayout>(R.id.ll_recharge_bottom).visibility = View.VISIBLE
        var priceSpan: SpannableString
        // During an activity the text is the special-off label, then the common price, then the
        // VIP price; the second argument is the length of that final VIP segment.
        if (item.isStartActivity) {
            priceSpan =
                SpannableUtil.price(
                    getString(R.string.special_off) + getString(
                        R.string.common_price,
                        item.activityPrice.toString()
                    ) + getString(R.string.vip_price, item.vipActivityPrice.toString()),
                    getString(R.string.vip_price, item.vipActivityPrice.toString()).length
                )
        } else {
            priceSpan =
                SpannableUtil.price(
                    getString(R.string.common_price, item.price.toString()) + getString(
                        R.string.vip_price,
                        item.vipPrice.toString()
                    ),
                    getString(R.string.vip_price, item.vipPrice.toString()).length
                )
        }
        requireView().findViewById<TextView>(R.id.tv_candy_price).text = priceSpan
        // A closed item still shows its prices, but the buy button is disabled and relabelled.
        if (item.isOpen) {
            requireView().findViewById<Button>(R.id.btn_buy).isEnabled = true
            requireView().findViewById<Button>(R.id.btn_buy).text = getString(R.string.buy)
        } else {
            requireView().findViewById<Button>(R.id.btn_buy).isEnabled = false
            requireView().findViewById<Button>(R.id.btn_buy).text =
                getString(R.string.currently_supported)
        }
    }

    override fun requestTask() {
        // Hidden on every load, because no item counts as chosen until the user clicks again.
        requireView().findViewById<LinearLayout>(R.id.ll_recharge_bottom).visibility = View.GONE
        mModel.getPropsList(0)
    }

    override fun observeResult() {
        // Observers are bound to the fragment's lifecycle; each result replaces the whole list and
        // both cached values.
        mModel.propsDTO.observe(this, { it ->
            mAdapter.setNewData(it.propsShops)
            balance = it.balance
            vipTime = it.vipTime
            requireView().findViewById<TextView>(R.id.tv_diamond_balance).text =
                getString(R.string.diamond_balance, it.balance.toString())
            requireView().findViewById<TextView>(R.id.tv_integral_balance).text =
                getString(R.string.integral_balance, it.integral.toString())
        })
        mModel.buySuccess.observe(this, {
            // Reloads so the balances and list reflect the purchase.
            requestTask()
            ToastUtil.successToast(getString(R.string.buy_success))
        })
    }

    override fun getLayoutRes() = R.layout.props_shop_layout
}
