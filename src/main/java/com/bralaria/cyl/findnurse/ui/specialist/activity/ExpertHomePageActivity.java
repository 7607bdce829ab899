/*
 * Shows an expert's home page, started by open with the nurse id stored as the "NURSE_ID" extra.
 * onCreate registers with EventBus and asks the delegate to load the expert info. Each onResume
 * then reloads one list chosen by the delegate's type field. The screen closes itself when an
 * EventWXResult is posted.
 */
package com.bralaria.cyl.findnurse.ui.specialist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.ui.specialist.delegate.ExpertHomePageDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpertHomePageActivity extends BaseActivityPresenter<ExpertHomePageDelegate> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        viewDelegate.getExpertInfo();
        statisticsUtils.Statistics("ExpertHomePageActivity");
        behaviorUtils.behavior("expert_home", null);
    }

    @Override
    protected Class<ExpertHomePageDelegate> getDelegateClass() {
        return ExpertHomePageDelegate.class;
    }

    /**
     * Stores the id under "NURSE_ID"; the delegate is expected to read it from this key.
     */
    public static void open(Context context, String nurseID) {
        Intent intent = new Intent(context, ExpertHomePageActivity.class);
        intent.putExtra("NURSE_ID", nurseID);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from another screen refreshes the data. Type 1
        // reloads guidance prices, type 0 reloads the classroom list, and any other value reloads
        // nothing.
        if (viewDelegate.type == 1) {
            viewDelegate.getGuidancePriceAll();
        } else if (viewDelegate.type == 0) {
            viewDelegate.getWorkClassroomList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult eventWXPay) {
        // Any non-null WeChat result event closes this page, whatever the payment outcome.
        if (eventWXPay == null) return;
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        EventBus.getDefault().unregister(this);//反注册EventBus
    }

}
