/*
 * Sets up the nurse detail screen, whose only wired action is the back icon.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.view.View;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;

public class NurseDetailDelegate extends BaseDelegate {

    private Context mContext;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_nurse_detail;
    }

    @Override
    public void initWidget() {
        mContext = getActivity();

        get(R.id.iv_nursedetail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the whole host activity, not just this view.
                getActivity().finish();
            }
        });
    }
}
