/*
 * Shows a web page in a WebView. startWebActivity packs a title and a URL into the Intent under
 * the two key constants, and onCreate reads them back under the same keys. Load progress drives
 * the progress bar, the back key walks back through the page history, and the WebView is destroyed
 * along with the screen.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bralaria.cyl.findnurse.R;

/**
 * 网页界面（如在线考试），标题与地址由调用方传入
 */
public class WebActivity extends BaseActivity {

    /**
     * startWebActivity writes both keys and onCreate reads them, so a rename must change both
     * sides at once.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;
    private ProgressBar progressBar;

    public static void startWebActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
        // Must come right after startActivity, because it replaces the transition of the launch
        // just requested.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_web);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        hideBack();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are on for pages that need them; the next two settings lay a
        // page out at its own viewport width and zoom it out to fit the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 页面内的链接仍在本界面打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again as soon as a later load reports less, for
                // example after a link is followed.
                progressBar.setVisibility(newProgress == 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /** 返回键先在网页内后退 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first page canGoBack is false, so the key falls through to the normal handling of
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources, so webView must not be used after this line.
        webView.destroy();
        super.onDestroy();
    }
}
