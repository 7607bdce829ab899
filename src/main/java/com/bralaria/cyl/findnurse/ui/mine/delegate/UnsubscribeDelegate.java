/*
 * Account cancellation screen on BackToolbarDelegate: runs the base setup, keeps the activity as
 * its context and sets the title. activity_unsubscribe supplies the layout, and no views are
 * looked up.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

public class UnsubscribeDelegate extends BackToolbarDelegate {

    private Context mContext;
    private TextView tv_usualaddress_title;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("注销账号");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_unsubscribe;
    }

}
