/*
 * Displays an HTML fragment passed to the constructor in a `WebView` inside a fragment dialog,
 * with a close icon that dismisses it. `initView` tunes the `WebView` settings, patches paragraph
 * and empty style attributes, and wraps the fragment in a full page before loading it. Nothing is
 * loaded when the fragment is empty.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class DialogActivityrules extends BaseFragmentDialog implements View.OnClickListener {


    private TextView mTvHint;
    private TextView mTvConfirm;
    private String mHintText;
    private ImageView mTvCancel;
    private WebView web_activityrules;

    /**
     * `hintText` is an HTML body fragment, not plain text; it is rendered in `initView`.
     */
    public DialogActivityrules(String hintText) {
        mHintText = hintText;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        mTvHint = (TextView) view.findViewById(R.id.tv_dialog_comment_hint);
        mTvCancel = (ImageView) view.findViewById(R.id.iv_activityrules_clone);
        web_activityrules = view.findViewById(R.id.web_activityrules);
        // An empty fragment leaves the `WebView` blank and unconfigured.
        if (!TextUtils.isEmpty(mHintText)) {
            setGoods(mHintText);

        }
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        // Only the close icon gets a click listener.
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_activityrules_clone: {
                dismiss();
            }
            break;
        }
    }

    /**
     * JavaScript is on, zoom controls are off, and wide viewport plus overview mode make the page
     * fit the dialog width.
     */
    private void setGoods(String html) {
        //显示富文本
        WebSettings settings = web_activityrules.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        //不启用放大缩小
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        //资源自动加载
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);

        if (!TextUtils.isEmpty(html)) {
            // Every bare `<p>` gets zero padding and margin, and every empty `style=""` becomes
            // `display:block`, so paragraphs render without extra spacing.
            html = html.replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">");
            html = html.replaceAll("style=\"\"", "style=\"display:block;\"");
            web_activityrules.getSettings().setBlockNetworkImage(false);
            //允许加载http和https混合的页面
            web_activityrules.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // Loads the wrapped string directly with an `about:blank` base URL, so only absolute
            // image URLs can load.
            web_activityrules.loadDataWithBaseURL("about:blank", getHtmlData(html), "text/html", "utf-8", null);
        }

    }

    /**
     * Adds a viewport meta tag and CSS that caps images at 100% width and sets body text to 14px,
     * then wraps the fragment in `<body>`.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html !DOCTYPE>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                " <style>img{max-width: 100%; width:auto; height:auto;} body{ font-size: 14px;color:#333;}</style>" +
                "</head>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    public int bindView() {
        return R.layout.dialog_activityrules;
    }


}
