/*
 * Holds a tabbed order list. initWidget creates five MyOrderListFragment pages in a fixed order,
 * and IndicatorUtils wires them to a ViewPager, a RadioGroup menu and an indicator line.
 * setFragmentManager must be called before initWidget, because initIndicatorLine hands the manager
 * to the builder at that point. setCurrentPage and getCurrentPage work only after initWidget,
 * since they use the pager and the page list it fills.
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

public class VipOrderDelegate extends BaseLazyDelegate {

    private RadioGroup menuRg;
    private View indicatorLine;
    private ViewPager contentVp;
    private FragmentManager mFragmentManager;

    private List<Fragment> fragmentList = new ArrayList<>();


    public void setFragmentManager(FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
    }

    public void setCurrentPage(int pageIndex) {
        contentVp.setCurrentItem(pageIndex, false);
    }

    public Fragment getCurrentPage() {
        // The pager's current index maps straight onto fragmentList, because the same list was
        // handed to the pager in the same order.
        return fragmentList.get(contentVp.getCurrentItem());
    }

    @Override
    public void initWidget() {
        menuRg = get(R.id.rg_vip_order_menu);
        indicatorLine = get(R.id.line_vip_order_indicator);
        contentVp = get(R.id.vp_vip_order_content);

        // Each page gets its own status string, the same second argument 3 and its position 0 to 4
        // as the third argument. This list order is also the tab order that setCurrentPage uses.
        fragmentList.add(MyOrderListFragment.newInstance("",3,0));
        fragmentList.add(MyOrderListFragment.newInstance("0",3,1));
        fragmentList.add(MyOrderListFragment.newInstance("1",3,2));
        fragmentList.add(MyOrderListFragment.newInstance("-1",3,3));
        fragmentList.add(MyOrderListFragment.newInstance("2",3,4));

        initIndicatorLine();
    }
    /**
     * 初始化指示标准
     */
    private void initIndicatorLine() {
        new IndicatorUtils.Builder()
                .setFragmentManager(mFragmentManager)
                .addFragment(fragmentList)
                .setIndicatorLine(indicatorLine) // 进度条view
                .setContentVp(contentVp)// 页面内容ViewPager
                .setMenuRg(menuRg)//导航父布局
                .build();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_vip_order;
    }

    @Override
    public void onvipLazyLoad() {

    }

    @Override
    public void onLazyLoad() {

    }

}
