/*
 * Static helper that opens WebViewActivity with a URL and a fixed title passed as extras.
 */
package com.bralaria.cyl.findnurse.baseui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;

/**
 * 固定标题的网页，由WebViewActivity显示
 */
public class WebActivity {

    private WebActivity() {
    }

    /**
     * The title stays as given, whatever title the page itself carries.
     */
    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEB_URL, url);
        intent.putExtra(WebViewActivity.WEB_TITLE, title);
        // Starting an activity from an application or service context needs a new task, or Android
        // rejects the call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
