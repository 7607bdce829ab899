/*
 * Shows a titled one-button notice on the dialog_commenttitle layout, with the same view setup and
 * click flow as DialogNullService but its own callback interface type. initView looks up the
 * views, hides the cancel button and divider, and sets fixed title and button texts, so it must
 * run before initData and setListener use those views. A confirm tap calls the optional callback,
 * then dismisses. No cancelability hooks are overridden here, so behaviour on back presses and
 * outside touches comes from the base class.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogNullWork  extends BaseFragmentDialog  implements View.OnClickListener {
    private TextView mTvHint,mTvConfirm;
    private DialogCommentInterfacas mDialogCommentInterfacas;
    private String mHintText;
    private View line;
    private TextView mTvCancel,mTvTitle;
    public interface DialogCommentInterfacas {
        void onConfirmListener();
    }

    public DialogNullWork(String mHintText, DialogCommentInterfacas dialogCommentInterfacas) {

        this.mHintText = mHintText;
        mDialogCommentInterfacas = dialogCommentInterfacas;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        mTvTitle = (TextView) view.findViewById(R.id.tv_dialog_commenttitle_title);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_commenttitle_hint);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_dialog_commenttitle_confirm);
        mTvCancel = (TextView) view.findViewById(R.id.tv_dialog_commenttitle_cancel);
        line = view.findViewById(R.id.line_dialog_commenttitle_cancel_confirm);

        mTvHint.setText(mHintText);
        line.setVisibility(View.GONE);
        // Cancel is hidden and never given a listener, which leaves confirm as the only action.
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
                // A null callback is allowed; the dialog still dismisses.
                if (mDialogCommentInterfacas != null) {
                    mDialogCommentInterfacas.onConfirmListener();
                }
                break;
            default:

                break;
        }
        DialogNullWork.this.dismiss();
    }

    @Override
    public int bindView() {
        return R.layout.dialog_commenttitle;
    }


}
