/*
 * Hosts the paged list of service orders. It builds five MyOrderListFragment pages and hands them,
 * with the menu RadioGroup, the indicator line and the ViewPager, to IndicatorUtils, which wires
 * them together. The host must supply a FragmentManager before initWidget runs. Afterwards callers
 * can switch pages or fetch the page currently shown.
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

/**
 * @Describe 服务订单
 */
public class ServiceOrderDelegate extends BaseLazyDelegate {

    private List<Fragment> fragmentList = new ArrayList<>();
    private RadioGroup menuRg;
    private View indicatorLine;
    private ViewPager contentVp;
    private FragmentManager mFragmentManager;

    /**
     * Must be called before initWidget, because initIndicatorLine passes this manager to the
     * builder there.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * Only indices 0 to 4, one per page, are accepted. Other values are ignored silently. It also
     * needs initWidget to have run so that contentVp exists.
     */
    public void setCurrentIndex(int index) {
        if (index >= 0 && index <=4)
         contentVp.setCurrentItem(index, false);
    }

    public Fragment getCurrentPage() {
        // The pager's current item is an index into fragmentList, so the pages must be added in
        // the same order as the pager shows them.
        return fragmentList.get(contentVp.getCurrentItem());
    }

    @Override
    public void initWidget() {
        menuRg = get(R.id.rg_service_order_menu);
        indicatorLine = get(R.id.line_service_order_indicator);
        contentVp = get(R.id.vp_service_order_content);

        // List order is page order. Index 2 holds the instance built with "5", and indices 3 and 4
        // hold "2" and "3".
        fragmentList.add(MyOrderListFragment.newInstance("", 1, 0));
        fragmentList.add(MyOrderListFragment.newInstance("1", 1, 1));
        fragmentList.add(MyOrderListFragment.newInstance("5", 1, 4));
        fragmentList.add(MyOrderListFragment.newInstance("2", 1, 2));
        fragmentList.add(MyOrderListFragment.newInstance("3", 1, 3));

        initIndicatorLine();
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
    public int getRootLayoutId() {
        return R.layout.fragment_service_order;
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onvipLazyLoad() {

    }
}
