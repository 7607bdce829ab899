/*
 * Hosts a four-tab list of remote-guidance orders. initWidget creates four MyOrderListFragment
 * pages, each with its own first argument and an index from 0 to 3. It then hands them, with the
 * radio group, indicator line and ViewPager, to IndicatorUtils.Builder, which links them together.
 * The builder receives whatever FragmentManager was set through setFragmentManager beforehand.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseLazyDelegate;
import com.bralaria.cyl.findnurse.ui.mine.fragment.MyOrderListFragment;
import com.bralaria.cyl.findnurse.utils.IndicatorUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteGuidanceOrderDelegate extends BaseLazyDelegate {
    private FragmentManager mFragmentManager;
    private RadioGroup menuRg;
    private View indicatorLine;
    private ViewPager contentVp;
    private List<Fragment> fragmentList = new ArrayList<>();

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Switches tabs without the page animation. contentVp is set only in initWidget, so call this
     * afterwards.
     */
    public void setCurrentPage(int page) {
        contentVp.setCurrentItem(page, false);
    }

    /**
     * Returns the fragment at the pager's current index, which relies on the pages being added in
     * list order.
     */
    public Fragment getCurrentPage() {
        return fragmentList.get(contentVp.getCurrentItem());
    }

    @Override
    public void initWidget() {
        menuRg = get(R.id.rg_remote_guidance_order_menu);
        indicatorLine = get(R.id.line_remote_guidance_order_indicator);
        contentVp = get(R.id.vp_remote_guidance_order_content);
        fragmentList.add(MyOrderListFragment.newInstance("", 2, 0));
        fragmentList.add(MyOrderListFragment.newInstance("0", 2, 1));
        fragmentList.add(MyOrderListFragment.newInstance("2", 2, 2));
        fragmentList.add(MyOrderListFragment.newInstance("5", 2, 3));
        initIndicatorLine();
    }

    /**
     * Both lazy-load hooks are empty, because all pages are created up front in initWidget.
     */
    @Override
    public void onvipLazyLoad() {

    }

    private void initIndicatorLine() {
        new IndicatorUtils.Builder()
                .setFragmentManager(mFragmentManager)
                .addFragment(fragmentList)
                .setIndicatorLine(indicatorLine)
                .setContentVp(contentVp)
                .setMenuRg(menuRg)
                .build();
    }

    @Override
    public void onLazyLoad() {


    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_remote_guidance_order;
    }
}
