/*
 * Shows the hospital-side "mine" tab: it refreshes user info after login events and marks unread
 * follow-ups, using EventBus between onCreate and onDestroy. Tapping the contact-customer view
 * shows an explanation dialog, then asks for the CALL_PHONE permission and either opens a call
 * dialog or offers the system settings page. When its visibility hint changes it sets the status
 * bar to full screen, uses light-status-bar mode when hidden and reloads user info when shown to a
 * logged-in user.
 */
package com.bralaria.cyl.findnurse.ui.hospital.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.CallPhoneDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.event.EventFollowUp;
import com.bralaria.cyl.findnurse.event.EventLoginSuccess;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.HospitalmineFragmentDelegate;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HospitalmineFragment extends BaseFragmentPresenter<HospitalmineFragmentDelegate>{
    /**
     * Kept in a field so the permission observer's onComplete can dismiss the dialog opened just
     * before the request.
     */
    private DialogPermissions dialogPermissions;

    public HospitalmineFragment() {

    }

    /**
     * Returns a new instance for each caller.
     */
    public static HospitalmineFragment getInstance() {
        return new HospitalmineFragment();
    }

    @Override
    protected Class<HospitalmineFragmentDelegate> getDelegateClass() {
        return HospitalmineFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the @Subscribe methods get
        // events only for that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes a global static value on every resume, so the screen that resumed last decides
        // what it holds.
        MyApplication.OPERATION_LOGIN_MODIFY_PWD="OPERATION_LOGIN_MODIFY_PWD_HOSPITAL";
    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here, after the view delegate exists, and each tap runs the
        // permission flow again.
        viewDelegate.get(R.id.tv_mine_contact_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCallPhone();
            }
        });
    }

    private void requestCallPhone(){
        // The explanation dialog opens before the system prompt and stays up until the permission
        // stream completes.
        dialogPermissions= new DialogPermissions("金牌护士需要申请电话权限","金牌护士需要申请电话权限，以便您能够通过电话拨打金牌护士客服电话或联系护士；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getActivity().getSupportFragmentManager(),"requestCamera");
        RxPermissions rxPermissions = new RxPermissions(getActivity()) ;
        // For one permission, RxPermissions emits a single Boolean, which is true only when the
        // permission is granted.
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(
                new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Granted: opens the call dialog in the child fragment manager.
                            new CallPhoneDialog("400-0000-000").showDialog(getChildFragmentManager(), "call_phone");
                        } else {
                            // 权限被拒绝，提示用户手动打开权限
                            new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                // Confirming opens the app's system permission settings so the
                                // user can grant the call permission by hand.
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(getActivity());
                                    permissionSettingPageUtils.jumpPermissionPage();
                                }
                            }).show(getActivity().getSupportFragmentManager(), "dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Closes the explanation dialog once the permission result has been
                        // delivered.
                        dialogPermissions.dismiss();
                    }
                }
        );

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfo(EventLoginSuccess event) {
        // A null event, or one whose refresh flag is anything but 1, leaves the view unchanged.
        if (event != null && event.getRefreshUserInfo() == 1 ) {
            viewDelegate.updateInfo() ;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  refreshFollowUp(EventFollowUp event){
        // Only a count above zero turns the unread marker on; a count of zero does not turn it
        // off.
        if (event.getUnReadNum() > 0){
            viewDelegate.swapFollowUpUnRead(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the fragment is attached, and then the status bar
        // work is skipped.
        if (getActivity() != null) {
            UltimateBarUtils ultimateBarUtils = new UltimateBarUtils(getActivity());
            ultimateBarUtils.setFullScreen();
            // When the tab is hidden, the status bar is put in light mode.
            if (!isVisibleToUser) {
                //状态栏字体颜色。
                ultimateBarUtils.setAndroidNativeLightStatusBar(true);
            } else {
                // When the tab is shown, user info is reloaded only if the stored login status is
                // true.
                if (SpUtils.getLoginStatus()) {
                    viewDelegate.updateInfo() ;
                }
            }
        }
    }
}
