/*
 * Supplementary information screen: calls setShowLeft, sets the toolbar title and supplies
 * activity_supplementary_information as the layout, binding no views.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

/**
  * @Description:    补充信息
 */
public class SupplementaryInformationDelegate extends ToolbarDelegate {

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("补充信息");
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_supplementary_information;
    }
}
