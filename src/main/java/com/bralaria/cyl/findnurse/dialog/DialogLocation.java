/*
 * Shows a location prompt with a hint, a body text and three actions: the confirm button, the
 * cancel button and a close control, each reporting to its own optional callback. The constructor
 * only stores the texts and callbacks. initView finds the views and sets fixed button labels,
 * initData fills in the hint and body, and setListener wires the three controls, so initView must
 * run before the other two. Every click calls the matching callback if present and then dismisses.
 * Back presses and outside touches are disabled.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogLocation extends BaseFragmentDialog implements View.OnClickListener{

    private View line;
    private TextView mTvCancel,mTvConfirm,mTvContext,mTvHint;
    private String mHintText,mContextText;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogCancelInterface mCancelInterface;
    private DialogCloneInterface mCloneInterface;

    public interface DialogCloneInterface {
        void onClonelListener();
    }

    public interface DialogCancelInterface {
        void onCancelListener();
    }

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }

    public DialogLocation(String hint, String context,DialogCommentInterfaca dialogCommentInterfaca,
                          DialogCancelInterface dialogCancelInterface,
                          DialogCloneInterface dialogCloneInterface) {
        mHintText = hint;
        mContextText = context;
        mDialogCommentInterfaca = dialogCommentInterfaca;
        mCancelInterface = dialogCancelInterface;
        mCloneInterface = dialogCloneInterface;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_comment_hint);
        mTvContext = (TextView) view.findViewById(R.id.tv_dialog_comment_context);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_comment_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_comment_cancel);
        line = view.findViewById(R.id.line_dialog_comment_cancel_confirm);
        // Both button labels are fixed here and are not taken from constructor arguments.
        mTvCancel.setText("手动选择城市");
        mTvConfirm.setText("快速开启定位");
    }

    @Override
    public void initData() {
        super.initData();
        // A null or empty hint or body string keeps the layout's default text.
        if (!TextUtils.isEmpty(mHintText)) {
            mTvHint.setText(mHintText);
        }
        if (!TextUtils.isEmpty(mContextText)) {
            mTvContext.setText(mContextText);
        }
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // The close control is not kept in a field; it is looked up here only to attach the
        // listener, and onClick tells it apart by its id.
        view.findViewById(R.id.tv_dialog_comment_clone).setOnClickListener(this);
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
            // A null callback for any of the three actions still lets the click dismiss the
            // dialog.
            case R.id.tv_dialog_comment_clone:
                if (mCloneInterface != null) {
                    mCloneInterface.onClonelListener();
                }
                break;

            default:

                break;
        }
        DialogLocation.this.dismiss();
    }


    @Override
    public int bindView() {
        return R.layout.dialog_location;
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
