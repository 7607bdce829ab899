package com.bralaria.cyl.findnurse.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 功能：ViewPager中的Fragment页
 * <p>
 * The pages keep receiving setUserVisibleHint() on every page change, which the presenters'
 * onUserVisibleLoadData() and lazy loading rely on.
 */
public class MainTabAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> mFragments;

    public MainTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
