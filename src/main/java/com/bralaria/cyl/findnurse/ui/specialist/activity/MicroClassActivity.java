/*
 * Opens a micro-class screen from three extras: work id, nurse id and type. It hands them to its
 * delegate through setId. It registers with EventBus so that either an EventMainPage or an
 * EventFinishJinpai event closes it, and it unregisters in onDestroy.
 */
package com.bralaria.cyl.findnurse.ui.specialist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventFinishJinpai;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.ui.specialist.delegate.MicroClassDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicroClassActivity extends BaseActivityPresenter<MicroClassDelegate> {

    private String workid;
    private String nurseid;
    private String type;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Each key must match the one written in open(); a missing extra comes back as null and is
        // passed on unchanged.
        workid = getIntent().getStringExtra("workId");
        nurseid = getIntent().getStringExtra("NURSE_ID");
        type = getIntent().getStringExtra("TYPE");

        EventBus.getDefault().register(this);
        // The delegate gets all three ids in one call, after the EventBus registration.
        viewDelegate.setId(workid, nurseid, type);
    }

    @Override
    protected Class<MicroClassDelegate> getDelegateClass() {
        return MicroClassDelegate.class;
    }

    /**
     * Every value is passed as a String, including type.
     */
    public static void open(Context context, String workId, String nurseID, String type) {
        Intent intent = new Intent(context, MicroClassActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("NURSE_ID", nurseID);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    //finish掉主页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishPage(EventMainPage eventMainPage) {
        // Any EventMainPage posted while this screen is alive closes it, with no null check.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishHospital(EventFinishJinpai eventFinishHospital) {
        // A non-null EventFinishJinpai closes the screen as well.
        if (eventFinishHospital == null) return;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops finish calls reaching an activity that is already destroyed.
        EventBus.getDefault().unregister(this);
    }
}
