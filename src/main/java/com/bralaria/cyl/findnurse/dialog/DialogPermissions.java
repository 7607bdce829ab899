/*
 * Shows a top-aligned dialog with a hint and a body text given at construction. initView only
 * finds the two views and initData fills them, so initData must run after initView. Null or empty
 * strings leave the layout's text as it is. This class adds no click handling of its own.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogPermissions extends BaseFragmentDialog {
    private TextView mTvHint;
    private TextView mTvContext;
    private String mHintText;
    private String mContextText;

    public DialogPermissions(String hintText, String contextText) {
        mHintText = hintText;
        mContextText = contextText;
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_comment_hint);
        mTvContext = (TextView) view.findViewById(R.id.tv_dialog_comment_context);

    }

    @Override
    public void initData() {
        super.initData();

        // Each text is set only when it is non-empty, so either argument may be null.
        if (!TextUtils.isEmpty(mHintText)) {
            mTvHint.setText(mHintText);
        }
        if (!TextUtils.isEmpty(mContextText)) {
            mTvContext.setText(mContextText);
        }
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
    }


    @Override
    public int bindView() {
        return R.layout.dialog_permission;
    }

    @Override
    protected int setGravity() {
        return Gravity.TOP;
    }

}
