package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

/**
 * Combined-package tab of the hospital page. Only supplies the layout; the fragment binds the
 * list and the empty view.
 */
public class CombinedpackageFragmentDelegate extends BaseDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_combinedpackage;
    }
}
