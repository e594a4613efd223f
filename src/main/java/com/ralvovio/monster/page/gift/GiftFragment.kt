/*
 * Shows a bottom sheet where the viewer picks one gift and a quantity and sends it to another
 * user. The recipient, the anonymity flag, the business id and the type string live in the
 * companion object, and getInstance must set them before the fragment is created and shown. When
 * PropsModel.gifts delivers a result, the grid is filled, the first gift is preselected and the
 * diamond balance is shown. Taps on the grid and the plus and minus buttons then change the
 * selection and the count. A successful sendGiftResult posts EventBus events and closes the sheet.
 */
package com.ralvovio.monster.page.gift

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.constant.code.GenderCode
import com.ralvovio.monster.entity.event.CommonEvent
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.page.adapter.props.GiftIV
import com.ralvovio.monster.page.props.RechargeDiamondsPage
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.tencent.qcloud.tim.uikit.entity.PropsGift

import kotlinx.android.synthetic.main.send_gift_layout.*

import org.greenrobot.eventbus.EventBus

class GiftFragment : BaseBottomFragment() {
    /**
     * These values are static and shared by every GiftFragment, so each call to getInstance
     * overwrites the recipient and settings for any sheet that is already open.
     */
    companion object {
        private var TYPE_DYNAMIC = "dynamic"
        private var TYPE_MAIN_PAGE = "main_page"
        private var TYPE_USER = "user"

        lateinit var type: String
        private var anonymousBoolean: Boolean = false
        lateinit var user: User
        /**
         * This checks the lateinit property through a property reference, so reading it cannot
         * throw; init uses it to close the sheet when getInstance never supplied a user.
         */
        private fun hasUser(): Boolean = ::user.isInitialized
        private var businessId=0L

        fun getTYPE_DYNAMIC(): String {
            return TYPE_DYNAMIC
        }

        fun setTYPE_DYNAMIC(TYPE_DYNAMIC: String) {
            Companion.TYPE_DYNAMIC = TYPE_DYNAMIC
        }

        fun getTYPE_MAIN_PAGE(): String {
            return TYPE_MAIN_PAGE
        }

        fun setTYPE_MAIN_PAGE(TYPE_MAIN_PAGE: String) {
            Companion.TYPE_MAIN_PAGE = TYPE_MAIN_PAGE
        }

        fun getTYPE_USER(): String {
            return TYPE_USER
        }

        fun setTYPE_USER(TYPE_USER: String) {
            Companion.TYPE_USER = TYPE_USER
        }

        fun getAnonymousBoolean(): Boolean {
            return anonymousBoolean
        }

        fun setAnonymousBoolean(anonymousBoolean: Boolean) {
            Companion.anonymousBoolean = anonymousBoolean
        }

        fun getBusinessId(): Long {
            return businessId
        }

        fun setBusinessId(businessId: Long) {
            Companion.businessId = businessId
        }

        /**
         * The arguments are kept only in the companion and never in a Bundle, so the new fragment
         * reads them from static state.
         */
        fun getInstance(anonymousBoolean: Boolean, user: User, type: String,businessId: Long): GiftFragment {
            this.user = user
            this.type = type
            this.businessId=businessId
            this.anonymousBoolean = anonymousBoolean
            return GiftFragment()
        }
    }

    /**
     * This is the quantity to send; tapping a gift resets it to 1, and setGiftCount keeps it at 1
     * or more.
     */
    var defaultGiftCount: Int = 1
    lateinit var mModel: PropsModel
    lateinit var mAdapter: GiftIV

    /**
     * This is set either to the first gift of a loaded list or to the tapped gift; sendGift does
     * nothing while it is unset.
     */
    lateinit var clickGift: PropsGift

