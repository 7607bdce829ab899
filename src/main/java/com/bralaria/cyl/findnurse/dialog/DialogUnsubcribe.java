/*
 * Asks the user to confirm account cancellation with an SMS code sent to the stored phone number.
 * initData builds a 60-second countdown and an image-code dialog, then requests the SMS at once;
 * the send button repeats the request. When a reply asks for an image code, that dialog opens, and
 * its confirm button stores the typed text in verificationCode and repeats the request with it;
 * otherwise the countdown starts and the send button stays disabled until it ends. The confirm
 * button hands the typed SMS code to one callback and the cancel button calls the other.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.SendPhoneCodeModel;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.KeyEncrypt;
import com.bralaria.cyl.findnurse.utils.MD5Utils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.UnsupportedEncodingException;

public class DialogUnsubcribe extends BaseFragmentDialog implements View.OnClickListener{
    private TextView mTvCancel, mTvConfirm, tv_unsubcribe_phone, tv_unsubcribe_send_code;//手机号码
    private EditText et_unsubcribe_code;//验证码
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogCancelInterfaca mDialogCancelInterfaca;
    private VerificationCodeDialog verificationCodeDialog;
    /**
     * Created in initData, started after a successful send and cancelled in onDestroyView.
     */
    private CountDownTimer sendCodeTimer;
    /**
     * Holds the image code typed into the image-code dialog for the next send; it is cleared after
     * each reply or error, so later sends go without one unless the user enters a new code.
     */
    private String verificationCode;
    /**
     * Built once in initData from verificationCodeDialog and reused: shown when the server asks
     * for an image code and dismissed after every reply.
     */
    private QMUIDialog codeDialog;

    /**
     * Either callback may be null; a null callback makes its button do nothing.
     */
    public DialogUnsubcribe(DialogCommentInterfaca commentInterfaca , DialogCancelInterfaca cancelInterfaca) {
        mDialogCommentInterfaca = commentInterfaca;
        mDialogCancelInterfaca = cancelInterfaca;
    }

    @Override
    public void initView(View RootView) {
        super.initView(RootView);
        tv_unsubcribe_phone = RootView.findViewById(R.id.tv_unsubcribe_phone);
        et_unsubcribe_code = RootView.findViewById(R.id.et_unsubcribe_code);
        tv_unsubcribe_send_code = RootView.findViewById(R.id.tv_unsubcribe_send_code);
        mTvCancel = RootView.findViewById(R.id.tv_unsubcribe_cancel);
        mTvConfirm = RootView.findViewById(R.id.tv_unsubcribe_confim);
        // Shows the masked stored phone number followed by text saying the code is received on it.
        tv_unsubcribe_phone.setText(""+ CodeUtils.formatHintPhone(SpUtils.getUserPhone())+"收到的验证码");
    }

    /**
     * 发送注销验证码
     */
    private void sendVerificationCode() {
        // The request is signed with MD5Utils.doubleMd5crypt over the formatted date, the stored
        // phone number and a key from KeyEncrypt, and carries any pending image code.
        try {
            byte[] keyBytes = KeyEncrypt.decrypt("".getBytes());
            String key = new String(keyBytes, "UTF-8");
            String sign = MD5Utils.doubleMd5crypt(CodeUtils.formatDate() + SpUtils.getUserPhone() + key);
            IApiWrapper.getInstance().getRetrofit().create(IMineService.class)
                    .sendSmsForCancellation(SpUtils.getUserPhone(), "0010", verificationCode, sign, "4")
                    .compose(new DefaultTransformer<>())
                    .subscribe(new LoadingSubscriber<BaseModel<SendPhoneCodeModel>>(getActivity(), true) {
                        @Override
                        public void onNext(BaseModel<SendPhoneCodeModel> sendPhoneCodeModelBaseModel) {
                            // Cleared first so each image code is used for one request only; the
                            // image dialog is closed whatever the result.
                            verificationCode = null;
                            codeDialog.dismiss();
                            if (sendPhoneCodeModelBaseModel.resultcode.equals("1")) {
                                // When showImg is "1", the image dialog is reset with an empty
                                // field and a new image, shown again, and the keyboard opened on
                                // its input.
                                if (sendPhoneCodeModelBaseModel.result.showImg.equals("1")) {
                                    verificationCodeDialog.reset();
                                    codeDialog.show();
                                    QMUIKeyboardHelper.showKeyboard(verificationCodeDialog.verificationCodeEt, true);
                                } else {
                                    sendCodeTimer.start();
                                    ToastUtils.showToast(sendPhoneCodeModelBaseModel.msg);
                                    // The button is dimmed to half alpha (128 of 255) and
                                    // disabled; the timer's onFinish restores it.
                                    tv_unsubcribe_send_code.setTextColor(tv_unsubcribe_send_code.getTextColors().withAlpha(128));
                                    tv_unsubcribe_send_code.setEnabled(false);
                                    sendCodeTimer.start();
                                }
                            } else {
                                // A failed send leaves the button enabled at full alpha so the
                                // user can retry at once.
                                tv_unsubcribe_send_code.setEnabled(true);
                                tv_unsubcribe_send_code.setTextColor(tv_unsubcribe_send_code.getTextColors().withAlpha(255));
                                tv_unsubcribe_send_code.setText("");
                                ToastUtils.showToast(sendPhoneCodeModelBaseModel.msg);
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            verificationCode = null;
                            codeDialog.dismiss();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // Only new String with "UTF-8" can throw here; the exception is logged and no request
            // is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Runs 60,000 ms with a tick every 1,000 ms, so about 60 ticks; each tick keeps the button
        // dimmed, and onFinish enables it again at full alpha.
        sendCodeTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_unsubcribe_send_code.setTextColor(tv_unsubcribe_send_code.getTextColors().withAlpha(128));
                tv_unsubcribe_send_code.setText(String.format("", (int) (millisUntilFinished / 1000)) + "");
            }
            public void onFinish() {
                tv_unsubcribe_send_code.setEnabled(true);
                tv_unsubcribe_send_code.setTextColor(tv_unsubcribe_send_code.getTextColors().withAlpha(255));
                tv_unsubcribe_send_code.setText("");
            }
        };
        // Both the timer and the image dialog must exist before the first send, since its reply
        // handlers use them.
        verificationCodeDialog = new VerificationCodeDialog(getActivity());
        codeDialog = verificationCodeDialog.create();
        sendVerificationCode();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so its ticks do not touch the views being torn down.
        sendCodeTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void setListener(View RootView) {
        super.setListener(RootView);
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        tv_unsubcribe_send_code.setOnClickListener(this);
    }

    /**
     * 输入图片验证码
     */
    class VerificationCodeDialog extends QMUIDialog.AutoResizeDialogBuilder {
        /**
         * Both views are assigned in onBuildContent, so reset works only after the content has
         * been built.
         */
        private ImageView verificationCodeIv;
        private EditText verificationCodeEt;
        public VerificationCodeDialog(Context context) {
            super(context);
            // Taps outside do not close the image dialog; the user must cancel or submit.
            setCanceledOnTouchOutside(false);
        }
        @Override
        public View onBuildContent(final QMUIDialog dialog, Context context) {
            // Clears the background of the builder's dialog view, leaving the inflated layout to
            // draw its own.
            mDialogView.setBackground(null);
            LinearLayout linearLayout = new LinearLayout(getBaseContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_verification_code, null, false);
            verificationCodeIv = contentView.findViewById(R.id.iv_dialog_verfication_code);
            // Each image URL ends with the current time, so every load asks for a new image; the
            // refresh button and reset reload it the same way.
            GlideUtils.loadNoDefaultImage(getBaseContext(),
                    "https://api.service.example/v438/user/usercenter/client/users/image/getLoginImageVerifyCode.json?phone="
                    + SpUtils.getUserPhone() + "&deviceType=0010&systemId=4&time=" + System.currentTimeMillis(),
                    verificationCodeIv);
            verificationCodeIv.invalidate();
            verificationCodeEt = contentView.findViewById(R.id.et_dialog_verfication_code);
            contentView.findViewById(R.id.iv_dialog_verfication_code_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlideUtils.loadNoDefaultImage(getBaseContext(),
                            "https://api.service.example/v438/user/usercenter/client/users/image/getcloseAnAccountImageVerifyCode.json?phone="
                            + SpUtils.getUserPhone() + "&deviceType=0010&systemId=4&time=" + System.currentTimeMillis(),
                            verificationCodeIv);
                    verificationCodeIv.invalidate();
                }
            });
            contentView.findViewById(R.id.tv_dialog_verfication_code_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Stores the typed text in the outer verificationCode, refuses an empty entry with a
            // toast while keeping the dialog open, then resends the SMS request with it.
            contentView.findViewById(R.id.tv_dialog_verfication_code_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    verificationCode = verificationCodeEt.getText().toString();
                    if (TextUtils.isEmpty(verificationCode)) {
                        ToastUtils.showToast("请输入图文验证码");
                        return;
                    }
                    sendVerificationCode();
                    dialog.dismiss();
                }
            });
            linearLayout.addView(contentView);
            return linearLayout;
        }
        /**
         * Empties the input and loads a new image before the dialog is shown again after the
         * server asks for another image code.
         */
        public void reset() {
            verificationCodeEt.setText("");
            GlideUtils.loadNoDefaultImage(getBaseContext(),
                    "https://api.service.example/v438/user/usercenter/client/users/image/getcloseAnAccountImageVerifyCode.json?phone="
                    + SpUtils.getUserPhone() + "&deviceType=0010&systemId=4&time=" + System.currentTimeMillis(),
                    verificationCodeIv);
            verificationCodeIv.invalidate();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_unsubcribe_send_code://发送验证码
                sendVerificationCode();
                break;
            case R.id.tv_unsubcribe_cancel://取消
                // The dialog closes from this button only when a cancel callback was given.
                if (mDialogCancelInterfaca != null) {
                    mDialogCancelInterfaca.onCancelListener();
                    dismiss();
                }
                break;
            case R.id.tv_unsubcribe_confim://确定
                // The local verificationCode is the SMS code from the main input and shadows the
                // image-code field; an empty entry shows a toast and keeps the dialog open,
                // otherwise the code goes to the callback and the dialog closes.
                if (mDialogCommentInterfaca != null) {
                    String verificationCode = et_unsubcribe_code.getText().toString();
                    if (TextUtils.isEmpty(verificationCode)) {
                        ToastUtils.showToast("");
                        return;
                    }
                    mDialogCommentInterfaca.onConfirmListener(verificationCode);
                    dismiss();
                }
                break;
        }
    }

    //显示界面
    @Override
    public int bindView() {
        return R.layout.dialog_unsubcribe;
    }
    @Override
    protected boolean setCanceledOnTouchOutside() {
        // This and setCanCancel both return false, asking the base dialog not to close on outside
        // taps or cancellation.
        return false;
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    //结果回调接口
    public interface DialogCommentInterfaca {
        /**
         * Called only with a non-empty SMS code, just before the dialog closes.
         */
        void onConfirmListener(String verificationCode);
    }
    //结果回调接口
    public interface DialogCancelInterfaca {
        /**
         * Called when the user taps cancel, just before the dialog closes.
         */
        void onCancelListener();
    }
}
