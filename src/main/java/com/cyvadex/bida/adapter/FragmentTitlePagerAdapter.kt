/*
 * Feeds a ViewPager a fixed list of TargetListFragment pages, titled by position from a parallel
 * string list whose size sets the page count. The fragment manager is nullable in the signature
 * but forced with !!, so passing null throws when the adapter is built.
 */
package com.cyvadex.bida.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.telvaza.fragment.contract.TargetListFragment

class FragmentTitlePagerAdapter(
    private val fragments: List<TargetListFragment>,
    private val strings: List<String>,
    fragmentManager: FragmentManager?,
    context: Context
) : FragmentPagerAdapter(fragmentManager!!) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return strings.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return strings[position]
    }
}
