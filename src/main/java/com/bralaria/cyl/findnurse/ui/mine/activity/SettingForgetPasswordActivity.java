/*
 * Shows and changes whether fingerprint login is on for the account, with one image acting as the
 * switch. When listeners are bound, the current state is fetched from the server. The
 * FingerprintStatus flag and the switch image are set together on each path that changes them.
 * Tapping the switch either asks to confirm turning it off, then cancels any scan and calls the
 * disable endpoint, or runs a local fingerprint scan whose callbacks call the enable endpoint on
 * success. The FINGERPRINT_LOGIN preference is written only on a server success code, 1 for on and
 * 0 for off.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.ForgetConfirm;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.FingerprintStatusModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.SettingForgetPasswordDelegate;
import com.bralaria.cyl.findnurse.utils.DeviceUtils;
import com.bralaria.cyl.findnurse.utils.FingerprintCore;
import com.bralaria.cyl.findnurse.utils.FingerprintUtil;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.KeyguardLockScreenManager;
import com.bralaria.cyl.findnurse.utils.ToastUtils;

/**
 * 设置
 */
public class SettingForgetPasswordActivity extends BaseActivityPresenter<SettingForgetPasswordDelegate> implements View.OnClickListener {

    private Context mContext;
    private ImageView iv_setting_forget_password_switch;
    /**
     * Mirrors the switch image: true when the server or the last action left fingerprint login on.
     * onClick reads it to choose between disabling and enabling.
     */
    private boolean FingerprintStatus = false;
    private FingerprintCore mFingerprintCore;
    /**
     * Text for the scan dialog, rebuilt on each startFingerprintRecognition call.
     */
    private String dialogMessage;
    /**
     * Count of failed scans in the current attempt, kept at 0 or 1. The first failure sets it to 1
     * and retries; the second resets it to 0 and gives up. Success, error and confirming the
     * dialog also reset it.
     */
    private int loginNum = 0;
    private KeyguardLockScreenManager mKeyguardLockScreenManager;
    /**
     * The scan dialog last shown, kept so the fingerprint callbacks can dismiss it.
     */
    private ForgetConfirm forgetConfirm;

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingForgetPasswordActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The listener passed here is a field initialized when the activity is constructed, so it
        // is already non-null at this point; all scan results arrive in mResultListener.
        mFingerprintCore = new FingerprintCore(this);
        mFingerprintCore.setFingerprintManager(mResultListener);
        mKeyguardLockScreenManager = new KeyguardLockScreenManager(this);
    }

    @Override
    protected Class<SettingForgetPasswordDelegate> getDelegateClass() {
        return SettingForgetPasswordDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        // The switch image is looked up before the status request below, because that request's
        // callback loads images into it.
        iv_setting_forget_password_switch = viewDelegate.get(R.id.iv_setting_forget_password_switch);
        iv_setting_forget_password_switch.setOnClickListener(this);

        //获取指纹状态
        getFingerprintStatus();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting_forget_password_switch:
                // The flag, not the image, decides the action: when it is on, the tap asks to turn
                // fingerprint login off; when it is off, the tap starts a scan.
                if (FingerprintStatus) {
                    //取消
                    cancelFingerprintRecognition();
                } else {
                    //启用
                    startFingerprintRecognition();
                }

                break;
        }
    }

    /**
     * 获取指纹状态
     */
    private void getFingerprintStatus() {

        // The server's answer sets the starting state. Resultcode "1" uses result.fingerprint; any
        // other code passes the model to the LoadingSubscriber handling and shows the switch as
        // off.
        IApiService apiService = IApiWrapper.getInstance().getRetrofit().create(IApiService.class);
        apiService.getFingerprintStatus("").compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<FingerprintStatusModel>(this, true) {
            @Override
            public void onNext(FingerprintStatusModel baseModel) {


                if (baseModel.resultcode.equals("1")){
                    if (baseModel.result.fingerprint){
                        FingerprintStatus = true;
                        GlideUtils.loadImage(mContext, R.drawable.iv_open, iv_setting_forget_password_switch);

                    }else {
                        FingerprintStatus = false;
                        GlideUtils.loadImage(mContext, R.drawable.iv_close, iv_setting_forget_password_switch);

                    }

                }else {
                    super.onNext(baseModel);
                    FingerprintStatus = false;
                    GlideUtils.loadImage(mContext, R.drawable.iv_close, iv_setting_forget_password_switch);

                }



            }

            @Override
            public void onError(Throwable throwable) {
                // On a request error the flag and image keep their prior values.
                super.onError(throwable);

            }
        });


    }


    /**
     * Begins enabling: it checks hardware support and enrolled fingerprints, shows the scan
     * dialog, then starts a scan unless one is running, and mResultListener finishes the flow.
     * Without hardware support only a toast is shown and the flag is left as it was.
     */
    private void startFingerprintRecognition() {

        if (mFingerprintCore.isSupport()) {
            if (mFingerprintCore.isHasEnrolledFingerprints()) {

                dialogMessage = "“金牌护士”的触控ID";
                // This method is called again from onAuthenticateFailed after a first failure;
                // loginNum is then 1, so the dialog shows the retry text instead.
                if (loginNum == 1) {
                    dialogMessage = "再试一次";
                }
                forgetConfirm = new ForgetConfirm(dialogMessage, new ForgetConfirm.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {

                        // Confirming this dialog stops the running scan, clears the retry count
                        // and resets the flag and image to off.
                        if (mFingerprintCore.isAuthenticating()) {
                            mFingerprintCore.cancelAuthenticate();
                        }
                        loginNum = 0;
                        FingerprintStatus =false;
                        GlideUtils.loadImage(mContext, R.drawable.iv_close, iv_setting_forget_password_switch);

                    }
                });
                forgetConfirm.showDialog(getSupportFragmentManager(), "forgetConfirm");
            } else {
                // With no enrolled fingerprints the user is sent to the system fingerprint
                // settings, the switch is shown off, and the method returns before any scan
                // starts.
                ToastUtils.showToast(mContext.getResources().getString(R.string.fingerprint_recognition_not_enrolled));
                FingerprintUtil.openFingerPrintSettingPage(this);

                FingerprintStatus = false;
                GlideUtils.loadImage(mContext, R.drawable.iv_close, iv_setting_forget_password_switch);
                return;
            }
            // This guard keeps a retry from starting a second scan while one is still running.
            if (!mFingerprintCore.isAuthenticating()) {
                mFingerprintCore.startAuthenticate();
            }
        } else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.fingerprint_recognition_not_support));
        }
    }


    /**
     * 取消指纹识别
     */
    private void cancelFingerprintRecognition() {

        // Nothing changes until the user confirms; then any running scan is stopped and the server
        // is asked to disable fingerprint login.
        new DialogComment("确定要取消指纹登录", new DialogComment.DialogCommentInterfaca() {
            @Override
            public void onConfirmListener() {

                if (mFingerprintCore.isAuthenticating()) {
                    mFingerprintCore.cancelAuthenticate();
                }
                disableFingerprint();

            }
        }).showDialog(getSupportFragmentManager(), "cancelAuthenticate");
    }

    /**
     * 指纹识别的回调
     */
    private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {
        // Success closes the scan dialog and resets the retry count. The switch turns on only
        // after enableFingerprint gets a success code from the server.
        @Override
        public void onAuthenticateSuccess() {

            if (forgetConfirm != null) {

                forgetConfirm.dismiss();
            }
            loginNum = 0;
            enableFingerprint();


        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            if (forgetConfirm != null) {

                forgetConfirm.dismiss();
            }
            // Example: a first failure with loginNum 0 sets it to 1 and reopens the dialog with
            // the retry text. A second failure, with loginNum 1, resets it to 0, shows the failure
            // toast and turns the switch off.
            if (loginNum == 0) {
                loginNum = loginNum + 1;
                startFingerprintRecognition();
            } else {
                loginNum = 0;
                ToastUtils.showToast("指纹验证失败，本次未能开启");

                FingerprintStatus = false;
                GlideUtils.loadImage(mContext, R.drawable.iv_close, iv_setting_forget_password_switch);

            }


        }

        @Override
        public void onAuthenticateError(int errMsgId) {

            // Error code 5 shows no toast. Every other error code closes the dialog and leaves the
            // switch off; only a lockout shows the too-many-attempts message.
            if (errMsgId != 5) {
                if (forgetConfirm != null) {
                    forgetConfirm.dismiss();
                }
                loginNum = 0;
                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    ToastUtils.showToast("尝试次数过多，请稍后重试");
                } else {
                    ToastUtils.showToast("指纹验证失败，本次未能开启");
                }
                FingerprintStatus = false;
                GlideUtils.loadImage(mContext, R.drawable.iv_close, iv_setting_forget_password_switch);
            }
        }

        // Left empty, so whether the scan started is not acted on.
        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {

        }

    };

    /**
     * 系统密码识别的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled. The result code alone picks the success or failure
        // toast, and the returned data is not read.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showToast(mContext.getResources().getString(R.string.sys_pwd_recognition_success));
            } else {
                ToastUtils.showToast(mContext.getResources().getString(R.string.sys_pwd_recognition_failed));
            }
        }
    }

    /**
     * 开启指纹登录
     */
    private void enableFingerprint() {

        // Sends the device's unique id along with "1" to the enable endpoint; a new DeviceUtils is
        // built on each call.
        DeviceUtils deviceUtils = new DeviceUtils(this);
        IApiService apiService = IApiWrapper.getInstance().getRetrofit().create(IApiService.class);
        apiService.enableFingerprint(deviceUtils.getUniqueDeviceId(),"1").compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<FingerprintStatusModel>(this, true) {
            @Override
            public void onNext(FingerprintStatusModel baseModel) {


                if (baseModel.resultcode.equals("1")){


                    ToastUtils.showToast("已开启指纹登录");
                    FingerprintStatus = true;
                    GlideUtils.loadImage(mContext, R.drawable.iv_open, iv_setting_forget_password_switch);
                    // The local preference is written only on server success, so the stored value
                    // follows what the server accepted.
                    SpUtils.keyputValue("FINGERPRINT_LOGIN",1);
                }else {
                    super.onNext(baseModel);
                    FingerprintStatus = false;
                    GlideUtils.loadImage(mContext, R.drawable.iv_close, iv_setting_forget_password_switch);

                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request shows the switch off.
                FingerprintStatus = false;
                GlideUtils.loadImage(mContext, R.drawable.iv_close, iv_setting_forget_password_switch);

            }
        });


    }

    /**
     * 关闭指纹登录
     */
    private void disableFingerprint() {

        IApiService apiService = IApiWrapper.getInstance().getRetrofit().create(IApiService.class);
        // Unlike enabling, no device id is sent when disabling.
        apiService.disableFingerprint().compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<FingerprintStatusModel>(this, true) {
            @Override
            public void onNext(FingerprintStatusModel baseModel) {


                if (baseModel.resultcode.equals("1")){


                    ToastUtils.showToast("关闭指纹登录");
                    FingerprintStatus = false;
                    GlideUtils.loadImage(mContext, R.drawable.iv_close, iv_setting_forget_password_switch);
                    SpUtils.keyputValue("FINGERPRINT_LOGIN",0);

                }else {
                    // On a non-success code the flag, image and preference keep their values, so
                    // the switch still shows on.
                    super.onNext(baseModel);
                }




            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });


    }
}
