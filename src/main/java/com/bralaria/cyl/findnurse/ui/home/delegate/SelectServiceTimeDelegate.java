/*
 * Prepares the service time screen under a back toolbar. After the base setup it stores the
 * hosting activity, sets the title and keeps a reference to the scroll view.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.content.Context;
import android.widget.ScrollView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

public class SelectServiceTimeDelegate extends BackToolbarDelegate {
    private Context mContext;
    /**
     * Assigned in initWidget, so it is null until that runs.
     */
    private ScrollView sv_servicedetail;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_select_service_time;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("请选择服务时间");
        sv_servicedetail=get(R.id.sv_servicedetail);
    }
}
