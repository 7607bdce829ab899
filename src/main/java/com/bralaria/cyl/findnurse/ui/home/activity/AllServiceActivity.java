/*
 * Hosts the all-services screen drawn by AllServiceDelegate and hands it the product id, title,
 * goods id and coupon id from the launching intent. It is registered on the default EventBus from
 * onCreate to onDestroy and closes itself when either a hospital-finish event or a WeChat result
 * event arrives.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventFinishHospital;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.ui.home.delegate.AllServiceDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllServiceActivity extends BaseActivityPresenter<AllServiceDelegate> {

    private String producid, productitle;
    private Context mContext;
    private String goodsid, couponsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must stay paired with the unregister in onDestroy so the bus stops
        // delivering to this activity once it is gone.
        EventBus.getDefault().register(this);
        mContext = this;
        statisticsUtils.Statistics("NewAllServiceActivity");
        behaviorUtils.behavior("all_service", null);

        producid = getIntent().getStringExtra("producid");
        productitle = getIntent().getStringExtra("productitle");
        goodsid = getIntent().getStringExtra("goodsId");
        couponsId = getIntent().getStringExtra("couponsId");
        // Extras that were not supplied arrive as null and are forwarded to the delegate as null.
        viewDelegate.getProducid(producid, productitle, goodsid, couponsId);
    }

    @Override
    protected Class<AllServiceDelegate> getDelegateClass() {
        return AllServiceDelegate.class;
    }

    public static void open(Context context, String producid, String productitle, String goodsid, String couponsId) {
        Intent intent = new Intent(context, AllServiceActivity.class);
        intent.putExtra("producid", producid);
        intent.putExtra("productitle", productitle);
        // The key is goodsId with a capital I, matching the key read in onCreate.
        intent.putExtra("goodsId", goodsid);
        intent.putExtra("couponsId", couponsId);
        context.startActivity(intent);
    }

    /**
     * Delivered on the main thread; any non-null event closes the screen, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishHospital(EventFinishHospital mEventFinishHospital) {
        if (mEventFinishHospital == null) {
            return;
        }
        finish();
    }

    /**
     * Any non-null WeChat result, whatever its outcome, closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(final EventWXResult mEventWxPayMessage) {
        if (mEventWxPayMessage == null) {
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
