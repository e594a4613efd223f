/*
 * Shows the user's collection by hosting a DynamicFragment. The toolbar is set up and padded
 * first, then the fragment receives arguments selecting the collect type at position 0 and
 * replaces the fragment container.
 */
package com.ralvovio.monster.page.dynamic

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.page.main.fragment.DynamicFragment
import com.ralvovio.monster.util.view.ToolbarUtil

/**
 * 我的收藏页面
 */
class MyCollectDynamicPage :BaseActivity(){


    override fun getTitleName(): CharSequence {
        return getString(R.string.my_collect)
    }

    override fun getLayoutRes(): Int {
        return R.layout.my_collect_layout
    }

    override fun init() {
        initToolbar()
        ToolbarUtil.padding(findViewById<Toolbar>(R.id.toolbar),this)
        val bundle=Bundle()
        bundle.putString("fragment_type","fragment_type_2_collect")//收藏
        bundle.putInt("fragment_position",0)
        val dynamicFragment=DynamicFragment()
        dynamicFragment.arguments=bundle
        // Commits immediately and tolerates an already-saved activity state instead of throwing.
        supportFragmentManager.beginTransaction().replace(R.id.fragment,dynamicFragment).commitNowAllowingStateLoss()
    }


}
