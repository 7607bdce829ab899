/*
 * Opens the custom-service screen: open starts it with no extras, and onCreate, after the base
 * class builds the CustomServiceDelegate view named by getDelegateClass, records a page statistic
 * and a "custom_service" behavior event.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.home.delegate.CustomServiceDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

public class CustomServiceActivity extends BaseActivityPresenter<CustomServiceDelegate> {
    @Override
    protected Class<CustomServiceDelegate> getDelegateClass() {
        return CustomServiceDelegate.class;
    }

    public static void open(Context mContext){
        Intent intent = new Intent(mContext, CustomServiceActivity.class);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Both tracking calls run on every onCreate, including each time the system recreates the
        // activity, so one visit can be counted more than once.
        statisticsUtils.Statistics("CustomServiceActivity");
        behaviorUtils.behavior("custom_service",null);
    }
}
