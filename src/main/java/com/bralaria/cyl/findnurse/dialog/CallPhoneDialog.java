/*
 * Confirm dialog that shows a hotline caption followed by the given text and, on confirm, starts
 * an ACTION_CALL intent to a fixed tel: URI before dismissing; cancel only dismisses.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

/**
 * @description 电话弹窗
 */
public class CallPhoneDialog extends BaseFragmentDialog {

    private String hintText;

    public CallPhoneDialog(String hintText) {
        this.hintText = hintText;
    }

    @Override
    protected void initView(View view) {
        TextView tv_dialog_comment_hint= view.findViewById(R.id.tv_dialog_comment_hint);
        // The passed text appears under the fixed caption line; it only changes what is displayed,
        // not the number dialed below.
        tv_dialog_comment_hint.setText("咨询热线\n"+hintText);
        TextView tv_dialog_comment_confirm = view.findViewById(R.id.tv_dialog_comment_confirm);
        tv_dialog_comment_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission at run time.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                dismiss();
            }
        });
        TextView tv_dialog_comment_cancel = view.findViewById(R.id.tv_dialog_comment_cancel);
        tv_dialog_comment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int bindView() {
        return R.layout.dialog_comment;
    }

    @Override
    protected int setAnimation() {
        return 2;
    }
}
