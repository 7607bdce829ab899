/*
 * Shows the balance screen. open() starts it, and onCreate sets full screen, records the visit and
 * registers for EventBus events. Every onResume reloads data and the balance through the delegate,
 * so the figures refresh each time the screen comes back to the front. An EventPlus with code 1
 * closes the screen, and onDestroy undoes the registration.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventPlus;
import com.bralaria.cyl.findnurse.ui.mine.delegate.BalanceDelegate;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 余额
 */
public class BalanceActivity extends BaseActivityPresenter<BalanceDelegate> {
    @Override
    protected Class<BalanceDelegate> getDelegateClass() {
        return BalanceDelegate.class;
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UltimateBarUtils(this).setFullScreen();
        statisticsUtils.Statistics("balance");
        behaviorUtils.behavior("BalanceActivity", null);
        EventBus.getDefault().register(BalanceActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from another screen reloads the
        // data and the balance.
        viewDelegate.initData(true,false);
        viewDelegate.getBalance();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(BalanceActivity.this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPlus(EventPlus bean) {
        if (bean == null) {
            return;
        }
        // Code 1 closes this screen, and any other code is ignored.
        if (bean.code == 1) {
            finish();
        }
    }

}
