/*
 * Sets up the order confirmation screen with a remark field whose trimmed character count is shown
 * live beside it.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * 确认订单
 */

public class ConfirmOrderDelegate extends BackToolbarDelegate {
    private Context mContext;
    private EditText et_confirmorder_remark;
    private TextView tv_confirmorder_remarkcount;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_confirm_order;
    }


    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("确认订单");
        et_confirmorder_remark = (EditText) get(R.id.et_confirmorder_remark);
        tv_confirmorder_remarkcount = (TextView) get(R.id.tv_confirmorder_remarkcount);
        initEt();
    }

    /**
     * The counter is refreshed after every edit. Its number is the trimmed length, so spaces at
     * either end are not counted.
     */
    private void initEt() {

        et_confirmorder_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, the text "  ab  " shows "2".
                tv_confirmorder_remarkcount.setText("" + et_confirmorder_remark.getText().toString().trim().length());

                // A count of zero is shown in the lighter colour and any other count in the darker
                // one, so input made only of spaces also looks empty.
                if (et_confirmorder_remark.getText().toString().trim().length() != 0) {
                    tv_confirmorder_remarkcount.setTextColor(mContext.getResources().getColor(R.color.color666666));
                } else {
                    tv_confirmorder_remarkcount.setTextColor(mContext.getResources().getColor(R.color.colorCCCCCC));
                }
            }
        });
    }


}
