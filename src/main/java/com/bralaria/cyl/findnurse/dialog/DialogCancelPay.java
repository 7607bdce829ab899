/*
 * A two-button dialog for abandoning a payment. Confirm calls the callback given to the
 * constructor, cancel calls `mCancelInterface` if it is set, and every click then dismisses the
 * dialog.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogCancelPay extends BaseFragmentDialog implements View.OnClickListener {
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private DialogCancelInterface mCancelInterface;

    /**
     * Only the confirm callback is supplied here; it may be null.
     */
    public DialogCancelPay(DialogCommentInterfaca dialogCommentInterfaca) {

        mDialogCommentInterfaca = dialogCommentInterfaca;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_cancelpay_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancelpay_cancel);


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
     * `dismiss()` sits after the switch, so every click closes the dialog once its callback, if
     * any, has run.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_dialog_cancelpay_confirm: {
                if (mDialogCommentInterfaca != null) mDialogCommentInterfaca.onConfirmListener();
            }
            break;
            case R.id.tv_dialog_cancelpay_cancel: {
                if (mCancelInterface != null) mCancelInterface.onCancelListener();
            }
            break;
            default:
                break;
        }
        dismiss();
    }


    @Override
    public int bindView() {
        return R.layout.dialog_cancelpay;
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
