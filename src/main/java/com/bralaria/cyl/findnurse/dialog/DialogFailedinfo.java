/*
 * Shows the failed-info layout with a hint and a confirm button, and forwards confirm taps to an
 * optional callback. initView fills in the hint and confirm label, skipping null or empty strings
 * so the layout defaults remain. setListener wires both confirm and cancel, which needs initView
 * to have run first. Every click dismisses the dialog after any callback.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogFailedinfo extends BaseFragmentDialog implements View.OnClickListener{

    private View line;
    private String mHintText;
    private String confirmText;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private TextView mTvCancel,mTvHint,mTvConfirm;

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }

    public DialogFailedinfo(String hint, String confirmText, DialogCommentInterfaca dialogCommentInterfaca) {
        mHintText = hint;
        this.confirmText = confirmText;
        mDialogCommentInterfaca = dialogCommentInterfaca;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_comment_hint);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_comment_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_comment_cancel);
        line = view.findViewById(R.id.line_dialog_comment_cancel_confirm);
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
        // The cancel view is listened to but has no case in onClick, so a tap on it falls through
        // to default and only dismisses, with no callback.
        mTvCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only confirm notifies the callback; a null callback is allowed and the click still
            // dismisses.
            case R.id.tv_dialog_comment_confirm:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener();
                }
                break;
            default:

                break;
        }
        DialogFailedinfo.this.dismiss();
    }


    @Override
    public int bindView() {
        return R.layout.dialog_failedinfo;
    }
}
