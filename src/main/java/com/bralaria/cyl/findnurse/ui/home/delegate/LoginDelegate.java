/*
 * Runs a phone login screen with two modes, SMS code and password, chosen by loginState. Text
 * watchers on the phone, code and password fields keep the send-code and login buttons dimmed and
 * disabled until the phone passes CodeUtils.judgePhoneNumber and the active mode's field is
 * filled. Asking for an SMS code may lead the server to demand an image code, which
 * VerificationCodeDialog collects before sendVerificationCode runs again. A successful login
 * stores the user id and token and then calls authorization. On success, loginSuccess saves the
 * profile, notifies other pages through EventBus and finishes the activity, and yunxinLogin stores
 * a second id and token. Startup also fetches a maintenance notice and the agreement links, and
 * login is refused until the agreement image is toggled on.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.LoadingDialog;
import com.bralaria.cyl.findnurse.event.EventHospitalPage;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.AuthorizationModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.LoginForDeviceNoModel;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.model.SendPhoneCodeModel;
import com.bralaria.cyl.findnurse.model.YunxinLoginModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.ModifyPwdActivity;
import com.bralaria.cyl.findnurse.ui.widgets.ClearEditText;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.KeyEncrypt;
import com.bralaria.cyl.findnurse.utils.MD5Utils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Actions;

/**
 * Serves as the click listener only for the forgot-password link and the agreement image; the
 * other views get anonymous listeners in bindListener.
 */
public class LoginDelegate extends ToolbarDelegate implements View.OnClickListener{
    private ScrollView phoneCodeSv;
    //手机号
    private ClearEditText phoneEt;
    //验证码登录布局
    private LinearLayout codeLoginLl;
    private EditText codeEt;
    private TextView sendCodeTv;
    private View boardView;
    //密码登录布局
    private LinearLayout pwdLl;
    private ClearEditText pwdEt;
    private CheckBox inspectCb;
    //切换登录方式
    private TextView toggleLoginStateTv;
    //登录
    private TextView loginTv;
    private TextView forgetPassword;
    private LoadingDialog loadingDialog;
    //登录方式 0验证码登录  1密码登录
    private int loginState = 0;
    //验证码
    private String verificationCode;
    /**
     * Built once in initWidget and started only after the server accepts a code request without
     * asking for an image code; onFinish turns the send button back on.
     */
    private CountDownTimer sendCodeTimer;

    /**
     * Inner, not static, so it can read phoneEt and call the outer sendVerificationCode; it is
     * built once in initWidget and reused through codeDialog.
     */
    class VerificationCodeDialog extends QMUIDialog.AutoResizeDialogBuilder {
        private ImageView verificationCodeIv;
        private EditText verificationCodeEt;
        public VerificationCodeDialog(Context context) {
            super(context);
            // Touching outside does not close the dialog; only the cancel button or a send
            // response does.
            setCanceledOnTouchOutside(false);
        }

