/*
 * Shows one institution's detail page and its paged review list, keyed by the workId extra that
 * open puts on the intent. onCreate reads that id and calls getWorkDetail, whose success response
 * fills the header views, starts the banner and builds the review-level tab row through
 * setEvaluateTab. Binding the selected tab is what calls getMapPageInfo, so tab clicks,
 * pull-to-refresh and load-more all share the page, level, selectTab and total fields and the
 * MappageinfoList buffer. Each review response either replaces or extends that list and installs a
 * fresh adapter on rv_evaluate.
 */
package com.bralaria.cyl.findnurse.ui.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.EvaluateTabModel;
import com.bralaria.cyl.findnurse.model.HospitalindexModel;
import com.bralaria.cyl.findnurse.model.MappageinfoModel;
import com.bralaria.cyl.findnurse.model.WorkDetailModel;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.HospitalIntroduceDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.ExpandableTextView1;
import com.bralaria.cyl.findnurse.ui.widgets.IndicatorBanner;
import com.bralaria.cyl.findnurse.ui.widgets.RatingBar;
import com.bralaria.cyl.findnurse.utils.BannerRadiusImageLoader;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.MD5Utils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 机构介绍
 */
public class HospitalIntroduceActivity extends BaseActivityPresenter<HospitalIntroduceDelegate> implements OnRefreshLoadMoreListener {
    private IndicatorBanner ib_hospitalintroduce_banner;
    private TextView tv_hospitalintroduce_timer;
    private CustomSmartRefreshLayout csrl_hospitalintroduce;

    /**
     * One-based review page last requested; set back to 1 by refresh and tab clicks, raised by
     * load-more, and lowered again when a later page fails.
     */
    private int page = 1;

