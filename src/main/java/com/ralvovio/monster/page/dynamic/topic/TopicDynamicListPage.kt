/*
 * Displays one topic: a zoomable header with its details sits above a pager with two
 * DynamicFragment tabs. init builds the pager, and the two fragments receive topicId in their
 * arguments. requestTask asks DynamicModel for the topic, and observeResult receives it on
 * createTopic. setTopicInfo then fills the header and stores the topic that the publish and
 * more-action buttons need. When the zoom behavior finishes its rebound, the topic and the visible
 * tab are requested again. App bar offset changes fade the header's child views and show or hide
 * the compact topic info in the toolbar.
 */
package com.ralvovio.monster.page.dynamic.topic

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lxj.xpopup.XPopup
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.interfaxx.AppBarStateChangeListener
import com.ralvovio.monster.interfaxx.listener.AppbarBehaviorListener
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.main.fragment.DynamicFragment
import com.ralvovio.monster.util.AnimUtil
import com.ralvovio.monster.util.data.MathUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import com.ralvovio.monster.util.viewpager.MyPageTransformer
import com.ralvovio.monster.weight.behavior.AppbarZoomBehavior

import de.hdodenhof.circleimageview.CircleImageView

class TopicDynamicListPage : BaseActivity() {
    /**
     * Set in init to the number of tabs, which is 2.
     */
    var pageSize = -1
    /**
     * Stays uninitialized until the createTopic observer delivers a value, so click handlers must
     * check isInitialized first.
     */
    lateinit var topic: Topic
    /**
     * Filled in setTopicInfo with the children of rl_topic_info, and faded by planningOffset.
     */
    var listChildViews: MutableList<View> = mutableListOf()
    /**
     * Tracks the selected tab so that eventTransfer refreshes the fragment the user is looking at.
     */
    var currentPosition = 0
    lateinit var mPagerAdapter: FragmentPagerItemAdapter
    lateinit var mViewPager: ViewPager
    @JvmField
    var topicId: Long = -1
    lateinit var mDynamicModel: DynamicModel
    lateinit var appbarZoomBehavior: AppbarZoomBehavior

    override fun getLayoutRes(): Int {
        return R.layout.topic_dynamic_layout
    }

    override fun init() {
        val toolbar = findViewById<Toolbar>(R.id.mine_toolbar)
        ToolbarUtil.padding(toolbar, this)
        mDynamicModel = ViewModelProviders.of(this).get(DynamicModel::class.java)
        this.processRequest(mDynamicModel, null, null)
        mViewPager = findViewById(R.id.viewpager)
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        // Throws ClassCastException if the layout's app bar behavior is not an AppbarZoomBehavior.
        appbarZoomBehavior = behavior as AppbarZoomBehavior

        // Tab 0 and tab 1 share the fragment class and differ only in their type string and
        // position argument.
        val pages = FragmentPagerItems.with(this)
            .add(getString(R.string.best_new), DynamicFragment::class.java, secretType("fragment_type_2_topic", 0))
            .add(getString(R.string.record), DynamicFragment::class.java, secretType("fragment_type_2_topic_record", 1))
            .create()
        mPagerAdapter = FragmentPagerItemAdapter(this.supportFragmentManager, pages)
        // With a limit equal to the page count (2), neither fragment is destroyed when the other
        // tab is shown.
        mViewPager.offscreenPageLimit = pages.size
        pageSize = pages.size
        mViewPager.adapter = mPagerAdapter
        val smartTabLayout = findViewById<SmartTabLayout>(R.id.viewpager_tab)
        smartTabLayout.setViewPager(mViewPager)
        mViewPager.currentItem = 0
        mViewPager.setPageTransformer(false, MyPageTransformer(smartTabLayout, 1.0f))
        // Sets the starting look before any scroll: tab 0's title at full scale and tab 1's title
        // at 0.3 alpha.
        this.setFirstTabScale(0, 1.0f)
        this.setOtherTabAlpha(1)
    }

