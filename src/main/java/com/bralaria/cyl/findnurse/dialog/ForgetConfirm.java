/*
 * Shows a two-button prompt whose second label can be replaced by the constructor text; only the
 * first button is wired. Clicking it calls onConfirmListener, when one was given, and then
 * dismisses the dialog.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class ForgetConfirm extends BaseFragmentDialog implements View.OnClickListener {
    private TextView tv_forget_cencal, tv_forget_tryagain;
    private String tryagain;

    private DialogCommentInterfaca mDialogCommentInterfaca;

    public ForgetConfirm(String tryagain, DialogCommentInterfaca mDialogCommentInterfaca) {
        this.tryagain = tryagain;
        this.mDialogCommentInterfaca = mDialogCommentInterfaca;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_forget_cencal = (TextView) view.findViewById(R.id.tv_forget_cencal);
        tv_forget_tryagain = (TextView) view.findViewById(R.id.tv_forget_tryagain);
        // Null or empty text keeps the layout's label.
        if (!TextUtils.isEmpty(tryagain)) {
            tv_forget_tryagain.setText(tryagain);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        // Only this view is registered, so the dismiss in onClick follows a tap on it.
        tv_forget_cencal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_cencal:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener();
                }
                break;

        }
        dismiss();
    }

    public interface DialogCommentInterfaca {
        public void onConfirmListener();
    }

    @Override
    public int bindView() {
        return R.layout.dialog_forget;
    }

    @Override
    protected boolean setCanCancel() {
        return false;
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        return true;
    }
}
