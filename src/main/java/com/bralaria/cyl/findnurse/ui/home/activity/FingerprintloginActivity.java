/*
 * Signs a user in by fingerprint: onCreate sets up FingerprintCore with mResultListener and, 100
 * ms later through MyHandler, shows a prompt dialog and starts authentication. A successful scan
 * calls loginForDeviceNo, which sends the device id; when the server reports the device as bound,
 * the user id and token are stored and authorization fetches the profile, after which loginSuccess
 * saves it, posts EventBus events and finishes, while yunxinLogin stores messaging credentials.
 * The idShow flag, set in onCreate and cleared on switching login method or in onDestroy, stops
 * result callbacks from acting once the screen is leaving. onResume loads a notice banner, and two
 * protocol requests fill the links behind the agreement text.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.ForgetConfirm;
import com.bralaria.cyl.findnurse.event.EventHospitalPage;
import com.bralaria.cyl.findnurse.event.EventLogin;
import com.bralaria.cyl.findnurse.event.EventLoginSuccess;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.AuthorizationModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.LoginForDeviceNoModel;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.model.YunxinLoginModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.FingerprintloginDelegate;
import com.bralaria.cyl.findnurse.ui.mine.activity.ModifyPwdActivity;
import com.bralaria.cyl.findnurse.utils.DeviceUtils;
import com.bralaria.cyl.findnurse.utils.FingerprintCore;
import com.bralaria.cyl.findnurse.utils.FingerprintUtil;
import com.bralaria.cyl.findnurse.utils.KeyguardLockScreenManager;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FingerprintloginActivity extends BaseActivityPresenter<FingerprintloginDelegate> implements View.OnClickListener {
    private Context mContext;
    /**
     * Built in onCreate before the delayed message can reach startFingerprintRecognition, which
     * uses it without a null check.
     */
    private FingerprintCore mFingerprintCore;
    /**
     * Null until the first recognition attempt, which is why every result callback checks it
     * before dismissing; each attempt replaces it with a new dialog.
     */
    private ForgetConfirm forgetConfirm;
    private TextView tv_fingerprint_title;
    private LinearLayout ll_fingerprint_title;
    private TextView tv_setting_tip_title;
    private KeyguardLockScreenManager mKeyguardLockScreenManager;
    /**
     * Result callbacks act only while this is true.
     */
    private boolean idShow = false;//是否当前页面展示
    /**
     * Link suffix filled asynchronously by getProtocolToApp; tapping its span before that response
     * arrives uses whatever value the field holds at that moment.
     */
    private String PRIVACY_POLICY = "";//隐私政策
    private String USER_AGREEMENT = "";//用户协议

    @Override
    protected Class<FingerprintloginDelegate> getDelegateClass() {
        return FingerprintloginDelegate.class;
    }

    public static void open(Context mContext) {
        Intent intent = new Intent(mContext, FingerprintloginActivity.class);
        mContext.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        idShow = true;
        tv_fingerprint_title = viewDelegate.get(R.id.tv_fingerprint_title);
        ll_fingerprint_title = viewDelegate.get(R.id.ll_fingerprint_title);
        tv_setting_tip_title = viewDelegate.get(R.id.tv_setting_tip_title);
        viewDelegate.get(R.id.iv_fingerprint).setOnClickListener(this);
        viewDelegate.get(R.id.iv_fingerprint_cut).setOnClickListener(this);


        mFingerprintCore = new FingerprintCore(mContext);
        // Authentication results reach this activity only through mResultListener, so it is
        // registered before any authentication can start.
        mFingerprintCore.setFingerprintManager(mResultListener);
        mKeyguardLockScreenManager = new KeyguardLockScreenManager(mContext);

        // Recognition starts through MyHandler with message 0 after a 100 ms delay instead of
        // being called directly from onCreate.
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessageDelayed(message, 100);

        // Each call fills one of PRIVACY_POLICY and USER_AGREEMENT; getProtocolToApp chooses the
        // field by comparing the id with these same strings, so the two places must stay in step.
        getProtocolToApp("0d9752dee6974a13b0f1295065ea6988");
        getProtocolToApp("69d4aed94e2c42468c869e92c854d3c6");

        // Character indices: 用户协议 sits at 2 to 5 and 隐私政策 at 7 to 10, so the spans [2,6) and
        // [7,11) cover exactly those words and leave 与 at index 6 plain.
        SpannableString spannableString = new SpannableString("查阅用户协议与隐私政策");

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebViewActivity.open(mContext, "https://resource.example" + USER_AGREEMENT, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去除超链接的下划线
                ds.setColor(mContext.getResources().getColor(R.color.color2395FF));
            }
        }, 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod passes taps to the ClickableSpan onClick handlers; without it the
        // spans are drawn but do not respond.
        tv_setting_tip_title.setMovementMethod(LinkMovementMethod.getInstance());


        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebViewActivity.open(mContext, "https://resource.example" + PRIVACY_POLICY, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去除超链接的下划线
                ds.setColor(mContext.getResources().getColor(R.color.color2395FF));
            }
        }, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_setting_tip_title.setText(spannableString);
        tv_setting_tip_title.setHighlightColor(0);//设置高亮背景为透明（去除掉textview有颜色时，点击后的背景高亮）


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the notice banner is fetched again each time.
        getMaintainBySystemId();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fingerprint: //指纹
                if (!SingleClick.isSingle()) {
                    startFingerprintRecognition();
                }
                break;
            case R.id.iv_fingerprint_cut: //切换登录方式
                if (!SingleClick.isSingle()) {
                    // idShow is cleared before finish, so a scan result that arrives afterwards
                    // neither logs in nor shows a toast.
                    idShow = false;
                    finish();
                }
                break;
        }
    }


    /**
     * 获取隐私政策/用户协议
     */
    private void getProtocolToApp(String id) {
        // The id captured from the parameter decides which field gets linkUrl; a result code other
        // than "1", an empty linkUrl or an unknown id leaves both fields unchanged.
        IApiWrapper.getApiService()
                .getProtocolToApp(id)
                .compose(new DefaultTransformer<BaseModel<ProtocolModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<ProtocolModel> LoginModel) {
                        if ("1".equals(LoginModel.resultcode)) {
                            if (!TextUtils.isEmpty(LoginModel.result.linkUrl)) {
                                if (id.equals("0d9752dee6974a13b0f1295065ea6988")) {//隐私政策
                                    PRIVACY_POLICY = LoginModel.result.linkUrl;
                                } else if (id.equals("69d4aed94e2c42468c869e92c854d3c6")) {//用户协议
                                    USER_AGREEMENT = LoginModel.result.linkUrl;
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Runs from MyHandler at start and from the fingerprint icon. Without hardware support it only
     * shows a toast; with support but no enrolled finger it shows a toast, opens the system
     * fingerprint settings and returns before any dialog. Otherwise it shows a new ForgetConfirm
     * dialog and starts authentication only if no session is already running, so a repeated tap
     * reuses the running session.
     */
    private void startFingerprintRecognition() {
        if (mFingerprintCore.isSupport()) {
            //指纹不可用
            if (!mFingerprintCore.isHasEnrolledFingerprints()) {
                ToastUtils.showToast(mContext.getResources().getString(R.string.fingerprint_recognition_not_enrolled));
                FingerprintUtil.openFingerPrintSettingPage(this);
                return;
            }
            // The confirm callback does nothing; the dialog is closed from mResultListener once a
            // result arrives.
            forgetConfirm = new ForgetConfirm("“金牌护士”的触控ID", new ForgetConfirm.DialogCommentInterfaca() {
                @Override
                public void onConfirmListener() {
                }
            });
            forgetConfirm.showDialog(getSupportFragmentManager(), "forgetConfirm");
            if (!mFingerprintCore.isAuthenticating()) {
                mFingerprintCore.startAuthenticate();
            }
        } else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.fingerprint_recognition_not_support));
        }
    }

    /**
     * Success, failure and error each dismiss the prompt dialog first, and each does anything only
     * while idShow is true.
     */
    private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            if (idShow) {
                if (forgetConfirm != null) {
                    forgetConfirm.dismiss();
                }
                // A match alone signs nothing in locally; loginForDeviceNo asks the server which
                // account is bound to this device.
                loginForDeviceNo();
            }
        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            if (idShow) {
                if (forgetConfirm != null) {
                    forgetConfirm.dismiss();
                }
                ToastUtils.showToast(mContext.getResources().getString(R.string.fingerprint_recognition_failed));
            }
        }

        @Override
        public void onAuthenticateError(int errMsgId) {
            if (idShow) {
                if (forgetConfirm != null) {
                    forgetConfirm.dismiss();
                }
                // Both lockout codes share one message, error code 5 gets no toast at all, and
                // every other error shows the generic failure text.
                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    ToastUtils.showToast("尝试次数过多，请稍后重试");
                } else if (errMsgId != 5) {
                    ToastUtils.showToast(mContext.getResources().getString(R.string.fingerprint_recognition_failed));
                }
            }
        }

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {

        }
    };


    /**
     * Field initialisers run during construction, so the handler exists before onCreate posts its
     * delayed message to it.
     */
    private final Handler mHandler = new MyHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 0 produces a toast: the success text for RESULT_OK and the failure
        // text for any other result code, including cancel.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                ToastUtils.showToast(mContext.getResources().getString(R.string.sys_pwd_recognition_success));
            } else {
                ToastUtils.showToast(mContext.getResources().getString(R.string.sys_pwd_recognition_failed));
            }
        }
    }

    /**
     * Message 0, posted by onCreate, starts recognition; handleMessage returns early once the
     * weakly held activity is gone, and other message codes are ignored.
     */
    private class MyHandler extends Handler {
        private final WeakReference<FingerprintloginActivity> mActivity;

        public MyHandler(FingerprintloginActivity activity) {
            mActivity = new WeakReference<FingerprintloginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FingerprintloginActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    startFingerprintRecognition();
                    break;
            }
        }
    }


    /**
     * 金牌护士健康提示
     */
    public void getMaintainBySystemId() {
        // Requests the notice for system id "4". A non-empty notice shows the banner with that
        // text; a null result hides the banner and hands the response to the base onNext; a result
        // with an empty notice leaves the banner as it was. The empty onError drops failures
        // without any message.
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class)
                .getMaintainBySystemId("4")
                .compose(new DefaultTransformer<BaseModel<LoginForDeviceNoModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<LoginForDeviceNoModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<LoginForDeviceNoModel> noticeModel) {
                        if (noticeModel.result != null) {
                            if (!TextUtils.isEmpty(noticeModel.result.notice)) {
                                ll_fingerprint_title.setVisibility(View.VISIBLE);
                                tv_fingerprint_title.setText(noticeModel.result.notice);
                                tv_fingerprint_title.setSelected(true);//开启跑马灯效果
                            }
                        } else {
                            ll_fingerprint_title.setVisibility(View.GONE);
                            super.onNext(noticeModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Sends this device's unique id with system id "4". On result code "1", bind false means this
     * account's fingerprint login is tied to another device, so FINGERPRINT_LOGIN is reset to 0
     * and LoginActivity stops opening this screen. bind true stores the user id and token before
     * authorization is called, so both are in place for that request. Any other code shows the
     * server message and goes to the base onNext.
     */
    public void loginForDeviceNo() {
        DeviceUtils deviceUtils = new DeviceUtils(this);

        IApiWrapper.getInstance().getRetrofit().create(IApiService.class)
                .loginForDeviceNo(deviceUtils.getUniqueDeviceId(), "4")
                .compose(new DefaultTransformer<LoginSuccessModel>())
                .subscribe(new LoadingSubscriber<LoginSuccessModel>(mContext, true) {
                    @Override
                    public void onNext(LoginSuccessModel loginModel) {
                        if (loginModel.resultcode.equals("1")) {
                            if (!loginModel.result.bind) {
                                ToastUtils.showToast("此账号已在其他设备开启指纹登录，请选择其他登录方式");
                                SpUtils.keyputValue("FINGERPRINT_LOGIN", 0);
                            } else {
                                SpUtils.putUserID(loginModel.result.userId);
                                SpUtils.putToken(loginModel.result.token);
                                //登录成功调用
                                authorization(loginModel.result.isUpdatePwd);
                            }
                        } else {
                            ToastUtils.showToast(loginModel.msg);
                            super.onNext(loginModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * isUpdatePwd comes through from the device login result. On result code "1", loginSuccess
     * saves the profile and finishes, then yunxinLogin starts with the same model; any other code
     * goes to the base subscriber.
     */
    public void authorization(boolean isUpdatePwd) {
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class)
                .authorization()
                .compose(new DefaultTransformer<AuthorizationModel>())
                .subscribe(new LoadingSubscriber<AuthorizationModel>(mContext, false) {
                    @Override
                    public void onNext(AuthorizationModel loginModel) {
                        if (loginModel.resultcode.equals("1")) {
                            loginSuccess(loginModel, isUpdatePwd);
                            yunxinLogin(loginModel);
                        } else {
                            super.onNext(loginModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    // 进行访问云信的登录账号
    private void yunxinLogin(AuthorizationModel loginModel) {
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class)
                .getUsersYunxinByUserId(loginModel.result.user.id, loginModel.result.user.name)
                .compose(new DefaultTransformer<BasesModel<YunxinLoginModel>>())
                .subscribe(new LoadingSubscriber<BasesModel<YunxinLoginModel>>(mContext, false) {
                    @Override
                    public void onNext(BasesModel<YunxinLoginModel> loginModel) {
                        // On a match the returned id and token are kept under YUNXIN_USER_ID and
                        // YUNXIN_USER_TOKEN; errors are ignored by the empty onError.
                        if (loginModel.resultcode == IApiConstant.SUCCESS_CODES) {
                            SpUtils.keyputValue("YUNXIN_USER_ID", loginModel.result.id);
                            SpUtils.keyputValue("YUNXIN_USER_TOKEN", loginModel.result.token);
                        } else {
                            super.onNext(loginModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }


    /**
     * Saves the profile first, then posts a page event chosen by
     * MyApplication.OPERATION_LOGIN_MODIFY_PWD, then always posts EventLoginSuccess(1), which
     * LoginActivity.updateInfo uses to finish itself. The flag is reset to NONE afterwards, so the
     * next login does not post the page event again. When the server asks for a password change,
     * ModifyPwdActivity opens and an "exitapp" string event is posted before this screen finishes.
     */
    private void loginSuccess(AuthorizationModel loginModel, boolean isUpdatePwd) {
        saveLoginInfo(loginModel);
        if ("OPERATION_LOGIN_MODIFY_PWD_APP".equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD)) {
            EventBus.getDefault().post(new EventMainPage(0));
        } else if ("OPERATION_LOGIN_MODIFY_PWD_HOSPITAL".equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD)) {
            EventBus.getDefault().post(new EventHospitalPage(0, ""));
        }

        EventBus.getDefault().post(new EventLoginSuccess(1));
        MyApplication.OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_NONE";

        if (isUpdatePwd) {
            ModifyPwdActivity.open(mContext, 1,1);
            EventBus.getDefault().post("exitapp");
        }
        finish();
    }


    private void saveLoginInfo(AuthorizationModel model) {
        SpUtils.putUserPhone(model.result.user.phone);
        SpUtils.putLoginStatus(true); // 保存用户登录状态
        // The header image is written only when non-empty, so a picture stored earlier is kept
        // when the server sends none.
        if (!TextUtils.isEmpty(model.result.user.headPicture)) {
            SpUtils.keyputValue("USER_HEADER_IMG", model.result.user.headPicture);
        }

        SpUtils.keyputValue("USER_NICKNAME", model.result.user.name);
        SpUtils.keyputValue("USER_PWD", model.result.user.password);
        SpUtils.keyputValue("USER_EASE_ID", model.result.user.foreignId);
        uploadAliDeviceId(model.result.user.id);

    }

    private void uploadAliDeviceId(String UserId) {
        if (!TextUtils.isEmpty(UserId)) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts EventLogin with Code 1 before finishing; LoginActivity.updateLogin finishes
        // on that code, so back closes both screens. Returning true consumes the key so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendLogin();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts EventLogin with Code 1, the value LoginActivity.updateLogin checks before it finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public static void sendLogin() {
        EventLogin login = new EventLogin();
        login.Code = 1;
        EventBus.getDefault().post(login);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With idShow cleared, any fingerprint result delivered after destruction does nothing.
        idShow = false;
    }

}
