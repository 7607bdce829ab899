/*
 * Shows a hospital's home page: its profile, a banner, a drop-down list for switching hospital, a
 * recommended expert pager and a grid of recommended services. Each time the page becomes visible,
 * and on each pull-to-refresh, three independent requests run for the current workId: index data,
 * experts and share data. Each request's callback stops the refresh spinner. Picking another
 * hospital in the drop-down stores its id under HOME_SELECT_HOSPITAL_ID and reruns the same three
 * requests. Tapping a service runs one more request, which decides which of two service-detail
 * screens opens.
 */
package com.bralaria.cyl.findnurse.ui.hospital.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventFinishJinpai;
import com.bralaria.cyl.findnurse.event.EventHospitalPage;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.HospitalindexModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.model.WorkExpertWorkRecommendModel;
import com.bralaria.cyl.findnurse.model.workShareModel;
import com.bralaria.cyl.findnurse.ui.adapter.NursespecialistsAdapter;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.HospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.HospitalIntroduceActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.HospitalIndexFragmentDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.IndicatorBanner;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.utils.BannerImageLoader;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ShareUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for the header views and as the refresh listener of
 * csrl_hospitalindex, so the onClick and onRefresh methods below serve all of them.
 */
public class HospitalIndexFragment extends BaseFragmentPresenter<HospitalIndexFragmentDelegate> implements View.OnClickListener, OnRefreshLoadMoreListener {
    private Context mContext;
    /**
     * True while the hospital drop-down ll_hospital_select is visible; onClick and the drop-down
     * item handler flip it together with the view's visibility.
     */
    private boolean isShow = false;
    private ImageView iv_hospital_logo, iv_hospital_select;
    private TextView tv_hospital_name, tv_hospital_timer, tv_hospital_score, tv_hospitalindex_bottom;
    private RecyclerView rv_hospital_list, rv_hospitalservice_recommend;
    private IndicatorBanner bn_hospital_banner;
    private RatingBar rb_hospital_score;
    private LinearLayout ll_hospital_select, ll_hospital_name, ll_hospitalnursespecialists_all, ll_hospitalservice_all;
    private ViewPager vp_hospitalnursespecialists;
    private FrameLayout fl_hospitalnursespecialist;
    /**
     * Passed as the first argument of EventHospitalPage when the "all experts" row is tapped.
     */
    public final static int PERVIOUS = 1;
    /**
     * Holds the shared instance handed out by getInstance; onDestroy clears it.
     */
    private static HospitalIndexFragment hospitalindexfragment = null;
    /**
     * Id of the hospital whose data is shown. It is set on each visible load and on drop-down
     * selection. Every request, the drop-down highlight and the service-detail launch read it.
     */
    private String workId;
    /**
     * Width in pixels of one service thumbnail. getServiceRecommend computes it before it builds
     * the adapter, and the adapter's delayed resize reads it.
     */
    private float thumbWidth = 0;
    /**
     * Share parameters. They stay empty until a workShare call succeeds, and the share button does
     * nothing while any of the four is empty.
     */
    private String title = "", picurl = "", programOriginalId = "", pageUrl = "";
    private CustomSmartRefreshLayout csrl_hospitalindex;

    public HospitalIndexFragment() {
    }

    /**
     * The instance is created under the class lock, and the same fragment is handed out until it
     * is destroyed. The constructor is public only so that the system can restore the fragment.
     */
    public static HospitalIndexFragment getInstance() {
        if (hospitalindexfragment == null) {
            synchronized (HospitalIndexFragment.class) {
                if (hospitalindexfragment == null) {
                    hospitalindexfragment = new HospitalIndexFragment();
                }
            }
        }
        return hospitalindexfragment;
    }

