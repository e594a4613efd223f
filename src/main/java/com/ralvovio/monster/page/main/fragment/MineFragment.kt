/*
 * Builds the signed-in user's profile screen: a header with portrait, name, counts, gender badge
 * and avatar frame, and a three-tab pager below it. init shows the user cached in SPUtil right
 * away and sets up the pager and tab styling. requestTask asks Model for fresh data, and the
 * observer in observeResult then replaces the user, saves it back to SPUtil and redraws the header
 * and counts. When the app bar's zoom behavior finishes its rebound, the request runs again and
 * the visible tab refreshes itself. App bar offset changes fade the toolbar info in or out and
 * recompute the alpha of the gradient child views.
 */
package com.ralvovio.monster.page.main.fragment

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ralvovio.library.PlutoConstant
import com.ralvovio.library.shimmer.Shimmer
import com.ralvovio.library.shimmer.ShimmerTextView
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.code.GenderCode
import com.ralvovio.monster.entity.event.UpdateEvent
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.interfaxx.AppBarStateChangeListener
import com.ralvovio.monster.interfaxx.listener.AppbarBehaviorListener
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.gift.GiftWallFragment
import com.ralvovio.monster.page.main.UserVisitorRecordPage
import com.ralvovio.monster.page.main.setting.SettingPage
import com.ralvovio.monster.page.review.ManagerPage
import com.ralvovio.monster.page.review.ReviewMainPage
import com.ralvovio.monster.page.user.edit.EditUserDataPage
import com.ralvovio.monster.util.AnimUtil
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.data.MathUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.imutil.SetImUserInfo
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import com.ralvovio.monster.util.viewpager.MyPageTransformer
import com.ralvovio.monster.weight.behavior.AppbarZoomBehavior

import de.hdodenhof.circleimageview.CircleImageView

import java.net.MalformedURLException
import java.net.URL

import org.greenrobot.eventbus.Subscribe

/**
 * 我的
 */
class MineFragment : BaseFragment(){
    /**
     * eventTransfer casts page 0 to RelationFragment and page 2 to DynamicFragment, so the tab
     * order built in init must stay the same.
     */
    lateinit var mPagerAdapter: FragmentPagerItemAdapter
    lateinit var mModel: Model
    /**
     * Stays -1 until init sets it to the number of pages, which is 3 with the tabs added there.
     */
    var pageSize = -1
    /**
     * Set from SPUtil in init, then replaced by each userInfo emission and each UpdateEvent.
     */
    lateinit var user: User
    /**
     * setUserData appends the children of ll_child_gradient on every call and never clears the
     * list; planningOffset walks it on each app bar offset change.
     */
    var listChildViews: MutableList<View> = ArrayList()
    /**
     * Taken from the app bar's CoordinatorLayout params; the cast throws if the layout gives the
     * app bar a different behavior.
     */
    lateinit var appbarZoomBehavior: AppbarZoomBehavior

    lateinit var mViewPager : ViewPager

    private val parser = SVGAParser.shareParser()
    private val shimmer = Shimmer()
    /**
     * Written by onPageSelected and read by eventTransfer to decide which tab to refresh.
     */
    var currentFragmentPosition = 0

    override fun init(savedInstanceState: Bundle?) {
        registerEventBus()
        // The shared parser gets a context here, before setUserData may decode an SVGA avatar
        // frame.
        SVGAParser.shareParser().init(requireContext())
        user = SPUtil.getUser()
        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(mModel, null, null)
        // mViewPager and appbarZoomBehavior are lateinit and are set only here, so setUpListener,
        // which uses both, must run after init.
        mViewPager = rootView!!.findViewById<View>(R.id.viewpager) as ViewPager
        ToolbarUtil.paddingToMine(requireView().findViewById(R.id.mine_toolbar), context)
        // Draws the header from the cached user so the screen isn't blank while getUserInfo is
        // still loading.
        setUserData()
        setCount()
        val params = (requireView().findViewById<AppBarLayout>(R.id.app_bar).layoutParams as CoordinatorLayout.LayoutParams)
        appbarZoomBehavior = params.behavior as AppbarZoomBehavior
        // The position in each bundle matches the tab's index: 0 is RelationFragment, 1 is
        // GiftWallFragment, 2 is DynamicFragment.
        val pages = FragmentPagerItems.with(context)
                .add(getString(R.string.intimacy), RelationFragment::class.java, secretType("dynamic_new", 0))
                .add(R.string.gift_wall, GiftWallFragment::class.java, putUid(1))
                .add(getString(R.string.dynamic), DynamicFragment::class.java, secretType("fragment_type_2_user", 2))
                .create()
        mPagerAdapter = FragmentPagerItemAdapter(childFragmentManager, pages)
        // With a limit equal to the page count, every tab stays alive while swiping, so
        // eventTransfer can reach pages 0 and 2 from any tab.
        mViewPager.offscreenPageLimit = pages.size //设置缓存
        pageSize = pages.size
        mViewPager.adapter = mPagerAdapter
        requireView().findViewById<SmartTabLayout>(R.id.viewpager_tab).setViewPager(mViewPager)
        mViewPager.currentItem = 0
        mViewPager.setPageTransformer(false,
                MyPageTransformer(requireView().findViewById(R.id.viewpager_tab), 1F))
        // Matches currentItem 0: tab 0 gets full scale, and tabs 1 and 2 are dimmed to 0.3 alpha.
        setFirstTabScale(0, 1F)
        setOtherTabAlpha(1)
        setOtherTabAlpha(2)
    }

