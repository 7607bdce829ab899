/*
 * Shows the detail of one message in a WebView. initWidget reads the subtitle, type, time and a
 * content string from the launching Intent, then picks one of three ways to fill the WebView. With
 * loadType 2 the string is loaded as a URL. Otherwise an announcement-type message treats it as a
 * notice id and fetches the body from the server, while any other type treats it as an HTML
 * fragment. Fragments from either source pass through getHtmlData before loading. The two layouts
 * are switched so that only one of content and error is visible after a fetch.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.NoticeDetailModel;
import com.bralaria.cyl.findnurse.utils.CodeUtils;

/**
 * @ Describe : 消息详情
 */
public class MessageCenterDetailsDelegate extends ToolbarDelegate {
    private WebView contentWv;
    /**
     * Error panel, made visible in place of the content panel when the notice fetch fails or
     * returns a non-success code.
     */
    private LinearLayout ll_message_center_details_error;
    private LinearLayout ll_message_center_details;

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("详情");
        contentWv=get(R.id.wv_webview);
        ll_message_center_details_error=get(R.id.ll_message_center_details_error);
        ll_message_center_details=get(R.id.ll_message_center_details);
        // The WebView is configured before any load call below, so the settings apply to the first
        // page shown.
        initWebView();

        Intent intent=getActivity().getIntent();
        String subtitle=intent.getStringExtra("subtitle");
        String msgType=intent.getStringExtra("msgType");
        String strUrl=intent.getStringExtra("url");
        long time=intent.getLongExtra("time",0);
        // When no "loadType" extra is sent it defaults to 2, so the content string is treated as a
        // URL.
        int loadType=intent.getIntExtra("loadType",2);

        TextView tv_message_center_details_subtitle=get(R.id.tv_message_center_details_subtitle);
        tv_message_center_details_subtitle.setText(subtitle);
        TextView tv_message_center_details_msg_type=get(R.id.tv_message_center_details_msg_type);
        // For a type of "News" this shows "【 News 】".
        tv_message_center_details_msg_type.setText(String.format("【 %s 】",msgType));
        TextView tv_message_center_details_time=get(R.id.tv_message_center_details_time);
        // A time of 0 (also the default when the extra is missing) leaves the time view untouched
        // instead of showing a formatted zero.
        if(time!=0){
            tv_message_center_details_time.setText(CodeUtils.formatDateMillisecond(time));
        }
        if(loadType==2){
            contentWv.loadUrl(strUrl);
        }else{
            // Announcements carry a notice id in the "url" extra, not a URL or HTML.
            if(intent.getStringExtra("msgType").equals("公告")){
                getMessageNoticeListAllread(strUrl);
            }else{
                // A null base URL means the fragment has no page address to resolve relative links
                // against.
                contentWv.loadDataWithBaseURL(null,getHtmlData(strUrl),"text/html", "UTF-8", null);
            }
        }


    }


    /**
     * Fetches the notice body by id through the Retrofit API and renders it. The result code "1"
     * counts as success, and every other code or any error shows the error panel instead.
     */
    private void getMessageNoticeListAllread(String noticeId) {

        IApiService apiService = IApiWrapper.getInstance().getRetrofit().create(IApiService.class);
        apiService.getNoticeDetail(noticeId)
                .compose(new DefaultTransformer<BaseModel<NoticeDetailModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<NoticeDetailModel>>(getActivity(), false) {

            @Override
            public void onNext(BaseModel<NoticeDetailModel> baseModel) {
                if ("1".equals(baseModel.resultcode)) {
                    ll_message_center_details_error.setVisibility(View.GONE);
                    ll_message_center_details.setVisibility(View.VISIBLE);
                    // The body is also a fragment, so it gets the same wrapper as locally passed
                    // HTML.
                    contentWv.loadDataWithBaseURL(null,getHtmlData(baseModel.result.body),"text/html", "UTF-8", null);
                } else {
                    ll_message_center_details_error.setVisibility(View.VISIBLE);
                    ll_message_center_details.setVisibility(View.GONE);

                }
            }

            @Override
            public void onError(Throwable e) {
                ll_message_center_details_error.setVisibility(View.VISIBLE);
                ll_message_center_details.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Wraps an HTML fragment in a full page. For example "<p>Hi</p>" becomes the head string, then
     * "<p>Hi</p>", then "</body></html>". The viewport meta fits the page to the device width, and
     * the img rule caps each image at the screen width while keeping its aspect ratio.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }


    private void initWebView() {
        WebSettings webSettings = contentWv.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // SINGLE_COLUMN asks the WebView to lay content out in one column sized to the view.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(true);
        // Zoom support is switched off here, so the built-in zoom controls enabled above have no
        // zoom to act on.
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Pages loaded over HTTPS will not load any HTTP sub-resources.
        contentWv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // A fixed 100% text zoom keeps the page's text size from following the system font-size
        // setting.
        webSettings.setTextZoom(100);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        contentWv.setWebViewClient(new WebViewClient());


    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_message_center_details;
    }
}
