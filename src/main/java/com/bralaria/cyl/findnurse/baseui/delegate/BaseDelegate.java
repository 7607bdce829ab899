/*
 * Common base delegate whose one helper pushes the root view's content below the status bar and
 * fills that gap with white.
 */
package com.bralaria.cyl.findnurse.baseui.delegate;

import android.graphics.Color;

import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.kymjs.frame.view.AppDelegate;

/**
 * 基类
 */
public abstract  class BaseDelegate extends AppDelegate {

    /**
     * 设置状态栏高度是白色
     */
    public void setPaddingTop() {
        //设置空白地方的背景色
        rootView.setBackgroundColor(Color.WHITE);
        //设置状态栏高度
        int statusHeight = UltimateBarUtils.getStatusBarHeight(getActivity());
        // The top padding equals the status bar height, and left, right and bottom padding are
        // reset to 0.
        rootView.setPadding(0,statusHeight,0,0);
    }
}