    override fun getLayoutRes(): Int {
        return R.layout.mine_layout
    }

    override fun requestTask() {
        // The result arrives through mModel.userInfo, which observeResult handles.
        mModel.getUserInfo(user.id)
    }

    override fun observeResult() {
        // Tied to this fragment's lifecycle; each emission is saved to SPUtil, redrawn, and pushed
        // to the IM user info.
        mModel.userInfo.observe(this, Observer {
            user = it
            SPUtil.saveUser(it)
            setUserData()
            setCount()
            SetImUserInfo.setUserInfo(user)
        })

    }

    /**
     * Reloads only the cached user and redraws the header; setCount isn't called, so the counts
     * keep their old values.
     */
    @Subscribe
    fun updateUserInfo(upDateEvent: UpdateEvent) {
        user = SPUtil.getUser()
        setUserData()
    }

    private fun setUserData() {
        // These are the frame's current measured size; if read before the layout pass, both are 0
        // and the background is sized to 0.
        val linerHeight = requireView().findViewById<FrameLayout>(R.id.profile).height
        val linerWith = requireView().findViewById<FrameLayout>(R.id.profile).width
        val linearParams = requireView().findViewById<ImageView>(R.id.iv_profile_bg).layoutParams
        linearParams.width = linerWith
        linearParams.height = linerHeight
        requireView().findViewById<ImageView>(R.id.iv_profile_bg).layoutParams = linearParams
        GlideUtil.loadImg(requireView().findViewById(R.id.user_portrait), user.portrait)
        GlideUtil.loadImg(requireView().findViewById(R.id.toolbar_user_portrait), user.portrait)
        // A null or empty homepage background falls back to PlutoConstant.DEFAULT_COVER.
        if (!StringUtils.isEmpty(user.homepageBG)) {
            GlideUtil.loadImg(requireView().findViewById(R.id.iv_profile_bg), user.homepageBG, true)
        } else {
            GlideUtil.loadImg(requireView().findViewById(R.id.iv_profile_bg), PlutoConstant.DEFAULT_COVER, true)
        }
        requireView().findViewById<ShimmerTextView>(R.id.tv_name).text = user.name
        requireView().findViewById<TextView>(R.id.user_id).text = getString(R.string.user_account, user.id.toString())
        requireView().findViewById<TextView>(R.id.toolbar_tv_name).text = user.name
        requireView().findViewById<TextView>(R.id.tv_signature).text = user.signature
        requireView().findViewById<TextView>(R.id.tv_attention_count).text = user.attentionCount.toString()
        requireView().findViewById<TextView>(R.id.tv_passive_attention_count).text = user.passiveAttentionCount.toString()

        // Any gender value other than GENDER_FEMALE gets the male badge.
        if (user.gender == GenderCode.GENDER_FEMALE) {
            requireView().findViewById<LinearLayout>(R.id.ll_sex_bg).background = resources.getDrawable(R.drawable.mine_fragment_female_bg)
            requireView().findViewById<ImageView>(R.id.iv_sex).setImageResource(R.mipmap.ic_gender_female_white)

        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_sex_bg).background = resources.getDrawable(R.drawable.mine_fragment_male_bg)
            requireView().findViewById<ImageView>(R.id.iv_sex).setImageResource(R.mipmap.ic_gender_male_white)
        }

