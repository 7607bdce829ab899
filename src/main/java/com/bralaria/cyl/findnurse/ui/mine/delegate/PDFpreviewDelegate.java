/*
 * Prepares the PDF preview layout with the base back-toolbar setup only; no title is set here.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;

public class PDFpreviewDelegate extends BackToolbarDelegate {

    private Context mContext;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_pdfpreview;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
    }
}
