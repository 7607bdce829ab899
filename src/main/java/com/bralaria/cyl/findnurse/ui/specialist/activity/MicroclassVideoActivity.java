/*
 * Plays a micro-lesson video and shows its lecturer and introduction. onCreate reads the lesson id
 * and a type flag from the intent, binds views through the delegate, then requests the lesson
 * detail. On a "1" result code the callback gives the video URL to the player, fills the lecturer
 * fields, wraps the HTML remark in a page for the WebView, and stores the nurse id that the click
 * handler needs. The type flag sets the department icon's visibility and decides whether tapping
 * the lecturer opens the expert page. The lifecycle callbacks pause, resume and release the
 * player.
 */
package com.bralaria.cyl.findnurse.ui.specialist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.WorkClassDetailModel;
import com.bralaria.cyl.findnurse.ui.specialist.delegate.MicroclassVideoDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 微课视频播放界面
 */
public class MicroclassVideoActivity extends BaseActivityPresenter<MicroclassVideoDelegate> implements View.OnClickListener{
    private VideoView player;
    private Context mContext;
    private TextView tv_microclass_title,tv_microclass_name,tv_microclass_workYears,
            tv_microclass_departmentname,tv_microclass_workname,
            tv_microclass_caretime;
    private ImageView iv_microclass_pic,iv_microclass_department;
    private WebView wv_microclass_intro;
    /**
     * Only nurseid starts as the empty string. It stays empty until a detail response arrives, so
     * taps on the lecturer area before then do nothing.
     */
    private String workClassroomId,type,nurseid = "";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = MicroclassVideoActivity.this;
        // These keys must match the ones written by open().
        workClassroomId = getIntent().getStringExtra("workClassroomId");
        type = getIntent().getStringExtra("TYPE");
        player = viewDelegate.get(R.id.player_microclass);
        tv_microclass_title = viewDelegate.get(R.id.tv_microclass_title);
        iv_microclass_pic = viewDelegate.get(R.id.iv_microclass_pic);
        tv_microclass_name = viewDelegate.get(R.id.tv_microclass_name);
        tv_microclass_workYears = viewDelegate.get(R.id.tv_microclass_workYears);
        tv_microclass_departmentname = viewDelegate.get(R.id.tv_microclass_departmentname);
        tv_microclass_workname = viewDelegate.get(R.id.tv_microclass_workname);
        tv_microclass_caretime = viewDelegate.get(R.id.tv_microclass_caretime);
        wv_microclass_intro = viewDelegate.get(R.id.webview_aicroclass);
        iv_microclass_department = viewDelegate.get(R.id.iv_microclass_department);
        // Type "2" hides the department icon, and any other value shows it.
        if (type.equals("2")){
            iv_microclass_department.setVisibility(View.GONE);
        }else {
            iv_microclass_department.setVisibility(View.VISIBLE);
        }
        viewDelegate.get(R.id.iv_player_back).setOnClickListener(this);
        viewDelegate.get(R.id.ll_microclass_nurse).setOnClickListener(this);
        // Called only after every view field is bound, because the response callback writes into
        // those fields.
        getWorkClassroomDetail();
    }

    @Override
    protected Class<MicroclassVideoDelegate> getDelegateClass() {
        return MicroclassVideoDelegate.class;
    }

    /**
     * Starts this activity with the lesson id and type flag as intent extras, under the keys that
     * onCreate reads.
     */
    public static void open(Context context,String workClassroomId,String type) {
        Intent intent = new Intent(context, MicroclassVideoActivity.class);
        intent.putExtra("workClassroomId",workClassroomId);
        intent.putExtra("TYPE",type);
        context.startActivity(intent);
    }

    /**
     * Fetches the lesson detail for the stored user id. Responses whose code is not "1" are passed
     * to LoadingSubscriber's own onNext.
     */
    private void getWorkClassroomDetail(){
        IApiWrapper.getApiService()
                .getWorkClassroomDetail(workClassroomId, SpUtils.getUserID())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkClassDetailModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<WorkClassDetailModel> model) {
                        if (model.resultcode.equals("1")){
                            // The URL is set and a new controller is attached before start(), so
                            // playback begins as soon as the detail arrives.
                            player.setUrl(model.result.url);
                            StandardVideoController controller = new StandardVideoController(mContext);
                            controller.setImager(model.result.url);
                            player.setVideoController(controller);
                            player.start();
                            tv_microclass_title.setText(model.result.title);
                            GlideUtils.loadCircleImage(mContext, model.result.workExpertUrl, iv_microclass_pic);
                            tv_microclass_name.setText(model.result.nurseName);
                            // A work-years value of zero hides the label. The text is still set
                            // either way, so 5 gives "5年".
                            if (model.result.workYears == 0){
                                tv_microclass_workYears.setVisibility(View.GONE);
                            }else {
                                tv_microclass_workYears.setVisibility(View.VISIBLE);
                            }
                            tv_microclass_workYears.setText(model.result.workYears + "年");
                            tv_microclass_departmentname.setText(model.result.workDepartmentName);
                            tv_microclass_workname.setText(model.result.workBranchName);
                            tv_microclass_caretime.setText(CodeUtils.formatDate(model.result.createTime));
                            WebSettings webSettings = wv_microclass_intro.getSettings();
                            webSettings.setJavaScriptEnabled(true); // 设置是否启动JS
                            // 设置自适应屏幕，两者合用
                            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
                            webSettings.setBuiltInZoomControls(false);  //设置内置的缩放控件。若为false，则该WebView不可缩放
                            webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
                            webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
                            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                            webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
                            // Each bare "<p>" gets zero padding and margin, and each empty style
                            // attribute becomes display:block. For example, "<p>Hi</p>" becomes a
                            // paragraph with no default spacing. A <p> tag that carries other
                            // attributes is not matched.
                            String newcontents = model.result.remark.replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">")
                                    .replaceAll("style=\"\"","style=\"display:block;\"");
                            wv_microclass_intro.getSettings().setBlockNetworkImage(false);
                            wv_microclass_intro.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                            // The rewritten remark is wrapped into a full page by getHtmlData and
                            // loaded as UTF-8 HTML with an about:blank base URL.
                            wv_microclass_intro.loadDataWithBaseURL("about:blank",getHtmlData(newcontents), "text/html","utf-8", null);
                            // Stored last, so the lecturer tap can only open the expert page after
                            // a successful load.
                            nurseid = model.result.nurseId;
                        } else super.onNext(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Wraps the body HTML in a full page. Its viewport meta matches the device width and turns off
     * user scaling, and its CSS limits images to the container width while keeping their aspect
     * ratio.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * Parses the HTML with Jsoup and sets width "100%" and height "auto" on each img element. It
     * returns the serialized document, including the html, head and body wrappers that Jsoup adds.
     */
    public static String getNewContent(String htmltext){
        Document doc= Jsoup.parse(htmltext);
        Elements elements=doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width","100%").attr("height","auto");
        }

        return doc.toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_microclass_nurse:
                // Opens the expert home page only when a nurse id has been loaded and the type
                // flag is "1". Otherwise the tap is ignored.
                if (!nurseid.isEmpty() && type.equals("1")){
                    ExpertHomePageActivity.open(mContext,nurseid);
                }

                break;
            case R.id.iv_player_back:
                finish();
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player while the activity is not in the foreground.
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed.
        player.release();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open. Otherwise the
        // default back behaviour runs.
        if (!player.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
