/*
 * Shows a centered informational dialog from the dialog_insure layout; its one control, a close
 * icon, dismisses it.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bralaria.cyl.findnurse.R;

public class InsureDialog extends BaseFragmentDialog implements View.OnClickListener {
    private ImageView iv_insure_close;
    private Context mContext;


    public InsureDialog(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void initView(View view) {
        // Skips super.initView, as DialogVersiontitle does; getDialog() must already be non-null
        // when this runs.
        iv_insure_close = view.findViewById(R.id.iv_insure_close);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //清除该标志，使对话框可以与输入法交互
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        // Depends on initView having set iv_insure_close.
        iv_insure_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_insure_close:
                dismiss();
                break;

        }
    }

    @Override
    public int bindView() {
        return R.layout.dialog_insure;
    }

    @Override
    protected int setGravity() {
        return Gravity.CENTER;
    }

}