    override fun init(savedInstanceState: Bundle?) {
        mModel = ViewModelProvider(this).get(PropsModel::class.java)
        processRequest(mModel, null, null)
        mAdapter = GiftIV(R.layout.gift_item)
        rv_gift.layoutManager = GridLayoutManager(requireContext(), 4)
        rv_gift.addItemDecoration(PicsItemDecoration(requireContext(), 4, 8))
        rv_gift.adapter = mAdapter
        // Without a user, setData would throw when it reads the lateinit user, so the sheet
        // dismisses before that can happen.
        if (!hasUser()) {
            dismiss()
            return
        }
        setData()
    }

    override fun setUpListener() {
        // The loop keeps a single selection: when position 2 of 5 is tapped, only item 2 is
        // flagged and stored as clickGift, and the whole list is redrawn.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data
            for ((index, value) in data.withIndex()) {
                if (index == position) {
                    (value as PropsGift).isSelected = true
                    clickGift = value
                } else {
                    (value as PropsGift).isSelected = false
                }
            }
            mAdapter.notifyDataSetChanged()
            defaultGiftCount = 1
            setGiftCount()
        }
        tv_cut_back.setOnClickListener {
            // A decrement below 1 is undone at once by setGiftCount: 1 goes to 0 and is reset to
            // 1.
            defaultGiftCount--
            setGiftCount()
        }
        tv_plus.setOnClickListener {
            defaultGiftCount++
            setGiftCount()
        }
        tv_go_recharge.setOnClickListener {
            startActivity(Intent(requireContext(), RechargeDiamondsPage::class.java))
            dismiss()
        }
        btn_send.setOnClickListener {
            sendGift()
        }
    }

    private fun sendGift() {
        if (!::clickGift.isInitialized) return
        // The request passes the recipient id, the literal "gift", the selected gift id,
        // businessId, the chosen count and the type string.
        mModel.sendGift(user.id, "gift", clickGift.id,businessId, defaultGiftCount, type)
    }

    private fun setData() {
        // In anonymous mode the real name and portrait are hidden; the placeholder avatar is male
        // only for GENDER_MALE, and every other value gets the female one.
        if (anonymousBoolean) {
            tv_to_name.text = getString(R.string.anonymout_user)
            if (user.gender == GenderCode.GENDER_MALE) {
                iv_portrait.setImageResource(R.mipmap.ic_hiddenavatarmale)
            } else {
                iv_portrait.setImageResource(R.mipmap.ic_hiddenavatarfemale)
            }
        } else {
            GlideUtil.loadImg(iv_portrait,user.portrait,false)
            tv_to_name.text = user.name
        }
    }

    private fun setGiftCount() {
        // This clamps the count to at least 1 and then shows it.
        if (defaultGiftCount <= 0) {
            defaultGiftCount = 1
        }
        tv_gift_count.text = "$defaultGiftCount"
    }

    private fun setDiamondBalance(balance: Int) {
        tv_diamond_balance.text = getString(R.string.gift_diamond_balance, "$balance")
    }

    override fun requestTask() {
        mModel.giftList()
    }

    override fun observeResult() {
        mModel.gifts.observe(this, Observer {

            // An empty list leaves clickGift as it was, so sending stays a no-op if nothing was
            // selected before.
            if (it.gifts.isNotEmpty()) {
                it.gifts[0].isSelected = true
                clickGift = it.gifts[0]
            }
            mAdapter.setNewData(it.gifts)
            setDiamondBalance(it.balance)

        })
        mModel.sendGiftResult.observe(this, Observer {
            ToastUtil.successToast(getString(R.string.send_gift_success))
            // The count is written onto the gift before it is posted, so subscribers receive the
            // quantity sent; a CommonEvent with an empty string is posted first.
            clickGift.count = defaultGiftCount
            EventBus.getDefault().post(CommonEvent(""))
            EventBus.getDefault().post(clickGift)
            dismiss()
        })
    }
    override fun onStart() {
        super.onStart()
        round(-2)
    }

    override fun getLayoutRes() = R.layout.send_gift_layout
}
