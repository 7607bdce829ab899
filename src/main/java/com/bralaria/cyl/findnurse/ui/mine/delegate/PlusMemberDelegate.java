/*
 * Shows the Plus membership layout and pushes its content below the status bar.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;

public class PlusMemberDelegate extends BaseDelegate {
    private Context mContext;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_plus_member;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        LinearLayout linearLayout = getRootView().findViewById(R.id.ll_plusmember);
        // Pads the view two levels above ll_plusmember at the top by the status-bar height, so the
        // page content starts just under the status bar.
        View view = (View) linearLayout.getParent().getParent();
        view.setPadding(0, UltimateBarUtils.getStatusBarHeight(mContext), 0, 0);

    }

}
