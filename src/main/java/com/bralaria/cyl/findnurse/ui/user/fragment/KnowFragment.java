/*
 * Shows the booking-notes string in the shared single-text layout; the fragment keeps no state.
 */
package com.bralaria.cyl.findnurse.ui.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

/**
 * 套餐详情页的“预约须知”
 */
public class KnowFragment extends Fragment {

    public KnowFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layoutView = inflater.inflate(R.layout.fragment_legacy_text, container, false);
        ((TextView) layoutView.findViewById(R.id.tv_content)).setText(R.string.know_content);
        return layoutView;
    }
}
