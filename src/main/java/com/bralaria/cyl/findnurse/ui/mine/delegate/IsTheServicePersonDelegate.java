/*
 * Screen delegate for managing the people who receive services: initWidget sets the toolbar title,
 * keeps the host activity and marks the address heading view as selected.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * @ Describe : 被服务人管理
 */
public class IsTheServicePersonDelegate extends ToolbarDelegate {
    private Context mContext;
    private TextView tv_usualaddress_title;

    @Override
    public void initWidget() {
        //初始化
        setShowLeft();
        setTitle("被服务人管理");

        mContext = getActivity();
        tv_usualaddress_title = get(R.id.tv_usualaddress_title);
        // The selected state lets state-dependent colors or drawables on this heading show their
        // selected look, and nothing in this class clears it afterwards.
        tv_usualaddress_title.setSelected(true);

    }
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_is_the_service_person;
    }
}
