/*
 * Feeds a pager a fixed list of fragments with matching tab titles. The page count comes from the
 * fragment list, and titles are looked up by the same index, so tabList needs at least as many
 * entries.
 */
package com.pelviria.mobile.family.business.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabLayoutFragmentAdapter(fm: FragmentManager, tabList: List<String>, fragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {
    private var tabList: List<String> = arrayListOf()
    private var fragmentList: List<Fragment> = arrayListOf()

    init {
        this.tabList = tabList
        this.fragmentList = fragmentList
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {

        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position]
    }
}
