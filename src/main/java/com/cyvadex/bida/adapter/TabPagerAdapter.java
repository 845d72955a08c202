/*
 * Pages a fixed list of fragments alongside a parallel list of tab titles; position i maps to the
 * i-th fragment and the i-th title.
 */
package com.cyvadex.bida.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments=fragments;
        this.titles=titles;
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, so titles needs at least as many entries or
        // getPageTitle throws.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
