package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

/**
 * 医院首页 tab. Applies the base top padding; the fragment binds every view.
 */
public class HospitalIndexFragmentDelegate extends BaseDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        setPaddingTop();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_hospital_index;
    }
}
