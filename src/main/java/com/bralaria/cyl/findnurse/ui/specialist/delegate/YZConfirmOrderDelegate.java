/*
 * Sets up the remote guidance booking confirmation screen: it inflates the layout, sets the
 * toolbar title and back button, then finds the remark field and its counter label. A text watcher
 * on the remark field keeps the counter showing the trimmed character count and colours it by
 * whether that count is zero.
 */
package com.bralaria.cyl.findnurse.ui.specialist.delegate;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class YZConfirmOrderDelegate extends ToolbarDelegate {


    private Context mContext;
    private TextView tv_yzconfirmorder_remarkcount;
    private EditText et_yzconfirmorder_remark;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_yzconfirm_order;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The activity is stored as a Context so the watcher can later read colour resources.
        mContext = getActivity();
        setTitle("远程指导预约");
        setShowLeft();

        tv_yzconfirmorder_remarkcount = get(R.id.tv_yzconfirmorder_remarkcount);
        et_yzconfirmorder_remark = get(R.id.et_yzconfirmorder_remark);

        // This must run after both views are looked up, because the watcher uses them on every
        // edit.
        initEdit();


    }

    private void initEdit() {
        et_yzconfirmorder_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, so "  ab " shows "2" and input of only
                // spaces shows "0".
                tv_yzconfirmorder_remarkcount.setText(et_yzconfirmorder_remark.getText().toString().trim().length() + "");
                // Any non-blank remark turns the counter dark grey; blank or whitespace-only input
                // turns it light grey.
                if (et_yzconfirmorder_remark.getText().toString().trim().length() != 0) {
                    tv_yzconfirmorder_remarkcount.setTextColor(mContext.getResources().getColor(R.color.color666666));
                } else {
                    tv_yzconfirmorder_remarkcount.setTextColor(mContext.getResources().getColor(R.color.colorCCCCCC));
                }
            }
        });
    }
}
