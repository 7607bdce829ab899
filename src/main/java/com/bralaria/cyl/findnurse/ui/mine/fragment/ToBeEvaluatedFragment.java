/*
 * Lazily loaded fragment for the to-be-evaluated list. It registers on the default EventBus in
 * onCreate and unregisters in onDestroy, and in between it reloads its delegate's list whenever
 * the string refreshEvaluatedList is posted.
 */
package com.bralaria.cyl.findnurse.ui.mine.fragment;

import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.fragment.BaseLazyFragmentPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ToBeEvaluatedDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待评价
 */
public class ToBeEvaluatedFragment extends BaseLazyFragmentPresenter<ToBeEvaluatedDelegate> {

    public static ToBeEvaluatedFragment newInstance() {
        return new ToBeEvaluatedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy; without that, the bus would
        // keep delivering to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    /**
     * A newly submitted evaluation leaves this list, so it is reloaded from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvaluatedList(String str) {
        // Every String posted on the bus reaches this method, so other strings are ignored here.
        if ("refreshEvaluatedList".equals(str)) {
            viewDelegate.resetEvaluationList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
