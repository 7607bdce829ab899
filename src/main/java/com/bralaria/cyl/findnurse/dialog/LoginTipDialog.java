/*
 * A consent dialog that shows the privacy policy and user agreement text with two tappable links,
 * a checkbox image and agree/disagree buttons. initView builds the linked text, starts a
 * five-second countdown that keeps the agree button grey and locked, and requests both agreement
 * links from the server. The replies fill PRIVACY_POLICY and USER_AGREEMENT, which the link
 * handlers read when tapped. Agreeing works only after the countdown ends and while isTips is
 * true; it then calls the agree listener and dismisses. Disagreeing shows a toast and calls the
 * cancel listener without dismissing.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;

/**
 * 登录提示框
 */
public class LoginTipDialog extends BaseFragmentDialog {

    private View.OnClickListener agreeClickListener;
    private View.OnClickListener cancelClickListener;
    private ImageView iv_dialog_login_tips;
    private TextView tv_dialog_login_tip_agree;
    private TextView tv_dialog_login_tip;
    /**
     * Used to load images, read colours and resources, open WebViewActivity and drive the request
     * subscriber.
     */
    private Context mContext;
    private CountDownTimer mTimer;
    /**
     * Checkbox state, toggled by taps on the image; it starts unchecked, so agreeing needs a tap
     * first.
     */
    private boolean isTips = false;

    public LoginTipDialog(Context context) {
        mContext = context;
    }


