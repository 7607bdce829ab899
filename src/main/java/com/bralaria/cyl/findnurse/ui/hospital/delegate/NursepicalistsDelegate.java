/*
 * Shows a work id's categories as a horizontal row of tabs and, for the selected tab, a paged list
 * of goods. getWorkid stores the work id and fetches the categories, and binding the selected tab
 * starts the goods request. Goods pages arrive through pull-to-refresh and load-more, driven by
 * the shared page, total, workCategoryId and Goodslist fields. Tapping a goods item, when logged
 * in, asks the server which detail screen to open. initWidget has to run before getWorkid, because
 * the response handlers use the views and mContext that it sets.
 */
package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BackToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.model.WorkCategoryGoodsModel;
import com.bralaria.cyl.findnurse.model.WorkCategoryModel;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * @Description:工种分类类型
 */
public class NursepicalistsDelegate extends BackToolbarDelegate implements OnRefreshLoadMoreListener{

    /**
     * The hosting activity, set in initWidget; every adapter and request in this class uses it as
     * its context.
     */
    private Context mContext;

    private RecyclerView rv_nursespcialists_tag, rv_nursespcialists_service;
    private CustomSmartRefreshLayout csrl_nursespcialists;
    private RelativeLayout emptyView;

    /**
     * Backs the goods adapter: page 1 replaces it and each later page is appended to it, so it
     * holds every page loaded so far for the current category.
     */
    private List<WorkCategoryGoodsModel.WorkCategoryGoodsbean.Listbean> Goodslist = new ArrayList<>();
    private List<WorkCategoryModel.WorkCategorybean> workCategoryList = new ArrayList<>();
    private CommonAdapter mAdapter;
    /**
     * selsectId is the position of the highlighted tab. page is the 1-based goods page last
     * requested. total is the page count from the last goods response, and onLoadMore compares
     * page against it.
     */
    private int selsectId, page, total;

    /**
     * workCategoryId is the category whose goods are loaded, and it is also sent on goods and
     * order-flow requests. WorkId is kept from getWorkid and sent on both of those requests as
     * well.
     */
    private String workCategoryId,WorkId;
    private boolean isAll=false;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();

        setTitle("全部项目");

        rv_nursespcialists_tag = (RecyclerView) get(R.id.rv_nursespcialists_tag);
        rv_nursespcialists_service = (RecyclerView) get(R.id.rv_nursespcialists_service);
        csrl_nursespcialists = (CustomSmartRefreshLayout) get(R.id.csrl_nursespcialists);
        emptyView = (RelativeLayout) get(R.id.rl_nursespcialists_empty);
        ((TextView) get(R.id.tv_nursespcialistsempty_text)).setText("当前没有任何项目哦");

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // The tag list scrolls sideways, so the tabs sit in one row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_nursespcialists_tag.setLayoutManager(manager);
        // Vertical scrolling is switched off on the goods list's own layout manager, and nested
        // scrolling is off too, so the list does not scroll itself inside the refresh layout.
        rv_nursespcialists_service.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_nursespcialists_service.setNestedScrollingEnabled(false);
        rv_nursespcialists_service.setHasFixedSize(true);

