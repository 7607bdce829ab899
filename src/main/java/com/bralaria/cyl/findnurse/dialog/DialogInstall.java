/*
 * Shows a two-button prompt over the dialog_cancelpay layout with a content text. The positive
 * choice is reported through one callback interface and the negative choice through another.
 * initView fills in the text and relabels the two buttons, setListener wires both, and onClick
 * routes by view id and then dismisses in every case. initView must run before setListener because
 * the listeners attach to the views it looks up.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogInstall extends BaseFragmentDialog implements View.OnClickListener{

    private String mHintText;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogCancelInterface mCancelInterface;
    private TextView mTvCancel,mTvConfirm,tv_dialog_content;

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }
    public interface DialogCancelInterface {
        void onCancelListener();
    }

    public DialogInstall(String hint, DialogCommentInterfaca dialogCommentInterfaca, DialogCancelInterface cancelInterface) {
        mHintText = hint;
        mDialogCommentInterfaca = dialogCommentInterfaca;
        mCancelInterface = cancelInterface;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_cancelpay_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancelpay_cancel);
        tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(mHintText);
        // The layout's confirm view acts as "cancel" here and its cancel view as "confirm"
        mTvConfirm.setText("取消");
        mTvCancel.setText("确定");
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
            // Because the labels are swapped, the layout's cancel id is the positive button and
            // triggers onConfirmListener.
            case R.id.tv_dialog_cancelpay_cancel:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener();
                }
                break;
            // The layout's confirm id carries the negative label and so calls the cancel
            // interface.
            case R.id.tv_dialog_cancelpay_confirm:

                if (mCancelInterface != null) {
                    mCancelInterface.onCancelListener();
                }
                break;

            default:

                break;
        }
        // Either callback runs before the dialog closes, or none runs if it is null.
        DialogInstall.this.dismiss();
    }


    @Override
    public int bindView() {
        return R.layout.dialog_cancelpay;
    }
}
