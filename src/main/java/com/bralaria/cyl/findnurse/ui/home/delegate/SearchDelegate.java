/*
 * Sets up the search screen and acts as its own click listener. After the base setup and
 * setPaddingTop, the cancel text is wired to this delegate, and tapping it finishes the hosting
 * activity.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.content.Context;
import android.view.View;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class SearchDelegate extends BaseDelegate implements View.OnClickListener {
    private Context mContext;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext=getActivity();
        setPaddingTop();
        get(R.id.tv_search_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel id is handled; clicks from any other view do nothing.
        switch (view.getId()){
            case R.id.tv_search_cancel:
                getActivity().finish();
                break;
        }
    }
}
