/*
 * Confirmation dialog whose hint text comes from the constructor or, after recreation, from saved
 * state; initView labels the confirm button with a fixed go-to-home text. Options in the arguments
 * can hide the cancel button and its divider. Each button calls its optional callback, and then
 * the dialog closes.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class ToHomeComment extends BaseFragmentDialog implements View.OnClickListener {

    private TextView mTvHint, mTvConfirm, mTvCancel;
    private View line;
    private String mHintText;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogCancelInterface mCancelInterface;

    /**
     * This no-argument constructor is the one used on recreation. The hint is then restored in
     * onCreate, but the callbacks are not restored and stay null.
     */
    public ToHomeComment() {
    }

    public ToHomeComment(String hint,
                         DialogCommentInterfaca commentInterface) {
        mHintText = hint;
        mDialogCommentInterfaca = commentInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the hint only when the constructor did not, so a saved text never replaces a fresh
        // one.
        if (savedInstanceState != null && mHintText == null) {
            mHintText = savedInstanceState.getString("hintText");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("hintText", mHintText);
    }

    @Override
    public int bindView() {
        return R.layout.dialog_comment;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mTvHint = rootView.findViewById(R.id.tv_dialog_comment_hint);
        mTvConfirm = rootView.findViewById(R.id.tv_dialog_comment_confirm);
        mTvCancel = rootView.findViewById(R.id.tv_dialog_comment_cancel);
        line = rootView.findViewById(R.id.line_dialog_comment_cancel_confirm);
        if (getArguments() != null) {
            Bundle data = getArguments();
            // A missing isHideCancel key reads as false, which keeps cancel visible. hideCancel
            // can run here because mTvCancel and line have just been found.
            hideCancel(data.getBoolean("isHideCancel"));
            String confirmText = data.getString("confirmText");
            if (!TextUtils.isEmpty(confirmText)) {
                setConfirmText(confirmText);
            }
        }
        // Set after the arguments are read, so this fixed label replaces any confirmText supplied
        // there.
        mTvConfirm.setText("前往首页");
    }

    @Override
    public void initData() {
        super.initData();
        if (!TextUtils.isEmpty(mHintText))
            mTvHint.setText(mHintText);
    }

    @Override
    public void setListener(View rootView) {
        super.setListener(rootView);
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, including ids not listed, ends in dismiss(); a null callback only skips the
        // notification.
        switch (v.getId()) {
            case R.id.tv_dialog_comment_confirm:
                if (mDialogCommentInterfaca != null)
                    mDialogCommentInterfaca.onConfirmListener();
                break;
            case R.id.tv_dialog_comment_cancel:
                if (mCancelInterface != null)
                    mCancelInterface.onCancelListener();
                break;
            default:
                break;
        }
        dismiss();
    }


    /**
     * Only hides: passing false leaves visibility as it is. initView must have bound the views
     * first.
     */
    public void hideCancel(boolean hideCancel) {
        if (hideCancel) {
            mTvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Has no effect before initView has found the button.
     */
    public void setConfirmText(String confirmText) {
        if (mTvConfirm != null)
            mTvConfirm.setText(confirmText);
    }

    public interface DialogCommentInterfaca {

        void onConfirmListener();

    }

    public void setCancelInterface(DialogCancelInterface cancelInterface) {
        mCancelInterface = cancelInterface;
    }

    public interface DialogCancelInterface {

        void onCancelListener();

    }
}
