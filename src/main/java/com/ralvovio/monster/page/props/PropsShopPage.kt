/*
 * Lists purchasable props in a three-column grid and lets the user buy the selected one with their
 * diamond balance. Each propsDTO result from PropsModel replaces the grid data and caches balance
 * and vipTime, which buyEvent later compares against the chosen price. Tapping a cell stores it in
 * currentProps, marks it selected and reveals the bottom bar with its prices and the buy button. A
 * successful purchase reloads the list, which hides the bottom bar again until a cell is tapped.
 */
package com.ralvovio.monster.page.props

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.lxj.xpopup.XPopup
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.entity.props.PropsShop
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.page.adapter.props.PropsShopIV
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.string.SpannableUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import kotlinx.android.synthetic.main.props_shop_layout.*

class PropsShopPage : BaseActivity() {

    lateinit var mModel: PropsModel
    lateinit var mAdapter: PropsShopIV
    lateinit var currentProps: PropsShop
    // Diamond balance from the last propsDTO result; buyEvent refuses a purchase when it is below
    // the chosen price.
    var balance: Int = 0
    // Epoch milliseconds when VIP ends, compared against System.currentTimeMillis(); a time in the
    // past means regular prices apply.
    var vipTime: Long = 0L

    override fun getTitleName(): CharSequence {
        return getString(R.string.props_shop)
    }

    override fun getLayoutRes(): Int {
        return R.layout.props_shop_layout
    }

    override fun init() {
        mModel = ViewModelProvider(this@PropsShopPage).get(PropsModel::class.java)
        processRequest(mModel, multiStateView,null)
        initToolbar()
        ToolbarUtil.padding(toolbar,this)
        mAdapter = PropsShopIV(R.layout.props_item)
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        // The decoration is given the same three-column count as the GridLayoutManager above, so
        // the two must change together.
        recycler_view.addItemDecoration(PicsItemDecoration(this, 3, 8))
        recycler_view.adapter = mAdapter
    }

    override fun setUpListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            propsClick(mAdapter.data[position], position)
        }
        btn_buy.setOnClickListener {
            buyEvent()
        }
    }

    private fun buyEvent() {
        // VIP prices apply only while the VIP period has not expired
        val price: Int = if (currentProps.isStartActivity) {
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
        // Only the cached balance is checked here; the order itself is placed by submitOrder
        // through the model.
        if (balance < price) {
            balanceNotEnoughTip()
            return
        }

        submitOrder()
    }

    private fun submitOrder() {
        if (::currentProps.isInitialized)
            mModel.buyProps(currentProps.id)
    }

    private fun balanceNotEnoughTip() {
        val msg = getString(R.string.balance_not_enough_tip)
        XPopup.Builder(this)
            .asConfirm(getString(R.string.hint), msg,
                {
                    // Confirming opens the recharge page and finishes this one, so the shop is not
                    // left on the back stack.
                    startActivity(Intent(this, RechargeDiamondsPage::class.java))
                    finish()
                })
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.think_again))
            .show()
    }

    private fun propsClick(item: PropsShop, clickPosition: Int) {
        currentProps = item
        // Only the item at clickPosition ends up selected, and notifyDataSetChanged redraws every
        // cell so the previous selection is cleared on screen.
        mAdapter.data.forEachIndexed { position, propsShop ->
            propsShop.isSelected = position == clickPosition
        }
        mAdapter.notifyDataSetChanged()
        ll_recharge_bottom.visibility = View.VISIBLE
        // For promotions the text joins the special-off label, the activity price and the VIP
        // activity price; the second argument is the length of that trailing VIP part, passed to
        // SpannableUtil.price.
        val spannableString = if (item.isStartActivity) {
            SpannableUtil.price(
                getString(R.string.special_off) + getString(R.string.common_price, item.activityPrice.toString())
                            + getString(R.string.vip_price, item.vipActivityPrice.toString()),
                getString(R.string.vip_price, item.vipActivityPrice.toString()).length
            )
        } else {
            SpannableUtil.price(
                getString(R.string.common_price, item.price.toString())
                        + getString(R.string.vip_price, item.vipPrice.toString()),
                getString(R.string.vip_price, item.vipPrice.toString()).length
            )
        }
        tv_candy_price.text = spannableString
        // Items that are not open can still be selected and show their prices, but the buy button
        // is disabled and relabeled.
        if (item.isOpen) {
            btn_buy.isEnabled = true
            btn_buy.text = getString(R.string.buy)
        } else {
            btn_buy.isEnabled = false
            btn_buy.text = getString(R.string.currently_supported)
        }
    }

    override fun requestTask() {
        // The bar is hidden on every load because the list is replaced and the bar stays hidden
        // until a cell is tapped again.
        ll_recharge_bottom.visibility = View.GONE
        mModel.getPropsList(0)
    }

    override fun observeResult() {
        mModel.propsDTO.observe(this) {
            mAdapter.setNewData(it.propsShops)
            balance = it.balance
            vipTime = it.vipTime
            tv_diamond_balance.text = getString(R.string.diamond_balance, it.balance.toString())
            tv_integral_balance.text = getString(R.string.integral_balance, it.integral.toString())
        }

        // After a purchase the whole list is requested again, refreshing the grid, balance and
        // vipTime.
        mModel.buySuccess.observe(this) {
            requestTask()
            ToastUtil.successToast(getString(R.string.buy_success))
        }
    }
}
