/*
 * Opens the nurse-service screen for one institution: onCreate reads the workId extra that open
 * sets and hands it to the delegate through getWorkid. It registers with the default EventBus in
 * onCreate and unregisters in onDestroy. While registered, either an EventFinishHospital or an
 * EventWXResult posted on the bus closes the activity on the main thread.
 */
package com.bralaria.cyl.findnurse.ui.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventFinishHospital;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.NursepicalistsDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 机构
 */
public class NursespcialistsActivity extends BaseActivityPresenter<NursepicalistsDelegate> {
    /**
     * Null when the activity is started without the workId extra.
     */
    public String workId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workId = getIntent().getStringExtra("workId");
        // Registration must be matched by the unregister in onDestroy, or the bus keeps a
        // reference to this finished activity.
        EventBus.getDefault().register(this);
        statisticsUtils.Statistics("NursespcialistsActivity");
        behaviorUtils.behavior("nurse_service", null);
        viewDelegate.getWorkid(workId);
    }
    @Override
    protected Class<NursepicalistsDelegate> getDelegateClass() {
        return NursepicalistsDelegate.class;
    }
    public static void open(Context context,String workId) {
        Intent intent = new Intent(context, NursespcialistsActivity.class);
        intent.putExtra("workId",workId);
        context.startActivity(intent);
    }
    /**
     * Any non-null EventFinishHospital finishes this screen; its fields are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishHospital(EventFinishHospital mEventLogin) {
        if (mEventLogin == null) {
            return;
        }
        finish();
    }

    /**
     * Any non-null EventWXResult also finishes this screen, whatever result it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult mEventLogin) {
        if (mEventLogin == null) {
            return;
        }
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
