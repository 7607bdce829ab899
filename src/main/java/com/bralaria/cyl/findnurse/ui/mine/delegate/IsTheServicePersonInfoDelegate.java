/*
 * Screen delegate for the details of one person who receives services, showing a fixed toolbar
 * title over the layout from getRootLayoutId.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * @ Describe : 被服务人信息
 */
public class IsTheServicePersonInfoDelegate extends ToolbarDelegate {
    private Context mContext;

    @Override
    public void initWidget() {
        //初始化
        setShowLeft();
        setTitle("被服务人信息");
        // The host activity is stored at widget setup, so it is only set after initWidget has run.
        mContext = getActivity();


    }
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_is_the_service_person_info;
    }
}
