/*
 * Holds the two relation request tabs in a pager. Both tabs are RelationApplyFT and differ only in
 * the RECORD boolean: false for received requests, true for the user's own request records.
 */
package com.ralvovio.monster.page.notice

import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import kotlinx.android.synthetic.main.review_main_layout.*

/**
 * 关系申请：收到的申请（同意、拒绝）和我的申请记录（取消等待中的申请），一个标签一个。
 * 布局借用审核页的标题栏、标签和翻页。
 */
class RelationApplyPage : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.review_main_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.relation_apply)
    }

    override fun init() {
        initToolbar()
        // Tabs appear in the order they are added: received requests first, records second.
        val pages = FragmentPagerItems.with(this)
            .add(R.string.received_apply, RelationApplyFT::class.java, Bundler().putBoolean(RelationApplyFT.RECORD, false).get())
            .add(R.string.apply_record, RelationApplyFT::class.java, Bundler().putBoolean(RelationApplyFT.RECORD, true).get())
            .create()
        viewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        // Called after the adapter is set, since the tab strip takes its titles from that adapter.
        viewpager_tab.setViewPager(viewPager)
    }
}
