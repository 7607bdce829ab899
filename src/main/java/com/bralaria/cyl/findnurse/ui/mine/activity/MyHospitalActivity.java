/*
 * Shows the followed-hospitals screen. MyHospitalDelegate supplies the layout and behavior, and
 * this activity only names the delegate class, offers a static open helper, and sends a page
 * statistic and the "my_attention" behavior event after the base onCreate.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MyHospitalDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

/**
 * 我关注的医院
 */
public class MyHospitalActivity extends BaseActivityPresenter<MyHospitalDelegate> {

    public static void open(Context context) {
        Intent intent = new Intent(context, MyHospitalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<MyHospitalDelegate> getDelegateClass() {
        return MyHospitalDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticsUtils.Statistics("MyHospitalActivity");
        behaviorUtils.behavior("my_attention",null);
    }
}
