/*
 * Confirms an order cancellation with a fixed message, part of which is drawn in a highlight
 * colour through a `ClickableSpan`. Each button reports to the single `DialogCancelInterface` and
 * then dismisses the dialog. The `Context` passed in is used only to resolve the span colour.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogCancelOrder extends BaseFragmentDialog implements View.OnClickListener {
    private TextView tv_dialog_content;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private DialogCancelInterface mDialogCommentInterfaca;
    private Context mContext;

    /**
     * `context` must stay valid while the dialog is showing, because the span reads a colour from
     * it each time it is drawn.
     */
    public DialogCancelOrder(Context context, DialogCancelInterface dialogCommentInterfaca) {
        mContext = context;
        mDialogCommentInterfaca = dialogCommentInterfaca;
    }

    public interface DialogCancelInterface {
        void onConfirmListener();

        void onCancelListener();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_cancelpay_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancelpay_cancel);
        tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);

        String ret = "您确定要取消订单吗？如果订单已被服务人员接取，将会按平台规则扣除部分费用，剩余费用将会在24小时内原路退回，请您耐心等待，如有疑问请拨打客服电话：400-0000-000";
        SpannableString spannableString = new SpannableString(ret);

        //文字点击事件
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            //设置字体颜色样式
            @Override
            public void updateDrawState(TextPaint paint) {
                //去掉原来的下划线
                paint.setUnderlineText(false);
                paint.setColor(mContext.getResources().getColor(R.color.colorEC0303));
            }
        };
        // Covers characters at index 10 up to, but not including, 36. These offsets are tied to
        // the literal above, so editing the message requires checking them again.
        spannableString.setSpan(clickSpan, 10, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //获取点击、长按事件成功，必须代码如下
        tv_dialog_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_dialog_content.setText(spannableString);
        // Uses a transparent highlight so tapping the span shows no background flash.
        tv_dialog_content.setHighlightColor(0x0);


    }


    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    /**
     * Both buttons accept a null callback, and both always dismiss afterwards.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_cancelpay_cancel:
                if (null != mDialogCommentInterfaca)
                mDialogCommentInterfaca.onCancelListener();
                dismiss();
                break;

            case R.id.tv_dialog_cancelpay_confirm:
                if (null != mDialogCommentInterfaca)
                    mDialogCommentInterfaca.onConfirmListener();
                dismiss();
                break;
        }

    }

    @Override
    public int bindView() {
        return R.layout.dialog_cancelorder;
    }
}
