/*
 * Opens the nurse-evaluation screen, optionally with an orderId extra, while MyEvaluationDelegate
 * holds the layout and behavior. The activity registers on the default EventBus after the base
 * onCreate and unregisters in onDestroy. While registered, it passes each non-null EventEvaluation
 * to the delegate on the main thread to update the evaluation counts.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventEvaluation;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MyEvaluationDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的护士评价
 */

public class MyEvaluationActivity extends BaseActivityPresenter<MyEvaluationDelegate> {

    public static void open(Context context) {
        Intent intent = new Intent(context, MyEvaluationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Puts the ID under the key "orderId" in the launch intent.
     */
    public static void open(Context context,String  orderId) {
        Intent intent = new Intent(context, MyEvaluationActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected Class<MyEvaluationDelegate> getDelegateClass() {
        return MyEvaluationDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate, so the delegate already holds the fragment manager when the
        // base creation runs.
        viewDelegate.setFragmentManager(getSupportFragmentManager());
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        statisticsUtils.Statistics("MyEvaluationActivity");
        behaviorUtils.behavior("my_evaluation",null);
    }

    //统计评价数量
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  resetCount(EventEvaluation eventNurseNum){
        // A null event is ignored, leaving the counts unchanged.
        if(eventNurseNum!=null){
            viewDelegate.initEvaluationNum(eventNurseNum);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
