/*
 * Hosts the service order pages through its delegate. onCreate hands over the child fragment
 * manager and registers on the default bus, and onViewCreated selects the page index stored by
 * newInstance, or 0 if none was given. String events either return to index 0 or reload the list
 * on the current page.
 */
package com.bralaria.cyl.findnurse.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;

import com.bralaria.cyl.findnurse.baseui.fragment.BaseLazyFragmentPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ServiceOrderDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上门服务订单列表
 */
public class ServiceOrderFragment extends BaseLazyFragmentPresenter<ServiceOrderDelegate> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page is selected once the view exists, after onCreate has already given the delegate
        // its fragment manager.
        viewDelegate.setCurrentIndex(getArguments().getInt("index", 0));
    }

    public static ServiceOrderFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        ServiceOrderFragment fragment = new ServiceOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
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
            viewDelegate.setCurrentIndex(0);
        } else if ("refreshServiceOrderList".equals(str)) {
            ((MyOrderListFragment) viewDelegate.getCurrentPage()).refreshOrderList("refreshOrderList");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
