/*
 * Lists orders for one state and order type. newInstance stores the state string, order type and
 * position in the arguments, and onCreate passes the state and type on to the delegate. The list
 * reloads when a RESULT_OK comes back for request code 512, or when a String event on the default
 * bus asks for a refresh. A stop event ends the delegate's refresh instead.
 */
package com.bralaria.cyl.findnurse.ui.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralaria.cyl.findnurse.baseui.fragment.BaseLazyFragmentPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MyOrderListDelegate;
import com.bralaria.cyl.findnurse.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的订单列表
 */

public class MyOrderListFragment extends BaseLazyFragmentPresenter<MyOrderListDelegate> {

    private int position;

    public static MyOrderListFragment newInstance(String state, int orderType, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("index", state);
        bundle.putInt("orderType", orderType);
        bundle.putInt("position", position);
        MyOrderListFragment fragment = new MyOrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String state = getArguments().getString("index");
        int orderType = getArguments().getInt("orderType");
        // For a null or empty state, setState is not called. The order type is always set, and it
        // is 0 when the arguments lack it.
        if (!TextUtils.isEmpty(state)){
            viewDelegate.setState(state);
        }
        viewDelegate.setOrderType(orderType);
        position = getArguments().getInt("position");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold. A cancelled result or a different request code leaves the
        // list unchanged.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 512) {
            viewDelegate.refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderList(String str) {
        if ("refreshOrderList".equals(str)) {
            LogUtils.dNormal("refreshOrderList");
            viewDelegate.refreshData();
        } else if ("stopRefreshOrderList".equals(str)) {
            viewDelegate.stopRefresh();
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
