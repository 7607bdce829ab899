/*
 * Adjusts the status bar of the activity given at construction. setFullScreen makes the bar
 * transparent and lets the layout start under it, setAndroidNativeLightStatusBar switches between
 * dark and white bar text, and getStatusBarHeight gives the height a page must leave free to keep
 * its content clear of the bar.
 */
package com.bralaria.cyl.findnurse.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @描述: 状态栏工具：透明状态栏（内容延伸到状态栏下）、状态栏字体颜色、状态栏高度
 */
public class UltimateBarUtils {

    private Activity mActivity;

    public UltimateBarUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 状态栏透明，布局从屏幕顶端开始（页面自己用 getStatusBarHeight 留出空白）
     */
    public void setFullScreen() {
        Window window = mActivity.getWindow();
        // The translucent flag must be cleared and the draw-bar-backgrounds flag set, otherwise
        // setStatusBarColor does not take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // The current flags are kept and the two layout flags added, so a light-status-bar setting
        // made earlier survives.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * @param dark true 为深色字体（浅色状态栏），false 为白色字体
     */
    public void setAndroidNativeLightStatusBar(boolean dark) {
        View decorView = mActivity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Only this one bit is cleared, leaving the fullscreen layout flags as they were.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own status_bar_height dimension; when it is not found the id is 0
        // and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