        // This delegate takes the refresh and load-more callbacks, which both reload goods through
        // getWorkCategoryGoods.
        csrl_nursespcialists.setOnRefreshLoadMoreListener(this);
        // Starting at 0 means the first category tab is the selected one when categories arrive.
        selsectId = 0;

    }

    /**
     * Entry point for loading this screen; views must already be bound by initWidget.
     */
    public void getWorkid(String WorkId){
        this.WorkId=WorkId;
        getWorkCategory(WorkId);
    }

    private void getWorkCategory(String WorkId){
        // The category request also sends the city stored under HOME_LOCATION_CITY.
        IApiWrapper.getApiService().getWorkCategory(WorkId, SpUtils.keygetValue("HOME_LOCATION_CITY"))
                .compose(new DefaultTransformer<BaseModel<WorkCategoryModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkCategoryModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkCategoryModel> model) {
                        // Only result code "1" is handled here; any other code goes to the base
                        // subscriber's onNext.
                        if (model.resultcode.equals("1")) {
                            workCategoryList = model.result.workCategoryRespDtoList;

                            // A null or empty category list shows the empty view and hides the
                            // tabs; the adapter is still built over that list.
                            if (workCategoryList == null || workCategoryList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_nursespcialists_tag.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_nursespcialists_tag.setVisibility(View.VISIBLE);
                            }

                            // Clearing the loaded category makes the selected tab's next bind see
                            // a different id, so goods are fetched again even when the same
                            // category id comes back.
                            workCategoryId = null;
                            CommonAdapter o = new CommonAdapter<WorkCategoryModel.WorkCategorybean>(mContext, R.layout.item_workcategory, workCategoryList) {
                                @Override
                                protected void convert(ViewHolder holder, WorkCategoryModel.WorkCategorybean categorybean, int position) {
                                    holder.setText(R.id.tv_workcategory_title, categorybean.workCategoryName);

                                    TextView view = holder.getView(R.id.tv_workcategory_title);
                                    // Binding the selected row is what loads goods: when its
                                    // category is not the one already loaded, it resets page to 1,
                                    // records its workCategoryId and requests that category. The
                                    // first bind with selsectId 0 loads the first category.
                                    if (selsectId == position) {
                                        if (!TextUtils.equals(workCategoryId, categorybean.workCategoryId)) {
                                            page = 1;
                                            workCategoryId=categorybean.workCategoryId;
                                            getWorkCategoryGoods();
                                        }
                                        view.setTypeface(Typeface.DEFAULT_BOLD);
                                        holder.setTextColor(R.id.tv_workcategory_title, mContext.getResources().getColor(R.color.color9B70C2));
                                    } else {
                                        holder.setTextColor(R.id.tv_workcategory_title, mContext.getResources().getColor(R.color.color666666));
                                        view.setTypeface(Typeface.DEFAULT);
                                    }

                                    // A tap records the tapped position and rebinds every tab, so
                                    // the newly selected row's bind loads its goods through the
                                    // check above.
                                    holder.setOnClickListener(R.id.ll_workcategory_title, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            selsectId = position;
                                            //这里切换工种
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            };
                            rv_nursespcialists_tag.setAdapter(o);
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
     * 获取具体的项目
     */
    private void getWorkCategoryGoods(){
        // Sends the current category, page number as a string and a page size of 10, along with
        // the city, WorkId and fixed arguments; the size of 10 matches the (page - 1) * 10 offset
        // used below.
        IApiWrapper.getApiService().getWorkCategoryGoods(workCategoryId, "2",SpUtils.keygetValue("HOME_LOCATION_CITY"),""+page,"10",WorkId,"4dabc4f4eba746929944cfb6ca4e6502")
                .compose(new DefaultTransformer<BaseModel<WorkCategoryGoodsModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkCategoryGoodsModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<WorkCategoryGoodsModel> model) {
                        // Both indicators are stopped whatever the outcome, since this one request
                        // serves both refresh and load-more.
                        csrl_nursespcialists.finishLoadMore();
                        csrl_nursespcialists.finishRefresh();
                        if (model.resultcode.equals("1")){
                            // Page 1 replaces the list, and a null page-1 list becomes an empty
                            // one. Later pages are appended to the existing list.
                            if (page == 1){
                                Goodslist = model.result.workCategoryGoods.list;
                                if (Goodslist == null) {
                                    Goodslist = new ArrayList<>();
                                }
                            }else {
                                Goodslist.addAll(model.result.workCategoryGoods.list);
                            }

                            if (Goodslist == null || Goodslist.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                rv_nursespcialists_service.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                rv_nursespcialists_service.setVisibility(View.VISIBLE);
                            }
                            // For example, with pages = 3, load-more requests pages 2 and 3, and
                            // after that it shows the no-more-data toast.
                            total = model.result.workCategoryGoods.pages;
                            // Each response builds a new adapter over the whole Goodslist and sets
                            // it on the list.
                            mAdapter = new CommonAdapter<WorkCategoryGoodsModel.WorkCategoryGoodsbean.Listbean>(mContext, R.layout.item_categorygoods, Goodslist) {
                                @Override
                                protected void convert(ViewHolder holder, WorkCategoryGoodsModel.WorkCategoryGoodsbean.Listbean data, int position) {


                                    ImageView view=holder.getView(R.id.iv_categorygoods_pic);
                                    GlideUtils.loadCustRoundCircleImage(mContext,data.pictureUrl,view, RoundedCornersTransformation.CornerType.ALL,12);
                                    holder.setText(R.id.tv_categorygoods_name, data.title);
                                    // The formatted price is shown in two text views. A value such
                                    // as 12.50 splits at the dot into "12" and ".50", while a
                                    // value with no dot, such as 12, shows "12" and ".00".
                                    String formatAmount = CodeUtils.formatAmount(data.price);
                                    if (formatAmount.indexOf(".") != -1) {
                                        String[] split = formatAmount.split("\\.");
                                        if (split!=null && split.length!=0){
                                            holder.setText(R.id.tv_categorygoods_integerprice, split[0]);
                                            holder.setText(R.id.tv_categorygoods_decimalsprice, "." + split[1]);
                                        }
                                    }else {
                                        holder.setText(R.id.tv_categorygoods_integerprice, formatAmount);
                                        holder.setText(R.id.tv_categorygoods_decimalsprice, ".00");
                                    }

                                    holder.setOnClickListener(R.id.ll_categorygoods_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // A logged-in user goes on to the order-flow check;
                                            // otherwise WebViewActivity is opened instead.
                                            if (SpUtils.getLoginStatus()){
                                                // Passes type 3 and the stored city, with the
                                                // optional arguments left empty.
                                                getNewOrderFlow(workCategoryId, data.wgpId, WorkId, 3, "", "", "", "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                            }else {
                                                WebViewActivity.open(mContext, "");
                                            }
                                        }
                                    });
                                }
                            };
                            rv_nursespcialists_service.setAdapter(mAdapter);
                            // (page - 1) * 10 is the position of the first item of the page just
                            // loaded; for example, page 3 gives position 20.
                            mAdapter.notifyItemInserted((page - 1) * 10);
                        }else {
                            super.onNext(model);
                        }
                    }

                    // On failure both indicators stop and a load-more page is rolled back, so the
                    // same page is requested again on the next attempt; page 1 stays at 1.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        csrl_nursespcialists.finishLoadMore();
                        csrl_nursespcialists.finishRefresh();
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Only workId goes to the server; every other argument is passed unchanged to whichever detail
     * activity opens. newOrderFlow == 1 opens ServiceDetailActivity. Any other value, a result
     * code other than "1", or an error opens NewServiceDetailActivity.
     */
    private void getNewOrderFlow(String workCategoryId, String wgpGoodsId, String workId, int type, String defineGoodsId, String appointUserId, String workBranchId, String workDepartmentId, String studioId, String linkCityName, String imgurl) {
        IApiWrapper.getApiService().getNewOrderFlow(workId, "")
                .compose(new DefaultTransformer<BaseModel<NewOrderFlowModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> model) {
                        if (model.resultcode.equals("1")) {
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

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_nursespcialists;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Loads the next page only while pages remain; otherwise it shows a toast and stops both
        // indicators, because no request will stop them.
        if (page < total) {
            page++;
            getWorkCategoryGoods();
        } else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_nursespcialists.finishLoadMore();
            csrl_nursespcialists.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh restarts at page 1 of the current category, so the response replaces the whole
        // goods list.
        page = 1;
        getWorkCategoryGoods();
    }
}
