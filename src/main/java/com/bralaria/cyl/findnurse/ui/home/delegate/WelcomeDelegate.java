/*
 * Runs the welcome pager. initWidget builds one WelcomeFragment per image in imgs and serves them
 * through a FragmentPagerAdapter on the supplied fragment manager. Each selected page shows the
 * start button only on the last page. It also gives the matching indicator view iv_oveld4 and the
 * other two iv_ovelef. setSupportFragmentManager must be called before initWidget, because the
 * adapter is built from mSupportFragmentManager at that point.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.ui.home.fragment.WelcomeFragment;
import com.bralaria.cyl.findnurse.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeDelegate extends BaseDelegate implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private MyPagerAdapter mAdapter;
    /**
     * Null until setSupportFragmentManager is called; initWidget passes it straight to the
     * adapter.
     */
    private FragmentManager mSupportFragmentManager;
    private Context mContext;
    private ImageView v_welcome1, v_welcome2, v_welcome3;
    private TextView mTvStart;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * The page count and the last-page check follow this array's length, while the indicator
     * branches cover only positions 0 to 2, matching the three indicator views.
     */
    private int[] imgs = new int[]{R.drawable.welcome_01,
            R.drawable.welcome_02,
            R.drawable.welcome_03};

    public void setSupportFragmentManager(FragmentManager supportFragmentManager) {
        mSupportFragmentManager = supportFragmentManager;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        mTvStart = get(R.id.tv_start);
        v_welcome1 = get(R.id.v_welcome1);
        v_welcome2 = get(R.id.v_welcome2);
        v_welcome3 = get(R.id.v_welcome3);
        mViewPager = get(R.id.vp_welcome);
        mViewPager.addOnPageChangeListener(this);
        mFragmentList = new ArrayList<>();
        // One fragment per image in array order, so page i shows imgs[i].
        for (int i = 0; i < imgs.length; i++) {
            mFragmentList.add(WelcomeFragment.getInstance(imgs[i]));
        }
        mAdapter = new MyPagerAdapter(mSupportFragmentManager);
        mViewPager.setAdapter(mAdapter);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With three images the start button shows only at position 2 and is hidden at 0 and 1.
        if (position == imgs.length - 1) {
            mTvStart.setVisibility(View.VISIBLE);
        } else {
            mTvStart.setVisibility(View.GONE);
        }
        // Each branch reloads all three indicators, so reaching a page from either direction
        // leaves no stale image behind.
        if (position == 0) {
            GlideUtils.loadImage(mContext, R.drawable.iv_oveld4, v_welcome1);
            GlideUtils.loadImage(mContext, R.drawable.iv_ovelef, v_welcome2);
            GlideUtils.loadImage(mContext, R.drawable.iv_ovelef, v_welcome3);

        } else if (position == 1) {
            GlideUtils.loadImage(mContext, R.drawable.iv_ovelef, v_welcome1);
            GlideUtils.loadImage(mContext, R.drawable.iv_oveld4, v_welcome2);
            GlideUtils.loadImage(mContext, R.drawable.iv_ovelef, v_welcome3);

        } else if (position == 2) {
            GlideUtils.loadImage(mContext, R.drawable.iv_ovelef, v_welcome1);
            GlideUtils.loadImage(mContext, R.drawable.iv_ovelef, v_welcome2);
            GlideUtils.loadImage(mContext, R.drawable.iv_oveld4, v_welcome3);

        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for the position, so pages reuse the instances created
            // in initWidget.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 while the list is null, that is, before initWidget has built it.
            return mFragmentList == null ? 0 : mFragmentList.size();
        }
    }
}
