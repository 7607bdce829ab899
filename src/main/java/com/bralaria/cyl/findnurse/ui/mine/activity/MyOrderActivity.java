/*
 * Opens the order list at a given tab index and passes that index to MyOrderDelegate after the
 * base onCreate. The activity registers on the default EventBus in onCreate and unregisters in
 * onDestroy. While registered, it closes itself on the main thread when an EventMainPage arrives
 * or when a non-null EventWXResult arrives. Activity results are first handled by the superclass
 * and then forwarded to the delegate's current page.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MyOrderDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderActivity extends BaseActivityPresenter<MyOrderDelegate> {

    /**
     * Opens at tab index 0.
     */
    public static void open(Context context) {
        int index = 0;
        open(context, index);
    }

    public static void open(Context context, int index) {
        Intent intent = new Intent(context, MyOrderActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected Class<MyOrderDelegate> getDelegateClass() {
        return MyOrderDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        statisticsUtils.Statistics("MyOrderActivity");
        behaviorUtils.behavior("my_order",null);
        // If the intent carries no "index" extra, the first tab (0) is used.
        int currentIndex = getIntent().getIntExtra("index", 0);
        viewDelegate.setCurrentIndex(currentIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the page currently shown receive results for requests it started.
        viewDelegate.getCurrentPage().onActivityResult(requestCode, resultCode, data);
    }

    //收到主页事件后关闭此页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  exitPage(EventMainPage mainPage){
        finish();

    }
    //支付成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onWXPayMessage(EventWXResult eventWXResult){
        // A null event is ignored, and any non-null payment result closes the page.
        if(eventWXResult==null){
            return;
        }else {
            finish();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
