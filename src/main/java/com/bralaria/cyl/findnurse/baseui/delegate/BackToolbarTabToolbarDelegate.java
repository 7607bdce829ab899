/*
 * Tab and pager screen whose initialisation, after the parent's, also shows the toolbar back
 * arrow.
 */
package com.bralaria.cyl.findnurse.baseui.delegate;

/**
 * 带ViewPage和Tab的界面
 */
public class BackToolbarTabToolbarDelegate extends ToolbarTabViewPageDelegate {
    @Override
    public void initWidget() {
        super.initWidget();
        setShowLeft();
    }
}
