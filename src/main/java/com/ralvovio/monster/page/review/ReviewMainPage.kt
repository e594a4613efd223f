package com.ralvovio.monster.page.review

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.constant.type.FragmentType
import com.ralvovio.monster.page.review.ft.ReviewBottleFT
import com.ralvovio.monster.page.review.ft.ReviewCommentFT
import com.ralvovio.monster.page.review.ft.ReviewDynamicFT
import com.ralvovio.monster.page.review.ft.ReviewSayHeyFT
import com.ralvovio.monster.page.review.ft.ReviewTopicFT
import com.ralvovio.monster.page.review.ft.ReviewUserFT
import com.ralvovio.monster.page.review.ft.ReviewUserPMFT
import kotlinx.android.synthetic.main.review_main_layout.*

/**
 * 审核员入口：举报与审核的各个列表，一个标签一个
 */
class ReviewMainPage : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.review_main_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.review)
    }

    override fun init() {
        initToolbar()
        val tabs: List<Triple<Int, Class<out Fragment>, String>> = listOf(
            Triple(R.string.dynamic, ReviewDynamicFT::class.java, FragmentType.FRAGMENT_REVIEW_TYPE_2_DYNAMIC),
            Triple(R.string.review_video, ReviewDynamicFT::class.java, FragmentType.FRAGMENT_REVIEW_TYPE_2_REVIEW_VIDEO),
            Triple(R.string.comment, ReviewCommentFT::class.java, FragmentType.FRAGMENT_REVIEW_TYPE_2_COMMENT),
            Triple(R.string.topic, ReviewTopicFT::class.java, FragmentType.FRAGMENT_REVIEW_TYPE_2_TOPIC),
            Triple(R.string.user, ReviewUserFT::class.java, FragmentType.FRAGMENT_REVIEW_TYPE_2_USER),
            Triple(R.string.say_hey, ReviewSayHeyFT::class.java, FragmentType.FRAGMENT_REVIEW_TYPE_2_SAY_HEY),
            Triple(R.string.private_chat, ReviewUserPMFT::class.java, FragmentType.FRAGMENT_REVIEW_TYPE_2_PM),
            Triple(R.string.bottle, ReviewBottleFT::class.java, "fragment_review_bottle")
        )
        val items = FragmentPagerItems.with(this)
        tabs.forEachIndexed { position, (title, page, type) ->
            items.add(getString(title), page, args(type, position))
        }
        val pages = items.create()
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        viewpager_tab.setViewPager(viewPager)
    }

    private fun args(type: String, position: Int): Bundle {
        return Bundler().putString(FragmentType.FRAGMENT_TYPE, type)
            .putInt(FragmentType.FRAGMENT_POSITION, position).get()
    }
}
