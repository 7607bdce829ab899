/*
 * Shows the deduction rule layout as a plain informational dialog whose only wired control is a
 * close image. initView looks up that image and setListener attaches this class as its click
 * handler, so initView must run before setListener. Any click that reaches onClick dismisses the
 * dialog without checking the view id.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogDeductioonrule extends BaseFragmentDialog implements View.OnClickListener{

    private View line;
    private TextView mTvCancel,mTvConfirm;
    private ImageView iv_deductionrule_clone;

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        iv_deductionrule_clone = (ImageView) view.findViewById(R.id.iv_deductionrule_clone);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        iv_deductionrule_clone.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        DialogDeductioonrule.this.dismiss();
    }


    @Override
    public int bindView() {
        return R.layout.dialog_deductionrule;
    }
}
