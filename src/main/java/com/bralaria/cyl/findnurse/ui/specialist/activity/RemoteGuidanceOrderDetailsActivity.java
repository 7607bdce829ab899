/*
 * Hosts the remote-guidance order detail screen and leaves loading, countdown and cancellation to
 * its delegate. Details are reloaded on every resume, and again after a nonzero talk time from an
 * EventTalkTime event has been sent to the server. The activity is registered on EventBus from
 * onCreate to onDestroy and finishes on any EventWXResult. It also passes a RESULT_OK result for
 * request 512 to the delegate's cancelOrder.
 */
package com.bralaria.cyl.findnurse.ui.specialist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventTalkTime;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.ui.specialist.delegate.RemoteGuidanceOrderDetailsDelegate;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemoteGuidanceOrderDetailsActivity extends BaseActivityPresenter<RemoteGuidanceOrderDetailsDelegate> {
    private static final int PERMISSION_AUDIO_CAMERA = 514;
    private String orderId;

    @Override
    protected Class<RemoteGuidanceOrderDetailsDelegate> getDelegateClass() {
        return RemoteGuidanceOrderDetailsDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Read from the extra written by open(), and used as the order id in the used-time
        // request.
        orderId = getIntent().getStringExtra("orderId");
        statisticsUtils.Statistics("RemoteGuidanceOrderDetailsActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means the details update each time the user comes
        // back to this screen.
        viewDelegate.getDetails();
    }

    public static void open(Context context,String orderId, String orderNo) {
        Intent intent = new Intent(context, RemoteGuidanceOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 512: cancel-order request
        if (resultCode == RESULT_OK && requestCode == 512)
            viewDelegate.cancelOrder();
    }

    @Override
    protected void onDestroy() {
        // Stops the delegate's countdown before unregistering from EventBus and before
        // super.onDestroy runs.
        viewDelegate.stopCountDown();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult event) {
        if (event == null)
            return;
        finish();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void talkTime(EventTalkTime event) {
        if (event == null)
            return;
        // A talk time of zero is ignored, so no request is sent.
        if (event.talktime != 0){
            getServiceTime(event.talktime);
        }
    }

    /**
     * Sends the used time for this order as a string. On a "1" result code the details are
     * reloaded so the screen shows the new state, and other codes go to LoadingSubscriber's
     * onNext.
     */
    private void getServiceTime(long time){
        IApiWrapper.getApiService()
                .orderGuidanceUsedTime(orderId,time+"")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel>(this,true) {
                    @Override
                    public void onNext(BaseModel model) {
                        if (model.resultcode.equals("1")){
                            viewDelegate.getDetails();
                        } else super.onNext(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
