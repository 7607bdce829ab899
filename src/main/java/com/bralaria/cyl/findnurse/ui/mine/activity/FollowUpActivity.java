/*
 * Shows the follow-up screen: a delegate supplies the layout and data, and the activity reloads
 * that data each time it comes to the foreground. A phone icon on the right of the toolbar starts
 * a permission flow. An explanatory dialog is shown, then RxPermissions requests CALL_PHONE. A
 * grant opens a call dialog, a refusal opens a dialog that leads to the system permission
 * settings, and the explanatory dialog is dismissed when the request completes.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.CallPhoneDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.ui.mine.delegate.FollowUpDelegate;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FollowUpActivity extends BaseActivityPresenter<FollowUpDelegate>{

     /**
      * Held as a field so the subscriber's onComplete can dismiss the dialog that requestCallPhone
      * opened; each tap replaces it with a new instance.
      */
     private DialogPermissions dialogPermissions;

     @Override
     protected Class<FollowUpDelegate> getDelegateClass() { return FollowUpDelegate.class; }

     /**
      * Starts this screen with the caller's work id stored in the intent under the key "workId".
      */
     public static void open(Context context, String workId){
          Intent intent=new Intent(context, FollowUpActivity.class);
          intent.putExtra("workId",workId);
          context.startActivity(intent);
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Statistics and behavior events are recorded once per creation, not on every resume.
          statisticsUtils.Statistics("FollowUpActivity");
          behaviorUtils.behavior("follow_up",null);

          // The listener is attached after super.onCreate, because the toolbar is reached through
          // viewDelegate.
          viewDelegate.getToolbar().findViewById(R.id.iv_toolbar_right).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    requestCallPhone();
               }
          });
     }

     @Override
     protected void onResume() {
          super.onResume();
          // Refreshing here, rather than in onCreate, reloads the delegate's data on the first
          // show and again whenever the user returns, for example from a detail screen or from the
          // settings page.
          viewDelegate.refreshData();
     }

     private void requestCallPhone(){
          //显示申请权限对话框
          dialogPermissions = new DialogPermissions("金牌护士需要申请电话权限",
                  "金牌护士需要申请电话权限，以便您能够通过电话拨打金牌护士客服电话或联系护士；拒绝或取消授权将影响以上功能，不影响使用其他服务");
          // The explanation is shown before the request is made, so it is on screen while the
          // system prompt is answered.
          dialogPermissions.showDialog(getSupportFragmentManager(),"requestCamera");

          //请求权限
          RxPermissions rxPermissions = new RxPermissions(FollowUpActivity.this);
          // RxPermissions emits a single Boolean for this one permission and then completes, so
          // onNext runs once and onComplete follows it.
          rxPermissions.request(Manifest.permission.CALL_PHONE)
                  .subscribe(new Observer<Boolean>() {
                       @Override
                       public void onSubscribe(Disposable d) {

                       }

                       @Override
                       public void onNext(Boolean aBoolean) {
                            // true means CALL_PHONE is granted, so the call dialog can be shown
                            // directly.
                            if (aBoolean){
                                 // 允许申请
                                 CallPhoneDialog callPhoneDialog=new CallPhoneDialog("400-0000-000");
                                 callPhoneDialog.showDialog(getSupportFragmentManager(),"call_phone");
                            } else {//不允许申请
                                 // 缺乏权限
                                 DialogAuthority dialogAuthority=new DialogAuthority("拨打电话","去设置",
                                         new DialogAuthority.DialogCommentInterfaca() {
                                              @Override
                                              public void onConfirmListener() {
                                                   PermissionSettingPageUtils permissionSettingPageUtils=
                                                           new PermissionSettingPageUtils(FollowUpActivity.this);
                                                   permissionSettingPageUtils.jumpPermissionPage();
                                              }
                                         });
                                 dialogAuthority.show(getSupportFragmentManager(),"dialogAuthority");
                            }
                       }

                       @Override
                       public void onError(Throwable e) {

                       }

                       @Override
                       public void onComplete() {
                            // Closes the explanatory dialog once the request has finished, after
                            // onNext has already shown the follow-up dialog.
                            dialogPermissions.dismiss();
                       }
                  });
     }

}
