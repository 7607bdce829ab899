/*
 * Shows the custom service request form and checks it on submit. Tapping the button reads the text
 * box and shows a toast asking for a description when it is empty; otherwise it calls submit.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.utils.ToastUtils;

/**
 * 定制服务
 */
public class CustomServiceDelegate extends ToolbarDelegate {


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_custom_service;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("定制服务");
        get(R.id.btn_custom_service_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on every click, so the text is read as it stands at the moment of
                // submission.
                EditText editText = get(R.id.et_custom_service_content);
                // TextUtils.isEmpty rejects only a zero-length string; a whitespace-only entry
                // such as "  " passes on to submit.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.showToast("请描述您的症状或者遇到的问题");
                    return;
                } else {
                    // TODO: 提交信息
                    submit();
                }
            }
        });
    }

    private void submit() {

    }
}