    override fun setUpListener() {
        findViewById<FloatingActionButton>(R.id.fab_publish).setOnClickListener {
            // The topic arrives asynchronously, so a tap before the first result does nothing.
            if (::topic.isInitialized) {
                Navigation.toPublish(topic)
            }
        }

        findViewById<SmartTabLayout>(R.id.viewpager_tab).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only selection is tracked; scroll callbacks are ignored.
            override fun onPageSelected(position: Int) {
                currentPosition = position
            }
        })
        findViewById<ImageView>(R.id.iv_more_action).setOnClickListener {
            if (::topic.isInitialized) {
                Navigation.toMoreActionFragment("topic", null, null, null, supportFragmentManager, topic)
            }
        }
        appbarZoomBehavior.setListener(object : AppbarBehaviorListener {
            // After the pull-to-zoom rebound, the page reloads the header data and the current
            // tab's list.
            override fun reboundFinish() {
                requestTask()
                eventTransfer()
            }
        })
        // Every offset change recomputes the header fade.
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            planningOffset()
        })
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                // EXPANDED is ignored. COLLAPSED fades the toolbar topic info in over 150 ms, and
                // any other state fades it out if it is visible.
                if (state != AppBarStateChangeListener.State.EXPANDED) {
                    if (state == AppBarStateChangeListener.State.COLLAPSED) {
                        Log.i("折叠", "-------")
                        AnimUtil.setShowAnimation(findViewById<LinearLayout>(R.id.ll_toolbar_topic_info), 150)
                    } else {
                        Log.i("运动中", "-------")
                        if (findViewById<LinearLayout>(R.id.ll_toolbar_topic_info).visibility == View.VISIBLE) {
                            AnimUtil.setHideAnimation(findViewById<LinearLayout>(R.id.ll_toolbar_topic_info), 150)
                        }
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }

    private fun setFirstTabScale(index: Int, scale: Float) {
        // The !! throws if the index has no tab; it is only called with 0.
        val textView = findViewById<SmartTabLayout>(R.id.viewpager_tab).getTabAt(index)!!.findViewById<TextView>(R.id.tv_tab_title)
        textView.scaleX = scale
        textView.scaleY = scale
    }

    private fun setOtherTabAlpha(index: Int) {
        // Called only with index 1, the second tab.
        val textView = findViewById<SmartTabLayout>(R.id.viewpager_tab).getTabAt(index)!!.findViewById<TextView>(R.id.tv_tab_title)
        textView.alpha = 0.3f
    }

    private fun eventTransfer() {
        // The !! throws NullPointerException if the adapter has not yet created the fragment at
        // currentPosition.
        val fragment = mPagerAdapter.getPage(currentPosition) as DynamicFragment?
        fragment!!.requestTask()
    }

    // Fades the header's child views depending on their distance to the lower part of the toolbar
    private fun planningOffset() {
        // Integer division happens before the multiply, so a toolbar height of 170 gives 42 * 3 =
        // 126 rather than 127.5.
        val base = findViewById<Toolbar>(R.id.mine_toolbar).height / 4 * 3
        for (view in listChildViews) {
            val xy = IntArray(2)
            view.getLocationOnScreen(xy)
            // This is true whenever the view's top is not exactly at base, so only that exact
            // position keeps the previous alpha.
            if (Math.abs(base - xy[1]) > 0) {
                // The call gets 100 - (base - y), 100 and 2. With base 126 and the view's top at
                // 96, the first argument is 70.
                view.alpha = MathUtil.division(100 - (base - xy[1]), 100, 2)
            }
        }
    }

    private fun secretType(type: String, position: Int): Bundle {
        val bundler = Bundler()
        bundler.putString("fragment_type", type)
        // topicId is read when init builds the tabs, so a later change does not reach the
        // fragments.
        bundler.putLong("fragment_user_id", topicId)
        bundler.putInt("fragment_position", position)
        return bundler.get()
    }

    override fun requestTask() {
        // The result is not returned here; it arrives on createTopic, which observeResult handles.
        mDynamicModel.topicInfo(topicId)
    }

    override fun observeResult() {
        mDynamicModel.createTopic.observe(this, Observer { topic ->
            this@TopicDynamicListPage.topic = topic
            setTopicInfo(topic)
        })
    }

    private fun setTopicInfo(topic: Topic) {
        // The background image is sized to the topic_profile frame. If that frame has not been
        // laid out yet, both values are 0.
        val height = findViewById<FrameLayout>(R.id.topic_profile).height
        val width = findViewById<FrameLayout>(R.id.topic_profile).width
        val layoutParams = findViewById<ImageView>(R.id.iv_profile_bg).layoutParams
        layoutParams.width = width
        layoutParams.height = height
        findViewById<ImageView>(R.id.iv_profile_bg).layoutParams = layoutParams
        findViewById<TextView>(R.id.tv_topic_name).text = getString(R.string.topic_prefix, topic.topicName)
        findViewById<TextView>(R.id.toolbar_topic_name).text = getString(R.string.topic_prefix, topic.topicName)
        findViewById<TextView>(R.id.tv_dynamic_count).text = getString(R.string.topic_dynamic_count, topic.dynamicCount.toString())
        findViewById<TextView>(R.id.tv_browse_count).text = getString(R.string.topic_browse_count, topic.browseCount.toString())
        findViewById<TextView>(R.id.tv_description).text = topic.description
        GlideUtil.loadImg(findViewById<ImageView>(R.id.iv_profile_bg), topic.topicCover, true)
        GlideUtil.loadImg(findViewById<CircleImageView>(R.id.toolbar_topic_portrait), topic.topicCover, true)
        // Each delivery appends the current children of rl_topic_info to listChildViews.
        val count = findViewById<RelativeLayout>(R.id.rl_topic_info).childCount
        if (count > 0) {
            for (i in 0 until count) {
                listChildViews.add(findViewById<RelativeLayout>(R.id.rl_topic_info).getChildAt(i))
            }
        }
        // Status 1 opens a dialog that back press and outside touches cannot dismiss, and both of
        // its buttons close the page.
        if (topic.status == 1) {
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asConfirm(
                    getString(R.string.hint),
                    getString(R.string.violation_topic_tip),
                    {
                        finish()
                    },
                    {
                        finish()
                    }
                )
                .bindLayout(R.layout.invite_dialog_layout)
                .setConfirmText(getString(R.string.ok))
                .setCancelText(getString(R.string.click_close))
                .show()
        }
    }
}
