/*
 * Screen listing all air classes, built by AllAirClassDelegate; the activity itself adds an open
 * helper and, when listeners are bound, records a page statistic and an all_air_class behavior
 * event.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.home.delegate.AllAirClassDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

public class AllAirClassActivity extends BaseActivityPresenter<AllAirClassDelegate> {

    private Context mContext;

    @Override
    protected Class<AllAirClassDelegate> getDelegateClass() {
        return AllAirClassDelegate.class;
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, AllAirClassActivity.class);
        context.startActivity(intent);
    }

    /**
     * The base setup runs first and the visit is logged afterwards; mContext is set here because
     * there is no onCreate override.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = this;
        statisticsUtils.Statistics("AllAirClassActivity");
        behaviorUtils.behavior("all_air_class", null);
    }
}
