/*
 * Asks the user to enable a named permission, using a shared two-button dialog layout with the
 * title shown. The constructor takes the permission name, the confirm label and the confirm
 * callback. A cancel callback can be added afterwards with `setmDialogTvCancelInterfaca`. Any
 * click runs the matching callback, if set, and then dismisses the dialog.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogAuthority extends BaseFragmentDialog implements View.OnClickListener {


    private TextView mTvHint, mTvCancel, mTvConfirm, mTvTitle;
    private View line;
    private String mHintText;
    private String confirmText;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogCancelInterfaca mCancelInterface;

    /**
     * `hintText` is the permission name, inserted twice into the fixed message; `confirmText`
     * becomes the confirm button label.
     */
    public DialogAuthority(String hintText, String confirmText, DialogCommentInterfaca dialogCommentInterfaca) {
        this.mHintText = hintText;
        this.confirmText = confirmText;
        this.mDialogCommentInterfaca = dialogCommentInterfaca;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_comment_hint);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_comment_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_comment_cancel);
        line = view.findViewById(R.id.line_dialog_comment_cancel_confirm);
        mTvTitle = view.findViewById(R.id.tv_dialog_comment_title);
        // The title view is made visible here because this dialog shares its layout with other
        // dialogs.
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("权限申请");
        mTvHint.setText("在设置-应用-金牌护士-权限中开启" + mHintText + "权限，允许金牌护士使用你的" + mHintText + "功能");
        mTvConfirm.setText(confirmText);

    }

    /**
     * cancel点击事件监听
     */
    public void setmDialogTvCancelInterfaca(DialogCancelInterfaca dialogTvCancelInterfaca) {
        // Optional; without it, the cancel button only dismisses the dialog.
        this.mCancelInterface = dialogTvCancelInterfaca;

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

    /**
     * The callback runs before `dismiss()`, so it fires while the dialog is still showing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_comment_confirm: {
                if (mDialogCommentInterfaca != null) mDialogCommentInterfaca.onConfirmListener();
            }
            break;
            case R.id.tv_dialog_comment_cancel: {
                if (mCancelInterface != null) mCancelInterface.onCancelListener();
            }
            break;
            default:
                dismiss();
                break;
        }
        dismiss();
    }


    @Override
    public int bindView() {
        return R.layout.dialog_comments;
    }


    public interface DialogCommentInterfaca {
        //确认点击事件

        void onConfirmListener();
    }

    public interface DialogCancelInterfaca {
        //取消点击事件
        void onCancelListener();
    }
}
