package com.bralaria.cyl.findnurse.ui.home.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.event.EventOrderFillagree;
import com.bralaria.cyl.findnurse.event.EventOrderQuestion;
import com.bralaria.cyl.findnurse.ui.home.delegate.WebViewDelegate;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网页
 * <p>
 * An empty address is the login gate: the login screen opens instead of a page.
 */
public class WebViewActivity extends BaseActivityPresenter<WebViewDelegate> {
    /**
     * Extra keys. "WEB_URL" is also put directly by service/MyMessageReceiver.
     */
    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_TITLE = "WEB_TITLE";
    public static final String WEB_TYPE = "WEB_TYPE";
    public static final String WEB_SHOW_CLOSE = "WEB_SHOW_CLOSE";

    /**
     * The app's own return addresses (end of logout and password reset, e.g.
     * "goldnurse://mx:8899/endsession") all use this port; reaching one closes the page.
     */
    private static final int RETURN_PORT = 8899;

    /**
     * Ids of the classroom / studio whose page is opened next, set right before open().
     */
    private static String workClassroomId = "";
    private static String workExpertStudioId = "";

    private WebView webView;
    private String pageTitle = "";

    public static void id(String id) {
        workClassroomId = id;
    }

    public static void WorkExpertStudioId(String id) {
        workExpertStudioId = id;
    }

    /**
     * An empty url opens the login screen.
     */
    public static void open(Context context, String url) {
        open(context, url, 1, false);
    }

    /**
     * showClose adds a close button beside the back arrow, for pages that lead on to further
     * pages: back then steps through the page history and close leaves at once.
     */
    public static void open(Context context, String url, boolean showClose) {
        open(context, url, 1, showClose);
    }

    /**
     * type is handed to the page as the extra WEB_TYPE (1 for the shorter forms).
     */
    public static void open(Context context, String url, int type, boolean showClose) {
        if (TextUtils.isEmpty(url)) {
            LoginActivity.open(context);
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_TYPE, type);
        intent.putExtra(WEB_SHOW_CLOSE, showClose);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Login gate that carries where the user came from (scanned code, studio, goods...); the
     * values reach the login screen unchanged.
     */
    public static void open(Activity activity, String workId, String workBranchId, String workDepartmentId,
                            String studioId, String workGoodsPublishId, String code, String recommendId) {
        LoginActivity.open(activity, workId, workBranchId, workDepartmentId, studioId, workGoodsPublishId, code, recommendId);
    }

    @Override
    protected Class<WebViewDelegate> getDelegateClass() {
        return WebViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticsUtils.Statistics("WebViewActivity");
        String url = getIntent().getStringExtra(WEB_URL);
        String title = getIntent().getStringExtra(WEB_TITLE);
        if (!TextUtils.isEmpty(title)) {
            pageTitle = title;
            viewDelegate.setTitle(title);
        }

        viewDelegate.setLeft(R.drawable.left_black_back);
        viewDelegate.setLeft(new ToolbarDelegate.ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener() {
                goBack();
            }
        });
        if (getIntent().getBooleanExtra(WEB_SHOW_CLOSE, false)) {
            viewDelegate.setWebleft(new ToolbarDelegate.ToolbarLeftInterface() {
                @Override
                public void onClickLeftListener() {
                    finish();
                }
            });
        }

        webView = new WebView(this);
        FrameLayout container = viewDelegate.get(R.id.dv_base_delegate);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initWebView();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title given by the opener stays; otherwise the page's own title is shown.
                if (TextUtils.isEmpty(getIntent().getStringExtra(WEB_TITLE)) && !TextUtils.isEmpty(title)) {
                    pageTitle = title;
                    viewDelegate.setTitle(title);
                }
            }
        });
    }

    /**
     * http(s) stays in this page. tel: opens the dialer. The app's return addresses close the
     * page. Any other scheme (another app's link) is handed to the system.
     *
     * @return true when the WebView must not load the url itself
     */
    private boolean handleUrl(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        if (uri.getPort() == RETURN_PORT) {
            finish();
            return true;
        }
        Intent intent = "tel".equalsIgnoreCase(scheme)
                ? new Intent(Intent.ACTION_DIAL, uri)
                : new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app takes this link; the page stays as it is.
        }
        return true;
    }

    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving a page tells the screens that opened a questionnaire or agreement page to check
     * again whether it has been filled in / signed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new EventOrderQuestion());
        EventOrderFillagree fillagree = new EventOrderFillagree();
        fillagree.Code = 1;
        fillagree.title = pageTitle;
        EventBus.getDefault().post(fillagree);
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
