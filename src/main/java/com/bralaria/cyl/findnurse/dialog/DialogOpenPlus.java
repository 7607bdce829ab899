/*
 * Asks the user to confirm opening a membership, using the shared confirm layout with hint,
 * confirm and cancel labels fixed in initView. A cancel tap just closes the dialog, while a
 * confirm tap calls the optional callback and then closes it. setListener uses the buttons found
 * in initView, so it must run after it.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogOpenPlus extends BaseFragmentDialog implements View.OnClickListener {
    private   String mHintText;
    private   String confirmText;
    private TextView mTvHint;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private View line;
    private DialogCommentInterfaca mDialogCommentInterfaca;

    public DialogOpenPlus( DialogCommentInterfaca mDialogCommentInterfaca) {
        this.mDialogCommentInterfaca = mDialogCommentInterfaca;
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_confirm_hint);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_confirm_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_confirm_cancel);
        line = view.findViewById(R.id.line_dialog_confirm_cancel_confirm);

        // These labels are literals, not constructor arguments, and they always replace the
        // layout's text.
        mTvHint.setText("您确定开通金牌PLUS会员吗？");
        mTvConfirm.setText("确定开通");
        mTvCancel.setText("我再想想");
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

    @Override
    public void onClick(View v) {
        // Only the cancel and confirm buttons are wired, and only confirm reaches the callback.
        switch (v.getId()) {
            case R.id.tv_dialog_confirm_cancel:
                dismiss();
                break;

            case R.id.tv_dialog_confirm_confirm:
                // When the callback is null, a confirm tap still falls through to the dismiss
                // below.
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
     * Called once per confirm tap, before the dialog closes.
     */
    public interface DialogCommentInterfaca {
        void onConfirmListener();

    }

}
