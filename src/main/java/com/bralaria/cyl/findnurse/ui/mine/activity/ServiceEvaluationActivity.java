/*
 * Evaluation screen for an order's service: open passes the order, nurse and order service ids as
 * intent extras, and onCreate records a statistics entry and a behaviour event for the screen.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ServiceEvaluationDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

public class ServiceEvaluationActivity extends BaseActivityPresenter<ServiceEvaluationDelegate>{


    @Override
    protected Class<ServiceEvaluationDelegate> getDelegateClass() {
        return ServiceEvaluationDelegate.class;
    }


    /**
     * The three ids are stored under the keys "orderId", "nurseId" and "orderServiceId", and any
     * code reading them must use those exact keys.
     */
    public static void open (Context context, String orderId, String nurseId, String orderServiceId){
        Intent  intent = new Intent(context,ServiceEvaluationActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("nurseId", nurseId);
        intent.putExtra("orderServiceId", orderServiceId);

        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs the screen name for statistics and the "service_evaluation" behaviour event with no
        // extra data.
        statisticsUtils.Statistics("ServiceEvaluationActivity");
        behaviorUtils.behavior("service_evaluation",null);



    }
}
