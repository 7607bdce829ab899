/*
 * Edits a name of at most five characters, with emoji refused, prefilled from the modify_nickname
 * extra. Back returns a changed, trimmed name as a result.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.ClearEditText;
import com.bralaria.cyl.findnurse.utils.EditTextFilterUtils;

/**
 * 修改个人信息-姓名
 *
 */
public class ModifyPersonalNameDelegate extends ToolbarDelegate {

    private ClearEditText inputEt;

    private String name;

    @Override
    public void initWidget() {
        setShowLeft();


        setTitle("姓名");

        inputEt = (ClearEditText) get(R.id.et_modify_personal_data_input);
        // Input is blocked once it reaches five characters, and anything beyond that is cut off.
        inputEt.setFilters(new InputFilter[]{new EditTextFilterUtils.EmojiFilter("输入内容不能包含表情，请重新编辑"), new InputFilter.LengthFilter(5)});


        name = getActivity().getIntent().getStringExtra("modify_nickname");
        inputEt.setText(name);


        setLeft(new ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener()  {
                // exitPage finishes with RESULT_OK when the name has changed. Otherwise the back
                // button finishes with no result set.
                if (!exitPage()) {
                    getActivity().finish();
                }
            }
        });
    }

    public boolean  exitPage() {
        String origin = getActivity().getIntent().getStringExtra("modify_nickname");
        String modify = inputEt.getText().toString().trim();

        // Input that is empty or unchanged after trimming returns false. For example, with origin
        // "Li", the input " Li " counts as unchanged.
        if (!TextUtils.isEmpty(modify) && !modify.equals(origin)) {
            Intent intent = new Intent();
            intent.putExtra("modify_nickname", modify);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_modify_personal_name;
    }
}
