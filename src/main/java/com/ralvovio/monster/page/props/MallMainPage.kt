/*
 * Hosts a four-tab store screen (VIP, avatar frame, props card, chat frame) in a ViewPager with a
 * tab strip, and any toolbar menu item opens the diamond recharge screen. The type value picks
 * which tab is shown first. Once the adapter and tab strip are wired up, the selected tab's title
 * is scaled to 1.4x and the other titles are dimmed. The transformer receives the same tab strip
 * and the same 1.4f factor.
 */
package com.ralvovio.monster.page.props

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.page.props.ft.AvatarFragment
import com.ralvovio.monster.page.props.ft.ChatFrameFragment
import com.ralvovio.monster.page.props.ft.OpenVipFragment
import com.ralvovio.monster.page.props.ft.PropsShopFragment
import com.ralvovio.monster.util.viewpager.MyPageTransformer
import kotlinx.android.synthetic.main.mall_main_layout.*

class MallMainPage : BaseActivity() {

    // Filled in from the "type" intent extra by MallMainPage$$ARouter$$Autowired
    @JvmField
    var type: String = ""

    // Index of the tab shown first. It stays 0 (VIP) when type is not one of the three known keys,
    // and no key selects the chat frame tab (index 3).
    var currentPosition: Int = 0
    lateinit var mPagerAdapter: FragmentPagerItemAdapter
    // Stays -1 until init stores the item count, so the dimming loop is skipped until then.
    var pageSize = -1

    override fun getLayoutRes(): Int {
        return R.layout.mall_main_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.mall)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_wallet, menu)

        return super.onCreateOptionsMenu(menu)
    }

    // The item is never inspected, so every menu item opens the recharge screen before the call
    // falls through to the superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        startActivity(Intent(this, RechargeDiamondsPage::class.java))

        return super.onOptionsItemSelected(item)
    }

    override fun init() {
        initToolbar()

        // For example, "avatar_frame" gives 1, so the avatar frame tab is selected, scaled up, and
        // tabs 0, 2 and 3 are dimmed.
        when (type) {
            "open_vip" -> {
                currentPosition = 0
            }
            "avatar_frame" -> {
                currentPosition = 1
            }
            "props_mall" -> {
                currentPosition = 2
            }
        }

        val items = FragmentPagerItems.with(this)
            .add(getString(R.string.vip), OpenVipFragment::class.java)
            .add(getString(R.string.avatar_frame), AvatarFragment::class.java)
            .add(getString(R.string.props_card), PropsShopFragment::class.java)
            .add(getString(R.string.chat_frame), ChatFrameFragment::class.java)
            .create()
        mPagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, items)
        // Keeps all four fragments alive, so swiping between tabs does not recreate them.
        viewPager.offscreenPageLimit = items.size
        pageSize = items.size
        viewPager.adapter = mPagerAdapter
        // The tab views that getTabAt returns below are built from the adapter by this call, so it
        // must come before the styling steps.
        viewpager_tab.setViewPager(viewPager)
        viewPager.currentItem = currentPosition
        viewPager.setPageTransformer(
            false,
            MyPageTransformer(this.viewpager_tab, 1.4f)
        )
        // Applies the starting look by hand: the selected title is enlarged and every other title
        // is set to 0.3 alpha.
        setFirstTabScale(currentPosition, 1.4f)
        if (pageSize > 0) {
            for (i in 0 until pageSize) {
                if (i != currentPosition) {
                    setOtherTabAlpha(i)
                }
            }
        }
    }

    // Each tab view must contain tv_tab_title. Otherwise the lookup yields null and setting the
    // scale throws.
    private fun setFirstTabScale(index: Int, scale: Float) {
        val view = viewpager_tab.getTabAt(index)
        val first =
            view.findViewById<TextView>(R.id.tv_tab_title)
        first.scaleX = scale
        first.scaleY = scale
    }

    private fun setOtherTabAlpha(index: Int) {
        val second =
            viewpager_tab.getTabAt(index).findViewById<TextView>(R.id.tv_tab_title)
        second.alpha = 0.3f
    }
}
