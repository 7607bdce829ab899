/*
 * Bottom-anchored dialog offering three choices: a phone option that forwards the click to a
 * caller-supplied listener, an online option that opens a web chat page in WebViewActivity, and
 * cancel. Every option dismisses the dialog after its action.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;

/**
 * @description 电话弹窗
 */
public class ConsultDialog extends BaseFragmentDialog {

    /**
     * Set by the constructor and replaceable later through setDeleteClicListener; when null, the
     * phone button only dismisses.
     */
    private View.OnClickListener PhoneClicListener;
    private Context mContext;

    public ConsultDialog(Context context, View.OnClickListener phoneClicListener) {
        this.mContext = context;
        this.PhoneClicListener = phoneClicListener;
    }

    @Override
    protected void initView(View view) {
        TextView tv_dialog_consult_phone = view.findViewById(R.id.tv_dialog_consult_phone);
        tv_dialog_consult_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhoneClicListener != null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    PhoneClicListener.onClick(v);
                }
                dismiss();
            }
        });
        TextView tv_dialog_consult_online = view.findViewById(R.id.tv_dialog_consult_online);
        tv_dialog_consult_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page with the context passed to the constructor, not the fragment's
                // own context.
                WebViewActivity.open(mContext, "https://chat.example/im_client/?web_plugin_id=PLUGIN_ID", 2, true);
                dismiss();
            }
        });
        TextView tv_dialog_consult_cancel = view.findViewById(R.id.tv_dialog_consult_cancel);
        tv_dialog_consult_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces the phone button's listener; because the click handler reads the field at click
     * time, a call made after the dialog is shown still takes effect.
     */
    public void setDeleteClicListener(View.OnClickListener deleteClicListener) {
        this.PhoneClicListener = deleteClicListener;
    }

    @Override
    protected int bindView() {
        return R.layout.dialog_consult;
    }

    @Override
    protected int setAnimation() {
        return 2;
    }

    @Override
    protected int setGravity() {
        // Places the dialog window at the bottom edge of the screen.
        return Gravity.BOTTOM;
    }
}
