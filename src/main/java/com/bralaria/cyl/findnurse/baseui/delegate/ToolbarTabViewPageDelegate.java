/*
 * Sets up a screen whose tab strip follows a ViewPager: initWidget links the two, and setPages
 * later fills the pager with fragments and relabels the tabs. initWidget must therefore run first.
 */
package com.bralaria.cyl.findnurse.baseui.delegate;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.adapter.MainTabAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 带Toolbar、Tab和ViewPage的界面
 */
public class ToolbarTabViewPageDelegate extends ToolbarDelegate {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public int getRootLayoutId() {
        return R.layout.base_toolbar_tab_viewpage;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTabLayout = get(R.id.tl_toolbar_tab);
        mViewPager = get(R.id.vp_toolbar_tab);
        // From now on the tabs are rebuilt from the pager whenever an adapter is set.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * One tab per fragment; titles[i] labels fragments[i].
     */
    public void setPages(FragmentManager fragmentManager, ArrayList<Fragment> fragments, String[] titles) {
        mViewPager.setAdapter(new MainTabAdapter(fragmentManager, fragments));
        // Both bounds apply: with two fragments and three titles the loop stops at index 2. Tabs
        // beyond the titles keep their earlier text.
        for (int i = 0; i < titles.length && i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setText(titles[i]);
        }
    }
}
