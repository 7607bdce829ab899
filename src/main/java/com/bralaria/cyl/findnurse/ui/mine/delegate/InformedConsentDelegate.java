/*
 * Screen delegate for the informed consent details page: initWidget sets up the toolbar with a
 * fixed title, and getRootLayoutId supplies its layout resource.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
 * @ Describe : 知情同意书详情
 */
public class InformedConsentDelegate extends ToolbarDelegate {



    @Override
    public void initWidget() {
        //初始化
        setShowLeft();
        setTitle("知情同意书详情");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_informed_consent;
    }
}
