/*
 * Screen delegate for address search, built on the back-button toolbar base and showing a fixed
 * title over its layout.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * @ Describe :  地址搜索
 */
public class MapAddressDelegate extends BackToolbarDelegate {


    private Context mContext;

    @Override
    public void initWidget() {
        // The parent setup runs first, and the title is set afterwards, so this title is the one
        // left on the toolbar.
        super.initWidget();
        mContext = getActivity();
        //设置标题
        setTitle("地址搜索");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_map_address;
    }
}
