/*
 * A two-button confirm dialog that shows a message passed to its constructor, with the hint row
 * hidden and the close icon removed. The constructor stores the texts and both callbacks. initView
 * looks up the views and fixes the button labels, initData copies any non-empty text onto them,
 * and setListener wires both buttons to onClick. Either button runs its callback, if one was
 * given, and then closes the dialog.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

/**
 * 华为弹框
 */

public class LoadinghuaweiDialog extends BaseFragmentDialog implements View.OnClickListener {

    /**
     * The callback types come from DialogLocation, not from the interfaces nested at the end of
     * this class.
     */
    private DialogLocation.DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogLocation.DialogCancelInterface mCancelInterface;
    private TextView mTvHint;
    private TextView mTvContext;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private View line;
    private ImageView tv_dialog_comment_clone;
    private String mHintText;
    private String mContextText;

    /**
     * Either callback may be null; the matching button then only dismisses the dialog.
     */
    public LoadinghuaweiDialog(String hintText, String TextViewContext, DialogLocation.DialogCommentInterfaca confirmInterfaca, DialogLocation.DialogCancelInterface cancelInterface) {
        this.mHintText = hintText;
        mContextText = TextViewContext;
        this.mDialogCommentInterfaca = confirmInterfaca;
        this.mCancelInterface = cancelInterface;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_comment_hint);
        mTvContext = (TextView) view.findViewById(R.id.tv_dialog_comment_context);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_comment_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_comment_cancel);
        line = view.findViewById(R.id.line_dialog_comment_cancel_confirm);
        tv_dialog_comment_clone = view.findViewById(R.id.tv_dialog_comment_clone);

        tv_dialog_comment_clone.setVisibility(View.GONE);
        // INVISIBLE keeps the hint row's space in the layout, and text set on it later in initData
        // still stays hidden.
        mTvHint.setVisibility(View.INVISIBLE);
        mTvCancel.setText("取消");
        mTvConfirm.setText("确定");
    }


    @Override
    public int bindView() {
        return R.layout.dialog_location;
    }

    @Override
    public void initData() {
        super.initData();
        // Reads views found in initView, so initView must have run first; a null or empty text
        // leaves the layout's own text in place.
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
        // Runs after any click that reaches this listener, with or without a callback.
        dismiss();
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        // Both hooks answer false to BaseFragmentDialog, so the buttons are meant to be the way
        // out of the dialog.
        return false;
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }

    public interface DialogCancelInterface {
        void onCancelListener();
    }
}
