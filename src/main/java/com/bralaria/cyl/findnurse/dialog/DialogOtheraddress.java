/*
 * Shows a two-button prompt whose hint, confirm label and cancel label come from the constructor.
 * Each label is applied only when it is non-empty, so otherwise the layout's own text stays.
 * setListener wires both buttons and relies on the views found in initView. Each tap reports to
 * the matching method of the optional callback and then dismisses, so the caller learns which
 * choice was made without closing the dialog itself.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

/**
 * 描述: 提示文字，取消，确定
 */

public class DialogOtheraddress extends BaseFragmentDialog implements View.OnClickListener {
    private   String mHintText;
    private   String confirmText;
    private   String cancelText;
    private TextView mTvHint;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private View line;
    /**
     * May be null; taps then only close the dialog.
     */
    private DialogCommentInterfaca mDialogCommentInterfaca;

    public DialogOtheraddress( String hintText, String confirm, String cancel, DialogCommentInterfaca mDialogCommentInterfaca) {
        mHintText = hintText;
        confirmText = confirm;
        cancelText=cancel;
        this.mDialogCommentInterfaca = mDialogCommentInterfaca;
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_confirm_hint);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_confirm_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_confirm_cancel);
        line = view.findViewById(R.id.line_dialog_confirm_cancel_confirm);

        // Null or empty input keeps the layout text; for example, passing null for cancel keeps
        // the layout's default cancel label.
        if (!TextUtils.isEmpty(mHintText)) {
            mTvHint.setText(mHintText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            mTvCancel.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            mTvConfirm.setText(confirmText);
        }
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch calls its callback before the shared dismiss below, so the callback code
        // runs while the dialog is still showing.
        switch (v.getId()) {
            case R.id.tv_dialog_confirm_cancel:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onCancelListener();
                }

                break;

            case R.id.tv_dialog_confirm_confirm:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener();
                }

                break;

            default:
                break;

        }
        dismiss();
    }

    @Override
    public int bindView() {
        return R.layout.dialog_confirm;
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        return false;
    }

    /**
     * Callers implement both methods, and each button tap calls exactly one of them.
     */
    public interface DialogCommentInterfaca {
        void onConfirmListener();

        void onCancelListener();

    }

}
