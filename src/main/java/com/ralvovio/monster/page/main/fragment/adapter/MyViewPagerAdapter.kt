/*
 * Serves a fixed list of fragments to a ViewPager: the page count is the list size, each position
 * returns the fragment at that index, and size is passed through as the pager behavior.
 */
package com.ralvovio.monster.page.main.fragment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyViewPagerAdapter(fm: FragmentManager, size: Int, fms: List<Fragment>) :
    FragmentPagerAdapter(fm, size) {
        var fragments: List<Fragment> = fms

        override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
    override fun getCount(): Int {
        return fragments.size
    }
}
