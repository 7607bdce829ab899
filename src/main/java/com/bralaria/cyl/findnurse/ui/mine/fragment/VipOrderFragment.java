/*
 * Hosts the member order pages through its delegate, which is given the child fragment manager in
 * onCreate, and forwards every activity result to the current page. On the default bus it returns
 * to page 0 on "swapMyOrderAll". On "refreshRemoteGuidanceOrderList" it reloads the current
 * MyOrderListFragment page directly.
 */
package com.bralaria.cyl.findnurse.ui.mine.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.fragment.BaseLazyFragmentPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.VipOrderDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 唯品会员订单列表
 */
public class VipOrderFragment extends BaseLazyFragmentPresenter<VipOrderDelegate> {

    public static VipOrderFragment newInstance() {
        return new VipOrderFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        viewDelegate.getCurrentPage().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.setFragmentManager(getChildFragmentManager());
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void swapAll(String str) {
        if ("swapMyOrderAll".equals(str)) {
            viewDelegate.setCurrentPage(0);
        } else if ("refreshRemoteGuidanceOrderList".equals(str)) {
            ((MyOrderListFragment) viewDelegate.getCurrentPage()).refreshOrderList("refreshOrderList");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus keeps no reference to this fragment
        // after destroy.
        EventBus.getDefault().unregister(this);
    }
}
