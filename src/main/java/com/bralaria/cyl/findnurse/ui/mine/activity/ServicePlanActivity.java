/*
 * Shows a service plan screen whose view logic lives in ServicePlanDelegate, and forwards events
 * to it. A picker result with request code 2 and a String posted on EventBus each trigger a
 * delegate call, and gaining window focus triggers a height adjustment.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ServicePlanDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务计划
 */
public class ServicePlanActivity extends BaseActivityPresenter<ServicePlanDelegate> {

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Paired with unregister in onDestroy; between the two calls, String events posted on the
        // bus reach refreshList on the main thread.
        EventBus.getDefault().register(this);
        statisticsUtils.Statistics("ServicePlanActivity");
        behaviorUtils.behavior("service_plan",null);
    }

    public static void openActivity(Context context, String orderId){
        Intent intent = new Intent(context, ServicePlanActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * 获得焦点后通过setHiddenViewHeight()修改view的高度
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, such as returning from another screen, and not only the first
        // one.
        if(hasFocus){
            viewDelegate.setHiddenViewHeight();
        }
    }

    @Override
    protected Class<ServicePlanDelegate> getDelegateClass() {
        return ServicePlanDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is handled. For example, day "D" and hour "14" give
        // "D 14:00", which is passed to the delegate.
        if (resultCode == RESULT_OK && requestCode == 2){
            String day = data.getStringExtra("day");
            String hour = data.getStringExtra("hour");
            String time = String.format("%s %s:00", day, hour);
            viewDelegate.modifyTime(time);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(String tag){
        // Any other String posted on the bus is ignored here.
        if("refreshEvaluatedList".equals(tag)){
            viewDelegate.getServicePlan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
