/*
 * Shows a single-button confirmation dialog. The constructor stores a hint, an optional button
 * label and a callback. initView hides the cancel button and its divider and fills in the texts,
 * and setListener wires only the confirm button. Because setListener uses the view found in
 * initView, initView has to run first. A confirm tap calls the callback, if one was given, and
 * then dismisses. Back presses and outside touches are turned off, so within this class the
 * confirm tap is how the dialog closes.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogConfirm extends BaseFragmentDialog implements View.OnClickListener{

    private View line;
    private String mHintText;
    private String confirmText;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private TextView mTvCancel,mTvHint,mTvConfirm;

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }

    public DialogConfirm(String hint,String confirmText,DialogCommentInterfaca dialogCommentInterfaca) {
        mHintText = hint;
        this.confirmText = confirmText;
        mDialogCommentInterfaca = dialogCommentInterfaca;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_confirm_hint);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_confirm_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_confirm_cancel);
        line = view.findViewById(R.id.line_dialog_confirm_cancel_confirm);
        // Cancel and its divider are hidden so only confirm remains; cancel is also never given a
        // listener.
        mTvCancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        // Null or empty strings leave the layout's default text in place; for example, a null
        // confirmText keeps whatever label dialog_confirm defines.
        if (!TextUtils.isEmpty(mHintText)) {
            mTvHint.setText(mHintText);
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
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_confirm_confirm:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener();
                }
                break;
            default:

                break;
        }
        // Dismissal runs after the callback for every click, including ids that land in the
        // default branch.
        DialogConfirm.this.dismiss();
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
}