        @Override
        public View onBuildContent(QMUIDialog dialog, Context context) {
            // Clears the builder's own background so only the inflated layout is drawn.
            mDialogView.setBackground(null);
            LinearLayout linearLayout = new LinearLayout(getBaseContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_verification_code, null);
            verificationCodeIv = view.findViewById(R.id.iv_dialog_verfication_code);
            // The phone number and the current time in milliseconds go into the image URL, so each
            // load is a different URL and Glide fetches a fresh image instead of a cached one.
            String imgUrl = "https://api.app.example/v438/user/usercenter/client/users/image/getLoginImageVerifyCode.json?phone="+phoneEt.getText().toString()+"&deviceType=0010&systemId=4&time="+System.currentTimeMillis();
            GlideUtils.loadNoDefaultImage(getBaseContext(), imgUrl, verificationCodeIv);
            verificationCodeIv.invalidate();
            verificationCodeEt = view.findViewById(R.id.et_dialog_verfication_code);
            view.findViewById(R.id.iv_dialog_verfication_code_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same URL scheme as in onBuildContent; the new timestamp forces a
                    // new image for the same phone.
                    String imgUrl = "https://api.app.example/v438/user/usercenter/client/users/image/getLoginImageVerifyCode.json?phone="+phoneEt.getText().toString()+"&deviceType=0010&systemId=4&time="+System.currentTimeMillis();
                    GlideUtils.loadNoDefaultImage(getBaseContext(), imgUrl, verificationCodeIv);
                    verificationCodeIv.invalidate();
                }
            });
            view.findViewById(R.id.tv_dialog_verfication_code_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes only the dialog; verificationCode keeps whatever was last stored
                    // until the next send response clears it.
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_dialog_verfication_code_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the typed image code on the outer delegate so that
                    // sendVerificationCode sends it with the phone number.
                    LoginDelegate.this.verificationCode = verificationCodeEt.getText().toString();
                    if (TextUtils.isEmpty(verificationCode)) {
                        ToastUtils.showToast("请输入图文验证码");
                        return;
                    }
                    // The send response dismisses this dialog, or resets it and shows it again if
                    // the server wants another image code.
                    sendVerificationCode();
                }
            });
            linearLayout.addView(view);
            return linearLayout;

        }
        /**
         * Reads the views set in onBuildContent, so it must only run after the dialog content has
         * been built; it clears the typed code and loads a new image.
         */
        public void reset() {
            verificationCodeEt.setText("");
            String imgUrl = "https://api.app.example/v438/user/usercenter/client/users/image/getLoginImageVerifyCode.json?phone="+phoneEt.getText().toString()+"&deviceType=0010&systemId=4&time="+System.currentTimeMillis();
            GlideUtils.loadNoDefaultImage(getBaseContext(), imgUrl, verificationCodeIv);
            verificationCodeIv.invalidate();
        }

    }
    /**
     * The built dialog; verificationCodeDialog is kept next to it so reset and verificationCodeEt
     * can be reached after create.
     */
    private QMUIDialog codeDialog;
    private VerificationCodeDialog verificationCodeDialog;

    private LinearLayout ll_login_title;
    private TextView tv_login_title;
    private TextView tv_setting_tip_title;
    private ImageView iv_setting_tip_title;
    private View rootView;

    /**
     * Set to true when the maintenance request returns a non-empty notice.
     */
    private boolean isMaintain=false;

    /*协议状态*/
    private boolean isTips=false;

    /*隐私协议接口参数*/
    private String PRIVACY_POLICY="";
    /*用户条款接口参数*/
    private String USER_AGREEMENT="";

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setLeft(R.drawable.iv_delete4);
        ((LinearLayout)getRootView()).getChildAt(1).setBackgroundColor(UIUtils.getIdColor(R.color.color00000000));
        // The intent extras are copied into fields that login sends along; getStringExtra gives
        // null for a missing extra, and later checks use TextUtils.isEmpty, which treats null as
        // empty.
        workId = getActivity().getIntent().getStringExtra("workId");
        workBranchId = getActivity().getIntent().getStringExtra("workBranchId");
        departmentId = getActivity().getIntent().getStringExtra("workDepartmentId");
        workExpertStudioId = getActivity().getIntent().getStringExtra("studioId");
        workGoodsPublishId = getActivity().getIntent().getStringExtra("workGoodsPublishId");
        Code = getActivity().getIntent().getStringExtra("code");
        recommendId = getActivity().getIntent().getStringExtra("recommendId");
        phoneCodeSv = get(R.id.sv_login_phone_code);
        phoneEt = get(R.id.et_login_phone);
        codeLoginLl = get(R.id.ll_code_login);
        codeEt = get(R.id.et_login_code);
        sendCodeTv = get(R.id.tv_login_send_code);
        boardView = get(R.id.view_login_keyboard);
        pwdLl = get(R.id.ll_login_pwd);
        pwdEt = get(R.id.et_login_pwd);
        inspectCb = get(R.id.cb_login_pwd_inspect);
        toggleLoginStateTv = get(R.id.tv_login_switch_login_type);
        loginTv = get(R.id.tv_login);
        forgetPassword = get(R.id.tv_login_forgetpassword);
        ll_login_title = get(R.id.ll_login_title);
        tv_login_title = get(R.id.tv_login_title);
        tv_setting_tip_title = get(R.id.tv_setting_tip_title);
        iv_setting_tip_title = get(R.id.iv_setting_tip_title);

        forgetPassword.setOnClickListener(this);

        // The saved phone is set before bindListener adds the phone text watcher, so that watcher
        // does not run for it and the button states below are set by hand.
        String userPhone = SpUtils.getUserPhone();
        if(!TextUtils.isEmpty(userPhone)){
            phoneEt.setText(userPhone);
            sendCodeTv.setVisibility(View.VISIBLE);
        }

        // mutate gives this view its own drawable state, so the alpha change does not reach other
        // views that share the drawable; 128 of 255 shows the button as inactive.
        loginTv.getBackground().mutate().setAlpha(128);

        // With no phone, the send button is only dimmed; with a phone, it is enabled at full
        // colour, although the number is not validated here.
        if(TextUtils.isEmpty(phoneEt.getText().toString())){
            sendCodeTv.setTextColor(sendCodeTv.getTextColors().withAlpha(128));
        }else{
            sendCodeTv.setEnabled(true);
            sendCodeTv.setTextColor(sendCodeTv.getTextColors().withAlpha(255));
        }

        // 倒计时
        sendCodeTimer = new CountDownTimer(60000, 1000) {
            // Called about once a second for 60 seconds; millisUntilFinished / 1000 drops the
            // fraction, so 59500 ms becomes 59.
            @Override
            public void onTick(long millisUntilFinished) {
                // The background and text stay dimmed on every tick while the button is disabled.
                sendCodeTv.getBackground().mutate().setAlpha(125);
                sendCodeTv.setTextColor(sendCodeTv.getTextColors().withAlpha(128));
                sendCodeTv.setText(String.format("", (int) (millisUntilFinished / 1000)) + "");
            }

            @Override
            public void onFinish() {
                // The timer is the only path in this code that enables the button again after a
                // code has been sent.
                sendCodeTv.setEnabled(true);
                sendCodeTv.getBackground().mutate().setAlpha(255);
                sendCodeTv.setTextColor(sendCodeTv.getTextColors().withAlpha(255));
                sendCodeTv.setText("");
            }
        };

        // The loading dialog, the image-code dialog and the listeners must exist before the
        // requests below, since their callbacks use them.
        loadingDialog = new LoadingDialog(getActivity());
        verificationCodeDialog = new VerificationCodeDialog(getActivity());
        codeDialog = verificationCodeDialog.create();
        bindListener();
        getMaintainBySystemId();

        // Both calls run asynchronously, and each response fills one of the link fields used by
        // the spans below.
        getProtocolToApp("");
        getProtocolToApp("");

        // The spans index into this text: 2 to 6 covers the user-agreement words and 7 to 11 the
        // privacy-policy words, with each end excluded.
        SpannableString spannableString=new SpannableString("查阅用户协议与隐私政策");

        // The link field is read when the span is clicked, so a path that arrives after this setup
        // is still used.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.open(getActivity(), "https://res.app.example"+USER_AGREEMENT,false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getActivity().getResources().getColor(R.color.color2395FF));
            }
        },2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_setting_tip_title.setMovementMethod(LinkMovementMethod.getInstance());//一定要加这一句，否则点击事件没反应

        // Same styling as the first span, but opens the privacy-policy path.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.open(getActivity(), "https://res.app.example"+PRIVACY_POLICY,false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getActivity().getResources().getColor(R.color.color2395FF));
            }
        },7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_setting_tip_title.setText(spannableString);
        // A highlight colour of 0 is fully transparent, so tapping a link leaves no coloured box.
        tv_setting_tip_title.setHighlightColor(0);

        iv_setting_tip_title.setOnClickListener(this);

    }

    /**
     * Supplies the value sent by uploadAliDeviceId; if it is never called, deviceId stays null.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId=deviceId;
    }

    /**
     * Called once from initWidget, after every view field has been looked up.
     */
    private void bindListener() {
        //密码可视
        inspectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //密码可见
                if (isChecked) {
                    // Showing or hiding the password swaps the transformation method and leaves
                    // the text unchanged.
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    //密码不可见
                    pwdEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                pwdEt.setSelection(pwdEt.getText().toString().length());
            }
        });

        //发送验证码
        sendCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked again here because the button can be enabled from the
                // saved-phone path without validation.
                String phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                if (!CodeUtils.judgePhoneNumber(phone)) {
                    ToastUtils.showToast("手机号不正确");
                    return;
                }
                // Called with verificationCode as it stands; after any earlier response it is
                // null, so a fresh request carries no image code.
                sendVerificationCode();
            }
        });
        //切换登录方式
        toggleLoginStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between the two modes; see toggleLoginType.
                toggleLoginType();
            }
        });
        //登录
        get(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement image must be toggled on first, and only after that are the phone
                // and the field for the current mode checked.
                if (!isTips){
                    ToastUtils.showToast("");
                    return;
                }
                String phone = phoneEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                if (!CodeUtils.judgePhoneNumber(phone)) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                // loginState 1 sends the password, and any other value sends the SMS code.
                if (loginState == 1) {
                    String pwd = pwdEt.getText().toString();
                    if (TextUtils.isEmpty(pwd)) {
                        ToastUtils.showToast("");
                        return;
                    }
                    phonePwdLogin(phone, pwd);
                } else {
                    String code = codeEt.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showToast("");
                        return;
                    }
                    // A successful SMS login leads to authorization and then loginSuccess.
                    login(phone, code);
                }
            }
        });

        // Runs on every phone edit and sets both the send button and the login button from the
        // current phone and mode.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The initial false is always overwritten by one of the two branches.
                boolean phoneValid = false;
                if (TextUtils.isEmpty(s) || !CodeUtils.judgePhoneNumber(s.toString())) {
                    phoneValid = false;
                    sendCodeTv.setTextColor(sendCodeTv.getTextColors().withAlpha(128));
                    sendCodeTv.setEnabled(false);
                } else {
                    phoneValid = true;
                    sendCodeTv.setTextColor(sendCodeTv.getTextColors().withAlpha(255));
                    sendCodeTv.setEnabled(true);
                }
                String other;
                // In code mode the send button shows only when the trimmed phone has exactly 11
                // characters; for example, 10 digits hide it and 11 digits show it, even if the
                // number is invalid.
                if (loginState == 0) {
                    other = codeEt.getText().toString();
                    // Visibility comes from length alone, while being enabled comes from
                    // judgePhoneNumber above, so a visible button can still be disabled.
                    if(phoneEt.getText().toString().trim().length()==11){
                        sendCodeTv.setVisibility(View.VISIBLE);
                    }else{
                        sendCodeTv.setVisibility(View.GONE);
                    }
                } else {
                    other = pwdEt.getText().toString();
                }
                // Login is enabled only when the phone is valid and the field for the active mode
                // is non-empty.
                if (phoneValid && !TextUtils.isEmpty(other)) {
                    loginTv.getBackground().mutate().setAlpha(255);
                    loginTv.setEnabled(true);
                } else {
                    loginTv.getBackground().mutate().setAlpha(128);
                    loginTv.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // One watcher serves both fields because it checks only the field being edited together
        // with the phone.
        codeEt.addTextChangedListener(codePwdChanged);
        pwdEt.addTextChangedListener(codePwdChanged);
    }

    /**
     * The response fills PRIVACY_POLICY or USER_AGREEMENT according to pointId, and the spans
     * built in initWidget append those paths at click time.
     */
    private void getProtocolToApp(String pointId) {
        IApiWrapper.getApiService().getProtocolToApp(pointId).compose(new DefaultTransformer<BaseModel<ProtocolModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(getActivity(),false) {
                    @Override
                    public void onNext(BaseModel<ProtocolModel> baseModel) {
                        // A failed result or an empty link leaves both fields unchanged.
                        if ("1".equals(baseModel.resultcode)&&!TextUtils.isEmpty(baseModel.result.linkUrl)){
                            // pointId is captured by the anonymous subscriber, so it must stay
                            // unchanged after the call; a null pointId would throw here.
                            if (pointId.equals("")) {
                                PRIVACY_POLICY=baseModel.result.linkUrl;
                            }else if (pointId.equals("")){
                                USER_AGREEMENT=baseModel.result.linkUrl;
                            }
                        }
                    }
                });
    }

    /**
     * Called from the send button and from the dialog's confirm button; the request carries the
     * trimmed phone, the stored image code and a signature.
     */
    private void sendVerificationCode(){
        try {
            // UTF-8 is always supported by Java, so the catch below exists only because new String
            // declares the checked exception.
            byte[] key = KeyEncrypt.decrypt("".getBytes());
            String text = new String(key, "UTF-8");
            // The signature is CodeUtils.formatDate, then the trimmed phone, then the decrypted
            // text, joined and passed through MD5Utils.doubleMd5crypt, and it is sent along with
            // the phone.
            String sign = MD5Utils.doubleMd5crypt(CodeUtils.formatDate() + phoneEt.getText().toString().trim() + text);

            IApiWrapper.getInstance()
                    .getRetrofit()
                    .create(IMineService.class)
                    .sendPhoneCode(phoneEt.getText().toString().trim(), "0010", verificationCode, sign, "4")
                    .compose(new DefaultTransformer<BaseModel<SendPhoneCodeModel>>())
                    .subscribe(new LoadingSubscriber<BaseModel<SendPhoneCodeModel>>(getActivity(), true) {
                        @Override
                        public void onNext(BaseModel<SendPhoneCodeModel> sendPhoneCodeModelBaseModel) {
                            // Clears the image code after each response, so a code is sent at most
                            // once and a later send button press goes out without it.
                            verificationCode = null;
                            // Dismissed on every response and shown again below only when the
                            // server asks for an image code.
                            codeDialog.dismiss();
                            String resultCode = sendPhoneCodeModelBaseModel.resultcode;
                            // resultcode "1" with showImg "1" means an image code is needed;
                            // resultcode "1" with any other showImg means the SMS was accepted.
                            if (resultCode.equals("1")) {
                                String showImg = sendPhoneCodeModelBaseModel.result.showImg;
                                // A null showImg would throw here.
                                if (showImg.equals("1")) {
                                    verificationCodeDialog.reset();
                                    codeDialog.show();
                                    QMUIKeyboardHelper.showKeyboard(verificationCodeDialog.verificationCodeEt, true);
                                } else {
                                    ToastUtils.showToast(sendPhoneCodeModelBaseModel.msg);
                                    sendCodeTv.setTextColor(sendCodeTv.getTextColors().withAlpha(128));
                                    sendCodeTv.setEnabled(false);
                                    // The button is disabled before the timer starts, and only
                                    // onFinish enables it again after 60 seconds.
                                    sendCodeTimer.start();
                                }
                            } else {
                                // Any resultcode other than "1" only shows the server message, and
                                // the button stays enabled.
                                ToastUtils.showToast(sendPhoneCodeModelBaseModel.msg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The base subscriber handles the error first, and then the image
                            // dialog is closed.
                            codeDialog.dismiss();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    //切换登录方式
    private void toggleLoginType() {
        // The pre-increment runs before the modulo: from 0 it becomes 1 and 1 % 2 = 1; from 1 it
        // becomes 2 and 2 % 2 = 0.
        loginState = ++loginState % 2;
        String phone = phoneEt.getText().toString();
        if (loginState == 0) { //验证码登录
            toggleLoginStateTv.setText("使用密码登录");
            codeLoginLl.setVisibility(View.VISIBLE);
            pwdLl.setVisibility(View.GONE);
            String code = codeEt.getText().toString();
            // Recomputes the login button here because switching modes changes which field counts,
            // and the text watchers only run on edits.
            boolean loginAble = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && CodeUtils.judgePhoneNumber(phone);
            if (loginAble) {
                loginTv.getBackground().mutate().setAlpha(255);
                loginTv.setEnabled(true);
            } else {
                loginTv.getBackground().mutate().setAlpha(128);
                loginTv.setEnabled(false);
            }
        } else {
            toggleLoginStateTv.setText("");
            codeLoginLl.setVisibility(View.GONE);
            pwdLl.setVisibility(View.VISIBLE);
            String pwd = pwdEt.getText().toString();
            boolean loginAble = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd) && CodeUtils.judgePhoneNumber(phone);
            if (loginAble) {
                loginTv.getBackground().mutate().setAlpha(255);
                loginTv.setEnabled(true);
            } else {
                loginTv.getBackground().mutate().setAlpha(128);
                loginTv.setEnabled(false);
            }
        }
    }
    /**
     * loginType is "0" only when workId, workExpertStudioId and workGoodsPublishId are all empty
     * or null, and "1" otherwise.
     */
    private void login(String phone,String code){
        loadingDialog.show();
        String loginType = "1";
        if (TextUtils.isEmpty(workId) && TextUtils.isEmpty(workExpertStudioId) && TextUtils.isEmpty(workGoodsPublishId)) {
            loginType = "0";
        }
        // Sends the intent-derived ids along with the phone and code.
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IMineService.class)
                .phoneSmsLogin(phone,code, "4","0010","", workId,workBranchId
                        ,departmentId,workExpertStudioId,workGoodsPublishId,recommendId,Code,"2",loginType, "DeviceId")
                .compose(new DefaultTransformer<LoginSuccessModel>())
                .subscribe(new LoadingSubscriber<LoginSuccessModel>(getActivity(),true) {
                    @Override
                    public void onNext(LoginSuccessModel loginSuccessModelBaseModel) {
                        loadingDialog.dismiss();
                        // Saves the id, token and login flag before authorization, and
                        // authorization then proceeds; other codes show the message and pass the
                        // model to the base subscriber's onNext.
                        if(loginSuccessModelBaseModel.resultcode.equals("1")){
                            SpUtils.putUserID(loginSuccessModelBaseModel.result.userId);
                            SpUtils.putToken(loginSuccessModelBaseModel.result.token);
                            SpUtils.putLoginStatus(true);
                            authorization(loginSuccessModelBaseModel.result.isUpdatePwd);
                        }else{
                            ToastUtils.showToast(loginSuccessModelBaseModel.msg);
                            super.onNext(loginSuccessModelBaseModel);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }
                });
    }
    /**
     * XORs each character with 't' (0x74). For example, 'a' (0x61) becomes 0x15, and applying the
     * method twice gives back the input; the name does not describe what it does.
     */
    public static String convertMD5(String inStr){
        char[] chars = inStr.toCharArray();
        for (int i = 0; i < chars.length; i++){
            // The XOR keeps each char in the 16-bit range, so the cast never loses bits.
            chars[i] = (char) (chars[i] ^ 't');
        }
        return new String(chars);
    }
    //手机号密码登录
    public void phonePwdLogin(String phone,String password) {
        // The password is sent only after convertMD5 has been applied to it.
        loadingDialog.show();
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IMineService.class)
                .phonePwdLogin(phone, convertMD5(password), "4")
                .compose(new DefaultTransformer<LoginSuccessModel>())
                .subscribe(new LoadingSubscriber<LoginSuccessModel>(getActivity(), false) {
                    @Override
                    public void onNext(LoginSuccessModel loginSuccessModelBaseModel) {
                        loadingDialog.dismiss();
                        if(loginSuccessModelBaseModel.resultcode.equals("1")){
                            SpUtils.putUserID(loginSuccessModelBaseModel.result.userId);
                            SpUtils.putToken(loginSuccessModelBaseModel.result.token);
                            SpUtils.putLoginStatus(true);
                            authorization(loginSuccessModelBaseModel.result.isUpdatePwd);
                        }else{
                            ToastUtils.showToast(loginSuccessModelBaseModel.msg);
                            super.onNext(loginSuccessModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the SMS login, a network error here also shows a toast.
                        loadingDialog.dismiss();
                        ToastUtils.showToast("");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loadingDialog.dismiss();
                    }
                });
    }
    //获取授权
    public void authorization(boolean isUpdatePwd) {
        // isUpdatePwd comes from the login response and is passed through to loginSuccess
        // unchanged.
        loadingDialog.show();
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .authorization()
                .compose(new DefaultTransformer<AuthorizationModel>())
                .subscribe(new LoadingSubscriber<AuthorizationModel>(getActivity(), false) {
                    @Override
                    public void onNext(AuthorizationModel authorizationModelBaseModel) {
                        loadingDialog.dismiss();
                        // loginSuccess runs before yunxinLogin, so the activity is already told to
                        // finish when the second request is issued.
                        if(authorizationModelBaseModel.resultcode.equals("1")){
                            loginSuccess(authorizationModelBaseModel, isUpdatePwd);
                            yunxinLogin(authorizationModelBaseModel);
                        }else{
                            // A failed result goes to the base subscriber's onNext, and the login
                            // token stays saved.
                            super.onNext(authorizationModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }
                });

    }

    /**
     * Takes the user id and name from the authorization result; BasesModel has an int resultcode,
     * and this response counts as success at 200, not at "1".
     */
    private void yunxinLogin(AuthorizationModel authorizationModelBaseModel) {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getUsersYunxinByUserId(authorizationModelBaseModel.result.user.id,authorizationModelBaseModel.result.user.name)
                .compose(new DefaultTransformer<BasesModel<YunxinLoginModel>>())
                .subscribe(new LoadingSubscriber<BasesModel<YunxinLoginModel>>(getActivity(), false) {
                    @Override
                    public void onNext(BasesModel<YunxinLoginModel> yunxinLoginModel) {
                        int code = yunxinLoginModel.resultcode;
                        if (code == 200) {
                            // Both values are stored only on code 200, and any other code goes to
                            // the base subscriber.
                            SpUtils.keyputValue("",yunxinLoginModel.result.id);
                            SpUtils.keyputValue("YUNXIN_USER_TOKEN",yunxinLoginModel.result.token);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }else{
                            super.onNext(yunxinLoginModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This request never shows the loading dialog; dismissing it here only
                        // closes one shown elsewhere.
                        loadingDialog.dismiss();
                    }
                });
    }

    /*获取系统维护公告*/
    public void getMaintainBySystemId(){
        // The dialog is shown in initWidget and closed by either callback below.
        loadingDialog.show();
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getMaintainBySystemId("4")
                .compose(new DefaultTransformer<BaseModel<LoginForDeviceNoModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<LoginForDeviceNoModel>>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel<LoginForDeviceNoModel> loginForDeviceNoModel) {
                        loadingDialog.dismiss();
                        // A non-empty notice shows the banner; a non-null result with an empty
                        // notice leaves the banner as it is.
                        if (loginForDeviceNoModel.result!=null){
                            if (!TextUtils.isEmpty(loginForDeviceNoModel.result.notice)){
                                isMaintain=true;
                                ll_login_title.setVisibility(View.VISIBLE);
                                tv_login_title.setText(loginForDeviceNoModel.result.notice);
                                // Selecting the title lets it scroll when the layout gives it
                                // marquee ellipsizing.
                                tv_login_title.setSelected(true);
                            }
                        }else{
                            // A null result hides the banner and passes the model to the base
                            // subscriber's onNext.
                            ll_login_title.setVisibility(View.GONE);
                            super.onNext(loginForDeviceNoModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Shared by the code and password fields; s is the text of whichever field changed, checked
     * against the current phone.
     */
    private TextWatcher codePwdChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String phone = phoneEt.getText().toString();
            boolean phoneValid = !TextUtils.isEmpty(phone) && CodeUtils.judgePhoneNumber(phone);
            // Both the edited field and the phone must pass, the same rule the phone watcher
            // applies for the active mode.
            if (!TextUtils.isEmpty(s) && phoneValid) {
                loginTv.getBackground().mutate().setAlpha(255);
                loginTv.setEnabled(true);
            } else {
                loginTv.getBackground().mutate().setAlpha(128);
                loginTv.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Saves the profile before anything else, so that pages reacting to the events below can read
     * it.
     */
    private void loginSuccess(AuthorizationModel authorizationModel, boolean isUpdatePwd) {
        saveLoginInfo(authorizationModel);
        // The page named in MyApplication.OPERATION_LOGIN_MODIFY_PWD gets a refresh event, and any
        // other value posts nothing.
        if ("OPERATION_LOGIN_MODIFY_PWD_APP".equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD)) {
            EventBus.getDefault().post(new EventMainPage(0));
        } else if ("OPERATION_LOGIN_MODIFY_PWD_HOSPITAL".equals(MyApplication.OPERATION_LOGIN_MODIFY_PWD)) {
            EventBus.getDefault().post(new EventHospitalPage(0,""));
        }
        // Resets the flag so that a later login does not post the same event again.
        MyApplication.OPERATION_LOGIN_MODIFY_PWD = "OPERATION_LOGIN_MODIFY_PWD_NONE";
        // When the server flags a password update, the screen opens ModifyPwdActivity with 1, 1
        // and posts the string event "exitapp".
        if (isUpdatePwd) {
            ModifyPwdActivity.open(getActivity(), 1, 1);
            EventBus.getDefault().post("exitapp");
        }
        // Runs in every case, so this activity closes even when ModifyPwdActivity is opened.
        getActivity().finish();
    }
    /**
     * Writes the profile to SpUtils under fixed keys and then reports the device id for the user
     * id.
     */
    private void saveLoginInfo(AuthorizationModel authorizationModel) {
        SpUtils.keyputValue("USER_PHONE", authorizationModel.result.user.phone);
        // An empty head picture is skipped, so it does not overwrite one already stored.
        if (!TextUtils.isEmpty(authorizationModel.result.user.headPicture)) {
            SpUtils.keyputValue("USER_HEADER_IMG", authorizationModel.result.user.headPicture);
        }
        SpUtils.keyputValue("USER_NICKNAME", authorizationModel.result.user.name);
        SpUtils.keyputValue("", authorizationModel.result.user.password);
        SpUtils.keyputValue("USER_EASE_ID", authorizationModel.result.user.foreignId);
        uploadAliDeviceId(authorizationModel.result.user.id);
    }
    /**
     * Fire-and-forget: both the result and any error go to Actions.empty and are dropped.
     */
    private void uploadAliDeviceId(String userId) {
        // Makes no request when the user id is empty or null.
        if (!TextUtils.isEmpty(userId)) {
            // deviceId is whatever setDeviceId last stored, possibly null.
            IApiWrapper.getApiService().uploadAliDeviceId(userId, deviceId, "2", "").compose(new DefaultTransformer<BaseModel<Integer>>())
                    .subscribe(Actions.empty(), Actions.empty());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_login_forgetpassword:
                // Opens ModifyPwdActivity with 0, 0 only when SingleClick.isSingle returns false.
                if (!SingleClick.isSingle()) {
                    ModifyPwdActivity.open(getActivity(), 0, 0);
                }
                break;
            // Each tap flips isTips and swaps the image to match; the login button reads isTips
            // before any other check.
            case R.id.iv_setting_tip_title:
                if (isTips){
                    isTips=false;
                    GlideUtils.loadImage(getActivity(),R.drawable.iv_newservce_agreementoff,iv_setting_tip_title);
                }else {
                    isTips=true;
                    GlideUtils.loadImage(getActivity(),R.drawable.iv_newservce_agreementon,iv_setting_tip_title);
                }
                break;
        }
    }
    /*手机号校验*/
    public static boolean judgePhoneNumbers(String phoneNum) {
        // Compiles the pattern on every call, and matches requires the whole string to fit it, not
        // just a part.
        Pattern patter = Pattern.compile("");
        Matcher m = patter.matcher(phoneNum);
        return m.matches();
    }
    /*工单接收*/
    private String workId = "";
    /*工单科室*/
    private String workBranchId = "";
    /*工单科室id*/
    private String departmentId = "";
    /*工作室id*/
    private String workExpertStudioId = "";
    /*护理升级*/
    private String workGoodsPublishId = "";
    /**
     * Copied from the "code" intent extra and sent with the SMS login.
     */
    private String Code = "";
    /*工单逆向进来标识*/
    private String recommendId = "";

    /**
     * Filled only through setDeviceId and read by uploadAliDeviceId.
     */
    private String deviceId;

}
