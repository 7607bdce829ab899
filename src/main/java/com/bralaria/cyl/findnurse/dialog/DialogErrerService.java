/*
 * Shows a titled notice with a hint, a confirm button and an optional cancel button, and reports
 * the user's choice through a two-method callback. The constructor only stores the texts and the
 * callback. initView binds the views of dialog_commenttitle and sets the title, initData applies
 * the texts and decides whether cancel is shown, and setListener attaches the clicks, so initView
 * must come before both of the others. Each click calls the matching callback method when a
 * callback was given and then dismisses. Back presses and outside touches are disabled.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogErrerService extends BaseFragmentDialog  implements View.OnClickListener {
    private TextView mTvHint,mTvConfirm;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private String mHintText,mCancelText,mConfirmText;
    private View line;
    private TextView mTvCancel,mTvTitle;
    public interface DialogCommentInterfaca {
        void onConfirmListener();
        void onCancelListener();
    }

    public DialogErrerService(String mHintText, String mCancelText,
                              String mConfirmText,DialogCommentInterfaca dialogCommentInterfaca) {
        this.mHintText = mHintText;
        this.mCancelText = mCancelText;
        this.mConfirmText = mConfirmText;
        mDialogCommentInterfaca = dialogCommentInterfaca;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        mTvTitle = (TextView) view.findViewById(R.id.tv_dialog_commenttitle_title);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_commenttitle_hint);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_commenttitle_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_commenttitle_cancel);
        line = view.findViewById(R.id.line_dialog_commenttitle_cancel_confirm);
        // The hint is written here without any check, then written again in initData only when it
        // is non-empty.
        mTvHint.setText(mHintText);
        mTvTitle.setText("提示");
    }
    @Override
    public void initData() {
        super.initData();
        if (!TextUtils.isEmpty(mHintText)) {
            mTvHint.setText(mHintText);
        }
        if (!TextUtils.isEmpty(mConfirmText)) {
            mTvConfirm.setText(mConfirmText);
        }
        // An empty or null cancel text hides both the cancel button and the divider line, so
        // passing "" gives a single-button dialog. Any other text shows both.
        if (TextUtils.isEmpty(mCancelText)) {
            mTvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            mTvCancel.setText(mCancelText);
            mTvCancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        mTvConfirm.setOnClickListener(this);
        // Cancel gets a listener even when hidden; a GONE view receives no taps, so the listener
        // only matters when cancel is visible.
        mTvCancel.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_commenttitle_confirm:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener();
                }
                break;
            case R.id.tv_dialog_commenttitle_cancel:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onCancelListener();
                }
                break;
            default:
                break;
        }
        // Dismissal follows either callback, so the callback runs while the dialog is still
        // showing.
        DialogErrerService.this.dismiss();
    }

    @Override
    public int bindView() {
        return R.layout.dialog_commenttitle;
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
