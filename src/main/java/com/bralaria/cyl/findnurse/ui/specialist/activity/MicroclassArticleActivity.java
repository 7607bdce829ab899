/*
 * Loads one micro-class article by its workClassroomId, fills the title, author, branch and date
 * views, and renders the article body in a WebView. The flow runs from onCreate to
 * getWorkClassroomDetail to the API call, and the onNext callback writes into views that
 * bindEvenListener looked up from the delegate. Before display, the body passes through Jsoup's
 * relaxed whitelist and a few string rewrites. getHtmlData then wraps it in a page whose viewport
 * meta and CSS fit images to the screen width. A static helper, getNewContent, offers a separate
 * Jsoup-based way to force image width to 100%.
 */
package com.bralaria.cyl.findnurse.ui.specialist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.WorkClassDetailModel;
import com.bralaria.cyl.findnurse.ui.specialist.delegate.MicroclassArticleDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class MicroclassArticleActivity extends BaseActivityPresenter<MicroclassArticleDelegate> {

    private Context mContext;
    private String workClassroomId;
    private TextView tv_microarticle_title;
    private TextView tv_microarticle_name;
    private TextView tv_microarticle_work;
    private TextView tv_microarticle_time;
    private WebView wv_microarticle_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The key must match the one written by open(); the request below is sent with this id as
        // given.
        workClassroomId = getIntent().getStringExtra("workClassroomId");
        getWorkClassroomDetail();
    }

    @Override
    protected Class<MicroclassArticleDelegate> getDelegateClass() {
        return MicroclassArticleDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        tv_microarticle_title = viewDelegate.get(R.id.tv_microarticle_title);
        tv_microarticle_name = viewDelegate.get(R.id.tv_microarticle_name);
        tv_microarticle_work = viewDelegate.get(R.id.tv_microarticle_work);
        tv_microarticle_time = viewDelegate.get(R.id.tv_microarticle_time);
        wv_microarticle_content = viewDelegate.get(R.id.wv_microarticle_content);
    }

    public static void open(Context context, String workClassroomId) {
        Intent intent = new Intent(context, MicroclassArticleActivity.class);
        intent.putExtra("workClassroomId", workClassroomId);
        context.startActivity(intent);
    }

    /**
     * 获取微课文章详情(getWorkClassroomDetail)并显示
     */
    private void getWorkClassroomDetail() {
        // The request sends both the article id and the current user id. DefaultTransformer is
        // applied before subscribing, and the response arrives in onNext.
        IApiWrapper.getApiService().getWorkClassroomDetail(workClassroomId, SpUtils.getUserID()).compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkClassDetailModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkClassDetailModel> obj) {
                        // Resultcode "1" means success. Any other code is handed to
                        // LoadingSubscriber's own onNext, and no view is touched.
                        if (obj.resultcode.equals("1")) {
                            tv_microarticle_title.setText(obj.result.title);
                            // Prefixes the author name with a fixed "author:" label.
                            tv_microarticle_name.setText("作者：" + obj.result.nurseName);
                            tv_microarticle_work.setText(obj.result.workBranchName);
                            // The raw createTime is turned into display text by
                            // CodeUtils.formatDate.
                            tv_microarticle_time.setText(CodeUtils.formatDate(obj.result.createTime));

                            WebSettings webSettings = wv_microarticle_content.getSettings();
                            // JavaScript is on, but the content has already passed Jsoup.clean,
                            // which drops script elements that the relaxed whitelist does not
                            // allow.
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setLoadWithOverviewMode(true);
                            webSettings.setBuiltInZoomControls(false);
                            webSettings.setDisplayZoomControls(false);
                            webSettings.setLoadsImagesAutomatically(true);
                            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                            // A wide viewport together with overview mode lets the page's
                            // device-width meta tag decide the layout width.
                            webSettings.setUseWideViewPort(true);
                            String content;
                            // Cleaning keeps only relaxed-whitelist tags, plus a style attribute
                            // on every element. Each bare p tag then gets zero padding and margin,
                            // and any empty style gets display:block. For example, <p>Hi</p>
                            // becomes <p style="padding:0px;margin:0px;">Hi</p>, while <p
                            // class="a"> is left alone because only the exact "<p>" text matches.
                            content = Jsoup.clean(obj.result.content, Whitelist.relaxed().addAttributes(":all", "style"))
                                    .replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">")
                                    .replaceAll("style=\"\"", "style=\"display:block;\"");

                            // Lets remote images in the article load over the network.
                            wv_microarticle_content.getSettings().setBlockNetworkImage(false);
                            // 允许https和http混合内容
                            wv_microarticle_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                            // The HTML is loaded as a UTF-8 string with about:blank as its base
                            // and no history URL, after getHtmlData wraps it in a full page.
                            wv_microarticle_content.loadDataWithBaseURL(
                                    "about:blank", getHtmlData(content), "text/html", "utf-8", null);

                        } else {
                            super.onNext(obj);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors go straight to LoadingSubscriber's handling, with no
                        // screen-specific action.
                        super.onError(t);
                    }
                });
    }


    //Html图片自适应
    private String getHtmlData(String bodyHTML) {
        // The viewport meta fixes the page width to the device and turns off zooming. The CSS caps
        // images at 100% width with auto height, so a 1200px-wide image on a 360px-wide screen
        // shows at 360px and keeps its aspect ratio.
        String head = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head><body>";
        String foot = "</body></html>";
        // The body is joined in as-is, so the caller must pass markup that is already cleaned.
        return head + bodyHTML + foot;
    }

    public static String getNewContent(String htmltext) {
        // Jsoup.parse adds html, head and body wrappers if they are missing, so the returned
        // string is a whole document, not a fragment.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            // Sets width="100%" and height="auto" attributes on every img element, replacing any
            // values already there.
            element.attr("width", "100%").attr("height", "auto");
        }

        return doc.toString();
    }
}
