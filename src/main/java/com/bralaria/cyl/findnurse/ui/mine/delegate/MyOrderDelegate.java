/*
 * Hosts three order-list fragments in one container and shows one at a time through show/hide
 * transactions keyed on currentIndex. initWidget must run first to obtain the fragment manager.
 * setCurrentIndex then creates and adds the fragments once, and afterwards the radio group
 * switches between them. Before each switch, plain-string events are posted on the default
 * EventBus.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.ui.mine.fragment.RemoteGuidanceOrderFragment;
import com.bralaria.cyl.findnurse.ui.mine.fragment.ServiceOrderFragment;
import com.bralaria.cyl.findnurse.ui.mine.fragment.VipOrderFragment;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyOrderDelegate extends BaseDelegate {

    /**
     * Filled once by setCurrentIndex; swapCurrentIndex and getCurrentPage both index into it, so
     * they require all three fragments to be present.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private RadioGroup topMenuRg;
    private int currentIndex = 0; // 0 服务订单 1 远程指导 2 会员

    /**
     * The size check means only the first call creates and adds fragments; later calls only reset
     * currentIndex to 0. The argument goes to ServiceOrderFragment, while the page shown after the
     * first call is fragment 0. Each add is its own committed transaction, and the show/hide from
     * swapCurrentIndex is committed after them.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = 0;
        if (fragmentList.size() < 3) {
            fragmentList.add(ServiceOrderFragment.newInstance(currentIndex));
            fragmentList.add(RemoteGuidanceOrderFragment.newInstance());
            fragmentList.add(VipOrderFragment.newInstance());
            mFragmentManager.beginTransaction().add(R.id.fl_my_order, fragmentList.get(0)).commit();
            mFragmentManager.beginTransaction().add(R.id.fl_my_order, fragmentList.get(1)).commit();
            mFragmentManager.beginTransaction().add(R.id.fl_my_order, fragmentList.get(2)).commit();
            swapCurrentIndex();
        }
    }

    /**
     * Throws IndexOutOfBoundsException if called before setCurrentIndex has filled the list.
     */
    public Fragment getCurrentPage() {
        return fragmentList.get( currentIndex);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initWidget() {
        mFragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        get(R.id.iv_toolbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        topMenuRg = get(R.id.rg_myorder_menu);
        topMenuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The stop event is posted before the index changes. A checked id matching no case
                // leaves currentIndex as it was, but the swap still runs.
                EventBus.getDefault().post("stopRefreshOrderList");
                switch (i) {
                    case R.id.rg_myorder_menu_service_order:
                        currentIndex = 0;
                        break;
                    case R.id.rg_myorder_menu_remote_guidance:
                        currentIndex = 1;
                        break;
                    case R.id.rg_myorder_menu_remote_vip:
                        currentIndex = 2;
                        break;
                }
                swapCurrentIndex();
            }
        });
        // Pads the view two levels above the radio group by the status bar height, which keeps the
        // menu below the status bar.
        View rootView = (View)topMenuRg.getParent().getParent();
        rootView.setPadding(0, UltimateBarUtils.getStatusBarHeight(getActivity()),
                0, 0);
    }

    private void swapCurrentIndex() {
        // A single transaction shows the selected fragment and hides the other two; an index
        // outside 0 to 2 only posts the event.
        EventBus.getDefault().post("swapMyOrderAll");
        switch (currentIndex) {
            case 0:
                mFragmentManager.beginTransaction().show(fragmentList.get(0)).hide(fragmentList.get(1)).hide(fragmentList.get(2)).commit();
                break;
            case 1:
                mFragmentManager.beginTransaction().show(fragmentList.get(1)).hide(fragmentList.get(0)).hide(fragmentList.get(2)).commit();
                break;
            case 2:
                mFragmentManager.beginTransaction().show(fragmentList.get(2)).hide(fragmentList.get(0)).hide(fragmentList.get(1)).commit();
                break;
        }
    }
}
