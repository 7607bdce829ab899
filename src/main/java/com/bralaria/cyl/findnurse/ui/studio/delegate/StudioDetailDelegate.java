/*
 * Drives a studio detail screen: a header with studio info and a follow toggle, plus one shared
 * list that shows feature services, all services, remote guidance or micro classes depending on
 * the selected tab. setStudio starts two independent request paths: getWorkExpertStudioInfo fills
 * the header, and a chain getTitle → StudioGoodsList() → getGuidancePriceList probes which
 * sections have data, reveals their tab buttons and selects the first non-empty one through
 * setTab. setTab, onRefresh and onLoadMore all branch on the shared selectTab and page fields, and
 * every list response updates page, total, the list for that tab, the empty view and the
 * RecyclerView adapter. initWidget must run before any of this, because it looks up every view the
 * other methods touch.
 */
package com.bralaria.cyl.findnurse.ui.studio.delegate;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventHospital;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.model.StudioClassroomListModel;
import com.bralaria.cyl.findnurse.model.StudioGoodsListModel;
import com.bralaria.cyl.findnurse.model.StudioGuidancePriceListModel;
import com.bralaria.cyl.findnurse.model.WorkExpertStudioInfoModel;
import com.bralaria.cyl.findnurse.ui.adapter.StuidoMicroClassAdapter;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.DialogueDetailActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.YZConfirmOrderActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioIntroduceActivity;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for every tab button and header action, and as the pull-to-refresh
 * and load-more listener, so one instance routes all user input through onClick, onRefresh and
 * onLoadMore.
 */
public class StudioDetailDelegate extends BaseDelegate implements View.OnClickListener,OnRefreshLoadMoreListener {