    private String workId;
    private Context mContext;
    private ExpandableTextView1 etv_introduce;
    private TextView tv_introduce_addaddress;
    private RatingBar rb_introduce_score;
    private TextView tv_introduce_score;
    private RecyclerView rv_evaluate_tab;
    private RecyclerView rv_evaluate;
    /**
     * Position in the tab row drawn as selected; starts at 0, the all-reviews tab.
     */
    private int selectTab;
    /**
     * Level filter sent with review requests: empty for all reviews, or "5" to "2" for one level.
     * Null means the selected tab has not fetched yet, so the next bind of that tab requests its
     * reviews.
     */
    private String level;
    /**
     * Page count (the response's pages field, not a review count); load-more stops once page
     * reaches it.
     */
    private int total;
    /**
     * Rows shown by rv_evaluate: replaced by the page-1 response and appended to for later pages.
     */
    private List<MappageinfoModel.WorkEvaluationListRespDtoListbean.Listbean> MappageinfoList = new ArrayList<>();
    private TextView tv_hospitalintroduce_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        statisticsUtils.Statistics("HospitalIntroduceActivity");
        behaviorUtils.behavior("organization_introduce",null);
        // Null when the activity is started without the workId extra, since getStringExtra returns
        // null for a missing key.
        workId = getIntent().getStringExtra("workId");
        selectTab = 0;
        getWorkDetail(workId);
    }
    public String getWorkId(){
        return workId;
    }

    @Override
    protected Class<HospitalIntroduceDelegate> getDelegateClass() {
        return HospitalIntroduceDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        ib_hospitalintroduce_banner = viewDelegate.get(R.id.ib_hospitalintroduce_banner);
        // 3000 is passed as the delay between automatic banner slides.
        ib_hospitalintroduce_banner.setDelayTime(3000);
        tv_hospitalintroduce_timer = viewDelegate.get(R.id.tv_hospitalintroduce_timer);
        etv_introduce = viewDelegate.get(R.id.etv_introduce);
        tv_introduce_addaddress = viewDelegate.get(R.id.tv_introduce_addaddress);
        rb_introduce_score = viewDelegate.get(R.id.rb_introduce_score);
        tv_introduce_score = viewDelegate.get(R.id.tv_introduce_score);
        rv_evaluate_tab = viewDelegate.get(R.id.rv_evaluate_tab);
        rv_evaluate = viewDelegate.get(R.id.rv_evaluate);
        csrl_hospitalintroduce = viewDelegate.get(R.id.csrl_hospitalintroduce);
        tv_hospitalintroduce_name = viewDelegate.get(R.id.tv_hospitalintroduce_name);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // The level tabs sit in one horizontally scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_evaluate_tab.setLayoutManager(layoutManager);
        // Vertical scrolling and nested scrolling are turned off so the review list is moved by
        // its enclosing layout rather than scrolling on its own.
        rv_evaluate.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_evaluate.setNestedScrollingEnabled(false);
        rv_evaluate.setHasFixedSize(true);
        csrl_hospitalintroduce.setEnableLoadMore(true);
        // This activity receives both callbacks, onRefresh and onLoadMore, which reload or extend
        // the review list.
        csrl_hospitalintroduce.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Entry point for callers; the id passed here is what onCreate reads back as workId.
     */
    public static void open (Context context, String workId){
        Intent intent = new Intent(context, HospitalIntroduceActivity.class);
        intent.putExtra("workId",workId);
        context.startActivity(intent);
    }


    /**
     * Fetches the institution's details once; only a response with result code "1" fills the
     * screen, and any other code goes to the base subscriber.
     */
    private void getWorkDetail(String workId){
        IApiWrapper.getApiService().getWorkDetail(SpUtils.getUserID(),workId,"2")
                .compose(new DefaultTransformer())
                .subscribe(new LoadingSubscriber<BaseModel<WorkDetailModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<WorkDetailModel> workDetailModelBaseModel) {
                        if(workDetailModelBaseModel.resultcode.equals("1")){
                            tv_hospitalintroduce_name.setText(workDetailModelBaseModel.result.workDetail.workName);
                            setBanner(workDetailModelBaseModel.result.carouselImageByWorkId);
                            tv_hospitalintroduce_timer.setText("服务时间："+workDetailModelBaseModel.result.workDetail.serverTime);
                            etv_introduce.setText(workDetailModelBaseModel.result.workDetail.introduce);
                            // City, area and detail address are joined with no separator between
                            // them.
                            tv_introduce_addaddress.setText("地址："+workDetailModelBaseModel.result.workDetail.city+workDetailModelBaseModel.result.workDetail.area+workDetailModelBaseModel.result.workDetail.detailAddress);
                            rb_introduce_score.setStar(workDetailModelBaseModel.result.workAverage);
                            tv_introduce_score.setText(workDetailModelBaseModel.result.workAverage+".0");
                            // Building the tabs is what leads to the first review request, because
                            // binding the selected tab starts it.
                            setEvaluateTab(workDetailModelBaseModel.result.workEvaluationListCountLevel);
                        }else{
                            // Non-success codes are handed to LoadingSubscriber's own onNext
                            // handling.
                            super.onNext(workDetailModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * The same image list is given to the image loader and to update before start begins cycling;
     * banner clicks do nothing.
     */
    private void setBanner(List<HospitalindexModel.CarouselImageByWorkIdbean> mCarouselImageByWorkIdList){
        ib_hospitalintroduce_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        ib_hospitalintroduce_banner.setImageLoader(new BannerRadiusImageLoader(mCarouselImageByWorkIdList));
        ib_hospitalintroduce_banner.update(mCarouselImageByWorkIdList);
        ib_hospitalintroduce_banner.start();
    }

    /**
     * Builds five tabs in fixed order: all reviews, then levels 5, 4, 3 and 2, so positions 0 to 4
     * match selectTab. Each carries its count from the detail response and the level string later
     * sent to getMapPageInfo.
     */
    private void setEvaluateTab(WorkDetailModel.WorkEvaluationListCountLevelbean workEvaluationListCountLevelbean){
        List<EvaluateTabModel> list = new ArrayList<>();
        EvaluateTabModel evaluateTabModel = new EvaluateTabModel();
        evaluateTabModel.title = "全部";
        evaluateTabModel.number = workEvaluationListCountLevelbean.total;
        // An empty level string marks the all-reviews tab.
        evaluateTabModel.level = "";
        list.add(evaluateTabModel);
        EvaluateTabModel evaluateTabModel1 = new EvaluateTabModel();
        evaluateTabModel1.title = "非常满意";
        evaluateTabModel1.number = workEvaluationListCountLevelbean.level_5;
        evaluateTabModel1.level = "5";
        list.add(evaluateTabModel1);
        EvaluateTabModel evaluateTabModel2 = new EvaluateTabModel();
        evaluateTabModel2.title = "满意";
        evaluateTabModel2.number = workEvaluationListCountLevelbean.level_4;
        evaluateTabModel2.level = "4";
        list.add(evaluateTabModel2);
        EvaluateTabModel evaluateTabModel3 = new EvaluateTabModel();
        evaluateTabModel3.title = "一般";
        evaluateTabModel3.number = workEvaluationListCountLevelbean.level_3;
        evaluateTabModel3.level = "3";
        list.add(evaluateTabModel3);
        EvaluateTabModel evaluateTabModel4 = new EvaluateTabModel();
        evaluateTabModel4.title = "不满意";
        evaluateTabModel4.number = workEvaluationListCountLevelbean.level_2;
        evaluateTabModel4.level = "2";
        list.add(evaluateTabModel4);
        CommonAdapter<EvaluateTabModel> adapter = new CommonAdapter<EvaluateTabModel>(mContext, R.layout.item_evaluatetab,list) {
            @Override
            protected void convert(ViewHolder holder, EvaluateTabModel evaluateTabModel, final int position) {
                // The label shows the tab's count in parentheses, so a count of 12 appears as
                // "(12)" after the title.
                holder.setText(R.id.tv_evaluayiontab_title,evaluateTabModel.title+"("+evaluateTabModel.number+")");
                final TextView tv = holder.getView(R.id.tv_evaluayiontab_title);
                // Binding the selected row is what starts the review request: level is taken from
                // this row and the current page is fetched, unless that level is already loaded.
                if(selectTab ==position){
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.setBackgroundRes(R.id.tv_evaluayiontab_title,R.drawable.shape_12dp_10ffa200);
                    holder.setTextColor(R.id.tv_evaluayiontab_title,mContext.getResources().getColor(R.color.colorFFA200));
                    if(!TextUtils.equals(level, evaluateTabModel.level)){
                        level = evaluateTabModel.level;
                        getMapPageInfo(page);
                    }

                }else {
                    holder.setBackgroundRes(R.id.tv_evaluayiontab_title,R.drawable.shape_12dp_ffffff);
                    holder.setTextColor(R.id.tv_evaluayiontab_title,mContext.getResources().getColor(R.color.color666666));
                    tv.setTypeface(Typeface.DEFAULT);
                }
                // A click resets paging to page 1, moves the selection and clears level, so the
                // full rebind lets the newly selected row pass the equals check and fetch. For
                // example, clicking position 2 leads its bind to set level "4" and request page 1
                // of level-4 reviews; clicking the tab already selected refetches it too.
                holder.setOnClickListener(R.id.tv_evaluayiontab_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        page = 1;
                        selectTab = position;
                        level = null;
                        notifyDataSetChanged();
                    }
                });

            }
        };
        rv_evaluate_tab.setAdapter(adapter);
    }


    /**
     * The page parameter hides the field of the same name; the response and error handlers compare
     * the two to tell the requested page from the current one.
     */
    private void getMapPageInfo(final int page){
        IApiWrapper.getApiService().getMapPageInfo(workId,level,page+"","10")
                .compose(new DefaultTransformer())
                .subscribe(new LoadingSubscriber<BaseModel<MappageinfoModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<MappageinfoModel> mappageinfoModelBaseModel) {
                        // Both indicators are closed first, whatever the result code, so neither
                        // spinner stays open.
                        csrl_hospitalintroduce.finishLoadMore();
                        csrl_hospitalintroduce.finishRefresh();
                        if(mappageinfoModelBaseModel.resultcode.equals("1")){
                            // Page 1 swaps in the response's own list object, and later pages
                            // append to it, so the list grows as 10 rows per requested page.
                            if(page==1){
                                MappageinfoList = mappageinfoModelBaseModel.result.workEvaluationListRespDtoList.list;
                            }else {
                                MappageinfoList.addAll(mappageinfoModelBaseModel.result.workEvaluationListRespDtoList.list);
                            }
                            // Stores the page count that onLoadMore compares against.
                            total = mappageinfoModelBaseModel.result.workEvaluationListRespDtoList.pages;
                            // A new adapter is built over MappageinfoList on every response and
                            // replaces the previous one.
                            CommonAdapter<MappageinfoModel.WorkEvaluationListRespDtoListbean.Listbean> adapter = new CommonAdapter<MappageinfoModel.WorkEvaluationListRespDtoListbean.Listbean>(mContext, R.layout.item_mappageinfolist, MappageinfoList) {
                                @Override
                                protected void convert(ViewHolder holder, MappageinfoModel.WorkEvaluationListRespDtoListbean.Listbean mappageinfoModelBaseModel, int position) {
                                    final ImageView ivAssetsImage = (ImageView) holder.getView(R.id.iv_itemmappageinfo_icon);
                                    GlideUtils.loadCircleImage(mContext, mappageinfoModelBaseModel.url, ivAssetsImage);
                                    // An isAnonymous value of 1 hides the phone and shows a fixed
                                    // label instead.
                                    if (mappageinfoModelBaseModel.isAnonymous == 1) {
                                        holder.setText(R.id.tv_itemmappageinfo_phone, "匿名");
                                    } else {
                                        holder.setText(R.id.tv_itemmappageinfo_phone, mappageinfoModelBaseModel.userPhone);
                                    }

                                    holder.setText(R.id.tv_itemmappageinfo_timer, CodeUtils.formatDate(mappageinfoModelBaseModel.createTime));
                                    if(mappageinfoModelBaseModel.goodsName!=null){
                                        holder.setText(R.id.tv_itemmappageinfo_servicename,mappageinfoModelBaseModel.goodsName);
                                    }else {
                                        holder.setText(R.id.tv_itemmappageinfo_servicename,"");
                                    }
                                    RatingBar rb_score = (RatingBar) holder.getView(R.id.rb_itemmappageinfo_tab);
                                    rb_score.setStar(mappageinfoModelBaseModel.level);
                                    // Levels 2 to 5 get the same wording as the matching tabs.
                                    if (mappageinfoModelBaseModel.level == 2) {
                                        holder.setText(R.id.tv_itemmappageinfo_level, "不满意");
                                    } else if (mappageinfoModelBaseModel.level == 3) {
                                        holder.setText(R.id.tv_itemmappageinfo_level, "一般");
                                    } else if (mappageinfoModelBaseModel.level == 4) {
                                        holder.setText(R.id.tv_itemmappageinfo_level, "满意");
                                    } else if (mappageinfoModelBaseModel.level == 5) {
                                        holder.setText(R.id.tv_itemmappageinfo_level, "非常满意");
                                    }
                                    QMUIFloatLayout qfl = (QMUIFloatLayout) holder.getView(R.id.fl_itemmappageinfo_tag);
                                    // Tags arrive as one comma-separated string: spaces are
                                    // removed and it is split on commas, so "a, b,c" becomes three
                                    // chips a, b and c.
                                    if(mappageinfoModelBaseModel.tagValue !=null){
                                        qfl.setVisibility(View.VISIBLE);
                                        String substr = mappageinfoModelBaseModel.tagValue.replace(" ","");
                                        String[] getStr = substr.split(",");
                                        List<String> mList = Arrays.asList(getStr);
                                        // Recycled holders keep the previous row's chips, so they
                                        // are cleared before new ones are added.
                                        qfl.removeAllViews();
                                        if (mList != null && mList.size() != 0) {
                                            int size = mList.size();
                                            for (int i = 0; i < size; i++) {
                                                View childTvView = LayoutInflater.from(mContext).inflate(R.layout.item_introducenewtag, null);
                                                TextView childTv = (TextView) childTvView.findViewById(R.id.tv_introduce_newtag);
                                                childTv.setText(mList.get(i));
                                                qfl.addView(childTvView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                            }
                                        }

                                    }else {
                                        qfl.setVisibility(View.GONE);
                                    }
                                    // The content view is shown only for non-empty text and hidden
                                    // otherwise, also undoing the state a recycled holder left
                                    // behind.
                                    if(!TextUtils.isEmpty(mappageinfoModelBaseModel.content)){
                                        holder.setVisible(R.id.fl_itemmappageinfo_content,true);
                                        holder.setText(R.id.fl_itemmappageinfo_content,mappageinfoModelBaseModel.content);
                                    }else {
                                        holder.setVisible(R.id.fl_itemmappageinfo_content,false);
                                    }
                                }
                            };
                            rv_evaluate.setAdapter(adapter);
                            adapter.notifyItemInserted((page-1)*10);
                        }else {
                            super.onNext(mappageinfoModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        csrl_hospitalintroduce.finishRefresh();
                        csrl_hospitalintroduce.finishLoadMore();
                        // Rolls the page counter back only when this failed request is still the
                        // latest one. For example, if page 3 fails while the field is 3, it
                        // becomes 2 and the next load-more retries page 3; if a refresh has
                        // already set it to 1, it stays 1.
                        if(page>1 && HospitalIntroduceActivity.this.page==page){
                            HospitalIntroduceActivity.this.page = page-1;
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With total 3, page 1 or 2 advances and fetches; at page 3 a no-more-data toast is shown
        // and both indicators are closed.
        if(page<total){
            page = page +1;
            getMapPageInfo(page);
        }else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_hospitalintroduce.finishLoadMore();
            csrl_hospitalintroduce.finishRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh reloads from page 1 with the current level filter, so the tab selection is kept.
        page = 1;
        getMapPageInfo(page);
    }
    /**
     * Returns an empty string when not logged in. Otherwise it hashes the last six characters of
     * the user id's digest followed by the first six characters of the phone's digest.
     */
    private String CheckMD5(){
        if(!SpUtils.getLoginStatus()){
            return "";
        }else {
            String phoneMD5 = MD5Utils.getMessageDigest(SpUtils.getUserPhone().getBytes()).substring(0,6);
            String userIDMD5 = MD5Utils.getMessageDigest(SpUtils.getUserID().getBytes());
            userIDMD5 = userIDMD5.substring(userIDMD5.length()-6,userIDMD5.length());
            Log.i("CheckMD5", "CheckMD5: "+MD5Utils.getMessageDigest((userIDMD5+phoneMD5).getBytes()));
            return MD5Utils.getMessageDigest((userIDMD5+phoneMD5).getBytes());
        }
    }
}
