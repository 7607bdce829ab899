/*
 * Hosts paged order lists through its delegate, which receives the child fragment manager in
 * onCreate. Every activity result is forwarded to the page currently shown. String events on the
 * default bus either jump back to page 0 or make the current page, a MyOrderListFragment, reload
 * its list.
 */
package com.bralaria.cyl.findnurse.ui.mine.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.fragment.BaseLazyFragmentPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.RemoteGuidanceOrderDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 远程指导订单列表
 */
public class RemoteGuidanceOrderFragment extends BaseLazyFragmentPresenter<RemoteGuidanceOrderDelegate>{

    public static RemoteGuidanceOrderFragment newInstance() {
        return new RemoteGuidanceOrderFragment();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded whatever their request code, so the current page decides whether a
        // result applies to it.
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
        EventBus.getDefault().unregister(this);
    }
}