    private RelativeLayout rl_studiodetail_listbackground;
    private ScrollView scroll_studiodetail;
    /**
     * Each tab has two copies of its label, indicator and container: one set without and one with
     * a trailing "s". setTab sets both copies to the same style so the two tab strips never
     * disagree.
     */
    private View v_studiodetail_featureservice,v_studiodetail_allproject,v_studiodetail_remoteguidance,v_studiodetail_microclass;
    private View v_studiodetail_featureservices,v_studiodetail_allprojects,v_studiodetail_remoteguidances,v_studiodetail_microclasss;
    private TextView tv_studiodetail_featureservice,tv_studiodetail_allproject,tv_studiodetail_remoteguidance,tv_studiodetail_microclass;
    private TextView tv_studiodetail_featureservices,tv_studiodetail_allprojects,tv_studiodetail_remoteguidances,tv_studiodetail_microclasss;
    /**
     * Paint objects taken from the tab labels in initWidget; setTab turns fake bold on only for
     * the selected tab, which changes how the label itself is drawn.
     */
    private TextPaint Pfeatureservice,Pallproject,Premoteguidance,Pmicroclass;
    private TextPaint Pfeatureservices,Pallprojects,Premoteguidances,Pmicroclasss;
    private LinearLayout ll_studiodetail_featureservice,ll_studiodetail_allproject,ll_studiodetail_remoteguidance,ll_studiodetail_microclass;
    private LinearLayout ll_studiodetail_featureservices,ll_studiodetail_allprojects,ll_studiodetail_remoteguidances,ll_studiodetail_microclasss;
    /**
     * The tab strip that the scroll listener shows once the page is scrolled past h and hides
     * (GONE) otherwise.
     */
    private LinearLayout ll_studiodetail_tabs;
    private TextView tv_studiodetail_title;
    private ImageView iv_studiodetail_attention,iv_studiodetail_img;
    private TextView tv_studiodetail_titles,tv_studiodetail_hospital,tv_studiodetail_grade,tv_studiodetail_attention,tv_studiodetail_attentions;
    private SmartRefreshLayout srl_studiodetail;
    private RecyclerView rv_studiodetail;
    /**
     * Studio id set by setStudio and sent with every request below; it stays null until setStudio
     * is called.
     */
    private String workExpertStudioId;
    /**
     * Filled from the studio info response and used to open the hospital screen; it is null until
     * the first successful info load.
     */
    private String workId;
    /**
     * Last studio info received; stays null until the first success, which is why the follow
     * branch in onClick checks it before reading isFollow.
     */
    public WorkExpertStudioInfoModel result;
    /**
     * total holds the page count reported by the last list response and page is the 1-based page
     * being shown; onLoadMore asks for another page only while page < total.
     */
    private int total,page;
    /**
     * Index of the active tab: 0 feature services, 1 all services, 2 remote guidance, 3 micro
     * classes. onRefresh and onLoadMore use it to choose the request.
     */
    private int selectTab = 0;
    private View emptyView;
    private ImageView emptyIv;
    private TextView emptyTv;
    private Context mContext;
    /**
     * Scroll distance in pixels beyond which the floating title and tab strip are shown.
     */
    public int h = 280;
    /**
     * Rows for tabs 0 and 1; the probe in getTitle also stores its result here, and the next
     * page-1 load replaces it.
     */
    private List<StudioGoodsListModel.Listbean> list = new ArrayList<>();
    /**
     * Holds only the result of the all-services probe; rendering for tab 1 goes through list
     * instead.
     */
    private List<StudioGoodsListModel.Listbean> listS = new ArrayList<>();
    /**
     * Remote guidance rows; filled by the probe and later replaced or extended by
     * getStudioGuidancePriceList.
     */
    private List<StudioGuidancePriceListModel.Listbean> listP = new ArrayList<>();
    private List<StudioClassroomListModel.Listbean> listC = new ArrayList<>();
    /**
     * Counterpart name and chat id taken from the studio info; the consultation button does
     * nothing while either is empty.
     */
    private String name, foreignId;
    /**
     * Labels of the sections whose probe returned rows, in the order the probes finished;
     * title.get(0) decides which tab is selected first.
     */
    private List<String> title=new ArrayList<>();
    @Override
    public void initWidget() {
        super.initWidget();
        // The hosting activity is used as the Context for every request, adapter and screen
        // launch, so this must run before any other method.
        mContext = getActivity();
        setPaddingTop();
        srl_studiodetail = get(R.id.srl_studiodetail);
        rv_studiodetail = get(R.id.rv_studiodetail);
        ll_studiodetail_tabs = get(R.id.ll_studiodetail_tabs);
        tv_studiodetail_title = get(R.id.tv_studiodetail_title);
        tv_studiodetail_remoteguidance = get(R.id.tv_studiodetail_remoteguidance);
        tv_studiodetail_microclass = get(R.id.tv_studiodetail_microclass);
        tv_studiodetail_remoteguidances = get(R.id.tv_studiodetail_remoteguidances);
        tv_studiodetail_microclasss = get(R.id.tv_studiodetail_microclasss);
        v_studiodetail_remoteguidance = get(R.id.v_studiodetail_remoteguidance);
        v_studiodetail_microclass = get(R.id.v_studiodetail_microclass);
        v_studiodetail_remoteguidances = get(R.id.v_studiodetail_remoteguidances);
        v_studiodetail_microclasss = get(R.id.v_studiodetail_microclasss);
        scroll_studiodetail = get(R.id.scroll_studiodetail);

        iv_studiodetail_attention = get(R.id.iv_studiodetail_attention);
        iv_studiodetail_img = get(R.id.iv_studiodetail_img);
        tv_studiodetail_titles = get(R.id.tv_studiodetail_titles);
        tv_studiodetail_hospital = get(R.id.tv_studiodetail_hospital);
        tv_studiodetail_grade = get(R.id.tv_studiodetail_grade);
        tv_studiodetail_attention = get(R.id.tv_studiodetail_attention);
        tv_studiodetail_attentions = get(R.id.tv_studiodetail_attentions);
        tv_studiodetail_featureservice = get(R.id.tv_studiodetail_featureservice);
        tv_studiodetail_allproject = get(R.id.tv_studiodetail_allproject);
        tv_studiodetail_featureservices = get(R.id.tv_studiodetail_featureservices);
        tv_studiodetail_allprojects = get(R.id.tv_studiodetail_allprojects);
        v_studiodetail_featureservice = get(R.id.v_studiodetail_featureservice);
        v_studiodetail_allproject = get(R.id.v_studiodetail_allproject);
        v_studiodetail_featureservices = get(R.id.v_studiodetail_featureservices);
        v_studiodetail_allprojects = get(R.id.v_studiodetail_allprojects);
        rl_studiodetail_listbackground = get(R.id.rl_studiodetail_listbackground);
        // Paints are read once here; later setFakeBoldText calls act on these same objects, so
        // setTab does not need to fetch them again.
        Premoteguidance = tv_studiodetail_remoteguidance.getPaint();
        Pmicroclass = tv_studiodetail_microclass.getPaint();
        Pfeatureservice = tv_studiodetail_featureservice.getPaint();
        Pallproject = tv_studiodetail_allproject.getPaint();
        Premoteguidances = tv_studiodetail_remoteguidances.getPaint();
        Pmicroclasss = tv_studiodetail_microclasss.getPaint();
        Pfeatureservices = tv_studiodetail_featureservices.getPaint();
        Pallprojects = tv_studiodetail_allprojects.getPaint();

        ll_studiodetail_featureservice = get(R.id.ll_studiodetail_featureservice);
        ll_studiodetail_allproject = get(R.id.ll_studiodetail_allproject);
        ll_studiodetail_remoteguidance = get(R.id.ll_studiodetail_remoteguidance);
        ll_studiodetail_microclass = get(R.id.ll_studiodetail_microclass);
        ll_studiodetail_featureservices = get(R.id.ll_studiodetail_featureservices);
        ll_studiodetail_allprojects = get(R.id.ll_studiodetail_allprojects);
        ll_studiodetail_remoteguidances = get(R.id.ll_studiodetail_remoteguidances);
        ll_studiodetail_microclasss = get(R.id.ll_studiodetail_microclasss);

        get(R.id.ll_studiodetail_featureservice).setOnClickListener(this);
        get(R.id.ll_studiodetail_allproject).setOnClickListener(this);
        get(R.id.ll_studiodetail_remoteguidance).setOnClickListener(this);
        get(R.id.ll_studiodetail_microclass).setOnClickListener(this);
        get(R.id.ll_studiodetail_featureservices).setOnClickListener(this);
        get(R.id.ll_studiodetail_allprojects).setOnClickListener(this);
        get(R.id.ll_studiodetail_remoteguidances).setOnClickListener(this);
        get(R.id.ll_studiodetail_microclasss).setOnClickListener(this);
        get(R.id.cv_studiodetail_introduce).setOnClickListener(this);
        get(R.id.ll_studiodetail_attention).setOnClickListener(this);
        get(R.id.tv_studiodetail_consultation).setOnClickListener(this);
        get(R.id.tv_studiodetail_hospital).setOnClickListener(this);
        // Nested scrolling is off and the layout manager refuses vertical scrolling, so the list
        // lays out all of its rows inside the ScrollView and only the outer view scrolls.
        rv_studiodetail.setNestedScrollingEnabled(false);
        // Declares that the RecyclerView's own size does not change when its adapter contents
        // change.
        rv_studiodetail.setHasFixedSize(true);
        rv_studiodetail.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Pull-down and pull-up gestures on the refresh layout call onRefresh and onLoadMore
        // below.
        srl_studiodetail.setOnRefreshLoadMoreListener(this);

        // One empty placeholder is shared by all tabs; setTab swaps its image and text for the
        // selected tab.
        emptyView = get(R.id.rl_studiodetail_empty);
        emptyIv = get(R.id.iv_empty_img);
        // The empty image is forced visible here so that only the empty view's own visibility
        // decides whether it appears.
        emptyIv.setVisibility(View.VISIBLE);
        emptyTv = get(R.id.tv_empty_text);
        // View.OnScrollChangeListener is available from API 23; it fires on every scroll step, so
        // the check below runs often and only toggles visibility.
        scroll_studiodetail.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //判断当前的滚动距离是否大于设定值
                if (scrollY > h) {
                    tv_studiodetail_title.setVisibility(View.VISIBLE);
                    ll_studiodetail_tabs.setVisibility(View.VISIBLE);
                } else {
                    tv_studiodetail_title.setVisibility(View.INVISIBLE);
                    ll_studiodetail_tabs.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Entry point for a studio: stores the id, resets paging to page 1 (the probes send page too),
     * then starts the tab-probe chain and the header load, which run independently of each other.
     */
    public void setStudio(String workExpertStudioId) {
        this.workExpertStudioId = workExpertStudioId;
        this.page = 1;
        getTitle();
        getWorkExpertStudioInfo();
    }

    /**
     * First step of the probe chain: asks for feature-service goods (flag "1") for the current
     * city and, if any come back, records the feature-service label and reveals both copies of
     * that tab button. Whether the call succeeds or fails it continues to StudioGoodsList(), so a
     * failed probe only skips its own tab.
     */
    public void getTitle() {
        // title is created at field initialisation, so it is cleared here to drop labels from an
        // earlier setStudio call.
        if (this.title!=null) {
            title.clear();
        }
        //特色服务
        IApiWrapper.getApiService().StudioGoodsList(workExpertStudioId, "1", SpUtils.keygetValue("HOME_LOCATION_CITY"), page + "", "10").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<StudioGoodsListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<StudioGoodsListModel> model) {
                        // resultcode "1" marks success; any other code goes to LoadingSubscriber's
                        // default handling and adds no label.
                        if (model.resultcode.equals("1")) {
                            list = model.result.list;
                            // An empty or null list leaves the tab buttons as the layout declares
                            // them and adds nothing to title.
                            if (list == null || list.size() == 0) {

                            }else {
                                title.add("特色服务");
                                ll_studiodetail_featureservice.setVisibility(View.VISIBLE);
                                ll_studiodetail_featureservices.setVisibility(View.VISIBLE);
                            }
                        } else {
                            super.onNext(model);

                        }
                        // The next probe is started only after this one finishes, which keeps the
                        // labels in title in the order feature, all services, guidance.
                        StudioGoodsList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        StudioGoodsList();

                    }
                });

    }

    /**
     * Second probe, asking for goods with flag "0"; this no-argument overload only decides tab
     * visibility, while StudioGoodsList(String) renders rows.
     */
    public void StudioGoodsList() {
        IApiWrapper.getApiService().StudioGoodsList(workExpertStudioId, "0", SpUtils.keygetValue("HOME_LOCATION_CITY"), page + "", "10").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<StudioGoodsListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<StudioGoodsListModel> model) {
                        if (model.resultcode.equals("1")) {
                            listS = model.result.list;
                            if (listS == null || listS.size() == 0) {

                            }else {
                                title.add("服务项目");
                                ll_studiodetail_allproject.setVisibility(View.VISIBLE);
                                ll_studiodetail_allprojects.setVisibility(View.VISIBLE);
                            }
                        } else {
                            super.onNext(model);
                        }
                        // Logs the labels collected so far for debugging.
                        LogUtils.dNormal("title" + title);
                        // Called from both outcomes so the chain always reaches the final probe
                        // and the tab-selection step.
                        getGuidancePriceList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getGuidancePriceList();
                    }
                });

    }

    /**
     * Last probe: checks remote guidance prices and then selects the initial tab from the first
     * collected label. If every probe came back empty or failed, title is empty and no tab is
     * selected, so the list area keeps whatever the layout shows.
     */
    private void getGuidancePriceList() {
        IApiWrapper.getApiService().getStudioGuidancePriceList(workExpertStudioId, page + "", "10").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<StudioGuidancePriceListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<StudioGuidancePriceListModel> model) {
                        if (model.resultcode.equals("1")) {
                            // The probe result is stored in listP; setTab(2) will request page 1
                            // again and replace it.
                            listP = model.result.list;
                            if (listP == null || listP.size() == 0) {

                            }else {
                                title.add("远程指导");
                                ll_studiodetail_remoteguidance.setVisibility(View.VISIBLE);
                                ll_studiodetail_remoteguidances.setVisibility(View.VISIBLE);
                            }
                        }
                        // Example: feature goods empty, all services non-empty, guidance non-empty
                        // gives title = [all services, guidance], so setTab(1) runs and the
                        // all-services tab loads first.
                        if (title.size() != 0 ) {
                            LogUtils.dNormal("title.get(0)"+title.get(0));
                            if (title.get(0).equals("特色服务")) {
                                setTab(0);

                            }else if (title.get(0).equals("服务项目")){
                                setTab(1);
                            }else if (title.get(0).equals("远程指导")){
                                setTab(2);
                            }else if (title.get(0).equals("空中课堂")){
                                setTab(3);
                            }}
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the tab is still chosen from whatever the two earlier probes
                        // collected, so one failed guidance request does not leave the screen
                        // without a tab.
                        super.onError(e);
                        if (title.size() != 0 ) {
                            LogUtils.dNormal("title.get(0)"+title.get(0));
                            if (title.get(0).equals("特色服务")) {
                                setTab(0);

                            }else if (title.get(0).equals("服务项目")){
                                setTab(1);
                            }else if (title.get(0).equals("远程指导")){
                                setTab(2);
                            }else if (title.get(0).equals("空中课堂")){
                                setTab(3);
                            }}

                    }
                });

    }

    /**
     * Requests micro classes (type "2") at the current page and, when rows come back, adds the
     * micro-class label to title and reveals both copies of that tab button; it does not select a
     * tab.
     */
    private void getClassroomList() {
        IApiWrapper.getApiService().getStudioClassroomList(workExpertStudioId, "2", page + "", "10").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<StudioClassroomListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<StudioClassroomListModel> model) {
                        if (model.resultcode.equals("1")) {
                            listC = model.result.list;
                            if (listC == null || listC.size() == 0) {

                            }else {
                                title.add("空中课堂");
                                ll_studiodetail_microclass.setVisibility(View.VISIBLE);
                                ll_studiodetail_microclasss.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure only the labels collected so far are logged.
                        LogUtils.dNormal("title" + title);

                    }
                });

    }

    /**
     * Switches the active tab: stores the index, resets page to 1, restyles both tab strips so
     * only the chosen tab is 16sp, dark and bold with its indicator visible, then starts that
     * tab's first-page request and sets the matching empty-state image and text. Unselected
     * indicators become INVISIBLE rather than GONE, so the tab widths stay the same.
     */
    private void setTab(int select) {
        selectTab = select;
        // Changing tab always restarts paging, so a later load-more continues from page 2 of the
        // new tab rather than the old tab's page.
        page = 1;
        // Boxed so it can start null; every branch assigns the same empty-state drawable before it
        // is loaded into emptyIv.
        Integer drawable = null;
        if (selectTab == 0) {

            tv_studiodetail_featureservice.setTextSize(16);
            tv_studiodetail_allproject.setTextSize(14);
            tv_studiodetail_remoteguidance.setTextSize(14);
            tv_studiodetail_microclass.setTextSize(14);

            tv_studiodetail_featureservices.setTextSize(16);
            tv_studiodetail_allprojects.setTextSize(14);
            tv_studiodetail_remoteguidances.setTextSize(14);
            tv_studiodetail_microclasss.setTextSize(14);

            tv_studiodetail_featureservice.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_studiodetail_allproject.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_remoteguidance.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_microclass.setTextColor(mContext.getResources().getColor(R.color.color666666));

            tv_studiodetail_featureservices.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_studiodetail_allprojects.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_remoteguidances.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_microclasss.setTextColor(mContext.getResources().getColor(R.color.color666666));

            v_studiodetail_featureservice.setVisibility(View.VISIBLE);
            v_studiodetail_allproject.setVisibility(View.INVISIBLE);
            v_studiodetail_remoteguidance.setVisibility(View.INVISIBLE);
            v_studiodetail_microclass.setVisibility(View.INVISIBLE);

            v_studiodetail_featureservices.setVisibility(View.VISIBLE);
            v_studiodetail_allprojects.setVisibility(View.INVISIBLE);
            v_studiodetail_remoteguidances.setVisibility(View.INVISIBLE);
            v_studiodetail_microclasss.setVisibility(View.INVISIBLE);

            Pfeatureservice.setFakeBoldText(true);
            Pallproject.setFakeBoldText(false);
            Premoteguidance.setFakeBoldText(false);
            Pmicroclass.setFakeBoldText(false);

            Pfeatureservices.setFakeBoldText(true);
            Pallprojects.setFakeBoldText(false);
            Premoteguidances.setFakeBoldText(false);
            Pmicroclasss.setFakeBoldText(false);
            // All four tabs use the same list background color.
            rl_studiodetail_listbackground.setBackgroundResource(R.color.colorfff5f5f5);
            drawable = R.drawable.empty_hospital;
            // Flag "1" asks for feature services only; the request only starts here, so the empty
            // image and text below are set before its response can arrive.
            StudioGoodsList("1");
            GlideUtils.loadImage(mContext, drawable, emptyIv);
            emptyTv.setText("暂无服务");

        } else if (selectTab == 1) {
            tv_studiodetail_featureservice.setTextSize(14);
            tv_studiodetail_allproject.setTextSize(16);
            tv_studiodetail_remoteguidance.setTextSize(14);
            tv_studiodetail_microclass.setTextSize(14);

            tv_studiodetail_featureservices.setTextSize(14);
            tv_studiodetail_allprojects.setTextSize(16);
            tv_studiodetail_remoteguidances.setTextSize(14);
            tv_studiodetail_microclasss.setTextSize(14);

            tv_studiodetail_featureservice.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_allproject.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_studiodetail_remoteguidance.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_microclass.setTextColor(mContext.getResources().getColor(R.color.color666666));

            tv_studiodetail_featureservices.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_allprojects.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_studiodetail_remoteguidances.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_microclasss.setTextColor(mContext.getResources().getColor(R.color.color666666));

            v_studiodetail_featureservice.setVisibility(View.INVISIBLE);
            v_studiodetail_allproject.setVisibility(View.VISIBLE);
            v_studiodetail_remoteguidance.setVisibility(View.INVISIBLE);
            v_studiodetail_microclass.setVisibility(View.INVISIBLE);

            v_studiodetail_featureservices.setVisibility(View.INVISIBLE);
            v_studiodetail_allprojects.setVisibility(View.VISIBLE);
            v_studiodetail_remoteguidances.setVisibility(View.INVISIBLE);
            v_studiodetail_microclasss.setVisibility(View.INVISIBLE);

            Pfeatureservice.setFakeBoldText(false);
            Pallproject.setFakeBoldText(true);
            Premoteguidance.setFakeBoldText(false);
            Pmicroclass.setFakeBoldText(false);

            Pfeatureservices.setFakeBoldText(false);
            Pallprojects.setFakeBoldText(true);
            Premoteguidances.setFakeBoldText(false);
            Pmicroclasss.setFakeBoldText(false);

            rl_studiodetail_listbackground.setBackgroundResource(R.color.colorfff5f5f5);
            drawable = R.drawable.empty_hospital;
            // Flag "0" asks for the full service list, which uses the same renderer as tab 0.
            StudioGoodsList("0");
            GlideUtils.loadImage(mContext, drawable, emptyIv);
            emptyTv.setText("暂无服务");
        } else if (selectTab == 2) {
            tv_studiodetail_featureservice.setTextSize(14);
            tv_studiodetail_allproject.setTextSize(14);
            tv_studiodetail_remoteguidance.setTextSize(16);
            tv_studiodetail_microclass.setTextSize(14);

            tv_studiodetail_featureservices.setTextSize(14);
            tv_studiodetail_allprojects.setTextSize(14);
            tv_studiodetail_remoteguidances.setTextSize(16);
            tv_studiodetail_microclasss.setTextSize(14);

            tv_studiodetail_featureservice.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_allproject.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_remoteguidance.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_studiodetail_microclass.setTextColor(mContext.getResources().getColor(R.color.color666666));

            tv_studiodetail_featureservices.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_allprojects.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_remoteguidances.setTextColor(mContext.getResources().getColor(R.color.color333333));
            tv_studiodetail_microclasss.setTextColor(mContext.getResources().getColor(R.color.color666666));

            v_studiodetail_featureservice.setVisibility(View.INVISIBLE);
            v_studiodetail_allproject.setVisibility(View.INVISIBLE);
            v_studiodetail_remoteguidance.setVisibility(View.VISIBLE);
            v_studiodetail_microclass.setVisibility(View.INVISIBLE);

            v_studiodetail_featureservices.setVisibility(View.INVISIBLE);
            v_studiodetail_allprojects.setVisibility(View.INVISIBLE);
            v_studiodetail_remoteguidances.setVisibility(View.VISIBLE);
            v_studiodetail_microclasss.setVisibility(View.INVISIBLE);

            Pfeatureservice.setFakeBoldText(false);
            Pallproject.setFakeBoldText(false);
            Premoteguidance.setFakeBoldText(true);
            Pmicroclass.setFakeBoldText(false);

            Pfeatureservices.setFakeBoldText(false);
            Pallprojects.setFakeBoldText(false);
            Premoteguidances.setFakeBoldText(true);
            Pmicroclasss.setFakeBoldText(false);

            rl_studiodetail_listbackground.setBackgroundResource(R.color.colorfff5f5f5);
            drawable = R.drawable.empty_hospital;
            // Guidance rows come from a different endpoint and use a different item layout, so tab
            // 2 has its own loader.
            getStudioGuidancePriceList();
            GlideUtils.loadImage(mContext, drawable, emptyIv);
            emptyTv.setText("当前没有任何远程指导哦");
        } else if (selectTab == 3) {
            tv_studiodetail_featureservice.setTextSize(14);
            tv_studiodetail_allproject.setTextSize(14);
            tv_studiodetail_remoteguidance.setTextSize(14);
            tv_studiodetail_microclass.setTextSize(16);

            tv_studiodetail_featureservices.setTextSize(14);
            tv_studiodetail_allprojects.setTextSize(14);
            tv_studiodetail_remoteguidances.setTextSize(14);
            tv_studiodetail_microclasss.setTextSize(16);

            tv_studiodetail_featureservice.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_allproject.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_remoteguidance.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_microclass.setTextColor(mContext.getResources().getColor(R.color.color333333));

            tv_studiodetail_featureservices.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_allprojects.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_remoteguidances.setTextColor(mContext.getResources().getColor(R.color.color666666));
            tv_studiodetail_microclasss.setTextColor(mContext.getResources().getColor(R.color.color333333));

            v_studiodetail_featureservice.setVisibility(View.INVISIBLE);
            v_studiodetail_allproject.setVisibility(View.INVISIBLE);
            v_studiodetail_remoteguidance.setVisibility(View.INVISIBLE);
            v_studiodetail_microclass.setVisibility(View.VISIBLE);

            v_studiodetail_featureservices.setVisibility(View.INVISIBLE);
            v_studiodetail_allprojects.setVisibility(View.INVISIBLE);
            v_studiodetail_remoteguidances.setVisibility(View.INVISIBLE);
            v_studiodetail_microclasss.setVisibility(View.VISIBLE);

            Pfeatureservice.setFakeBoldText(false);
            Pallproject.setFakeBoldText(false);
            Premoteguidance.setFakeBoldText(false);
            Pmicroclass.setFakeBoldText(true);

            Pfeatureservices.setFakeBoldText(false);
            Pallprojects.setFakeBoldText(false);
            Premoteguidances.setFakeBoldText(false);
            Pmicroclasss.setFakeBoldText(true);

            rl_studiodetail_listbackground.setBackgroundResource(R.color.colorfff5f5f5);
            drawable = R.drawable.empty_hospital;
            // Micro classes are shown by StuidoMicroClassAdapter rather than an inline adapter.
            getStudioClassroomList();
            GlideUtils.loadImage(mContext, drawable, emptyIv);
            emptyTv.setText("当前没有任何空中课堂哦");
        }
    }

    /**
     * Layout inflated by BaseDelegate for this screen; every id passed to get() must exist in it.
     */
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_studio_detail;
    }

    /**
     * Routes clicks by view id: the follow toggle, the studio introduction, consultation, the
     * hospital link, and the eight tab buttons, where both copies of a tab map to the same setTab
     * index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Follow toggle: it needs a logged-in user and a loaded result; isFollow 0 sends a
            // follow request, 1 sends an unfollow request, and any other value does nothing.
            case R.id.ll_studiodetail_attention:
                if (!checkLoginState()) {
                    return;
                }
                // result is null until the first studio info load succeeds, so a tap before then
                // is ignored.
                if (result == null) {
                    break;
                }
                if (result.isFollow == 0) {
                    //关注
                    followWorkExpertStudio();
                } else if (result.isFollow == 1) {
                    //取消关注
                    unFollowWorkExpertStudio();
                }
                break;
            case R.id.cv_studiodetail_introduce:
                // The introduction screen opens only when SingleClick.isSingle() returns false,
                // the same gate the service item button uses.
                if (!SingleClick.isSingle()) {
                    StudioIntroduceActivity.open(mContext, workExpertStudioId);
                }
                break;
            // Consultation opens a chat only when logged in, both foreignId and name are
            // non-empty, and foreignId differs from the stored USER_EASE_ID; if they match, a
            // toast says the user cannot consult themselves.
            case R.id.tv_studiodetail_consultation:
                if (checkLoginState()) {
                    if (TextUtils.isEmpty(foreignId) || TextUtils.isEmpty(name)) {

                    } else {
                        if (!foreignId.equals(SpUtils.keygetValue("USER_EASE_ID"))) {
                            DialogueDetailActivity.open(mContext, foreignId, name);
                        } else {
                            ToastUtils.showToast("您无法向自己发起咨询");
                        }

                    }

                }
                break;
            // Posts EventHospital first, then opens the hospital screen with the studio's workId
            // and the home-page city; workId is null if the studio info has not loaded yet.
            case R.id.tv_studiodetail_hospital:
                EventHospital();
                NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                break;
            // Both copies of each tab button lead to the same setTab call, so the two strips
            // behave alike.
            case R.id.ll_studiodetail_featureservice:
                setTab(0);
                break;
            case R.id.ll_studiodetail_allproject:
                setTab(1);
                break;
            case R.id.ll_studiodetail_remoteguidance:
                setTab(2);
                break;
            case R.id.ll_studiodetail_microclass:
                setTab(3);
                break;
            case R.id.ll_studiodetail_featureservices:
                setTab(0);
                break;
            case R.id.ll_studiodetail_allprojects:
                setTab(1);
                break;
            case R.id.ll_studiodetail_remoteguidances:
                setTab(2);
                break;
            case R.id.ll_studiodetail_microclasss:
                setTab(3);
                break;
        }
    }

    /**
     * Reads the stored login flag; when logged out it opens WebViewActivity with an empty argument
     * and returns false, so callers simply stop.
     */
    private boolean checkLoginState() {
        boolean isLogin = SpUtils.getLoginStatus();
        if (!isLogin) {
            WebViewActivity.open(mContext, "");
        }
        return isLogin;
    }

    /**
     * Loads and renders one page of goods for tab 0 (flag "1") or tab 1 (flag "0"). Page 1
     * replaces list and later pages are appended to it; then a new adapter is built over the whole
     * list and set on the RecyclerView, so every row is bound again after each page. On a failed
     * response, page 1 shows the empty view and a later page is stepped back.
     */
    private void StudioGoodsList(String isSpecialService) {
        IApiWrapper.getApiService().StudioGoodsList(workExpertStudioId, isSpecialService, SpUtils.keygetValue("HOME_LOCATION_CITY"), page + "", "10").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<StudioGoodsListModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<StudioGoodsListModel> model) {
                        // Both refresh and load-more spinners are stopped before the result is
                        // checked, so neither gesture is left spinning whichever way the response
                        // goes.
                        srl_studiodetail.finishLoadMore();
                        srl_studiodetail.finishRefresh();
                        if (model.resultcode.equals("1")) {

                            // Example: page 1 returns 10 rows and list holds 10; load-more sets
                            // page 2, which returns 10 more, and addAll leaves 20 in list.
                            if (page == 1) {
                                list = model.result.list;
                            } else {
                                list.addAll(model.result.list);
                            }
                            if (list == null || list.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_studiodetail.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_studiodetail.setVisibility(View.VISIBLE);
                            }
                            // pages from the response becomes the limit onLoadMore compares page
                            // against.
                            total = model.result.pages;
                            CommonAdapter adapter = new CommonAdapter<StudioGoodsListModel.Listbean>(mContext, R.layout.item_studio_service, list) {

                                @Override
                                protected void convert(ViewHolder holder, StudioGoodsListModel.Listbean data, int position) {
                                    ImageView ivThumb = holder.getView(R.id.iv_studiodetailservice_img);
                                    GlideUtils.loadCustRoundCircleImage(mContext, data.imageUrl, ivThumb, RoundedCornersTransformation.CornerType.ALL, 8);
                                    holder.setText(R.id.tv_studiodetailservice_title, data.title);
                                    holder.setText(R.id.tv_studiodetailservice_subtitle, data.subTitle);
                                    // The formatted price is split into a whole part and a decimal
                                    // part for two text views: if formatAmount returned "128.50",
                                    // the views show "128" and ".50"; if it returned "128" with no
                                    // dot, they show "128" and ".00".
                                    String amount = CodeUtils.formatAmount(data.price);
                                    if (amount.indexOf(".") != -1) {
                                        String[] amounts = amount.split("\\.");
                                        if (amounts != null && amounts.length != 0) {
                                            holder.setText(R.id.tv_studiodetailservice_pricet, "" + amounts[0]);
                                            holder.setText(R.id.tv_studiodetailservice_priceb, "." + amounts[1]);
                                        }
                                    } else {
                                        holder.setText(R.id.tv_studiodetailservice_pricet, amount);
                                        holder.setText(R.id.tv_studiodetailservice_priceb, ".00");
                                    }
                                    // The booking button opens a service detail screen for the
                                    // item when logged in, otherwise the login web page, and is
                                    // gated by SingleClick.isSingle() like the introduction card.
                                    holder.setOnClickListener(R.id.tv_studiodetailservice_make, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!SingleClick.isSingle()) {
                                                if (SpUtils.getLoginStatus()) {
                                                    // Passes the item's category, goods, work and image
                                                    // ids along with this studio's id and the home-page
                                                    // city, a fixed type of 6, and empty strings for the
                                                    // remaining ids.
                                                    getNewOrderFlow(data.workCategoryId, data.workGoodsPublishId, data.workId, 6, "", "", "", "", workExpertStudioId, SpUtils.keygetValue("HOME_LOCATION_CITY"), data.imageUrl);
                                                } else {
                                                    WebViewActivity.open(mContext, "");
                                                }
                                            }

                                        }
                                    });
                                }
                            };
                            rv_studiodetail.setAdapter(adapter);

                        } else {
                            // A failed page beyond the first undoes the page++ from onLoadMore: if
                            // page 3 fails, page returns to 2, so the next load-more asks for page
                            // 3 again.
                            super.onNext(model);
                            if (page == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_studiodetail.setVisibility(View.GONE);
                            } else {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and other errors get the same page handling as a non-success
                        // resultcode.
                        super.onError(e);
                        if (page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            rv_studiodetail.setVisibility(View.GONE);
                        } else {
                            page--;
                        }
                        srl_studiodetail.finishLoadMore();
                        srl_studiodetail.finishRefresh();
                    }
                });
    }

    /**
     * Asks whether this workId uses the new order flow and opens ServiceDetailActivity when
     * newOrderFlow is 1. Any other value, a non-success resultcode or an error opens
     * NewServiceDetailActivity, and the arguments are passed through unchanged in every case.
     */
    private void getNewOrderFlow(String workCategoryId, String wgpGoodsId, String workId, int type, String defineGoodsId, String appointUserId, String workBranchId, String workDepartmentId, String studioId, String linkCityName, String imgurl) {

        // Only workId and an empty second argument are sent; the other parameters are only
        // forwarded to the screen that gets opened.
        IApiWrapper.getApiService().getNewOrderFlow(workId, "").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> model) {
                        if (model.resultcode.equals("1")) {
                            if (model.result.newOrderFlow == 1) {
                                ServiceDetailActivity.open(mContext, workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                            } else {
                                NewServiceDetailActivity.open(mContext, workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                            }
                        } else {
                            NewServiceDetailActivity.open(mContext, workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NewServiceDetailActivity.open(mContext, workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);

                    }
                });
    }

    /**
     * Loads and renders one page of remote guidance prices with the same replace-or-append,
     * empty-view and page step-back rules as the goods loader, using the guidance item layout.
     */
    private void getStudioGuidancePriceList() {
        IApiWrapper.getApiService().getStudioGuidancePriceList(workExpertStudioId, page + "", "10").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<StudioGuidancePriceListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<StudioGuidancePriceListModel> model) {
                        srl_studiodetail.finishLoadMore();
                        srl_studiodetail.finishRefresh();
                        if (model.resultcode.equals("1")) {
                            // total is set before the list is merged; the order does not matter
                            // because both only run on success.
                            total = model.result.pages;
                            if (page == 1) {
                                listP = model.result.list;
                            } else {
                                listP.addAll(model.result.list);
                            }

                            if (listP == null || listP.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_studiodetail.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_studiodetail.setVisibility(View.VISIBLE);
                            }

                            CommonAdapter adapter = new CommonAdapter<StudioGuidancePriceListModel.Listbean>(mContext, R.layout.item_remote_guidance, listP) {
                                @Override
                                protected void convert(ViewHolder holder, StudioGuidancePriceListModel.Listbean data, int position) {
                                    ImageView imageView = holder.getView(R.id.iv_item_remote_guidance_thumb);
                                    GlideUtils.loadImage(mContext, data.logoUrl, imageView);
                                    holder.setText(R.id.tv_item_remote_guidance_title, data.guidanceName);
                                    // Example: serviceTime "30" and unit "min" give the label
                                    // prefix followed by "30min".
                                    String time = String.format("指导时长：%s%s", data.serviceTime, data.unit);
                                    holder.setText(R.id.tv_item_remote_guidance_duration, time);
                                    holder.setText(R.id.tv_item_remote_guidance_desc, data.introduce);
                                    String amount = CodeUtils.formatAmount(data.price);
                                    // The price is split as in the goods list, with "/次" added
                                    // after the decimals: "99.00" shows "99" and ".00/次".
                                    if (amount.indexOf(".") != -1) {
                                        String[] amounts = amount.split("\\.");
                                        if (amounts != null && amounts.length != 0) {
                                            holder.setText(R.id.tv_item_remote_guidance_price, amounts[0]);
                                            holder.setText(R.id.tv_item_remote_guidance_price_unit, "." + amounts[1] + "/次");
                                        }
                                    } else {
                                        holder.setText(R.id.tv_item_remote_guidance_price, amount);
                                        holder.setText(R.id.tv_item_remote_guidance_price_unit, ".00/次");
                                    }

                                    // schedule 1 gives the bookable background and 0 the dimmer
                                    // one; any other value leaves the background unchanged.
                                    if (data.schedule == 1) {
                                        holder.setBackgroundRes(R.id.tv_item_remote_guidance_order, R.drawable.shape_12dp_9b70c2);
                                    } else if (data.schedule == 0) {
                                        holder.setBackgroundRes(R.id.tv_item_remote_guidance_order, R.drawable.shape_12dp_489b70c2);
                                    }
                                    holder.getView(R.id.tv_item_remote_guidance_order).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Only schedule 1 can be booked: logged-in users go to
                                            // the order confirmation screen with the
                                            // guidancePriceId, logged-out users to the login web
                                            // page, and every other value shows a not-bookable
                                            // toast.
                                            if (data.schedule == 1) {
                                                if (SpUtils.getLoginStatus()) {
                                                    YZConfirmOrderActivity.open(mContext, data.guidancePriceId);

                                                } else {
                                                    WebViewActivity.open(mContext, "");
                                                }

                                            } else {
                                                ToastUtils.showToast("暂时不可预约！");
                                            }
                                        }
                                    });

                                }
                            };
                            rv_studiodetail.setAdapter(adapter);
                        } else {
                            super.onNext(model);
                            if (page == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_studiodetail.setVisibility(View.GONE);
                            } else {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            rv_studiodetail.setVisibility(View.GONE);
                        } else {
                            page--;
                        }
                        srl_studiodetail.finishLoadMore();
                        srl_studiodetail.finishRefresh();
                    }
                });
    }

    /**
     * Loads and renders one page of micro classes (type "2"), replacing or extending listC by page
     * and handing the whole list to a new StuidoMicroClassAdapter each time.
     */
    private void getStudioClassroomList() {
        IApiWrapper.getApiService().getStudioClassroomList(workExpertStudioId, "2", page + "", "10").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<StudioClassroomListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<StudioClassroomListModel> model) {
                        srl_studiodetail.finishLoadMore();
                        srl_studiodetail.finishRefresh();
                        if (model.resultcode.equals("1")) {
                            total = model.result.pages;
                            if (page == 1) {
                                listC = model.result.list;
                            } else {
                                listC.addAll(model.result.list);
                            }
                            // When empty, only the first copy of the micro-class tab button is
                            // hidden and the empty view is shown; the RecyclerView's visibility is
                            // left as it was.
                            if (listC == null || listC.size() == 0) {
                                ll_studiodetail_microclass.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_studiodetail.setVisibility(View.VISIBLE);
                            }

                            // The adapter receives its rows through notifyDataChanged after it is
                            // attached rather than through its constructor.
                            StuidoMicroClassAdapter microClassAdapter = new StuidoMicroClassAdapter(mContext, "2");
                            rv_studiodetail.setAdapter(microClassAdapter);
                            microClassAdapter.notifyDataChanged(listC);
                        } else {
                            super.onNext(model);
                            if (page == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_studiodetail.setVisibility(View.GONE);
                            } else {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            rv_studiodetail.setVisibility(View.GONE);
                        } else {
                            page--;
                        }
                        srl_studiodetail.finishLoadMore();
                        srl_studiodetail.finishRefresh();
                    }
                });
    }


    /**
     * 关注专家工作室
     */
    private void followWorkExpertStudio() {

        // Fixed value sent as the second argument of the follow request.
        String accid = "2";
        // On success the header is reloaded from the server, so the follow icon, label and
        // follower count come from getWorkExpertStudioInfo instead of being changed here.
        IApiWrapper.getApiService().followWorkExpertStudio(workExpertStudioId, accid).compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkExpertStudioInfoModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkExpertStudioInfoModel> model) {
                        if (model.resultcode.equals("1")) {

                            getWorkExpertStudioInfo();
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);


                    }
                });
    }

    /**
     * Mirror of followWorkExpertStudio: on success it reloads the studio info so the header shows
     * the new follow state.
     */
    private void unFollowWorkExpertStudio() {
        IApiWrapper.getApiService().unFollowWorkExpertStudio(workExpertStudioId).compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkExpertStudioInfoModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkExpertStudioInfoModel> model) {
                        if (model.resultcode.equals("1")) {

                            getWorkExpertStudioInfo();

                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);


                    }
                });
    }

    /**
     * Loads the studio header. It is called from setStudio, onRefresh and both follow actions, and
     * it also stops the refresh spinners because onRefresh calls it. On success it fills result,
     * foreignId, workId and name for onClick, passes workId to the host activity and logs a
     * behavior event. On failure it shows the server message, posts EventMainPage(0) and closes
     * the screen.
     */
    private void getWorkExpertStudioInfo() {

        IApiWrapper.getApiService().getWorkExpertStudioInfo(workExpertStudioId).compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkExpertStudioInfoModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkExpertStudioInfoModel
                            > model) {

                        srl_studiodetail.finishLoadMore();
                        srl_studiodetail.finishRefresh();
                        if (model.resultcode.equals("1")) {

                            // Fields copied here are what onClick relies on for the follow,
                            // consultation and hospital actions.
                            result = model.result;
                            foreignId = result.easemobIMUsersId;
                            workId = result.workId;
                            // The host is cast to StudioDetailActivity right after this, so this
                            // delegate may only be placed in that activity.
                            name = result.nurseName;
                            ((StudioDetailActivity) getActivity()).setWorkid(workId);

                            // Records a studio_detail behavior event keyed by workId and the
                            // studio id (workRoomId).
                            Map<String, Object> map1 = new HashMap<>();
                            map1.put("workId", result.workId);
                            map1.put("workRoomId", workExpertStudioId);
                            behaviorUtils.behavior("studio_detail", map1);

                            tv_studiodetail_title.setText(result.name);
                            tv_studiodetail_titles.setText(result.name);
                            GlideUtils.loadCircleImage(mContext, result.imageUrl, iv_studiodetail_img);
                            tv_studiodetail_hospital.setText(result.workName);
                            // The score is shown with ".0" appended, so a score of 4 appears as
                            // "4.0".
                            tv_studiodetail_grade.setText(result.score + ".0");
                            tv_studiodetail_attention.setText(result.followNum + "人关注");
                            // isFollow 0 shows the not-followed icon and label, 1 shows the
                            // followed ones; any other value leaves both unchanged.
                            if (result.isFollow == 0) {
                                GlideUtils.loadImage(mContext, R.drawable.iv_no_attention, iv_studiodetail_attention);
                                tv_studiodetail_attentions.setText("关注");
                            } else if (result.isFollow == 1) {
                                GlideUtils.loadImage(mContext, R.drawable.iv_yes_attention, iv_studiodetail_attention);
                                tv_studiodetail_attentions.setText("已关注");
                            }
                        } else {
                            // Failure path: toast the server message, tell the main page to switch
                            // with EventMainPage(0), post the result event and finish the
                            // activity, then run the default handling.
                            ToastUtils.showToast(model.msg);
                            EventBus.getDefault().post(new EventMainPage(0));
                            sendPayResult();
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });

    }

    /**
     * Asks for the next page of the active tab only while page < total. With total 3, page 2
     * becomes 3 and loads; at page 3 the spinners simply stop. Before any list response total is
     * 0, so load-more only stops the spinners.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (page < total) {
            // page is raised before the request; the loaders undo this step if the request fails.
            page = page + 1;
            if (selectTab == 0) {
                StudioGoodsList("1");
            } else if (selectTab == 1) {
                StudioGoodsList("0");
            } else if (selectTab == 2) {
                getStudioGuidancePriceList();
            } else if (selectTab == 3) {
                getStudioClassroomList();
            }
        } else {
            srl_studiodetail.finishLoadMore();
            srl_studiodetail.finishRefresh();
        }

    }

    /**
     * Reloads page 1 of the active tab and also the studio header; the header response also stops
     * the spinners, so whichever response comes first ends the refresh. selectTab starts at 0, so
     * a refresh before any tab is chosen loads feature services.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        if (selectTab == 0) {
            StudioGoodsList("1");
        } else if (selectTab == 1) {
            StudioGoodsList("0");
        } else if (selectTab == 2) {
            getStudioGuidancePriceList();
        } else if (selectTab == 3) {
            getStudioClassroomList();
        }
        getWorkExpertStudioInfo();
    }

    /**
     * Posts an EventWXResult with Code 1 and then finishes the host activity; it is called when
     * loading the studio info fails.
     */
    public void sendPayResult() {
        EventWXResult eventWXResult = new EventWXResult();
        eventWXResult.Code = 1;
        EventBus.getDefault().post(eventWXResult);
        getActivity().finish();

    }

    /**
     * Posts an EventHospital with Code 1 just before the hospital screen is opened from onClick.
     */
    public void EventHospital() {
        EventHospital eventWXResult = new EventHospital();
        eventWXResult.Code = 1;
        EventBus.getDefault().post(eventWXResult);
    }

}
