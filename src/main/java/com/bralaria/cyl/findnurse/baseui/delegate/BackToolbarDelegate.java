/*
 * Base for toolbar screens whose initialisation also shows a back arrow that finishes the
 * activity.
 */
package com.bralaria.cyl.findnurse.baseui.delegate;

/**
 * 带Toolbar的返回
 */
public abstract class BackToolbarDelegate extends ToolbarDelegate {
    @Override
    public void initWidget() {
        super.initWidget();
        setShowLeft();
    }
}
