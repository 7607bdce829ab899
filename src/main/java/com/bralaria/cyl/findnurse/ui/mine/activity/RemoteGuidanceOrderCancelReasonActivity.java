/*
 * Hosts the cancel-reason screen for a remote-guidance order, with its UI in the delegate; this
 * class only logs a statistics hit on creation and provides the launcher.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.RemoteGuidanceOrderCancelReasonDelegate;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

public class RemoteGuidanceOrderCancelReasonActivity extends BaseActivityPresenter<RemoteGuidanceOrderCancelReasonDelegate> {

    @Override
    protected Class<RemoteGuidanceOrderCancelReasonDelegate> getDelegateClass() {
        return RemoteGuidanceOrderCancelReasonDelegate.class;
    }

    /**
     * context must be an Activity, or the cast throws. The caller gets the result under request
     * code 512, and orderId travels as an extra.
     */
    public static void open(Context context, String orderId){
        Intent intent=new Intent(context,RemoteGuidanceOrderCancelReasonActivity.class);
        intent.putExtra("orderId",orderId);
        ((Activity) context).startActivityForResult(intent, 512);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticsUtils.Statistics("RemoteGuidanceOrderCancelReasonActivity");
    }
}
