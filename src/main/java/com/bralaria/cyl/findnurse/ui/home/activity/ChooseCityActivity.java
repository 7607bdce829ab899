/*
 * Lets the user pick a city on a screen built by ChooseCityDelegate, started for a result under
 * ICodeConstant.ACTION_SELECT_CITY. On creation it shows a reason dialog and asks for coarse and
 * fine location, then starts the delegate's location client if permission is granted, or offers
 * the app settings page if it is not. When a nonzero type was passed, leaving by the toolbar
 * button or the back key posts an EventOtherAddress before finishing. The delegate's location
 * listener and client are released in onDestroy.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bralaria.cyl.findnurse.constant.ICodeConstant;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.event.EventOtherAddress;
import com.bralaria.cyl.findnurse.ui.home.delegate.ChooseCityDelegate;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ChooseCityActivity extends BaseActivityPresenter<ChooseCityDelegate> {

    /**
     * Launch mode from the TYPE extra; 0, also the default, means no event is posted on leaving.
     */
    private int type = 0;

    @Override
    protected Class<ChooseCityDelegate> getDelegateClass() {
        return ChooseCityDelegate.class;
    }

    /**
     * The context must be an Activity, because it is cast in order to start this screen for a
     * result; the id and title extras are only put on the intent here.
     */
    public static void openActivity(Context context, int type, String goodsId, String workId, String studioId, String title) {
        Intent intent = new Intent(context, ChooseCityActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("workId", workId);
        intent.putExtra("studioId", studioId);
        intent.putExtra("title", title);
        ((Activity) context).startActivityForResult(intent, ICodeConstant.ACTION_SELECT_CITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticsUtils.Statistics("ChooseCityActivity");
        behaviorUtils.behavior("choose_city", null);
        // Called before type is read; the permission result arrives later through the observer.
        requestLocation();

        type = getIntent().getIntExtra("TYPE", 0);

        viewDelegate.setLeft(new ToolbarDelegate.ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener() {
                if (type != 0) {
                    eventOtherAddress();
                }
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the screen closes through the same path as the toolbar
        // button, posting the event first when type is nonzero.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type != 0) {
                eventOtherAddress();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void eventOtherAddress() {
        EventOtherAddress mEventHospital = new EventOtherAddress();
        // Code 1 is the only field set before the event is posted.
        mEventHospital.Code = 1;
        EventBus.getDefault().post(mEventHospital);
    }

    private static final int REQUEST_LOCATION = 289;
    private DialogPermissions dialogPermissions;

    private void requestLocation() {
        // This explanation dialog stays up while the system prompt is shown and is dismissed in
        // onComplete.
        dialogPermissions = new DialogPermissions("金牌护士需要申请定位权限", "金牌护士需要申请定位权限，以便您能够通过您的位置信息为您推荐合适的服务；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        // RxPermissions' request emits a single Boolean that is true only when both location
        // permissions are granted.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Locating uses the delegate's client, so the delegate has to have
                            // created it before the result arrives.
                            viewDelegate.mLocationClient.startLocation();
                        } else {
                            // On refusal a dialog is shown whose confirm button opens the
                            // permission settings page.
                            new DialogAuthority("定位", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(ChooseCityActivity.this);
                                    permissionSettingPageUtils.jumpPermissionPage();
                                }
                            }).show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs after the single result has been emitted, closing the explanation
                        // dialog in both the granted and the refused case.
                        dialogPermissions.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared and the client stopped and destroyed before super.onDestroy, and
        // the field is nulled so the client is not used again.
        viewDelegate.mLocationListener = null;
        if (viewDelegate.mLocationClient != null) {
            viewDelegate.mLocationClient.stopLocation();
            viewDelegate.mLocationClient.onDestroy();
            viewDelegate.mLocationClient = null;
        }
        super.onDestroy();
    }
}