    @Override
    protected void initView(View view) {
        tv_dialog_login_tip_agree = view.findViewById(R.id.tv_dialog_login_tip_agree);
        tv_dialog_login_tip = view.findViewById(R.id.tv_dialog_login_tip);
        iv_dialog_login_tips = view.findViewById(R.id.iv_dialog_login_tips);

        // Each tap flips isTips and swaps the image to match, keeping picture and flag in step.
        iv_dialog_login_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTips) {
                    isTips = false;
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservce_agreementoff, iv_dialog_login_tips);

                } else {
                    isTips = true;
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservce_agreementon, iv_dialog_login_tips);
                }
            }
        });

        // The text is five string resources joined in order; the spans below are placed by summing
        // their lengths, so splitting the text differently across these resources moves the links.
        SpannableString spStr = new SpannableString(
                this.getResources().getString(R.string.privacy_protocol_tips1)+
                this.getResources().getString(R.string.privacy_protocol_tips2)+
                this.getResources().getString(R.string.privacy_protocol_tips3)+
                this.getResources().getString(R.string.privacy_protocol_tips4)+
                this.getResources().getString(R.string.privacy_protocol_tips5)
        );

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The URL is built at click time from the current field, so until getProtocolToApp
                // stores a link only the fixed prefix is used.
                WebViewActivity.open(mContext, "https://protocol.example" + PRIVACY_POLICY, false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);    //去掉下划线
                ds.setColor(mContext.getResources().getColor(R.color.color2395FF)); //设置字体颜色
            }

        };

        // The first link covers the tips2 part, from len(tips1) to len(tips1)+len(tips2); with
        // lengths 10 and 6 that is characters 10 to 16.
        spStr.setSpan(clickableSpan, this.getResources().getString(R.string.privacy_protocol_tips1).length(), this.getResources().getString(R.string.privacy_protocol_tips1).length()
                        + this.getResources().getString(R.string.privacy_protocol_tips2).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebViewActivity.open(mContext, "https://protocol.example" + USER_AGREEMENT, false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);    //去掉下划线
                ds.setColor(mContext.getResources().getColor(R.color.color2395FF)); //设置字体颜色
            }

        };

        // The second link covers the tips4 part, starting after tips1 to tips3; with lengths 10,
        // 6, 3 and 6 it runs from 19 to 25.
        spStr.setSpan(clickableSpan1, this.getResources().getString(R.string.privacy_protocol_tips1).length() + this.getResources().getString(R.string.privacy_protocol_tips2).length()
                        + this.getResources().getString(R.string.privacy_protocol_tips3).length(), this.getResources().getString(R.string.privacy_protocol_tips1).length() + this.getResources().getString(R.string.privacy_protocol_tips2).length()
                        + this.getResources().getString(R.string.privacy_protocol_tips3).length() + this.getResources().getString(R.string.privacy_protocol_tips4).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
        // highlight hides the pressed-link background.
        tv_dialog_login_tip.setMovementMethod(LinkMovementMethod.getInstance());
        tv_dialog_login_tip.setText(spStr);
        tv_dialog_login_tip.setHighlightColor(Color.TRANSPARENT);

        // Disagree does not dismiss; whether the dialog closes is up to the cancel listener.
        view.findViewById(R.id.tv_dialog_login_tip_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("不同意协议，将无法使用！");
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });

        view.findViewById(R.id.tv_dialog_login_tip_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the label still carries the countdown suffix; the check
                // matches the exact text set in onFinish, so both places must change together.
                if (!tv_dialog_login_tip_agree.getText().toString().trim().equals("同意并继续")) return;
                if (isTips) {
                    if (agreeClickListener != null) {
                        agreeClickListener.onClick(v);
                    }
                    dismiss();
                } else {
                    ToastUtils.showToast("请先阅读用户协议和隐私政策，并勾选!");
                }
            }
        });
        // Starts in the locked look with the full count before the first tick arrives.
        tv_dialog_login_tip_agree.setText("同意并继续 5s");
        tv_dialog_login_tip_agree.setTextColor(mContext.getResources().getColor(R.color.color999999));
        tv_dialog_login_tip_agree.setBackground(mContext.getResources().getDrawable(R.drawable.shape_19dp_999999));
        // Counts 5000 ms in 1000 ms steps; onTick truncates by integer division, so 3990 ms left
        // shows "3s".
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_dialog_login_tip_agree.setText("同意并继续 " + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv_dialog_login_tip_agree.setTextColor(mContext.getResources().getColor(R.color.colorffffff));
                tv_dialog_login_tip_agree.setBackground(mContext.getResources().getDrawable(R.drawable.shape_18dp_9b70c2));
                tv_dialog_login_tip_agree.setText("同意并继续");
                // Cancelling and clearing the field here lets onDestroyView skip a finished timer.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        };

        mTimer.start();
        // Two fixed point ids, each matched again in onNext to decide which field receives the
        // returned link.
        getProtocolToApp("0d9752dee6974a13b0f1295065ea6988");
        getProtocolToApp("69d4aed94e2c42468c869e92c854d3c6");
    }

    /**
     * Both links start empty and are filled only by a successful reply to getProtocolToApp.
     */
    private String PRIVACY_POLICY = "";
    private String USER_AGREEMENT = "";

    /**
     * The agree listener runs just before the dialog dismisses itself.
     */
    public void setAgreeClickListener(View.OnClickListener clickListener) {
        agreeClickListener = clickListener;
    }

    public void setCanceClickListener(View.OnClickListener clickListener) {
        cancelClickListener = clickListener;
    }

    @Override
    protected int bindView() {
        return R.layout.dialog_login_tip;
    }

    @Override
    protected int setGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int setAnimation() {
        return 2;
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    /**
     * The timer is stopped before the views go away so onTick and onFinish stop touching them.
     */
    @Override
    public void onDestroyView() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroyView();
    }


    /**
     * 用户协议获取服务
     */
    private void getProtocolToApp(String pointId) {
        // The request goes through DefaultTransformer and a LoadingSubscriber built with false;
        // only onNext is overridden here.
        IApiWrapper.getApiService()
                .getProtocolToApp(pointId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<ProtocolModel> model) {
                        // A link is kept only when resultcode is "1" and linkUrl is non-empty;
                        // otherwise the field keeps its earlier value.
                        if ("1".equals(model.resultcode) && !TextUtils.isEmpty(model.result.linkUrl)) {
                            if (pointId.equals("0d9752dee6974a13b0f1295065ea6988")) {
                                PRIVACY_POLICY = model.result.linkUrl;
                            } else if (pointId.equals("69d4aed94e2c42468c869e92c854d3c6")) {
                                USER_AGREEMENT = model.result.linkUrl;
                            }
                        }
                    }
                });
    }

}
