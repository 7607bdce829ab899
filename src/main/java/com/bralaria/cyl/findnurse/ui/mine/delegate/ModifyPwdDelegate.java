/*
 * Runs the first step of a password change. It takes a phone number, requests an SMS code for it,
 * and checks that code on the server before opening the new-password screen. The "TYPE" intent
 * extra picks where the phone comes from: with 0 the user types it, and with 1 the stored user
 * phone is shown read-only. A send reply may instead ask for an image code, which the inner dialog
 * builder collects into verificationCode for the next send. Both requests are signed with a double
 * MD5 over the formatted date, the phone and a decrypted key. A successful send starts a 60-second
 * resend countdown, which stopCountDown can cancel.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.SendPhoneCodeModel;
import com.bralaria.cyl.findnurse.model.ValidateCodeModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.ModifyPwdNewPwdActivity;
import com.bralaria.cyl.findnurse.ui.widgets.ClearEditText;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.KeyEncrypt;
import com.bralaria.cyl.findnurse.utils.MD5Utils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.UnsupportedEncodingException;

/**
 * 修改密码
 */
public class ModifyPwdDelegate extends ToolbarDelegate implements View.OnClickListener {
    /**
     * Phone-source mode from the "TYPE" extra: 0 reads the typed field, 1 reads the stored phone,
     * and the default -1 matches neither branch anywhere.
     */
    private int type;
    /**
     * Value of the "force" extra, default 0. It is handed to the next screen and also decides,
     * together with type, what the back action does.
     */
    private int force;

    /**
     * 重新发送验证码倒计时
     */
    private CountDownTimer sendCodeTimer;
    /**
     * 手机号码
     */
    private ClearEditText phoneTv;
    /**
     * 验证码
     */
    private EditText codeEt;
    /**
     * 重发验证码
     */
    private TextView sendCodeTv;
    /**
     * 下一步
     */
    private TextView tv_modify_pwd_next_step;
    /**
     * Phone used by requests and the captcha URL. It is recomputed from type at each send click,
     * next-step click, send request and captcha load.
     */
    private String phone;
    /**
     * Image-code answer typed in the dialog. It is null on a first send, set by the dialog's
     * confirm button, and cleared whenever a send reply arrives, so one answer serves a single
     * request.
     */
    private String verificationCode;
    private QMUIDialog codeDialog;
    private VerificationCodeDialog verificationCodeDialog;
    /**
     * Set when the countdown starts and never cleared, so stopCountDown only cancels a timer that
     * was actually started.
     */
    private boolean isStartCountDown = false;

