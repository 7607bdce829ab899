/*
 * Shows a titled one-button notice on the dialog_commenttitle layout. initView hides the cancel
 * button and divider, sets a fixed title and confirm label and writes the hint, and setListener
 * wires the confirm button. A confirm tap calls the optional callback and then dismisses. Unlike
 * DialogErrerService on the same layout, this class does not override the cancelability hooks, so
 * whether back presses or outside touches close it depends on the base class defaults.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogNullService  extends BaseFragmentDialog  implements View.OnClickListener {
    private TextView mTvHint,mTvConfirm;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private String mHintText;
    private View line;
    private TextView mTvCancel,mTvTitle;
    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }

    public DialogNullService(String mHintText, DialogCommentInterfaca dialogCommentInterfaca) {

        this.mHintText = mHintText;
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

        // The hint is written even when null or empty; initData repeats the write only for
        // non-empty text.
        mTvHint.setText(mHintText);
        line.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.GONE);
        mTvConfirm.setText("知道了");
        mTvTitle.setText("提示");
    }

    @Override
    public void initData() {
        super.initData();
        if (!TextUtils.isEmpty(mHintText)) {
            mTvHint.setText(mHintText);
        }
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        mTvConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_commenttitle_confirm:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener();
                }
                break;
            default:

                break;
        }
        // Dismissal happens after the callback for any click routed here.
        DialogNullService.this.dismiss();
    }

    @Override
    public int bindView() {
        return R.layout.dialog_commenttitle;
    }


}
