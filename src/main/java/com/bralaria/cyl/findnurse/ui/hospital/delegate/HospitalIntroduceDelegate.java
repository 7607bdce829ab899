/*
 * Back-toolbar page for the institution introduction: after the base widgets are set up, it titles
 * the toolbar and supplies the introduction layout.
 */
package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

/**
 * 机构介绍
 */
public class HospitalIntroduceDelegate extends BackToolbarDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("机构介绍");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hospital_introduce;
    }
}
