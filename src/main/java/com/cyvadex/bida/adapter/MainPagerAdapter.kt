/*
 * Serves a fixed list of fragments to a pager, one page per fragment, with page titles taken by
 * position from a four-entry array.
 */
package com.cyvadex.bida.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPagerAdapter(fm: androidx.fragment.app.FragmentManager, private val fList: List<androidx.fragment.app.Fragment>)
    : FragmentPagerAdapter(fm) {

    /**
     * Titles are indexed by the same position as fList, so a list longer than four makes
     * getPageTitle throw for the extra pages.
     */
    private val titles = arrayOf("打卡","契约组","消息","我的")

    override fun getCount(): Int {
        return fList.size
    }

    override fun getItem(position: Int): Fragment {
        return fList[position]
    }
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

}