    /**
     * Reads the mode extras, binds views and wires the watchers, timer, click handlers and toolbar
     * back action. The dialog is created here, before any send reply can need to reset or show it.
     */
    @Override
    public void initWidget() {
        setShowLeft();
        type = getActivity().getIntent().getIntExtra("TYPE", -1);
        force = getActivity().getIntent().getIntExtra("force", 0);
        phoneTv = get(R.id.tv_modify_pwd_phone);
        codeEt = get(R.id.et_modify_pwd_code);
        sendCodeTv = get(R.id.tv_modify_pwd_send_code);
        tv_modify_pwd_next_step = get(R.id.tv_modify_pwd_next_step);
        // mutate() gives this button its own background drawable, so the 128-of-255 alpha (about
        // half opacity) does not change other views sharing that drawable.
        tv_modify_pwd_next_step.getBackground().mutate().setAlpha(128);
        tv_modify_pwd_next_step.setEnabled(false);

        verificationCodeDialog = new VerificationCodeDialog(getActivity());
        codeDialog = verificationCodeDialog.create();
        if (type == 0) {
            setTitle("");
            phoneTv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The send button appears and is enabled only when the trimmed input is
                    // exactly 11 characters long: 10 hides it, 11 shows it. The real format check
                    // runs later through judgePhoneNumber on click.
                    if (phoneTv.getText().toString().trim().length() == 11) {
                        sendCodeTv.setVisibility(View.VISIBLE);
                        sendCodeTv.setEnabled(true);
                    } else {
                         // Only visibility changes here; the enabled flag keeps whatever value it
                         // had.
                         sendCodeTv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else if (type == 1) {
            setTitle("");
            phoneTv.setText(SpUtils.getUserPhone());
            // This replaces the text just set with the masked form from formatHintPhone. The field
            // therefore does not hold the real number, which is why type 1 reads
            // SpUtils.getUserPhone() for every request.
            phoneTv.setText(CodeUtils.formatHintPhone(SpUtils.getUserPhone()));
            phoneTv.setOnClearClickListener(new ClearEditText.OnClearClickListener() {
                @Override
                public void onClearClick() {

                }
            });
            // Together these three calls make the field non-editable while it still displays the
            // masked number.
            phoneTv.setFocusableInTouchMode(false);
            phoneTv.setKeyListener(null);
            phoneTv.setFocusable(false);
            sendCodeTv.setVisibility(View.VISIBLE);
            sendCodeTv.setEnabled(true);
        }
        // A 60-second timer that ticks each second. (int)(l / 1000) turns the remaining
        // milliseconds into whole seconds for the label, so 45300 becomes 45.
        sendCodeTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                sendCodeTv.getBackground().mutate().setAlpha(125);
                sendCodeTv.setTextColor(sendCodeTv.getTextColors().withAlpha(128));
                sendCodeTv.setText(String.format("", (int) (l / 1000)) + "");
            }

            @Override
            public void onFinish() {
                // Restores full opacity to the background and text and re-enables the button, so a
                // new code can be requested.
                sendCodeTv.getBackground().mutate().setAlpha(255);
                sendCodeTv.setTextColor(sendCodeTv.getTextColors().withAlpha(255));
                sendCodeTv.setText("");
                sendCodeTv.setEnabled(true);
            }
        };
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next-step button is enabled at full opacity only while the trimmed code is
                // non-empty. Otherwise it drops back to alpha 128 and is disabled.
                if (codeEt.getText().toString().trim().length() != 0) {
                    tv_modify_pwd_next_step.getBackground().mutate().setAlpha(255);
                    tv_modify_pwd_next_step.setEnabled(true);
                } else {
                    tv_modify_pwd_next_step.getBackground().mutate().setAlpha(128);
                    tv_modify_pwd_next_step.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        get(R.id.tv_modify_pwd_send_code).setOnClickListener(this);
        get(R.id.tv_modify_pwd_next_step).setOnClickListener(this);
        setLeft(new ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener() {

                // On a forced change, leaving clears the stored user id and token and marks the
                // user logged out.
                if (getActivity().getIntent().getIntExtra("force", 0) == 1) {
                    //强制修改密码
                    SpUtils.putUserID("");
                    SpUtils.putToken("");
                    SpUtils.putLoginStatus(false);
                }
                // The web view opens unless type is 1 and force is 0, i.e. for typed-phone mode or
                // forced changes. The activity finishes in every case.
                if (type != 1 || force != 0) {
                    WebViewActivity.open(getActivity(), "");
                }
                getActivity().finish();
            }
        });
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify_pwd_send_code:
                // When SingleClick.isSingle() is true the click is dropped; the same guard
                // protects the next-step case.
                if (SingleClick.isSingle()) {
                    break;
                }
                if (type == 0) {
                    phone = phoneTv.getText().toString().trim();
                } else if (type == 1) {
                    phone = SpUtils.getUserPhone();
                }
                // The phone must be non-empty and pass judgePhoneNumber before any SMS request is
                // made. Failures only show a toast.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                if (!CodeUtils.judgePhoneNumber(phone)) {
                    ToastUtils.showToast("手机号不正确");
                    return;
                }
                sendPhoneCode();
                break;
            case R.id.tv_modify_pwd_next_step:
                if (SingleClick.isSingle()) {
                    break;
                }
                // A code is required first; the phone is then resolved by mode and passed to
                // validateCode along with the trimmed code.
                if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
                    ToastUtils.showToast("");
                    return;
                }
                if (type == 0) {
                    phone = phoneTv.getText().toString().trim();
                } else if (type == 1) {
                    phone = SpUtils.getUserPhone();
                }
                validateCode(phone, codeEt.getText().toString().trim());
                break;
        }
    }

    /**
     * 发送短信
     */
    private void sendPhoneCode() {
        // The phone is resolved by mode again, so the request uses current input. verificationCode
        // is null unless the image dialog's confirm button set it. The catch covers only the UTF-8
        // decoding of the key, which prints and sends nothing.
        try {
            if (type == 0) {
                phone = phoneTv.getText().toString().trim();
            } else if (type == 1) {
                phone = SpUtils.getUserPhone();
            }
            byte[] bytes = KeyEncrypt.decrypt("".getBytes());
            String key = new String(bytes, "UTF-8");
            String formatDate = CodeUtils.formatDate();
            // The sign is the double MD5 of formatDate, then phone, then key, concatenated in that
            // order. validateCode builds it the same way, so changing this order affects both
            // requests.
            String sign = MD5Utils.doubleMd5crypt(formatDate + phone + key);
            IApiWrapper.getInstance().getRetrofit().create(IApiService.class)
                    .sendSmsForUpdatePwd(phone, "0010", verificationCode, sign, "4")
                    .compose(new DefaultTransformer<BaseModel<SendPhoneCodeModel>>())
                    .subscribe(new LoadingSubscriber<BaseModel<SendPhoneCodeModel>>(getActivity(), true) {
                        @Override
                        public void onNext(BaseModel<SendPhoneCodeModel> model) {
                            super.onNext(model);
                            // Every reply clears the stored image answer and dismisses the dialog,
                            // so a retry needs a fresh image code.
                            verificationCode = null;
                            if (codeDialog != null) {
                                codeDialog.dismiss();
                            }
                            // With resultcode "1" and showImg "1" the server wants an image code:
                            // the dialog is reset with a new image, shown, and given the keyboard.
                            // With resultcode "1" otherwise, the SMS counts as sent, so the
                            // countdown starts and the button is disabled until onFinish. Any
                            // other resultcode just shows the server message.
                            if (model.resultcode.equals("1")) {
                                if (model.result.showImg.equals("1")) {
                                    verificationCodeDialog.reset();
                                    codeDialog.show();
                                    QMUIKeyboardHelper.showKeyboard(verificationCodeDialog.verificationCodeEt, true);
                                } else {
                                    ToastUtils.showToast(model.msg);
                                    // 从新计时
                                    sendCodeTv.setTextColor(sendCodeTv.getTextColors().withAlpha(128));
                                    sendCodeTimer.start();
                                    sendCodeTv.setEnabled(false);
                                    isStartCountDown = true;
                                }
                            } else {
                                ToastUtils.showToast(model.msg);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证验证码
     */
    private void validateCode(String phone, String code) {
        // Signs exactly like sendPhoneCode but uses the phone passed in. On resultcode "1" it
        // opens ModifyPwdNewPwdActivity with the returned id plus type and force.
        try {
            byte[] bytes = KeyEncrypt.decrypt("".getBytes());
            String key = new String(bytes, "UTF-8");
            String formatDate = CodeUtils.formatDate();
            String sign = MD5Utils.doubleMd5crypt(formatDate + phone + key);
            IApiWrapper.getInstance().getRetrofit().create(IMineService.class)
                    .validateImgTxtCode(phone, code, sign, "4", "0010")
                    .compose(new DefaultTransformer<BaseModel<ValidateCodeModel>>())
                    .subscribe(new LoadingSubscriber<BaseModel<ValidateCodeModel>>(getActivity(), true) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(BaseModel<ValidateCodeModel> model) {
                            // Unlike the send reply, super.onNext runs only for a non-"1" result,
                            // so the base handling applies only to failures here.
                            if (model.resultcode.equals("1")) {
                                ModifyPwdNewPwdActivity.open(getActivity(), model.result.id, type, force);
                            } else  {
                                super.onNext(model);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers can stop the ticking countdown with this. The flag skips cancel when no send ever
     * succeeded.
     */
    public void stopCountDown() {
        if (isStartCountDown) {
            sendCodeTimer.cancel();
        }
    }

    /**
     * Builder for the image-code dialog. It reads type and phoneTv and writes the outer phone and
     * verificationCode. Its two views are set in onBuildContent, so reset() and the keyboard call
     * in the send reply depend on that content already existing.
     */
    class VerificationCodeDialog extends QMUIDialog.AutoResizeDialogBuilder {
        private EditText verificationCodeEt;
        private ImageView verificationCodeIv;

        public VerificationCodeDialog(Context context) {
            super(context);
            // Outside touches do not close it; only the cancel button or a send reply dismisses
            // it.
            setCanceledOnTouchOutside(false);
        }

        @Override
        public View onBuildContent(final QMUIDialog dialog, Context context) {
            // The dialog's own background is removed, so only the inflated layout's appearance
            // shows.
            mDialogView.setBackground(null);
            LinearLayout layout = new LinearLayout(getBaseContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_verification_code, null);
            verificationCodeIv = view.findViewById(R.id.iv_dialog_verfication_code);
            if (type == 0) {
                phone = phoneTv.getText().toString().trim();
            } else if (type == 1) {
                phone = SpUtils.getUserPhone();
            }
            // The image URL carries the phone and fixed device and system values, plus the current
            // milliseconds. Each load therefore uses a new URL and fetches a fresh image rather
            // than a cached one.
            GlideUtils.loadNoDefaultImage(getBaseContext(), "https://api.example/v438/user/usercenter/client/users/image/getUpdatePwdImageVerifyCode.json?phone=" + phone + "&deviceType=0010&systemId=4&time=" + System.currentTimeMillis(), verificationCodeIv);
            verificationCodeIv.invalidate();
            verificationCodeEt = view.findViewById(R.id.et_dialog_verfication_code);
            view.findViewById(R.id.iv_dialog_verfication_code_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh resolves the phone again and loads a new image the same way.
                    if (type == 0) {
                        phone = phoneTv.getText().toString().trim();
                    } else if (type == 1) {
                        phone = SpUtils.getUserPhone();
                    }
                    GlideUtils.loadNoDefaultImage(getBaseContext(), "https://api.example/v438/user/usercenter/client/users/image/getUpdatePwdImageVerifyCode.json?phone=" + phone + "&deviceType=0010&systemId=4&time=" + System.currentTimeMillis(), verificationCodeIv);
                    verificationCodeIv.invalidate();
                }
            });
            view.findViewById(R.id.tv_dialog_verfication_code_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_dialog_verfication_code_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The answer is taken untrimmed. An empty answer stops with a toast, otherwise
                    // a new send carries it, and that send's reply dismisses this dialog.
                    verificationCode = verificationCodeEt.getText().toString();
                    if (TextUtils.isEmpty(verificationCode)) {
                        ToastUtils.showToast("请输入图文验证码");
                        return;
                    }
                    sendPhoneCode();
                }
            });
            layout.addView(view);
            return layout;
        }

        /**
         * Clears the previous answer and loads a new image, and is called before the dialog is
         * shown again.
         */
        public void reset() {
            verificationCodeEt.setText("");
            if (type == 0) {
                phone = phoneTv.getText().toString().trim();
            } else if (type == 1) {
                phone = SpUtils.getUserPhone();
            }
            GlideUtils.loadNoDefaultImage(getBaseContext(), "https://api.example/v438/user/usercenter/client/users/image/getUpdatePwdImageVerifyCode.json?phone=" + phone + "&deviceType=0010&systemId=4&time=" + System.currentTimeMillis(), verificationCodeIv);
            verificationCodeIv.invalidate();
        }
    }
}
