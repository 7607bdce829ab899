/*
 * Shows a maintenance screen with one clickable row that leads to a phone call dialog. A tap shows
 * an explanation dialog and requests the call-phone permission at the same time through
 * RxPermissions, unless SingleClick.isSingle() reports true. A grant opens the call dialog. A
 * denial opens a dialog whose confirm button goes to the app's permission settings page. The back
 * key is returned as unhandled without reaching the superclass.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.CallPhoneDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.ui.mine.delegate.SystemMaintenanceDelegate;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SystemMaintenanceActivity extends BaseActivityPresenter<SystemMaintenanceDelegate> implements
        View.OnClickListener {

    private Context mContext;
    private LinearLayout ll_systemmaintenance;
    private static final int PERMISSION_MODIFY_HEADER = 0x101;
    private String[] mPermissions = {Manifest.permission.CAMERA};
    private DialogPermissions dialogPermissions;

    public static void open(Context context) {
        Intent intent = new Intent(context, SystemMaintenanceActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ll_systemmaintenance = viewDelegate.get(R.id.ll_systemmaintenance);
        ll_systemmaintenance.setOnClickListener(this);


    }

    @Override
    protected Class<SystemMaintenanceDelegate> getDelegateClass() {
        return SystemMaintenanceDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_systemmaintenance:
                // When isSingle() returns true the click is dropped, so repeated taps do not stack
                // permission requests and dialogs.
                if (SingleClick.isSingle()) {
                    return;
                }
                //电话权限
                requestCallPhone();
                break;


        }
    }


    /**
     * 申请电话权限
     */
    private void requestCallPhone() {
        // The explanation dialog stays open while the system prompt is shown. It is dismissed in
        // onComplete, after the permission result has been delivered.
        dialogPermissions = new DialogPermissions("金牌护士需要申请电话权限",
                "金牌护士需要申请电话权限，以便您能够通过电话拨打金牌护士客服电话或联系护士；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");

        RxPermissions rxPermissions = new RxPermissions(this);
        // The request emits a single Boolean for CALL_PHONE, which is true when granted.
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {

                    CallPhoneDialog dialog = new CallPhoneDialog("400-0000-000");
                    dialog.showDialog(getSupportFragmentManager(), "call_phone");

                } else {

                    // On denial, the confirm button opens the permission settings page through
                    // PermissionSettingPageUtils.
                    DialogAuthority dialogAuthority = new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            new PermissionSettingPageUtils(mContext).jumpPermissionPage();

                        }
                    });
                    dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");

                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

                dialogPermissions.dismiss();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this returns false without calling super, so the activity's default
        // back handling is not started from here.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
