/*
 * Delegate for the remote guidance screen, built on the toolbar delegate; it names its root layout
 * and, during widget setup, keeps the host activity as Context, then sets the toolbar title and
 * calls setShowLeft.
 */
package com.bralaria.cyl.findnurse.ui.specialist.delegate;

import android.content.Context;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class RemoteGuidanceDelegate extends ToolbarDelegate {

    private Context mContext;


    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        // The hard-coded title means "remote guidance".
        setTitle("远程指导");
        setShowLeft();
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_remote_guidance;
    }
}
