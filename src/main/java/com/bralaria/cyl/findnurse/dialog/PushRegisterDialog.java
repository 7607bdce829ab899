/*
 * Shows a two-button prompt: the constructor takes the hint text and confirm callback, initView
 * binds the views and fills the text, setListener routes both buttons to onClick, and onClick
 * fires the matching callback before dismissing. A cancel callback is attached later through
 * setCancelInterface. hideCancel and setListener use the views bound in initView, so they only
 * work after it has run.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

/**
 * Dialog popup frame public (including confirm + cancel)
 */

public class PushRegisterDialog extends BaseFragmentDialog implements View.OnClickListener {

    private DialogComment.DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogComment.DialogCancelInterface mCancelInterface;
    private TextView mTvHint;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private String mHintText;
    private View line;

    @SuppressLint("ValidFragment")
    public PushRegisterDialog(String hintText, DialogComment.DialogCommentInterfaca dialogCommentInterfaca) {
        this.mHintText = hintText;
        this.mDialogCommentInterfaca = dialogCommentInterfaca;
    }


    @Override
    protected int bindView() {
        return R.layout.dialog_comment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The constructor hint is applied first, and a non-empty "confirmText" argument below
        // overwrites it, so when both are set the argument wins.
        mTvHint = view.findViewById(R.id.tv_dialog_comment_hint);
        if (!TextUtils.isEmpty(mHintText)) {
            mTvHint.setText(mHintText);
        }
        mTvConfirm = view.findViewById(R.id.tv_dialog_comment_confirm);
        mTvCancel = view.findViewById(R.id.tv_dialog_comment_cancel);
        line = view.findViewById(R.id.line_dialog_comment_cancel_confirm);

        // Any arguments bundle, even one without "confirmText", switches both buttons to the fixed
        // labels below; with no bundle the layout's own labels stay.
        if (getArguments() != null) {
            String confirmText = getArguments().getString("confirmText");
            if (!TextUtils.isEmpty(confirmText)) {
                mTvHint.setText(confirmText);
            }
            mTvConfirm.setText("同意");
            mTvCancel.setText("拒绝");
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
    public void onClick(View view) {
        // A null callback is skipped, but dismiss runs after every click that reaches here, so the
        // dialog closes whichever button is pressed.
        switch (view.getId()) {
            case R.id.tv_dialog_comment_cancel:
                if (mCancelInterface != null)
                    mCancelInterface.onCancelListener();
                break;
            case R.id.tv_dialog_comment_confirm:
                if (mDialogCommentInterfaca != null)
                    mDialogCommentInterfaca.onConfirmListener();
                break;
        }
        dismiss();
    }

    /**
     * Reports false to the base class for outside-touch cancelling; setCanCancel below likewise
     * reports false for cancelling in general.
     */
    @Override
    protected boolean setCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    /**
     * Passing false changes nothing, so this cannot bring back a hidden button; the divider line
     * is hidden together with it.
     */
    public void hideCancel(boolean isHide) {
        if (isHide) {
            mTvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    public interface DialogCancelInterface {
        void onCancelListener();
    }

    public void setCancelInterface(DialogComment.DialogCancelInterface cancelInterface) {
        mCancelInterface = cancelInterface;
    }

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }

}
