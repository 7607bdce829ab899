/*
 * Placeholder tab that shows the coming-soon string in the shared single-text layout. Unlike
 * CareFragment and KnowFragment, it extends BaseFragment instead of Fragment.
 */
package com.bralaria.cyl.findnurse.ui.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseFragment;

/**
 * 上门服务：尚未开放（PublishTypeActivity3 点此页签时也只提示“暂未开放”）
 */
public class ShangMenFragment extends BaseFragment {

    public ShangMenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the view.
        View layoutView = inflater.inflate(R.layout.fragment_legacy_text, container, false);
        ((TextView) layoutView.findViewById(R.id.tv_content)).setText(R.string.coming_soon);
        return layoutView;
    }
}
