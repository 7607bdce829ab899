/*
 * Shows a service agreement with an agree action: the constructor keeps the agreement HTML and a
 * confirm callback, initView renders that HTML into a TextView and, after restyling, into a
 * WebView, and onClick either just closes or calls the callback and then closes. serviceContent
 * must be non-null because initView calls replaceAll on it.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

public class ServiceAgreementDialog extends BaseFragmentDialog implements View.OnClickListener {
    private Context mContext;
    private String serviceContent;
    private DialogCommentInterfaca mDialogCommentInterfaca;
    private WebView wv_serviceagreement;
    private TextView tv_agreeorder;
    private TextView tv_serviceagreement;
    private ImageView iv_serviceagreement_close;

    @SuppressLint("ValidFragment")
    public ServiceAgreementDialog(Context mContext, String serviceContent, DialogCommentInterfaca dialogCommentInterfaca) {
        this.mContext = mContext;
        this.serviceContent = serviceContent;
        this.mDialogCommentInterfaca = dialogCommentInterfaca;
    }

    public int bindView() {
        return R.layout.dialog_serviceagreement;
    }

    @Override
    public void initView(View view) {
        tv_agreeorder = (TextView) view.findViewById(R.id.tv_agreeorder);
        iv_serviceagreement_close = (ImageView) view.findViewById(R.id.iv_serviceagreement_close);
        wv_serviceagreement = (WebView) view.findViewById(R.id.wv_serviceagreement);
        tv_serviceagreement = (TextView) view.findViewById(R.id.tv_serviceagreement);
        // The same HTML feeds the TextView through Html.fromHtml here and the WebView below, each
        // rendering it its own way.
        tv_serviceagreement.setText(Html.fromHtml(serviceContent));
        WebSettings webSettings = wv_serviceagreement.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        // Paragraph margins and padding are zeroed and empty style attributes become
        // display:block; for example "<p>Terms</p>" becomes "<p
        // style=\"padding:0px;margin:0px;\">Terms</p>". Only the exact "<p>" tag matches, so
        // paragraphs that already carry attributes are left as they are.
        final String newContent = serviceContent.replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">")
                .replaceAll("style=\"\"","style=\"display:block;\"");
        wv_serviceagreement.getSettings().setBlockNetworkImage(false);
        wv_serviceagreement.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // The wrapped page is loaded from a string with an about:blank base, so relative links and
        // image paths in the content have no server to resolve against.
        wv_serviceagreement.loadDataWithBaseURL("about:blank", getHtmlData(newContent),
                "text/html", "utf-8", null);
        // getDialog must already return the dialog when initView runs for this call to succeed.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private String getHtmlData(String bodyHTML) {
        // Wraps the body in a page whose viewport matches the device width with user scaling off
        // and whose style caps images at the page width and sets 14px body text in #333.
        String head = "<html !DOCTYPE><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;} body{ font-size: 14px;color:#333;}</style>"
                + "</head><body>";
        String foot = "</body></html>";
        return head + bodyHTML + foot;
    }

    @Override
    protected int setGravity() {
        return Gravity.CENTER;
    }

    public void setListener(View view) {
        super.setListener(view);
        tv_agreeorder.setOnClickListener(this);
        iv_serviceagreement_close.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing skips the callback; only the agree button calls it, and both then dismiss.
            case R.id.iv_serviceagreement_close:
                dismiss();
                break;
            case R.id.tv_agreeorder:
                if (mDialogCommentInterfaca != null) {
                    mDialogCommentInterfaca.onConfirmListener();
                }
                dismiss();
                break;

        }
    }

    public interface DialogCommentInterfaca {
        void onConfirmListener();
    }
}
