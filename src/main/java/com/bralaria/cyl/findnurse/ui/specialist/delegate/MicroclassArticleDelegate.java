/*
 * Toolbar screen that shows the micro class article layout under the title 空中课堂, with setShowLeft
 * called; it loads no data of its own.
 */
package com.bralaria.cyl.findnurse.ui.specialist.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class MicroclassArticleDelegate extends ToolbarDelegate {
    private Context mContext;
    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        setTitle("空中课堂");
        setShowLeft();
    }

    @Override
    public int getRootLayoutId() { return R.layout.activity_microclass_article; }
}
