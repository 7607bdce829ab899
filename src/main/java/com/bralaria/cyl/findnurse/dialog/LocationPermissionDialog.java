/*
 * An agree/refuse dialog on the dialog_comment layout whose message comes from the "confirmText"
 * fragment argument. The confirm callback is given to the constructor and the refuse callback is
 * set later through setCancelInterface. Either button fires its callback when one is present and
 * then dismisses. hideCancel turns it into a single-button dialog.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

/**
 * 同意协议弹窗
 */

public class LocationPermissionDialog extends BaseFragmentDialog implements View.OnClickListener {

    private DialogComment.DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogComment.DialogCancelInterface mCancelInterface;
    private TextView mTvHint;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private View line;
    private String mHintText;

    /**
     * The message shown is read from the "confirmText" argument in initView, not from hintText.
     */
    public LocationPermissionDialog(String hintText, DialogComment.DialogCommentInterfaca confirmInterfaca) {
        this.mHintText = hintText;
        this.mDialogCommentInterfaca = confirmInterfaca;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_comment_hint);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_comment_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_comment_cancel);
        line = view.findViewById(R.id.line_dialog_comment_cancel_confirm);

        // Without arguments neither the message nor the agree/refuse labels are set, so the
        // layout's defaults show.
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
    protected int bindView() {
        return R.layout.dialog_comment;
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
        switch (v.getId()) {
            case R.id.tv_dialog_comment_confirm:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener();

                }
                break;
            case R.id.tv_dialog_comment_cancel:
                if (mCancelInterface != null) {
                    mCancelInterface.onCancelListener();
                }
                break;

            default:
        }
        dismiss();
    }

    /**
     * Uses views found in initView, so call it only after the view exists; passing false changes
     * nothing and does not bring back a hidden button.
     */
    public void hideCancel(boolean hideCancel) {
        if (hideCancel) {
            mTvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * onClick reads the field at click time, so this can be set before or after the dialog is
     * shown.
     */
    public void setCancelInterface(DialogComment.DialogCancelInterface cancelInterface) {
        this.mCancelInterface = cancelInterface;
    }

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }

    public interface DialogCancelInterface {
        void onCancelListener();
    }
}