        // An empty emotional state clears the text, so a previous user's value isn't left on
        // screen.
        if (!StringUtils.isEmpty(user.emotionalState)) {
            requireView().findViewById<TextView>(R.id.tv_feeling_status).text = user.emotionalState
        } else {
            requireView().findViewById<TextView>(R.id.tv_feeling_status).text = ""
        }
        requireView().findViewById<TextView>(R.id.tv_constellation).text = DateUtils.dateToConstellation(user.birthday)
        val childCount = requireView().findViewById<LinearLayout>(R.id.ll_child_gradient).childCount
        if(childCount >0){
            for (i in 0 until childCount) {
                listChildViews.add(requireView().findViewById<LinearLayout>(R.id.ll_child_gradient).getChildAt(i))
            }
        }
        // Frame precedence: an animated SVGA URL first, then a still image, otherwise the view is
        // set INVISIBLE, which keeps its layout space.
        if (!StringUtils.isEmpty(user.dynamicAvatarFrame)) {
            requireView().findViewById<SVGAImageView>(R.id.iv_portrait_frame).visibility = View.VISIBLE
            try {
                // Decoding is asynchronous; on error the still frame is loaded through Glide
                // instead, and on success the animation is set and started from frame 0.
                parser.decodeFromURL(URL(user.dynamicAvatarFrame), object : SVGAParser.ParseCompletion {
                    override fun onError() {
                        GlideUtil.loadImg(requireView().findViewById(R.id.iv_portrait_frame), user.stillAvatarFrame, true)
                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        requireView().findViewById<SVGAImageView>(R.id.iv_portrait_frame).setVideoItem(videoItem)
                        requireView().findViewById<SVGAImageView>(R.id.iv_portrait_frame).stepToFrame(0, true)
                    }
                })
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }

        } else if (!StringUtils.isEmpty(user.stillAvatarFrame)) {
            requireView().findViewById<SVGAImageView>(R.id.iv_portrait_frame).visibility = View.VISIBLE
            GlideUtil.loadImg(requireView().findViewById(R.id.iv_portrait_frame), user.stillAvatarFrame, true)
        } else {
            requireView().findViewById<SVGAImageView>(R.id.iv_portrait_frame).visibility = View.INVISIBLE
        }

    }

    /**
     * Redrawn by init and by the userInfo observer, but not by updateUserInfo.
     */
    private fun setCount() {
        requireView().findViewById<TextView>(R.id.tv_like_count).text = getString(R.string.all_like_count_to_dynamic_comment, user.allLikeCount.toString())
        requireView().findViewById<TextView>(R.id.tv_all_browse_count).text = user.allBrowseCount.toString()
        requireView().findViewById<TextView>(R.id.tv_today_browse_count).text = user.visitorsCount.toString()
    }

    override fun setUpListener() {
        // A tap opens ReviewMainPage for any identity other than 0; a long press opens ManagerPage
        // only when identity is 21.
        requireView().findViewById<CircleImageView>(R.id.user_portrait).setOnClickListener {
            if (user.identity != 0) {
                startActivity(Intent(context, ReviewMainPage::class.java))
            }
        }
        requireView().findViewById<CircleImageView>(R.id.user_portrait).setOnLongClickListener {
            if (user.identity == 21)
                startActivity(Intent(context, ManagerPage::class.java))
            // Returning true consumes the long press, so no further click handling follows.
            true
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            // Only the selected index matters here; eventTransfer reads it after a rebound.
            override fun onPageSelected(position: Int) {
                currentFragmentPosition =position
            }
        })

        // When the pull-to-zoom rebound finishes, the user is fetched again and the visible tab
        // reloads its own data.
        appbarZoomBehavior.setListener(object : AppbarBehaviorListener {
            override fun reboundFinish() {
                requestTask()
                eventTransfer()
            }
        })
        requireView().findViewById<TextView>(R.id.tv_attention_count).setOnClickListener {
            Navigation.toAttentionPage("follow")
        }

        requireView().findViewById<TextView>(R.id.tv_passive_attention_count).setOnClickListener{
            Navigation.toAttentionPage("fans")
        }

        requireView().findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            startActivity(Intent(activity, SettingPage::class.java))
        }
        requireView().findViewById<TextView>(R.id.tv_edit_data).setOnClickListener {
            startActivity(Intent(activity, EditUserDataPage::class.java))
        }

        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                // EXPANDED does nothing; COLLAPSED fades the toolbar info in, and any other state
                // fades it out, but only if it is currently visible.
                if (state != AppBarStateChangeListener.State.EXPANDED) {
                    if (state == AppBarStateChangeListener.State.COLLAPSED) {
                        AnimUtil.setShowAnimation(requireView().findViewById(R.id.ll_toolbar_info), 150)
                    } else {
                        if (requireView().findViewById<LinearLayout>(R.id.ll_toolbar_info).visibility == View.VISIBLE) {
                            AnimUtil.setHideAnimation(requireView().findViewById(R.id.ll_toolbar_info), 150)
                        }
                    }
                }
            }
        })
        // A second offset listener recomputes the gradient views' alpha on every offset change,
        // whatever the state.
        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i -> planningOffset() })
        requireView().findViewById<ShimmerTextView>(R.id.tv_name).setOnLongClickListener {
            // Long-pressing the name copies the numeric user id to the clipboard and shows it in a
            // toast.
            val clipboard: ClipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setText(user.id.toString())
            ToastUtil.successToast(user.id.toString())
            // Returning false leaves the long press unconsumed.
            false
        }
        // The today and all-time visitor blocks both open the same visitor record page.
        requireView().findViewById<LinearLayout>(R.id.ll_today_visitor).setOnClickListener {
            toVisitorRecord()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_all_visitor).setOnClickListener {
            toVisitorRecord()
        }
    }

    private fun toVisitorRecord() {
        startActivity(Intent(requireContext(),UserVisitorRecordPage::class.java))
    }

    /**
     * Only positions 0 and 2 are refreshed; the gift wall at position 1 isn't reloaded after a
     * rebound.
     */
    private fun eventTransfer() {
        when (currentFragmentPosition ){
            0->{
                (mPagerAdapter.getPage(0) as RelationFragment).requestTask()
            }
            2->{
                (mPagerAdapter.getPage(2) as DynamicFragment).requestTask()
            }
        }
    }
    /**
     * Reaches the tv_tab_title TextView inside the tab view at the given position, so the tab
     * layout must provide that view id.
     */
    private fun setFirstTabScale(position: Int, value: Float) {
        val textView = requireView().findViewById<SmartTabLayout>(R.id.viewpager_tab).getTabAt(position).findViewById<TextView>(R.id.tv_tab_title)
        textView.scaleX = value
        textView.scaleY = value
    }
    private fun setOtherTabAlpha(position: Int) {
        val textView = requireView().findViewById<SmartTabLayout>(R.id.viewpager_tab).getTabAt(position).findViewById<TextView>(R.id.tv_tab_title)
        textView.alpha = 0.3f
    }

    /**
     * Bundle keys are fragment_type, fragment_user_id and fragment_position; the user id is read
     * from SPUtil, not from the user field.
     */
    private fun secretType(secretType: String, position: Int): Bundle {
        val bundler = Bundler()
        bundler.putString("fragment_type", secretType)
        bundler.putLong("fragment_user_id", SPUtil.getUserId())
        bundler.putInt("fragment_position", position)
        return bundler.get()
    }

    /**
     * Same keys as secretType, but without fragment_type.
     */
    private fun putUid(position: Int): Bundle {
        val bundler = Bundler()
        bundler.putLong("fragment_user_id", SPUtil.getUserId())
        bundler.putInt("fragment_position", position)
        return bundler.get()
    }

    /*同往相对偏移*/
    private fun planningOffset() {
        // Integer division happens first: a toolbar 100 px high gives 100 / 4 = 25, then 25 * 3 =
        // 75; a height of 110 gives 27 * 3 = 81.
        val middleLineOffset = requireView().findViewById<Toolbar>(R.id.mine_toolbar).height / 4 * 3

        for (view in listChildViews) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // The offset is the line's distance below each view's top on screen: with a line at 75
            // and a view top at 25, the offset is 50, so 50 and 100 go to MathUtil.division.
            val offset = middleLineOffset - location[1]
            // When a view's top sits exactly on the line, the offset is 0 and the view keeps its
            // previous alpha.
            if (Math.abs(offset) > 0) {
                view.setAlpha(MathUtil.division(100 - offset, 100, 2))
            }
        }
    }
}
