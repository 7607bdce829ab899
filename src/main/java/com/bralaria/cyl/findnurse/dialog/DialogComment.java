/*
 * A generic message dialog with confirm and cancel buttons. The message is passed to the
 * constructor and set in `initData`. Optional fragment arguments ("isHideCancel", "confirmText",
 * "cancelText") are read in `initView` to hide the cancel button or relabel the buttons. Any click
 * runs the matching callback, if set, and then dismisses the dialog.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogComment extends BaseFragmentDialog implements View.OnClickListener {


    private TextView mTvHint, mTvConfirm, mTvCancel;
    private View line;
    private String mHintText;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogCancelInterface mCancelInterface;

    /**
     * `hintText` replaces the layout's message only when it is non-empty.
     */
    public DialogComment(String hintText, DialogCommentInterfaca dialogCommentInterfaca) {
        mHintText = hintText;
        mDialogCommentInterfaca = dialogCommentInterfaca;
    }
    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_comment_hint);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_comment_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_comment_cancel);
        line =  view.findViewById(R.id.line_dialog_comment_cancel_confirm);

        // The arguments must be set before the view is built. Empty or missing labels keep the
        // text from the layout, and a missing "isHideCancel" reads as false.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            hideCancel(bundle.getBoolean("isHideCancel"));
            String confirmText = bundle.getString("confirmText");
            if (!TextUtils.isEmpty(confirmText))
            setConfirmText(confirmText);
            String cancelText = bundle.getString("cancelText");
            if (!TextUtils.isEmpty(cancelText))
                setCancelText(cancelText);
        }
    }
    @Override
    public void initData() {
        super.initData();
        // A null or empty hint leaves the layout's default text in place.
        if (!TextUtils.isEmpty(mHintText)){
            mTvHint.setText(mHintText);
        }
    }
    @Override
    public void setListener(View view) {
        super.setListener(view);
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }
    /**
     * Confirm and cancel each call their own callback when it is non-null, then the dialog closes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_dialog_comment_confirm:{
                if (mDialogCommentInterfaca!=null) mDialogCommentInterfaca.onConfirmListener();
            }
            break;
            case R.id.tv_dialog_comment_cancel:{
                if (mCancelInterface!=null) mCancelInterface.onCancelListener();
            }
            break;
            default:break;
        }
        dismiss();
    }

    /**
     * Hides the divider along with the button so no stray line is left. Passing false does not
     * re-show a hidden button.
     */
    public void hideCancel(boolean hideCancel){
        if (hideCancel){
            mTvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * The null check means calls made before `initView` are silently ignored; only labels from the
     * arguments apply at creation time.
     */
    public void setCancelText(String cancelText){
        if (mTvCancel!=null) mTvCancel.setText(cancelText);
    }

    public void setConfirmText(String confirmText){
        if (mTvConfirm != null ) mTvConfirm.setText(confirmText);
    }

    /**
     * cancel点击事件监听
     * @param dialogTvCancelInterfaca
     */
    public void setCancelInterface(DialogCancelInterface dialogTvCancelInterfaca){
        // Optional; without it, cancel only dismisses the dialog.
        this.mCancelInterface = dialogTvCancelInterfaca;

    }

    @Override
    public int bindView() {
        return R.layout.dialog_comment;
    }

    public interface DialogCommentInterfaca {
        //确认点击事件

        void onConfirmListener();
    }
    public interface DialogCancelInterface {
        //取消点击事件

        void onCancelListener();
    }
}
