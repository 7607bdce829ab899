/*
 * Shows the order-cancel prompt: the constructor stores the message and confirm callback, initView
 * binds the views, applies the optional "isHideCancel" and "confirmText" arguments and widens the
 * message's container, initData puts the message in, and onClick runs the matching callback then
 * dismisses. The cancel callback is attached separately through setCancelInterface. hideCancel and
 * setConfirmText need the views bound in initView.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.UIUtils;

/**
 * 取消订单弹框
 */

public class RemoteOrderCancelDialog extends BaseFragmentDialog implements View.OnClickListener{

    private DialogComment.DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogComment.DialogCancelInterface mCancelInterface;
    private TextView mTvHint;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private View line;
    private String mHintText;

    @SuppressLint("ValidFragment")
    public RemoteOrderCancelDialog(String hintText, DialogComment.DialogCommentInterfaca dialogCommentInterfaca) {
        this.mHintText = hintText;
        mDialogCommentInterfaca = dialogCommentInterfaca;
    }

    @Override
    public int bindView() {
        return R.layout.dialog_remote_order_cancel;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = view.findViewById(R.id.tv_dialog_remote_order_cancel_content);
        mTvConfirm = view.findViewById(R.id.tv_dialog_remote_order_cancel_confirm);
        mTvCancel = view.findViewById(R.id.tv_dialog_remote_order_cancel_cancel);
        line = view.findViewById(R.id.line_remote_order_cancel);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Bundle.getBoolean gives false for a missing key, so without "isHideCancel" the
            // cancel button and divider stay visible.
            hideCancel(bundle.getBoolean("isHideCancel"));
            String confirmText = bundle.getString("confirmText");
            if (!TextUtils.isEmpty(confirmText)) {
                setConfirmText(confirmText);
            }
        }

        // The casts need the message's parent to be a LinearLayout that itself sits in a
        // LinearLayout; its width is set to 300 passed through UIUtils.dip2Px, and the params are
        // set back so the new width takes effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LinearLayout) mTvHint.getParent()).getLayoutParams();
        layoutParams.width = UIUtils.dip2Px(getContext(), 300);
        ((LinearLayout) mTvHint.getParent()).setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        super.initData();
        // An empty or null message keeps the layout's default text and gravity; a non-empty one
        // replaces it and is left-aligned.
        if (!TextUtils.isEmpty(mHintText)) {
            mTvHint.setGravity(Gravity.LEFT);
            mTvHint.setText(mHintText);
        }
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_remote_order_cancel_cancel:
                if (mCancelInterface != null) {
                    mCancelInterface.onCancelListener();
                }
                break;
            case R.id.tv_dialog_remote_order_cancel_confirm:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener();
                }
                break;
        }
        // dismiss follows every click, whether or not a callback was set.
        dismiss();
    }


    /**
     * Only hides: false leaves the current visibility as it is, and the divider line is hidden
     * along with the button.
     */
    public void hideCancel(boolean isHide) {
        if (isHide) {
            mTvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    public void setConfirmText(String txt) {
        mTvConfirm.setText(txt);
    }



    public void setCancelInterface(DialogComment.DialogCancelInterface cancelInterface) {
        mCancelInterface = cancelInterface;
    }

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }

    public interface DialogCancelInterface {
        void onCancelListener();
    }
}
