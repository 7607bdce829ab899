/*
 * Inflates its layout and runs the back-toolbar base setup. It then stores the hosting activity as
 * mContext and sets the title to a single space.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

public class ErrorOtheraddressDelegate extends BackToolbarDelegate {
    private Context mContext;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_error_otheraddress;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle(" ");


        }

    }
