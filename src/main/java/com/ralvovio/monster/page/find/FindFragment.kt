/*
 * Builds a discovery screen with a banner carousel, a two-column card grid, and a paged list of
 * online users that includes a toggle for the user's own online or stealth state. init creates the
 * SignModel and adapters, and requestTask asks for content. The finds observer fills the banner
 * and grid, then chains into the online-user request, whose observer either replaces or appends
 * rows depending on pageIndex. The selfState string from the latest user response drives both the
 * header indicator and the popup's preselected option. Picking an option calls setUserOnlineState,
 * and its result triggers another user fetch.
 */
package com.ralvovio.monster.page.find

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytevia.navigation.model.BaseViewModel
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.find.BannerEntity
import com.ralvovio.monster.entity.find.FindCard
import com.ralvovio.monster.entity.user.PushMessageCount
import com.ralvovio.monster.entity.user.UserOnlineState
import com.ralvovio.monster.model.SignModel
import com.ralvovio.monster.page.adapter.banner.BannerImgTitleAdapter
import com.ralvovio.monster.page.adapter.find.FindCardIV
import com.ralvovio.monster.page.adapter.find.OnlineUserIV
import com.ralvovio.monster.page.user.SignPage
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.popup.CommonPopupWindow
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.config.BannerConfig
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.util.BannerUtils
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.find_layout.*

/**
 *发现
 * */
class FindFragment : BaseFragment() {

    override fun getTitleName(): CharSequence = getString(R.string.find)

