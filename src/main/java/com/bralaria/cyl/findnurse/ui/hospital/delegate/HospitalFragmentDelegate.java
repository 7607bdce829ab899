package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

/**
 * 医疗机构列表. Only supplies the layout; the fragment binds the lists, search and back.
 */
public class HospitalFragmentDelegate extends BaseDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_hospital;
    }
}
