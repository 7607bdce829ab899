/*
 * Shows a one-button message dialog with a title, a hint and a confirm label, all given at
 * construction. initView finds the views of the shared confirm layout, hides its cancel button and
 * divider, and replaces the layout's text only where a non-empty string was passed. setListener
 * then wires the confirm button, so it depends on initView having run first. A confirm tap calls
 * the optional callback and then dismisses the dialog.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

/**
 * 描述: 标题，提示文字，确定
 */

public class DialogOneText extends BaseFragmentDialog implements View.OnClickListener {
    private String confirmText;
    private String mTitleText;
    private String mHintText;
    private TextView mTvTitle;
    private TextView mTvHint;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private View line;
    /**
     * May be null; a confirm tap then only closes the dialog.
     */
    private DialogCommentInterfaca mDialogCommentInterfaca;


    public DialogOneText( String title, String hintText, String confirm,DialogCommentInterfaca mDialogCommentInterfaca) {
        mTitleText = title;
        mHintText = hintText;
        confirmText = confirm;
        this.mDialogCommentInterfaca = mDialogCommentInterfaca;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_confirm_hint);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_confirm_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_confirm_cancel);
        mTvTitle = (TextView) view.findViewById(R.id.tv_dialog_confirm_title);
        line = view.findViewById(R.id.line_dialog_confirm_cancel_confirm);
        // The layout also serves two-button dialogs, so hiding cancel and its divider leaves
        // confirm as the only button.
        mTvCancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        // A null or empty string keeps the layout's own text, so any of the three labels can be
        // passed as null.
        if (!TextUtils.isEmpty(mTitleText)) {

            mTvTitle.setText(mTitleText);
        }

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
        // Runs after the switch for every click, so the dialog closes after the callback returns,
        // or at once when no callback was given.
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
     * Callers implement this to learn that confirm was tapped; it is called before the dialog
     * closes.
     */
    public interface DialogCommentInterfaca {
        void onConfirmListener();

    }

}
