package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

/**
 * Member-institution (column) tab of the hospital page. Only supplies the layout.
 */
public class HospitalColumnFragmentDelegate extends BaseDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_hospital_column;
    }
}
