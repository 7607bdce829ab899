package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

/**
 * Container of HospitalFragment. The fragment draws its own title bar, so the page gets the base
 * top padding here.
 */
public class HospitalListDelegate extends BaseDelegate {

    @Override
    public void initWidget() {
        super.initWidget();
        setPaddingTop();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hospital_list;
    }
}
