/*
 * Supplies the fragment_hospitalpcialists layout as this delegate's root view and adds nothing to
 * the base widget setup.
 */
package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class HospitalpcialistsDelegate extends BaseDelegate {


    @Override
    public void initWidget() {
        super.initWidget();
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_hospitalpcialists;
    }

}
