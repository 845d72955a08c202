/*
 * Serves a fixed list of fragments to a ViewPager, titled by position from a parallel string list.
 * The titles set the page count, so both lists need equal length.
 */
package com.cyvadex.bida.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(
    private val fragments: List<Fragment>,
    private val strings: List<String>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * The count comes from the titles, not the fragments.
     */
    override fun getCount(): Int {
        return strings.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return strings[position]
    }
}