    lateinit var mModel: SignModel

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        mModel = ViewModelProvider(this).get(SignModel::class.java)
        processRequest(mModel as BaseViewModel, multiStateView, smart_refresh)
        backFlag(false)
        initToolbar()
        // setUpListener registers a click listener on mAdapter, so this assignment has to happen
        // before it runs; reading the lateinit field earlier throws.
        mAdapter = FindCardIV(R.layout.find_card_item)
        recycler_view.layoutManager = GridLayoutManager(requireContext(), 2)
        recycler_view.addItemDecoration(PicsItemDecoration(requireContext(), 2, 8))
        recycler_view.adapter = mAdapter
        mOnlineUserAdapter = OnlineUserIV(R.layout.online_user_item)
        recycler_view_user.layoutManager = LinearLayoutManager(requireContext())
        recycler_view_user.adapter = mOnlineUserAdapter
        // Turning off nested scrolling stops the user list from handling scroll gestures on its
        // own.
        recycler_view_user.isNestedScrollingEnabled = false
    }

    override fun getLayoutRes(): Int = R.layout.find_layout

    override fun requestTask() {
        // The flag is true only while no online users are loaded. For example, the first load
        // passes true, and a pull-to-refresh after users are shown passes false.
        mModel.findContent(mOnlineUserAdapter.data.size == 0)
    }

    private fun getOnlineUser() {
        // Sends the current pageIndex with the same empty-list flag that requestTask uses.
        mModel!!.getOnlineUser(pageIndex, mOnlineUserAdapter.data.size == 0)
    }

    lateinit var mAdapter: FindCardIV
    // A value of 0 means the next user response replaces the list, and any higher value means it
    // is appended.
    var pageIndex = 0
    // Stays empty until the first online-user response arrives, and is then overwritten by every
    // response.
    var selfState = ""

    override fun observeResult() {
        // Users are fetched only after content arrives, so the grid and banner always reload
        // before the user list.
        mModel.finds.observe(this, Observer {
            val banners = it.banners
            initBanner(banners)
            mAdapter.setNewData(it.cards)
            getOnlineUser()
        })
        // Calls getOnlineUser with whatever pageIndex is current, so after two load-mores the
        // response for page 2 is appended.
        mModel?.setUserState?.observe(this, Observer {
            getOnlineUser()
        })
        mModel.onlineUsers.observe(this, Observer {
            // For example, after a refresh pageIndex is 0 and the list is replaced; after one
            // load-more it is 1 and users are added at the end.
            if (pageIndex == 0) {
                mOnlineUserAdapter.setNewData(it.users)
            } else {
                mOnlineUserAdapter.addData(it.users)
            }
            selfState = it.state
            // Keeps the header status row hidden until the first user response, so selfState has a
            // value before the row can be tapped.
            if (ll_set_online_status.visibility == View.GONE) {
                ll_set_online_status.visibility = View.VISIBLE
            }
            // An empty state or ONLINE shows the online icon, and any other non-empty value shows
            // stealth.
            if (!StringUtils.isEmpty(selfState) && selfState != UserOnlineState.ONLINE) {
                iv_online_status.setImageResource(R.mipmap.ic_self_stealth_state)
                tv_online_status.text = getString(R.string.stealth)
            } else {
                iv_online_status.setImageResource(R.mipmap.ic_self_online_state)
                tv_online_status.text = getString(R.string.online)
            }
        })
        mModel.bottleUserInfo.observe(this, Observer {
            // Both this observer and the error observer close the dialog opened in getBottleInfo.
            // On error, the bottle page opens with null.
            hideWaitDialog()
            Navigation.toBottlePage(it)
        })
        mModel.getBottleUserInfoError.observe(this, Observer {
            hideWaitDialog()
            Navigation.toBottlePage(null)
        })
        mModel.pushMessageCount.observe(this, Observer<PushMessageCount> {
            // Only a positive count is written, to every card whose type is "BOTTLE". A count of 0
            // leaves earlier unread numbers untouched.
            if (it.bottleCount > 0) {
                val data = mAdapter.data
                data.forEach { card ->
                    if (card!!.type == "BOTTLE") {
                        card.unReadCount = it.bottleCount
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    // Runs on every finds emission, so each refresh installs a new adapter and replaces the click
    // listener.
    private fun initBanner(bannerEntities: List<BannerEntity>) {
        val adapter = BannerImgTitleAdapter(bannerEntities)
        banner.setIndicator(CircleIndicator(requireContext()))
        (banner as Banner<BannerEntity, BannerImgTitleAdapter>).setAdapter(adapter)
        banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        // Sets the right margin to the library's default indicator margin and the bottom margin to
        // 12dp converted to pixels.
        banner.setIndicatorMargins(
            IndicatorConfig.Margins(0,
                0,
                BannerConfig.INDICATOR_MARGIN,
                BannerUtils.dp2px(12f).toInt())
        )
        // The banner type picks the destination. DYNAMIC and TOPIC parse route with toLong, which
        // throws NumberFormatException on a non-numeric route. Unknown types show a
        // version-too-low toast.
        banner.setOnBannerListener { data, position ->
            data as BannerEntity
            when (data.type) {
                "web" -> {
                    Navigation.toHtmlPage(data.title, data.route, "load_url")
                }
                "DYNAMIC" -> {
                    Navigation.toDynamicDetailPage("no_dynamic", null, data.route.toLong())
                }
                "DYNAMIC_LIST" -> {
                    Navigation.toOtherDynamic(data.route, data.title)
                }
                "TOPIC" -> {
                    Navigation.toTopicDynamicPage(data.route.toLong())
                }
                else -> {
                    ToastUtil.errorToast(getString(R.string.version_low_hint))
                }
            }
        }
    }

    override fun setUpListener() {
        ll_set_online_status.setOnClickListener {
            setOnlineWindow()
        }
        // Refresh resets to page 0 and reloads all content, which then refetches users. Load-more
        // only fetches the next user page.
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 0
                requestTask()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex += 1
                getOnlineUser()
            }
        })
        ll_rank.setOnClickListener {
            startActivity(Intent(getContext(), RankPage::class.java))
        }
        ll_sign.setOnClickListener {
            startActivity(Intent(getContext(), SignPage::class.java))
        }
        ll_open_vip.setOnClickListener {
            Navigation.toMallMainPage("open_vip")
        }
        // Dispatches like the banner listener, with BOTTLE added. DYNAMIC_LIST here passes
        // routeType instead of route.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as FindCard
            when (data.type) {
                "BOTTLE" -> {
                    getBottleInfo()
                }
                "web" -> {
                    Navigation.toHtmlPage(data.title, data.route, "load_url")
                }
                "DYNAMIC" -> {
                    Navigation.toDynamicDetailPage("no_dynamic", null, data.route.toLong())
                }
                "DYNAMIC_LIST" -> {
                    Navigation.toOtherDynamic(data.routeType, data.title)
                }
                "TOPIC" -> {
                    Navigation.toTopicDynamicPage(data.route.toLong())
                }
                else -> {
                    ToastUtil.errorToast(getString(R.string.version_low_hint))
                }
            }
        }
    }

    // The wait dialog stays up until either bottleUserInfo or getBottleUserInfoError emits.
    private fun getBottleInfo() {
        showWaitDialog()
        mModel.getBottleUserInfo_2()
    }

    private fun setUserState(state: String) {
        mModel.setUserOnlineState(state)
    }

    // Builds a new popup on every tap and stores it in popupWindow. The view callback wires up the
    // freshly inflated layout before it is shown.
    private fun setOnlineWindow() {
        popupWindow = CommonPopupWindow.Builder(requireActivity())
            .setView(R.layout.setting_online_state_layout)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setBackGroundLevel(0.5f)
            .setViewOnclickListener { view, layoutResId ->
                val iv_user = view.findViewById<CircleImageView>(R.id.iv_portrait)
                val iv_online_status = view.findViewById<ImageView>(R.id.iv_online_status)
                val tv_online_state = view.findViewById<TextView>(R.id.tv_online_state)
                val ll_online = view.findViewById<LinearLayout>(R.id.ll_online)
                val ll_offline = view.findViewById<LinearLayout>(R.id.ll_offline)
                val fl_father = view.findViewById<FrameLayout>(R.id.fl_father)

                // Only an exact ONLINE value preselects the online option, so an empty selfState
                // preselects stealth here even though the header shows online.
                if (!StringUtils.isEmpty(selfState) && selfState.equals(UserOnlineState.ONLINE)) {
                    ll_online.setBackgroundResource(R.drawable.online_style_select)
                    ll_offline.setBackgroundResource(R.drawable.online_style_normal)
                    iv_online_status.setImageResource(R.mipmap.ic_self_online_state)
                    tv_online_state.text = getString(R.string.online)
                } else {
                    ll_online.setBackgroundResource(R.drawable.online_style_normal)
                    ll_offline.setBackgroundResource(R.drawable.online_style_select)
                    iv_online_status.setImageResource(R.mipmap.ic_self_stealth_state)
                    tv_online_state.text = getString(R.string.stealth)
                }
                GlideUtil.loadImg(iv_user,
                    SPUtil.getUser().portrait, false)
                ll_offline.setOnClickListener {
                    ll_offline.setBackgroundResource(R.drawable.online_style_select)
                    ll_online.setBackgroundResource(R.drawable.online_style_normal)
                    // Backgrounds switch immediately, before the request finishes. The popup stays
                    // open until fl_father is tapped.
                    setUserState(UserOnlineState.STEALTH)

                }
                ll_online.setOnClickListener {
                    ll_offline.setBackgroundResource(R.drawable.online_style_normal)
                    ll_online.setBackgroundResource(R.drawable.online_style_select)
                    setUserState(UserOnlineState.ONLINE)
                }
                fl_father.setOnClickListener {
                    // The popupWindow field already holds this popup when the tap happens, because
                    // create() returns before any click is possible.
                    popupWindow.dismiss()
                }
            }
            .setOutsideTouchable(true)
            .create()
        // Anchors the popup to the activity's decor view at the center with no offset.
        popupWindow.showAtLocation(requireActivity().window.decorView, Gravity.CENTER, 0, 0)
    }

    // Assigned only in setOnlineWindow, which runs when ll_set_online_status is tapped.
    lateinit var popupWindow: PopupWindow
    lateinit var mOnlineUserAdapter: OnlineUserIV
}
