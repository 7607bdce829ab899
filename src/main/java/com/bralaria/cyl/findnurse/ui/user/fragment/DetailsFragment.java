/*
 * Shows a package's name, duration, price and content. Each value is read from the default
 * SharedPreferences every time the view is built, so the screen reflects whatever was last stored
 * under those keys.
 */
package com.bralaria.cyl.findnurse.ui.user.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

/**
 * 套餐详情：PeiZhenFragment 选中套餐时存下的名称、内容、时长与价格
 */
public class DetailsFragment extends Fragment {

    public DetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_package_details, container, false);
        // A missing key reads as an empty string, so an unset duration shows as "服务时长：小时" rather
        // than failing; the keys must match those of the code that writes them.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ((TextView) layoutView.findViewById(R.id.title)).setText(pref.getString("pay_title", ""));
        ((TextView) layoutView.findViewById(R.id.time)).setText("服务时长：" + pref.getString("time", "") + "小时");
        ((TextView) layoutView.findViewById(R.id.price)).setText("价格：￥" + pref.getString("pay_cost", "") + "元");
        ((TextView) layoutView.findViewById(R.id.content)).setText(pref.getString("content", ""));
        return layoutView;
    }
}
