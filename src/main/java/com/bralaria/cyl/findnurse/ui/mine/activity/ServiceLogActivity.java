/*
 * Shows a care order's service record or assessment record, with the mode picked by the
 * QuestionType extra that open() passes in. onCreate reads the four extras into fields, binds
 * every view, sets up the embedded WebView and asks for the guest's personal details. For
 * QuestionType 2, or for 1 and 3, it hides the top1, top2 and type1 containers, shows type2 and
 * starts two requests that each fill one report entry (question1 or question2). Each request goes
 * through IApiWrapper, DefaultTransformer and a LoadingSubscriber, and its callback writes
 * straight into the view fields, so every view must be bound before the first request starts.
 * setTile switches among the four content panels, and each goods row in those panels leads through
 * getNewOrderFlow to one of two service detail screens.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.GuidanceAssessmentByServiceIdModel;
import com.bralaria.cyl.findnurse.model.GuidanceAssessmentModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.model.OrderGuestInfoModel;
import com.bralaria.cyl.findnurse.model.ServiceQuestionListModel;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ServiceLogDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.DateUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceLogActivity extends BaseActivityPresenter<ServiceLogDelegate> implements View.OnClickListener {
    /**
     * Content panels filled by getGuidanceAssessment: scroll_suggest by its type 0 branch and
     * scroll_assess by its type 1 branch.
     */
    private ScrollView scroll_suggest, scroll_assess;
    private Context mContext;
    private LinearLayout ll_servicelog_opinion, ll_servicelog_nurse, ll_servicelog_assess, ll_servicelog_assessrecord, ll_servicelog_type1, ll_servicelog_type2, ll_servicelog_question1, ll_servicelog_question2;
    private TextView tv_servicelog_opinion, tv_servicelog_nurse, tv_servicelog_assess, tv_servicelog_assessrecord, tv_servicelog_suggestitle, tv_servicelog_suggestime, tv_servicelog_suggestv1, tv_servicelog_suggestv2, tv_servicelog_assesstitle, tv_servicelog_assesstime, tv_servicelog_assesstv1, tv_servicelog_assesstv2, tv_servicelog_question1_title, tv_servicelog_question1_tiem, tv_servicelog_question1_name, tv_servicelog_question2_title, tv_servicelog_question2_tiem, tv_servicelog_question2_name;
    private TextView tv_servicelog_name, tv_servicelog_phone, tv_servicelog_idtype, tv_servicelog_sex, tv_servicelog_credid;
    private RecyclerView recy_servicelog_assess, recy_servicelog_sugges;
    private View v_servicelog_opinion, v_servicelog_nurse, v_servicelog_assess, v_servicelog_assessrecord, empty_servicelog;
    /**
     * These paints come from the four tab labels in onCreate and belong to those TextViews, so
     * setTile's setFakeBoldText calls change how the labels themselves are drawn.
     */
    private TextPaint Popinion, Pnurse, Passess, Passessrecord;
    /**
     * Goods list from the latest getGuidanceAssessment response. Each response assigns a new list
     * here rather than adding to the old one, and the adapter built in the same callback holds
     * that same list object.
     */
    private List<GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean> list = new ArrayList<>();
    private TextView tv_servicelog_assesscount, tv_servicelog_suggescount;
    private LinearLayout ll_servicelog_top1, ll_servicelog_top2;
    /**
     * All three come from intent extras in onCreate and are null when the caller left an extra
     * out. They are used as request parameters and are joined into the report URLs.
     */
    private String orderServiceId, orderid, OrderQuestionId;
    private WebView web_suggest;
    private WebSettings webSettings;
    /**
     * Text label inside empty_servicelog; setTile sets it per tab so the empty state shows the
     * message for the panel in view.
     */
    private TextView tipTv;
    /**
     * -1 when the extra is missing. 2 selects service record mode and 1 or 3 selects assessment
     * record mode. Any other value leaves the layout as inflated, and only the guest info request
     * runs.
     */
    private int QuestionType;

    /**
     * Puts the four values under the same keys that onCreate reads back, so renaming a key here
     * needs the same change in onCreate.
     */
    public static void open(Context context, String orderid, String orderServiceId, String orderQuestionId, int QuestionType) {
        Intent intent = new Intent(context, ServiceLogActivity.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("orderServiceId", orderServiceId);
        intent.putExtra("OrderQuestionId", orderQuestionId);
        intent.putExtra("QuestionType", QuestionType);
        context.startActivity(intent);
    }

    /**
     * Tells the base presenter which delegate class to build; viewDelegate, used for setTitle in
     * onCreate, is that delegate.
     */
    @Override
    protected Class<ServiceLogDelegate> getDelegateClass() {
        return ServiceLogDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This class sets no content view itself, so the findViewById calls below depend on what
        // super.onCreate has set up.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Records the screen visit and a behavior event before any data loads.
        statisticsUtils.Statistics("ServiceLogActivity");
        behaviorUtils.behavior("service_record", null);
        orderid = getIntent().getStringExtra("orderid");
        orderServiceId = getIntent().getStringExtra("orderServiceId");
        OrderQuestionId = getIntent().getStringExtra("OrderQuestionId");
        // getIntExtra falls back to -1, which matches no mode branch below or in onClick.
        QuestionType = getIntent().getIntExtra("QuestionType", -1);

        scroll_suggest = findViewById(R.id.scroll_suggest);
        scroll_assess = findViewById(R.id.scroll_assess);
        empty_servicelog = findViewById(R.id.empty_servicelog);
        tv_servicelog_name = findViewById(R.id.tv_servicelog_name);
        tv_servicelog_phone = findViewById(R.id.tv_servicelog_phone);
        tv_servicelog_sex = findViewById(R.id.tv_servicelog_sex);
        tv_servicelog_idtype = findViewById(R.id.tv_servicelog_idtype);
        tv_servicelog_credid = findViewById(R.id.tv_servicelog_credid);

        ll_servicelog_top1 = findViewById(R.id.ll_servicelog_top1);
        ll_servicelog_top2 = findViewById(R.id.ll_servicelog_top2);
        ll_servicelog_opinion = findViewById(R.id.ll_servicelog_opinion);
        ll_servicelog_nurse = findViewById(R.id.ll_servicelog_nurse);
        ll_servicelog_assess = findViewById(R.id.ll_servicelog_assess);
        ll_servicelog_assessrecord = findViewById(R.id.ll_servicelog_assessrecord);
        tv_servicelog_opinion = findViewById(R.id.tv_servicelog_opinion);
        tv_servicelog_nurse = findViewById(R.id.tv_servicelog_nurse);
        tv_servicelog_assess = findViewById(R.id.tv_servicelog_assess);
        tv_servicelog_assessrecord = findViewById(R.id.tv_servicelog_assessrecord);
        // Paints are taken once here, so setTile can switch bold on and off without looking up the
        // labels again.
        Popinion = tv_servicelog_opinion.getPaint();
        Pnurse = tv_servicelog_nurse.getPaint();
        Passess = tv_servicelog_assess.getPaint();
        Passessrecord = tv_servicelog_assessrecord.getPaint();
        v_servicelog_opinion = findViewById(R.id.v_servicelog_opinion);
        v_servicelog_nurse = findViewById(R.id.v_servicelog_nurse);
        v_servicelog_assess = findViewById(R.id.v_servicelog_assess);
        v_servicelog_assessrecord = findViewById(R.id.v_servicelog_assessrecord);
        tv_servicelog_suggestitle = findViewById(R.id.tv_servicelog_suggestitle);
        tv_servicelog_suggestime = findViewById(R.id.tv_servicelog_suggestime);
        tv_servicelog_suggestv1 = findViewById(R.id.tv_servicelog_suggestv1);
        tv_servicelog_suggestv2 = findViewById(R.id.tv_servicelog_suggestv2);
        recy_servicelog_sugges = findViewById(R.id.recy_servicelog_sugges);
        tv_servicelog_assesstitle = findViewById(R.id.tv_servicelog_assesstitle);
        tv_servicelog_assesstime = findViewById(R.id.tv_servicelog_assesstime);
        tv_servicelog_assesstv1 = findViewById(R.id.tv_servicelog_assesstv1);
        tv_servicelog_assesstv2 = findViewById(R.id.tv_servicelog_assesstv2);
        recy_servicelog_assess = findViewById(R.id.recy_servicelog_assess);
        tv_servicelog_assesscount = findViewById(R.id.tv_servicelog_assesscount);
        tv_servicelog_suggescount = findViewById(R.id.tv_servicelog_suggescount);
        ll_servicelog_type1 = findViewById(R.id.ll_servicelog_type1);
        ll_servicelog_type2 = findViewById(R.id.ll_servicelog_type2);

        ll_servicelog_question2 = findViewById(R.id.ll_servicelog_question2);
        tv_servicelog_question2_title = findViewById(R.id.tv_servicelog_question2_title);
        tv_servicelog_question2_tiem = findViewById(R.id.tv_servicelog_question2_tiem);
        ll_servicelog_question1 = findViewById(R.id.ll_servicelog_question1);
        tv_servicelog_question1_title = findViewById(R.id.tv_servicelog_question1_title);
        tv_servicelog_question1_tiem = findViewById(R.id.tv_servicelog_question1_tiem);
        tv_servicelog_question1_name = findViewById(R.id.tv_servicelog_question1_name);
        tv_servicelog_question2_name = findViewById(R.id.tv_servicelog_question2_name);
        ll_servicelog_opinion.setOnClickListener(this);
        ll_servicelog_nurse.setOnClickListener(this);
        ll_servicelog_assess.setOnClickListener(this);
        ll_servicelog_assessrecord.setOnClickListener(this);
        ll_servicelog_question2.setOnClickListener(this);
        ll_servicelog_question1.setOnClickListener(this);

        // The suggestion list sits inside scroll_suggest. Turning off nested scrolling and making
        // canScrollVertically return false keeps the RecyclerView from scrolling by itself, so the
        // outer ScrollView handles all scrolling.
        recy_servicelog_sugges.setNestedScrollingEnabled(false);
        // Fixed size means adapter changes do not cause the RecyclerView to re-measure itself.
        recy_servicelog_sugges.setHasFixedSize(true);
        recy_servicelog_sugges.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        // Same setup as the suggestion list, for the list inside scroll_assess.
        recy_servicelog_assess.setNestedScrollingEnabled(false);
        recy_servicelog_assess.setHasFixedSize(true);
        recy_servicelog_assess.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The empty-state image is set once here. Only its text changes later, through tipTv.
        ImageView empty_image = empty_servicelog.findViewById(R.id.iv_empty_img);
        GlideUtils.loadImage(mContext, R.drawable.empty_task, empty_image);
        empty_image.setVisibility(View.VISIBLE);
        tipTv = empty_servicelog.findViewById(R.id.tv_empty_text);
        // Must run before any setTile call, because setTile reads web_suggest for visibility and,
        // for tabs 1 and 3, loads a page into it.
        initWebView();

        // Guest details are requested in every mode, including an unknown QuestionType.
        getOrderGuestInfo(OrderQuestionId);

        // In both modes the same containers are hidden and type2 is shown. Only the requests,
        // their type filters and the title differ: "service record" for 2 and "assessment record"
        // for 1 or 3.
        if (QuestionType == 2) {
            ll_servicelog_top1.setVisibility(View.GONE);
            ll_servicelog_top2.setVisibility(View.GONE);
            ll_servicelog_type1.setVisibility(View.GONE);
            ll_servicelog_type2.setVisibility(View.VISIBLE);
            // The two requests run independently and may finish in either order. Each callback
            // touches only its own entry, question1 here and question2 in the next call, so the
            // order does not matter.
            getGuidanceAssessmentByServiceId();
            getServiceQuestionList();
            viewDelegate.setTitle("服务档案");
        } else if (QuestionType == 1 || QuestionType == 3) {
            ll_servicelog_top1.setVisibility(View.GONE);
            ll_servicelog_top2.setVisibility(View.GONE);
            ll_servicelog_type1.setVisibility(View.GONE);
            ll_servicelog_type2.setVisibility(View.VISIBLE);
            // Same two endpoints as the service branch, but these callbacks pick other entry types
            // and set other labels.
            getGuidanceAssessmentByService();
            getServiceQuestionLists();
            viewDelegate.setTitle("评估记录");
        }

    }

    /**
     * Sets up web_suggest. Wide viewport plus overview mode fit the page to the screen width.
     * JavaScript and DOM storage are on, script access from file URLs is off, mixed content is
     * blocked, and text zoom is fixed.
     */
    private void initWebView() {
        web_suggest = findViewById(R.id.web_suggest);
        webSettings = web_suggest.getSettings();
        //设置webview推荐使用的窗口。使html界面自适应屏幕
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);//是否显示缩放按钮
        // Zoom support is turned off here, so the built-in zoom controls enabled on the line above
        // do not let the user zoom.
        webSettings.setSupportZoom(false);//是否可以缩放，默认true
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");


        webSettings.setAllowContentAccess(true); //是否可访问Content Provider的资源，默认值 true
        webSettings.setAllowFileAccess(true);    //是否可访问本地文件，默认值 true
        // 是否允许通过file url加载的Javascript读取本地文件，默认值 false
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)，默认值 false
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // With MIXED_CONTENT_NEVER_ALLOW, an https page in this WebView does not load any http
        // subresources.
        web_suggest.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Fixing text zoom at 100 keeps the system font-size setting from scaling the page text.
        webSettings.setTextZoom(100);
    }


    /**
     * Sends each click on to its handler by view id. The four tab rows map to setTile 0 to 3, and
     * the two report entries open other screens.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_servicelog_opinion:
                //设置顶部选项卡的选中状态
                setTile(0);
                break;
            case R.id.ll_servicelog_nurse:
                setTile(1);
                break;
            case R.id.ll_servicelog_assess:
                setTile(2);
                break;
            case R.id.ll_servicelog_assessrecord:
                setTile(3);
                break;
            case R.id.ll_servicelog_question1:
                // The entry acts only when SingleClick.isSingle() returns false. It then opens
                // OpinionActivity with 0 in service mode and 1 in assessment modes; for any other
                // QuestionType the click does nothing.
                if (!SingleClick.isSingle()) {
                    if (QuestionType == 2) {
                        OpinionActivity.open(mContext, OrderQuestionId, 0);
                    } else if (QuestionType == 1 || QuestionType == 3) {
                        OpinionActivity.open(mContext, OrderQuestionId, 1);
                    }
                }
                break;
            case R.id.ll_servicelog_question2:
                // Both modes open the same nursing-report page, with type=2 for service records
                // and type=3 for assessment records. The page receives the user id and token as
                // query parameters.
                if (!SingleClick.isSingle()) {
                    if (QuestionType == 2) {
                        // The values are joined into the query string as they are, so a null field
                        // shows up as the text "null" in the URL.
                        String urls = "https://h5.carehub.example/appquacer/special-nursing-report/nursing-report-detail.html?orderId=" + orderid +
                                "&orderServiceId=" + orderServiceId + "&userId=" + SpUtils.getUserID() + "&token=" + SpUtils.getToken() +
                                "&orderQuestionId=" + OrderQuestionId + "&type=2";
                        // Opens the same report page that setTile(1) loads into web_suggest, here
                        // in a separate WebViewActivity.
                        WebViewActivity.open(mContext, urls, 2, true);
                    } else if (QuestionType == 1 || QuestionType == 3) {
                        String url = "https://h5.carehub.example/appquacer/special-nursing-report/nursing-report-detail.html?orderId=" + orderid +
                                "&orderServiceId=" + orderServiceId + "&userId=" + SpUtils.getUserID() + "&token=" + SpUtils.getToken() +
                                "&orderQuestionId=" + OrderQuestionId + "&type=3";
                        WebViewActivity.open(mContext, url, 2, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each branch restyles all four tabs: the selected one gets 16sp, fake bold, color333333 and a
     * VISIBLE indicator, and the others get 14sp, normal weight, color999999 and INVISIBLE
     * indicators, which keep their layout space. Branches 0 and 2 fill native panels through
     * requests, and 1 and 3 load the web report into web_suggest. Any other value changes nothing.
     */
    private void setTile(int type) {
        //设置顶部选项卡的选中状态
        if (type == 0) {
            Popinion.setFakeBoldText(true);
            Pnurse.setFakeBoldText(false);
            Passess.setFakeBoldText(false);
            Passessrecord.setFakeBoldText(false);

            tv_servicelog_opinion.setTextSize(16);
            tv_servicelog_nurse.setTextSize(14);
            tv_servicelog_assess.setTextSize(14);
            tv_servicelog_assessrecord.setTextSize(14);

            tv_servicelog_opinion.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_servicelog_nurse.setTextColor(mContext.getResources().getColor(R.color.color999999));
            tv_servicelog_assess.setTextColor(mContext.getResources().getColor(R.color.color999999));
            tv_servicelog_assessrecord.setTextColor(mContext.getResources().getColor(R.color.color999999));

            v_servicelog_opinion.setVisibility(View.VISIBLE);
            v_servicelog_nurse.setVisibility(View.INVISIBLE);
            v_servicelog_assess.setVisibility(View.INVISIBLE);
            v_servicelog_assessrecord.setVisibility(View.INVISIBLE);

            // Tab 0 hides the web and assessment panels but does not show scroll_suggest here;
            // getGuidanceAssessment's callback decides between that panel and the empty state.
            web_suggest.setVisibility(View.GONE);

            scroll_assess.setVisibility(View.GONE);
            // Guest details and suggestion content are fetched again on each selection of this
            // tab, so a tap shows fresh data.
            getOrderGuestInfo(OrderQuestionId);
            getGuidanceAssessment(0, OrderQuestionId);
            // The tip is set before the response arrives, so if the callback shows the empty state
            // it already carries the suggestion message.
            tipTv.setText("还没有任何指导建议哦");
        } else if (type == 1) {
            Popinion.setFakeBoldText(false);
            Pnurse.setFakeBoldText(true);
            Passess.setFakeBoldText(false);
            Passessrecord.setFakeBoldText(false);

            tv_servicelog_opinion.setTextSize(14);
            tv_servicelog_nurse.setTextSize(16);
            tv_servicelog_assess.setTextSize(14);
            tv_servicelog_assessrecord.setTextSize(14);

            tv_servicelog_opinion.setTextColor(mContext.getResources().getColor(R.color.color999999));
            tv_servicelog_nurse.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_servicelog_assess.setTextColor(mContext.getResources().getColor(R.color.color999999));
            tv_servicelog_assessrecord.setTextColor(mContext.getResources().getColor(R.color.color999999));

            v_servicelog_opinion.setVisibility(View.INVISIBLE);
            v_servicelog_nurse.setVisibility(View.VISIBLE);
            v_servicelog_assess.setVisibility(View.INVISIBLE);
            v_servicelog_assessrecord.setVisibility(View.INVISIBLE);

            // Only the WebView stays visible. The empty view is hidden too, because this tab never
            // shows the native empty state.
            scroll_suggest.setVisibility(View.GONE);

            web_suggest.setVisibility(View.VISIBLE);
            scroll_assess.setVisibility(View.GONE);
            empty_servicelog.setVisibility(View.GONE);

            // type=2 selects the nursing record version of the page, the same URL the question2
            // entry opens in service mode.
            String url = "https://h5.carehub.example/appquacer/special-nursing-report/nursing-report-detail.html?orderId=" + orderid +
                    "&orderServiceId=" + orderServiceId + "&userId=" + SpUtils.getUserID() + "&token=" + SpUtils.getToken() +
                    "&orderQuestionId=" + OrderQuestionId + "&type=2";
            web_suggest.loadUrl(url);
        } else if (type == 2) {
            Popinion.setFakeBoldText(false);
            Pnurse.setFakeBoldText(false);
            Passess.setFakeBoldText(true);
            Passessrecord.setFakeBoldText(false);

            tv_servicelog_opinion.setTextSize(14);
            tv_servicelog_nurse.setTextSize(14);
            tv_servicelog_assess.setTextSize(16);
            tv_servicelog_assessrecord.setTextSize(14);

            tv_servicelog_opinion.setTextColor(mContext.getResources().getColor(R.color.color999999));
            tv_servicelog_nurse.setTextColor(mContext.getResources().getColor(R.color.color999999));
            tv_servicelog_assess.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_servicelog_assessrecord.setTextColor(mContext.getResources().getColor(R.color.color999999));

            v_servicelog_opinion.setVisibility(View.INVISIBLE);
            v_servicelog_nurse.setVisibility(View.INVISIBLE);
            v_servicelog_assess.setVisibility(View.VISIBLE);
            v_servicelog_assessrecord.setVisibility(View.INVISIBLE);

            // Tab 2 hides the suggestion and web panels and leaves scroll_assess to the type 1
            // branch of getGuidanceAssessment.
            scroll_suggest.setVisibility(View.GONE);

            web_suggest.setVisibility(View.GONE);
            // The assessment empty-state message is set before the request, as tab 0 does for its
            // message.
            tipTv.setText("还没有任何评估报告哦");
            getOrderGuestInfo(OrderQuestionId);
            getGuidanceAssessment(1, OrderQuestionId);
        } else if (type == 3) {
            Popinion.setFakeBoldText(false);
            Pnurse.setFakeBoldText(false);
            Passess.setFakeBoldText(false);
            Passessrecord.setFakeBoldText(true);

            tv_servicelog_opinion.setTextSize(14);
            tv_servicelog_nurse.setTextSize(14);
            tv_servicelog_assess.setTextSize(14);
            tv_servicelog_assessrecord.setTextSize(16);

            tv_servicelog_opinion.setTextColor(mContext.getResources().getColor(R.color.color999999));
            tv_servicelog_nurse.setTextColor(mContext.getResources().getColor(R.color.color999999));
            tv_servicelog_assess.setTextColor(mContext.getResources().getColor(R.color.color999999));
            tv_servicelog_assessrecord.setTextColor(mContext.getResources().getColor(R.color.color333333));

            v_servicelog_opinion.setVisibility(View.INVISIBLE);
            v_servicelog_nurse.setVisibility(View.INVISIBLE);
            v_servicelog_assess.setVisibility(View.INVISIBLE);
            v_servicelog_assessrecord.setVisibility(View.VISIBLE);

            // Same layout as tab 1; only the page's type parameter differs.
            scroll_suggest.setVisibility(View.GONE);
            web_suggest.setVisibility(View.VISIBLE);
            scroll_assess.setVisibility(View.GONE);
            empty_servicelog.setVisibility(View.GONE);

            // type=3 selects the assessment record version of the page.
            String urls = "https://h5.carehub.example/appquacer/special-nursing-report/nursing-report-detail.html?orderId=" + orderid +
                    "&orderServiceId=" + orderServiceId + "&userId=" + SpUtils.getUserID() + "&token=" + SpUtils.getToken() +
                    "&orderQuestionId=" + OrderQuestionId + "&type=3";
            web_suggest.loadUrl(urls);
        }
    }

    /**
     * Fills the question2 entry in service mode. It hides the entry first, then shows it for each
     * result whose type is 2. Each match overwrites the texts, so the last match wins: for types
     * [3, 2, 2] the third item is shown. With no match the entry stays hidden; with a result code
     * other than "1" it is left as it was.
     */
    private void getServiceQuestionList() {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getServiceQuestionList(orderServiceId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<List<ServiceQuestionListModel>>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<List<ServiceQuestionListModel>> post) {
                        super.onNext(post);
                        // Writing "1".equals puts the literal first, so a null resultcode counts
                        // as a failure instead of throwing.
                        if ("1".equals(post.resultcode)) {
                            ll_servicelog_question2.setVisibility(View.GONE);
                            if (post.result != null && post.result.size() != 0) {
                                for (int i = 0; i < post.result.size(); i++) {
                                    if (post.result.get(i).type == 2) {
                                        ll_servicelog_question2.setVisibility(View.VISIBLE);
                                        // The label reads "report type: nursing record", matching
                                        // the type 2 filter above.
                                        tv_servicelog_question2_name.setText("报告类型：护理记录");
                                        tv_servicelog_question2_title.setText(post.result.get(i).questionName);
                                        // createTime is formatted by
                                        // CodeUtils.formatDateMillisecond, unlike the yyyy-MM-dd
                                        // DateUtils format used in the content panels.
                                        tv_servicelog_question2_tiem.setText("创建日期：" + CodeUtils.formatDateMillisecond(post.result.get(i).createTime));
                                    }
                                }
                            }

                        }

                    }
                });
    }

    /**
     * Copy of getServiceQuestionList for assessment modes: same request, but it matches type 3 and
     * labels the entry "assessment record". The last match wins in the same way.
     */
    private void getServiceQuestionLists() {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getServiceQuestionList(orderServiceId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<List<ServiceQuestionListModel>>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<List<ServiceQuestionListModel>> post) {
                        super.onNext(post);
                        if ("1".equals(post.resultcode)) {
                            ll_servicelog_question2.setVisibility(View.GONE);
                            if (post.result != null && post.result.size() != 0) {
                                for (int i = 0; i < post.result.size(); i++) {
                                    if (post.result.get(i).type == 3) {
                                        ll_servicelog_question2.setVisibility(View.VISIBLE);
                                        tv_servicelog_question2_name.setText("报告类型：评估记录");
                                        tv_servicelog_question2_title.setText(post.result.get(i).questionName);
                                        tv_servicelog_question2_tiem.setText("创建日期：" + CodeUtils.formatDateMillisecond(post.result.get(i).createTime));
                                    }
                                }
                            }

                        }

                    }
                });
    }


    /**
     * Fills the question1 entry in service mode from results whose type is 1, with the label
     * "guidance suggestion". Each match also starts getGuidanceAssessment(0), so two type 1
     * results cause two content requests. If nothing matches, the entry stays hidden and no
     * content request is made.
     */
    private void getGuidanceAssessmentByServiceId() {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getGuidanceAssessmentByServiceId(orderServiceId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<List<GuidanceAssessmentByServiceIdModel>>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<List<GuidanceAssessmentByServiceIdModel>> post) {
                        super.onNext(post);
                        if ("1".equals(post.resultcode)) {
                            ll_servicelog_question1.setVisibility(View.GONE);
                            if (post.result != null && post.result.size() != 0) {
                                for (int i = 0; i < post.result.size(); i++) {
                                    if (post.result.get(i).type == 1) {
                                        getGuidanceAssessment(0, OrderQuestionId);
                                        ll_servicelog_question1.setVisibility(View.VISIBLE);
                                        tv_servicelog_question1_name.setText("报告类型：指导建议");
                                        tv_servicelog_question1_title.setText(post.result.get(i).orderQuestionTitle);
                                        tv_servicelog_question1_tiem.setText("创建日期：" + CodeUtils.formatDateMillisecond(post.result.get(i).createTime));
                                    }
                                }
                            }

                        }

                    }
                });
    }


    /**
     * Assessment-mode copy of the method above: it matches type 2 and labels the entry "assessment
     * report". It still asks getGuidanceAssessment for type 0, so any content goes to the
     * suggestion panel.
     */
    private void getGuidanceAssessmentByService() {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getGuidanceAssessmentByServiceId(orderServiceId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<List<GuidanceAssessmentByServiceIdModel>>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<List<GuidanceAssessmentByServiceIdModel>> post) {
                        super.onNext(post);
                        if ("1".equals(post.resultcode)) {
                            ll_servicelog_question1.setVisibility(View.GONE);
                            if (post.result != null && post.result.size() != 0) {
                                for (int i = 0; i < post.result.size(); i++) {
                                    if (post.result.get(i).type == 2) {
                                        getGuidanceAssessment(0, OrderQuestionId);
                                        ll_servicelog_question1.setVisibility(View.VISIBLE);
                                        tv_servicelog_question1_name.setText("报告类型：评估报告");
                                        tv_servicelog_question1_title.setText(post.result.get(i).orderQuestionTitle);
                                        tv_servicelog_question1_tiem.setText("创建日期：" + CodeUtils.formatDateMillisecond(post.result.get(i).createTime));
                                    }
                                }
                            }

                        }

                    }
                });
    }

    /**
     * Fills the guest fields. A null or empty value in the response leaves that field's current
     * text unchanged. post.result is read only after resultcode equals "1".
     */
    private void getOrderGuestInfo(String orderQuestionId) {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IMineService.class)
                .getOrderGuestInfo(orderQuestionId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<OrderGuestInfoModel>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<OrderGuestInfoModel> post) {
                        super.onNext(post);
                        if ("1".equals(post.resultcode)) {
                            if (!TextUtils.isEmpty(post.result.name)) {
                                tv_servicelog_name.setText(post.result.name);
                            }
                            if (!TextUtils.isEmpty(post.result.phone)) {
                                tv_servicelog_phone.setText(post.result.phone);
                            }
                            if (!TextUtils.isEmpty(post.result.sex)) {
                                tv_servicelog_sex.setText(post.result.sex);
                            }

                            // The ID type label is set only when an ID number is present. cardType
                            // 1 to 4 map to ID card, passport, elderly and disability assistance
                            // card, and disability certificate; any other value, such as 5, shows
                            // "other".
                            if (!TextUtils.isEmpty(post.result.idCard)) {
                                tv_servicelog_credid.setText(post.result.idCard);
                                if (post.result.cardType == 1) {
                                    tv_servicelog_idtype.setText("身份证");
                                } else if (post.result.cardType == 2) {
                                    tv_servicelog_idtype.setText("护照");
                                } else if (post.result.cardType == 3) {
                                    tv_servicelog_idtype.setText("养老助残卡");
                                } else if (post.result.cardType == 4) {
                                    tv_servicelog_idtype.setText("残疾证");
                                } else {
                                    tv_servicelog_idtype.setText("其他");
                                }
                            }

                        }

                    }
                });
    }

    /**
     * The request always sends orderQuestionId and "1". The type argument only chooses which panel
     * the response fills. A response whose auditState is not 1 shows the empty state and hides
     * scroll_assess, whatever the type.
     */
    private void getGuidanceAssessment(int type, String orderQuestionId) {
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IMineService.class)
                .getGuidanceAssessment(orderQuestionId, "1")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<GuidanceAssessmentModel>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<GuidanceAssessmentModel> post) {
                        super.onNext(post);
                        if ("1".equals(post.resultcode)) {
                            if (post.result.auditState == 1) {
                                //type=0指导建议， type=1评估报告
                                if (type == 0) {
                                    // The suggestion panel needs a non-empty title; an empty or
                                    // null one falls through to the empty state.
                                    if (!TextUtils.isEmpty(post.result.orderQuestionTitle)) {
                                        empty_servicelog.setVisibility(View.GONE);
                                        scroll_suggest.setVisibility(View.VISIBLE);
                                        tv_servicelog_suggestitle.setText(post.result.orderQuestionTitle);
                                        // createTime goes through DateUtils.formatTime2String with
                                        // the yyyy-MM-dd pattern.
                                        tv_servicelog_suggestime.setText(DateUtils.formatTime2String(post.result.createTime, "yyyy-MM-dd"));
                                        // A missing or empty content field shows the placeholder
                                        // "无" ("none") instead of a blank line; the same applies
                                        // to guidanceContent below.
                                        if (!TextUtils.isEmpty(post.result.assessmentContent)) {
                                            tv_servicelog_suggestv1.setText(post.result.assessmentContent);
                                        } else {
                                            tv_servicelog_suggestv1.setText("无");
                                        }
                                        if (!TextUtils.isEmpty(post.result.guidanceContent)) {
                                            tv_servicelog_suggestv2.setText(post.result.guidanceContent);
                                        } else {
                                            tv_servicelog_suggestv2.setText("无");
                                        }
                                        // A null or empty goods list hides the RecyclerView and
                                        // shows tv_servicelog_suggescount in its place.
                                        if (post.result.guidanceAssessmentGoodsList == null || post.result.guidanceAssessmentGoodsList.size() == 0) {
                                            recy_servicelog_sugges.setVisibility(View.GONE);
                                            tv_servicelog_suggescount.setVisibility(View.VISIBLE);
                                        } else {
                                            list = post.result.guidanceAssessmentGoodsList;
                                            recy_servicelog_sugges.setVisibility(View.VISIBLE);
                                            tv_servicelog_suggescount.setVisibility(View.GONE);
                                            // A new adapter is built for each response. Suggestion
                                            // rows show the goods name and hide the count view.
                                            CommonAdapter<GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean> adapter = new CommonAdapter<GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean>(ServiceLogActivity.this.mContext, R.layout.item_servicecelog_service, list) {
                                                @Override
                                                protected void convert(ViewHolder holder, GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean data, int position) {
                                                    holder.setText(R.id.tv_servicelog_servicename, data.goodsName);
                                                    holder.setVisible(R.id.tv_servicelog_servicecoun, false);
                                                    holder.setOnClickListener(R.id.tv_servicelog_make, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // When logged in, the tap passes the row's category,
                                                            // publish and work ids, type 4 and the saved
                                                            // HOME_LOCATION_CITY value to getNewOrderFlow.
                                                            // Otherwise it opens WebViewActivity.
                                                            if (!SingleClick.isSingle()) {
                                                                if (SpUtils.getLoginStatus()) {
                                                                    getNewOrderFlow(data.workCategoryId, data.workGoodsPublishId, data.workId, 4, "", "", "", "", "",
                                                                            SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                                } else {
                                                                    WebViewActivity.open(mContext, "");
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            };
                                            recy_servicelog_sugges.setAdapter(adapter);
                                        }
                                    } else {
                                        empty_servicelog.setVisibility(View.VISIBLE);
                                        scroll_suggest.setVisibility(View.GONE);
                                    }

                                } else if (type == 1) {
                                    // This branch checks only for a non-null title, so an empty
                                    // title still opens the assessment panel, unlike the type 0
                                    // branch.
                                    if (post.result.orderQuestionTitle != null) {
                                        empty_servicelog.setVisibility(View.GONE);
                                        scroll_assess.setVisibility(View.VISIBLE);
                                        tv_servicelog_assesstitle.setText(post.result.orderQuestionTitle);
                                        // Dates and the "无" placeholders follow the same rules as
                                        // the suggestion branch.
                                        tv_servicelog_assesstime.setText(DateUtils.formatTime2String(post.result.createTime, "yyyy-MM-dd"));
                                        if (!TextUtils.isEmpty(post.result.assessmentContent)) {
                                            tv_servicelog_assesstv1.setText(post.result.assessmentContent);
                                        } else {
                                            tv_servicelog_assesstv1.setText("无");
                                        }
                                        if (!TextUtils.isEmpty(post.result.guidanceContent)) {
                                            tv_servicelog_assesstv2.setText(post.result.guidanceContent);
                                        } else {
                                            tv_servicelog_assesstv2.setText("无");
                                        }
                                        if (post.result.guidanceAssessmentGoodsList == null || post.result.guidanceAssessmentGoodsList.size() == 0) {
                                            recy_servicelog_assess.setVisibility(View.GONE);
                                            tv_servicelog_assesscount.setVisibility(View.VISIBLE);
                                        } else {
                                            list = post.result.guidanceAssessmentGoodsList;
                                            // Assessment rows differ from suggestion rows in
                                            // showing the count view, filled with serviceNum.
                                            CommonAdapter<GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean> adapter = new CommonAdapter<GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean>(ServiceLogActivity.this.mContext, R.layout.item_servicecelog_service, list) {
                                                @Override
                                                protected void convert(ViewHolder holder, GuidanceAssessmentModel.GuidanceAssessmentGoodsListbean data, int position) {
                                                    holder.setText(R.id.tv_servicelog_servicename, data.goodsName);
                                                    holder.setVisible(R.id.tv_servicelog_servicecoun, true);
                                                    holder.setText(R.id.tv_servicelog_servicecoun, data.serviceNum);
                                                    holder.setOnClickListener(R.id.tv_servicelog_make, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // This handler calls getNewOrderFlow on every tap;
                                                            // it has no SingleClick check like the one in the
                                                            // suggestion rows.
                                                            if (SpUtils.getLoginStatus()) {
                                                                getNewOrderFlow(data.workCategoryId, data.workGoodsPublishId, data.workId, 4, "", "", "",
                                                                        "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                                            } else {
                                                                WebViewActivity.open(mContext, "");
                                                            }
                                                        }
                                                    });
                                                }
                                            };
                                            // The list becomes visible only after its adapter is
                                            // attached, and the count view is hidden at the same
                                            // time.
                                            recy_servicelog_assess.setAdapter(adapter);
                                            recy_servicelog_assess.setVisibility(View.VISIBLE);
                                            tv_servicelog_assesscount.setVisibility(View.GONE);
                                        }
                                    } else {
                                        empty_servicelog.setVisibility(View.VISIBLE);
                                        scroll_assess.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // This branch runs for any auditState other than 1. It shows the
                                // empty state with the tip text last set by setTile, or the
                                // layout's own text if no tab has been selected yet.
                                empty_servicelog.setVisibility(View.VISIBLE);
                                scroll_assess.setVisibility(View.GONE);
                            }

                        }

                    }
                });
    }

    /**
     * Decides which detail screen to open for a goods row. Only workId is sent to the server;
     * every other argument is passed on unchanged to the screen that opens. newOrderFlow equal to
     * 1 opens ServiceDetailActivity. Any other value, a result code other than "1", or a request
     * error opens NewServiceDetailActivity, so a tap always leads to some detail screen.
     */
    private void getNewOrderFlow(String workCategoryId, String wgpGoodsId, String workId, int type, String defineGoodsId, String appointUserId, String workBranchId, String workDepartmentId, String studioId, String linkCityName, String imgurl) {
        IApiWrapper.getApiService()
                .getNewOrderFlow(workId, "")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> model) {
                        // The result code is checked with resultcode.equals, so this line expects
                        // resultcode to be non-null.
                        if (model.resultcode.equals("1")) {
                            if (model.result.newOrderFlow == 1) {
                                ServiceDetailActivity.open(ServiceLogActivity.this.mContext, workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                            } else {
                                NewServiceDetailActivity.open(ServiceLogActivity.this.mContext, workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                            }
                        } else {
                            NewServiceDetailActivity.open(ServiceLogActivity.this.mContext, workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, then the same fallback screen opens,
                        // so a failed lookup still navigates.
                        super.onError(e);
                        NewServiceDetailActivity.open(ServiceLogActivity.this.mContext, workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                    }
                });
    }


}
