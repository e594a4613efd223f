/*
 * Hosts three tabs of DynamicFragment pages in a ViewPager with a SmartTabLayout strip. The pages
 * are told apart only by the type string and position placed in their arguments. The pager keeps
 * every page offscreen. The strip's page listener records which page is selected. refresh uses
 * that position to make the visible page reload and scroll to the top. The first tab title starts
 * scaled to 1.4 and the others at alpha 0.3; those same tab and scale values are passed to
 * MyPageTransformer.
 */
package com.ralvovio.monster.page.main.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.page.publish.PublishPage
import com.ralvovio.monster.util.view.ToolbarUtil
import com.ralvovio.monster.util.viewpager.MyPageTransformer

class MainFragment : BaseFragment() {
    lateinit var mPagerAdapter: FragmentPagerItemAdapter
    lateinit var mViewPager: ViewPager
    /**
     * Stays -1 until init stores the tab count, which is 3 here; nothing in this class reads it
     * afterward.
     */
    var pageSize: Int = -1
    /**
     * Updated only by onPageSelected and read by refresh; it starts at 0 to match the initial
     * currentItem.
     */
    var currentPosition = 0
    override fun getLayoutRes(): Int = R.layout.main_fragment
    override fun init(savedInstanceState: Bundle?) {
        mViewPager = rootView!!.findViewById(R.id.viewpager)
        ToolbarUtil.padding(view?.findViewById(R.id.viewpager_tab),context)
        val pagerItems = FragmentPagerItems.with(context)
            // 最新
            .add(
                getString(R.string.best_new),
                DynamicFragment::class.java,
                secretType("dynamic_new", 0))
            // 关注
            .add(
                getString(R.string.attention),
                DynamicFragment::class.java,
                secretType("dynamic_attention", 1))
            // 推荐
            .add(
                getString(R.string.recommend),
                DynamicFragment::class.java,
                secretType("dynamic_record", 2))
            .create()
        mPagerAdapter = FragmentPagerItemAdapter(childFragmentManager, pagerItems)
        // Setting the offscreen limit to the page count keeps all three pages alive, so switching
        // tabs does not destroy any of them.
        mViewPager.offscreenPageLimit = pagerItems.size
        pageSize = pagerItems.size
        mViewPager.adapter = mPagerAdapter
        // The !! throws if the fragment's view is not created yet, so this code must run after the
        // view is created.
        view?.findViewById<SmartTabLayout>(R.id.viewpager_tab)!!.setViewPager(mViewPager)
        mViewPager.currentItem = 0
        mViewPager.setPageTransformer(
            false,
            MyPageTransformer(
                view?.findViewById<SmartTabLayout>(R.id.viewpager_tab),
                1.4f)
        )
        // The indexes 0, 1 and 2 assume exactly three tabs; getTabAt on a missing index would
        // fail.
        setFirstTabScale(0, 1.4f)
        setOtherTabAlpha(1)
        setOtherTabAlpha(2)
    }

    override fun setUpListener() {
        view?.findViewById<TextView>(R.id.btn_publish)!!.setOnClickListener {
            startActivity(Intent(requireContext(),PublishPage::class.java))
        }
        // The listener goes on the tab strip, which reports the pager's page changes; only page
        // selection is used.
        view?.findViewById<SmartTabLayout>(R.id.viewpager_tab)!!.setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {

            }
            override fun onPageSelected(position: Int) {
                currentPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    /**
     * The cast throws if the page at currentPosition is missing or is not a DynamicFragment,
     * because null cannot be cast to a non-null type.
     */
    fun refresh() {
        (mPagerAdapter.getPage(currentPosition) as DynamicFragment).onTask4RefreshAnd2Top()
    }

    private fun setFirstTabScale(index:Int, scale:Float){
        view?.findViewById<SmartTabLayout>(R.id.viewpager_tab)!!.getTabAt(index)
            .findViewById<TextView>(R.id.tv_tab_title).run {
                scaleX = scale
                scaleY = scale
            }
    }

    private fun setOtherTabAlpha(index:Int){
        view?.findViewById<SmartTabLayout>(R.id.viewpager_tab)!!.getTabAt(index)
            .findViewById<TextView>(R.id.tv_tab_title).run {
                alpha = 0.3f
            }
    }

    /**
     * Builds the arguments for each DynamicFragment: "fragment_type" holds the feed name and
     * "fragment_position" holds the tab index, for example ("dynamic_attention", 1) for the second
     * tab.
     */
    private fun secretType(type: String, position: Int): Bundle {
        val bundle = Bundler()
        bundle.putString("fragment_type", type)
        bundle.putInt("fragment_position", position)
        return bundle.get()
    }
}
