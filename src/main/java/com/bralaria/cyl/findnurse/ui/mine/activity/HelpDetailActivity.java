/*
 * Shows one help answer as formatted HTML. onCreate reads the question id from the launching
 * intent, logs the visit with that id and fetches the detail. A successful response sets the
 * toolbar title and passes the answer through setGoods, which configures the WebView, rewrites a
 * few tags and wraps the text in a page built by getHtmlData.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ProblemDetailModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.HelpDetailDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @explain 帮助中心详情
 */


public class HelpDetailActivity extends BaseActivityPresenter<HelpDetailDelegate> {

    private Context mContext;
    private WebView wv_helpdetail_detail;
    private String id;
    @Override
    protected Class<HelpDetailDelegate> getDelegateClass() {
        return HelpDetailDelegate.class;
    }


    /**
     * The id travels as the string extra "id", which onCreate reads back; a launch without it
     * leaves id null, and that null goes to both the visit log and the request.
     */
    public static void open(Context context,String id){
        Intent intent=new Intent(context,HelpDetailActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        id=getIntent().getStringExtra("id");
        statisticsUtils.Statistics("HelpDetailActivity");
        Map<String,Object> properties=new HashMap<>();
        properties.put("id",id);
        behaviorUtils.behavior("HelpDetail",properties);
        wv_helpdetail_detail=viewDelegate.get(R.id.wv_helpdetail_detail);
        getProblemDetail(id);

    }

    /**
     * 获取常见问题详情
     * @param id
     */
    private void getProblemDetail(String id){
        IApiWrapper.getApiService()
                .getProblemDetail(id)
                .compose(new DefaultTransformer<BaseModel<ProblemDetailModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<ProblemDetailModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<ProblemDetailModel> model) {
                        if (model.resultcode.equals("1")){
                            // The body is loaded before the title is set. A result code other than
                            // "1" is handed to LoadingSubscriber and leaves the WebView empty.
                            setGoods(model.result.answer);
                            viewDelegate.setTitle(model.result.title);
                        }else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }


    //加载详情前的数据格式化
    private void setGoods(String goodsDetail) {
        WebSettings mSettings = wv_helpdetail_detail.getSettings();
        mSettings.setJavaScriptEnabled(true); // 支持js
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setBuiltInZoomControls(false); //不支持缩放
        mSettings.setDisplayZoomControls(false); //隐藏webView缩放按钮
        mSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级
        mSettings.setUseWideViewPort(true); // 使用宽视口
        // An empty or null answer skips loading entirely, so the WebView keeps its blank state
        // while the settings above are still applied.
        if (!TextUtils.isEmpty(goodsDetail)) {
            // replaceAll takes regular expressions, but both patterns here match only literal
            // text: only a bare "<p>" gets zero padding and margin, and only an empty style
            // attribute becomes display:block. Example: <p><img style="" src="a.png"></p> becomes
            // <p style="padding:0px;margin:0px;"><img style="display:block;" src="a.png"></p>,
            // while <p class="x"> is left unchanged.
            String dataDetails = goodsDetail
                    .replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">")
                    .replaceAll("style=\"\"", "style=\"display:block;\"");
            wv_helpdetail_detail.getSettings().setBlockNetworkImage(false);
            wv_helpdetail_detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            wv_helpdetail_detail.loadDataWithBaseURL("about:blank", getHtmlData(dataDetails), "text/html",
                    "utf-8", null);
        }

    }

    /**
     * Wraps the body in a fixed head. Its viewport meta matches the device width and turns off
     * user zoom, and its CSS caps images at the screen width and sets a 14px body font in #333.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html !DOCTYPE><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;} body{ font-size: 14px;color:#333;}</style></head>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }
}
