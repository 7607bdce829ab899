/*
 * Shows a service-agreement dialog with a toggle image, a text whose middle part is a link, and a
 * confirm button. initView builds the linked text from three string resources and starts a request
 * for the agreement's link path, which the request callback stores in INSURANCE. Tapping the image
 * flips isS and swaps its picture. Confirm passes isS to the optional callback and then dismisses.
 * setListener relies on the views found in initView.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.utils.GlideUtils;

/**
 * 描述: 服务协议
 */

public class DialogPaymentInsure extends BaseFragmentDialog implements View.OnClickListener {


    private TextView mTvConfirm;

    private DialogCommentInterfaca mDialogCommentInterfaca;
    /**
     * The context passed in, used for the loading request and for image loading.
     */
    private Context mContext;
    private TextView tv_payment_insure;
    private ImageView iv_payment_insure;
    /**
     * Whether the toggle is on; it starts false, flips on each image tap, and is the value confirm
     * reports.
     */
    private boolean isS = false;
    /**
     * Path appended to the fixed web prefix when the link is tapped. It stays empty until the
     * request returns code "1" with a non-empty linkUrl.
     */
    private String INSURANCE = "";

    public DialogPaymentInsure(Context context,DialogCommentInterfaca mDialogCommentInterfaca) {
        this.mContext=context;
        this.mDialogCommentInterfaca = mDialogCommentInterfaca;
    }

    @Override
    public void initView(final View view) {
        super.initView(view);

        mTvConfirm = (TextView) view.findViewById(R.id.tv_payment_insure_confirm);
         tv_payment_insure = (TextView) view.findViewById(R.id.tv_payment_insure);
        iv_payment_insure = (ImageView) view.findViewById(R.id.iv_payment_insure);



        // The three resources are joined so that the middle one can be made a link by position.
        // The span runs from the length of part 1 to that length plus the length of part 2. For
        // example, with lengths 6 and 4 it covers [6,10), which is exactly part 2.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        SpannableString spanableInfo =new SpannableString(getActivity().getResources().getString(R.string.payment_insure1)+getActivity().getResources().getString(R.string.payment_insure2)+getActivity().getResources().getString(R.string.payment_insure3));
        //用于截取string 字符串中需要渲染的部分；
        spanableInfo.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Drops the default underline and colours the linked part.
                        ds.setUnderlineText(false);
                        ds.setColor(getActivity().getResources().getColor(R.color.color0076FF));
                        //设置截取到的 string 字符串颜色；
                    }

                    @Override
                    public void onClick(View view) {
                       // Reads INSURANCE when the link is tapped, not when the span is built, so a
                       // path that arrives after initView is still used.
                       WebViewActivity.open(getActivity(), "https://assets.example" + INSURANCE, false);
                    }
                },
                getActivity().getResources().getString(R.string.payment_insure1).length(), getActivity().getResources().getString(R.string.payment_insure1).length() + getActivity().getResources().getString(R.string.payment_insure2).length(),//这里是需要替换的 size
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        tv_payment_insure.setMovementMethod(LinkMovementMethod.getInstance());
        tv_payment_insure.setText(spanableInfo);
        // A fully transparent highlight hides the colour flash when the link is pressed.
        tv_payment_insure.setHighlightColor(0x00000000);
        // The request is asynchronous, and the dialog shows without waiting for it.
        getProtocolToApp("2e61dd0e6dbe4d9c9cee59890f57ba4e");


    }
    /**
     * Overwrites INSURANCE only on result code "1" with a non-null result and a non-empty linkUrl;
     * any other code is handed to LoadingSubscriber's own onNext.
     */
    private void getProtocolToApp(String id) {
        IApiWrapper.getApiService().getProtocolToApp(id)
                .compose(new DefaultTransformer<BaseModel<ProtocolModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<ProtocolModel> entity) {
                        if ("1".equals(entity.resultcode)) {
                            if (entity.result != null && !TextUtils.isEmpty(entity.result.linkUrl)) {
                                INSURANCE = entity.result.linkUrl;
                            }

                        } else {
                            super.onNext(entity);
                        }

                    }
                });

    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        mTvConfirm.setOnClickListener(this);
        iv_payment_insure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the state and then loads the matching picture, so the image and isS stay in
            // step.
            case R.id.iv_payment_insure:
                if (isS) {
                    isS = false;
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservce_agreementoff, iv_payment_insure);
                } else {
                    isS = true;
                    GlideUtils.loadImage(mContext, R.drawable.iv_newservce_agreementon,iv_payment_insure);
                }

                break;
                // Sends the current toggle state and closes the dialog even when no callback
                // exists. Clicks from other views do nothing, since there is no default branch.
                case R.id.tv_payment_insure_confirm:
                if (mDialogCommentInterfaca != null) {

                    mDialogCommentInterfaca.onConfirmListener( isS);
                }
                dismiss();
                break;


        }
    }

    @Override
    public int bindView() {
        return R.layout.dialog_paymentinsure;
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        return false;
    }

    public interface DialogCommentInterfaca {
        void onConfirmListener(boolean isS);


    }

}