    @Override
    protected Class<HospitalIndexFragmentDelegate> getDelegateClass() {
        return HospitalIndexFragmentDelegate.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stored instance is cleared only when it is this fragment, so destroying some other
        // instance leaves the current one in place.
        synchronized (HospitalIndexFragment.class) {
            if (hospitalindexfragment == this) {
                hospitalindexfragment = null;
            }
        }
    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        EventBus.getDefault().post("refreshNewFollowUp");
        NewHospitalActivity hospitalActivity = (NewHospitalActivity) getActivity();
        // A hospital id stored under HOME_SELECT_HOSPITAL_ID takes priority. Only when that value
        // is empty does the id come from the host activity.
        if (!SpUtils.keygetValue("HOME_SELECT_HOSPITAL_ID").isEmpty()) {
            workId = SpUtils.keygetValue("HOME_SELECT_HOSPITAL_ID");
        } else {
            workId = hospitalActivity.getWorkId();
        }
        // The three requests are independent and may finish in any order. Each one updates only
        // its own section and stops the refresh spinner.
        getHospitalindex(workId);
        workExpertWorkRecommend(workId);
        workShare(workId);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = getActivity();
        iv_hospital_logo = viewDelegate.get(R.id.iv_hospital_logo);
        tv_hospital_name = viewDelegate.get(R.id.tv_hospital_name);
        rv_hospitalservice_recommend = viewDelegate.get(R.id.rv_hospitalservice_recommend);
        bn_hospital_banner = viewDelegate.get(R.id.bn_hospital_banner);
        // The banner auto-advances every 3000 ms.
        bn_hospital_banner.setDelayTime(3000);
        tv_hospital_timer = viewDelegate.get(R.id.tv_hospital_timer);
        rb_hospital_score = viewDelegate.get(R.id.rb_hospital_score);
        tv_hospital_score = viewDelegate.get(R.id.tv_hospital_score);
        ll_hospital_select = viewDelegate.get(R.id.ll_hospital_select);
        rv_hospital_list = viewDelegate.get(R.id.rv_hospital_list);
        iv_hospital_select = viewDelegate.get(R.id.iv_hospital_select);
        ll_hospital_name = viewDelegate.get(R.id.ll_hospital_name);
        vp_hospitalnursespecialists = viewDelegate.get(R.id.vp_hospitalnursespecialist);
        ll_hospitalnursespecialists_all = viewDelegate.get(R.id.ll_hospitalnursespecialists_all);
        fl_hospitalnursespecialist = viewDelegate.get(R.id.fl_hospitalnursespecialist);
        tv_hospitalindex_bottom = viewDelegate.get(R.id.tv_hospitalindex_bottom);
        csrl_hospitalindex = viewDelegate.get(R.id.csrl_hospitalindex);
        ll_hospitalservice_all = viewDelegate.get(R.id.ll_hospitalservice_all);
        // Only pull-to-refresh is used, which is why onLoadMore has an empty body.
        csrl_hospitalindex.setEnableLoadMore(false);
        csrl_hospitalindex.setOnRefreshLoadMoreListener(this);
        iv_hospital_logo.setOnClickListener(this);
        viewDelegate.get(R.id.ll_hospitalnursespecialists_all).setOnClickListener(this);
        viewDelegate.get(R.id.v_hospital_select).setOnClickListener(this);
        viewDelegate.get(R.id.tv_hospital_share).setOnClickListener(this);
        ll_hospital_name.setOnClickListener(this);
        // Three-column grid for recommended services. Vertical scrolling is turned off, so the
        // grid does not scroll by itself inside the page.
        rv_hospitalservice_recommend.setLayoutManager(new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });
        rv_hospital_list.setLayoutManager(new LinearLayoutManager(mContext));
        // The expert pager keeps a 30 px gap between pages and holds up to three pages on each
        // side of the current one in memory.
        vp_hospitalnursespecialists.setPageMargin(30);
        vp_hospitalnursespecialists.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_hospital_logo:
                HospitalIntroduceActivity.open(mContext, workId);
                break;
            case R.id.ll_hospital_name:
                // Tapping the hospital name toggles the drop-down, and isShow records the new
                // state.
                if (isShow) {
                    ll_hospital_select.setVisibility(View.GONE);
                    isShow = false;
                } else {
                    ll_hospital_select.setVisibility(View.VISIBLE);
                    isShow = true;
                }
                break;
            // v_hospital_select only closes the drop-down; it never opens it.
            case R.id.v_hospital_select:
                ll_hospital_select.setVisibility(View.GONE);
                isShow = false;
                break;
            case R.id.ll_hospitalnursespecialists_all:
                // Hands the "all experts" request on through the event bus as an EventHospitalPage
                // carrying PERVIOUS and the current workId.
                EventBus.getDefault().post(new EventHospitalPage(PERVIOUS, workId));
                break;
            case R.id.tv_hospital_share:
                // Sharing needs all four values that workShare fills in. Before a successful share
                // response, or after a failed one, the tap is ignored.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(picurl) && !TextUtils.isEmpty(programOriginalId) && !TextUtils.isEmpty(pageUrl)) {
                    new ShareUtils(mContext, getActivity()).showShare(title, picurl, programOriginalId, pageUrl);
                }
                break;
        }
    }

    /**
     * Loads the sharing data for a hospital. A resultcode other than "1" is passed to the base
     * subscriber's onNext. In that case the four share fields keep their previous values.
     */
    private void workShare(String workId) {
        IApiWrapper.getApiService()
                .workShare(workId)
                .compose(new DefaultTransformer<BaseModel<workShareModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<workShareModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<workShareModel> model) {
                        csrl_hospitalindex.finishLoadMore();
                        csrl_hospitalindex.finishRefresh();
                        if (model.resultcode.equals("1")) {
                            title = model.result.work.workName;
                            picurl = model.result.work.workImg;
                            programOriginalId = model.result.programOriginalId;
                            // The share link is the page URL plus the scene as q and the current
                            // user as appointUserId. For example, pageUrl "p", scene "s" and user
                            // id 7 give "p?q=s&appointUserId=7".
                            pageUrl = model.result.pageUrl + "?q=" + model.result.scene + "&appointUserId=" + SpUtils.getUserID();
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        csrl_hospitalindex.finishLoadMore();
                        csrl_hospitalindex.finishRefresh();
                    }
                });
    }

    /**
     * Loads the index data for a hospital: the list of hospitals to switch to, the banner images,
     * the hospital profile and the hot goods. The location city is read from HOME_LOCATION_CITY on
     * each call.
     */
    private void getHospitalindex(String workId) {
        IApiWrapper.getApiService()
                .getHospitalindex(workId, SpUtils.keygetValue("HOME_LOCATION_CITY"), "2", "YOUR_SERVICE_APP_ID")
                .compose(new DefaultTransformer<BaseModel<HospitalindexModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<HospitalindexModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<HospitalindexModel> model) {
                        // The service section is shown before the result code is checked. The
                        // error branch below hides it again.
                        ll_hospitalservice_all.setVisibility(View.VISIBLE);
                        csrl_hospitalindex.finishLoadMore();
                        csrl_hospitalindex.finishRefresh();
                        if (model.resultcode.equals("1")) {
                            List<HospitalindexModel.WorkListbean> workListbeans = new ArrayList<>();
                            HospitalindexModel.WorkListbean workListbean = new HospitalindexModel.WorkListbean();
                            // The drop-down gets its own list holding the workList entries, so the
                            // adapter does not hold the response's list.
                            workListbeans.addAll(model.result.workList);
                            // The four sections are filled from one response, so they always come
                            // from the same request.
                            setWorkList(workListbeans);
                            setBanner(model.result.carouselImageByWorkId);
                            setHospital(model.result.work);
                            getServiceRecommend(model.result.hotGoodsList);
                        } else {
                            // On a non-"1" result the server message is shown as a toast, the
                            // service section is hidden, and the base subscriber then gets the
                            // model.
                            ToastUtils.showToast(model.msg);
                            ll_hospitalservice_all.setVisibility(View.GONE);
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        csrl_hospitalindex.finishLoadMore();
                        csrl_hospitalindex.finishRefresh();
                    }

                });
    }

    /**
     * Loads the recommended experts. The expert block and its "all" row are shown only when the
     * list is non-null and non-empty; otherwise both are hidden.
     */
    private void workExpertWorkRecommend(String workId) {
        IApiWrapper.getApiService()
                .workExpertWorkRecommend(workId)
                .compose(new DefaultTransformer<BaseModel<WorkExpertWorkRecommendModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkExpertWorkRecommendModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<WorkExpertWorkRecommendModel> model) {
                        csrl_hospitalindex.finishLoadMore();
                        csrl_hospitalindex.finishRefresh();
                        if (model.resultcode.equals("1")) {
                            if (model.result.workExpert != null && model.result.workExpert.size() != 0) {
                                fl_hospitalnursespecialist.setVisibility(View.VISIBLE);
                                ll_hospitalnursespecialists_all.setVisibility(View.VISIBLE);
                                // A new adapter is created on every successful response, so the
                                // pager is rebuilt on every load.
                                vp_hospitalnursespecialists.setAdapter(new NursespecialistsAdapter(mContext, model.result.workExpert));
                            } else {
                                fl_hospitalnursespecialist.setVisibility(View.GONE);
                                ll_hospitalnursespecialists_all.setVisibility(View.GONE);
                            }
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        csrl_hospitalindex.finishLoadMore();
                        csrl_hospitalindex.finishRefresh();
                    }
                });
    }

    /**
     * Fills the drop-down list of hospitals. A new adapter replaces the old one on each index
     * response.
     */
    private void setWorkList(List<HospitalindexModel.WorkListbean> beans) {
        CommonAdapter<HospitalindexModel.WorkListbean> adapter = new CommonAdapter<HospitalindexModel.WorkListbean>(mContext, R.layout.item_selectservice, beans) {
            @Override
            protected void convert(ViewHolder holder, HospitalindexModel.WorkListbean data, int position) {
                holder.setText(R.id.tv_itemselsectservice_title, data.workName);
                // The entry whose workId equals the current one is drawn in the highlight colour
                // with its tick shown; all others use the plain colour with no tick.
                if (workId.equals(data.workId)) {
                    holder.setTextColor(R.id.tv_itemselsectservice_title, mContext.getResources().getColor(R.color.color9B70C2));
                    holder.setVisible(R.id.iv_itemselsectservice_tick, true);
                } else {
                    holder.setTextColor(R.id.tv_itemselsectservice_title, mContext.getResources().getColor(R.color.color333333));
                    holder.setVisible(R.id.iv_itemselsectservice_tick, false);
                }
                holder.setOnClickListener(R.id.item_itemselsectservice, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selecting the entry with workId "132" clears the stored hospital id and
                        // posts EventMainPage(0). It then finishes the host activity and calls
                        // finishHospital. Every other entry stays on this page.
                        if (data.workId.equals("132")) {
                            SpUtils.keyputValue("HOME_SELECT_HOSPITAL_ID", "");
                            EventBus.getDefault().post(new EventMainPage(0));
                            getActivity().finish();
                            finishHospital();
                        } else {
                            // The index, the expert list and the share fields are reloaded
                            // here.
                            workId = data.workId;
                            getHospitalindex(workId);
                            workExpertWorkRecommend(workId);
                            workShare(workId);
                            // The choice is stored so that the next visible load, which reads this
                            // key first, keeps the same hospital.
                            SpUtils.keyputValue("HOME_SELECT_HOSPITAL_ID", workId);
                            ((HospitalActivity) getActivity()).setWorkId(workId);
                            // The drop-down closes after a switch, and isShow is reset to match.
                            ll_hospital_select.setVisibility(View.GONE);
                            isShow = false;
                        }
                    }
                });
            }

        };
        rv_hospital_list.setAdapter(adapter);
    }

    /**
     * The loader is built from the same list that update gets, and start resumes auto-scrolling
     * with the 3000 ms delay set at bind time.
     */
    private void setBanner(List<HospitalindexModel.CarouselImageByWorkIdbean> hrefimgs) {
        bn_hospital_banner.setImageLoader(new BannerImageLoader(hrefimgs));
        bn_hospital_banner.update(hrefimgs);
        bn_hospital_banner.start();
    }

    /**
     * Copies the hospital profile into the header. The logo loads as a circle, and the score text
     * is the average followed by ".0".
     */
    private void setHospital(HospitalindexModel.Workbean work) {
        tv_hospital_name.setText(work.name);
        GlideUtils.loadCircleImage(mContext, work.workImg, iv_hospital_logo);
        tv_hospital_timer.setText("服务时间：" + work.serverTime);
        rb_hospital_score.setStar(work.average);
        tv_hospital_score.setText(work.average + ".0");
    }

    private void getServiceRecommend(List<HospitalindexModel.HotGoodsListbean> beans) {
        // The bottom text is made visible when there are more than three goods, that is, more than
        // one full row of the three-column grid.
        if (beans != null && beans.size() > 3) {
            tv_hospitalindex_bottom.setVisibility(View.VISIBLE);
        }
        // One thumbnail width is the screen width minus two 15dp and two 8dp margins, divided by
        // 3. For example, on a 1080 px screen where those dimens resolve to 45 px and 24 px, (1080
        // - 90 - 48) / 3 = 314 px.
        thumbWidth = (UIUtils.getScreenWidth(mContext) - CodeUtils.getResources().getDimension(R.dimen.dp_15) * 2 - CodeUtils.getResources().getDimension(R.dimen.dp_8) * 2) / 3;
        CommonAdapter<HospitalindexModel.HotGoodsListbean> adapter = new CommonAdapter<HospitalindexModel.HotGoodsListbean>(mContext, R.layout.item_servicerecommend, beans) {
            @Override
            protected void convert(ViewHolder holder, HospitalindexModel.HotGoodsListbean data, int position) {
                ImageView iv_servicerecommend_icon = holder.getView(R.id.iv_servicerecommend_icon);
                ViewGroup.LayoutParams layoutParams = iv_servicerecommend_icon.getLayoutParams();
                // The width is set at once so the row lays out at the right size before the image
                // arrives.
                layoutParams.width = (int) thumbWidth;
                iv_servicerecommend_icon.setLayoutParams(layoutParams);
                // After 100 ms the icon becomes a square 2 px smaller than thumbWidth, for example
                // 312 x 312 for a 314 px width. The image is then loaded at thumbWidth with all
                // four corners rounded by 12.
                iv_servicerecommend_icon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = iv_servicerecommend_icon.getLayoutParams();
                        layoutParams.width = (int) thumbWidth - 2;
                        layoutParams.height = (int) thumbWidth - 2;
                        iv_servicerecommend_icon.setLayoutParams(layoutParams);
                        GlideUtils.loadImageSizeRounded(getContext(), data.imgUrl, iv_servicerecommend_icon, (int) thumbWidth, (int) thumbWidth, RoundedCornersTransformation.CornerType.ALL, 12);
                    }
                }, 100);
                holder.setText(R.id.tv_servicerecommend_name, data.goodsName);
                // The formatted amount is split at the dot into a large integer part and a small
                // fraction part. For example, "12.50" shows as "¥ 12" and ".50", and "12" with no
                // dot shows as "¥ 12" and ".00".
                String price = CodeUtils.formatAmount(data.goodsPrice);
                if (price.indexOf(".") != -1) {
                    String[] priceStr = price.split("\\.");
                    if (priceStr != null && priceStr.length != 0) {
                        holder.setText(R.id.tv_servicerecommend_price, "¥ " + priceStr[0]);
                        holder.setText(R.id.tv_servicerecommend_prices, "." + priceStr[1]);
                    }
                } else {
                    holder.setText(R.id.tv_servicerecommend_price, "¥ " + price);
                    holder.setText(R.id.tv_servicerecommend_prices, ".00");
                }
                holder.setOnClickListener(R.id.ll_servicerecommend_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logged-in user goes through getNewOrderFlow with type 2, empty ids for
                        // the optional fields and the stored city. Otherwise WebViewActivity opens
                        // with an empty string.
                        if (SpUtils.getLoginStatus()) {
                            getNewOrderFlow(data.workCategoryId, data.wgpId, workId, 2, "", "", "", "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), data.imgUrl);
                        } else {
                            WebViewActivity.open(mContext, "");
                        }
                    }
                });
            }
        };
        rv_hospitalservice_recommend.setAdapter(adapter);
    }

    /**
     * Asks the server which detail screen to use for this hospital; only workId is sent in the
     * request. All other arguments are passed unchanged to whichever activity opens, so a tap
     * always opens one of the two screens.
     */
    private void getNewOrderFlow(String workCategoryId, String wgpGoodsId, String workId, int type, String defineGoodsId, String appointUserId, String workBranchId, String workDepartmentId, String studioId, String linkCityName, String imgurl) {
        IApiWrapper.getApiService()
                .getNewOrderFlow(workId, "")
                .compose(new DefaultTransformer<BaseModel<NewOrderFlowModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> model) {
                        if (model.resultcode.equals("1")) {
                            // Only a successful result with newOrderFlow equal to 1 opens
                            // ServiceDetailActivity. Any other value, a non-"1" resultcode, or an
                            // error (below) opens NewServiceDetailActivity.
                            if (model.result.newOrderFlow == 1) {
                                ServiceDetailActivity.open(getActivity(), workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                            } else {
                                NewServiceDetailActivity.open(getActivity(), workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                            }
                        } else {
                            NewServiceDetailActivity.open(getActivity(), workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        NewServiceDetailActivity.open(getActivity(), workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName, imgurl);
                    }
                });
    }

    /**
     * Posts EventFinishJinpai with Code 1 on the event bus, then finishes the host activity.
     */
    public void finishHospital() {
        EventFinishJinpai eventFinishJinpai = new EventFinishJinpai();
        eventFinishJinpai.Code = 1;
        EventBus.getDefault().post(eventFinishJinpai);
        getActivity().finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getHospitalindex(workId);
        workExpertWorkRecommend(workId);
        workShare(workId);
    }
}
