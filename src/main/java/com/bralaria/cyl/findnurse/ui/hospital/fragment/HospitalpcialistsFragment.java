/*
 * Shows a hospital's service categories in one list and the goods of the selected category in a
 * second, paged list, then routes a tapped good to one of two service detail screens. Each time
 * the fragment is shown, onUserVisibleLoadData reads the hospital ids from the arguments, resets
 * the page and the selection to the first row, and fetches the categories. Binding the selected
 * category row then fetches its goods, with a page size of "10". Pull-to-refresh and load-more
 * reuse the same page counter and category id, and total, set from each goods response, bounds
 * load-more. A tap on a good asks the server for the order flow before a detail screen opens, or
 * opens a web page when the user is not logged in.
 */
package com.bralaria.cyl.findnurse.ui.hospital.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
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
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.HospitalpcialistsDelegate;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own refresh and load-more listener, so the gestures on csrl_fragmentpcialists drive
 * page and getWorkCategoryGoods directly.
 */
public class HospitalpcialistsFragment extends BaseFragmentPresenter<HospitalpcialistsDelegate> implements OnRefreshLoadMoreListener {


    /**
     * Set from getActivity() in bindEvenListener, and used for the adapters, the loading
     * subscribers, resources and toasts.
     */
    private Context mContext;
    private RecyclerView rv_fragmentpcialists_category,rv_fragmentpcialists;
    private CommonAdapter adapter;
    /**
     * Adapter position of the highlighted category row. Each visible load sets it to 0, so the
     * first category is selected.
     */
    public int selsectId;
    /**
     * Page count reported by the last successful goods response. onLoadMore stops asking once page
     * reaches it.
     */
    private int total;
    /**
     * Holds the goods shown in the lower list. Page 1 replaces it with the response's list and
     * later pages append to it.
     */
    private List<WorkCategoryGoodsModel.WorkCategoryGoodsbean.Listbean> Goodslist = new ArrayList<>();
    private CommonAdapter<WorkCategoryGoodsModel.WorkCategoryGoodsbean.Listbean> mAdapter;
    /**
     * One-based page of goods last requested. A failed load-more moves it back by one.
     */
    public int page;
    /**
     * Shared instance handed out by getInstance and cleared in onDestroy.
     */
    private static HospitalpcialistsFragment hospitalpcialistsFragment = null;
    private List<WorkCategoryModel.WorkCategorybean> workCategoryList = new ArrayList<>();
    private CustomSmartRefreshLayout csrl_fragmentpcialists;
    private String workBranchId;
    private String workDepartmentId;
    public String workId;
    /**
     * Id of the category whose goods are loaded now. Null means none is loaded, so the next bind
     * of the selected row fetches goods.
     */
    private String workCategoryId;
    /**
     * emptyView replaces the whole category area when there are no categories, and emptyView2
     * replaces only the goods list when a category has no goods.
     */
    private RelativeLayout emptyView,emptyView2;
    private LinearLayout ll_fragmenthospitalpcialists;

    public HospitalpcialistsFragment() {
    }

    /**
     * Every call returns the same instance until it is destroyed, so page, selection and lists carry over between uses.
     */
    public static HospitalpcialistsFragment getInstance() {
        //双重校验锁
        if (hospitalpcialistsFragment == null) {
            synchronized (HospitalpcialistsFragment.class) {
                if (hospitalpcialistsFragment == null) {
                    hospitalpcialistsFragment = new HospitalpcialistsFragment();
                }
            }
        }
        return hospitalpcialistsFragment;
    }

    @Override
    protected Class<HospitalpcialistsDelegate> getDelegateClass() {
        return HospitalpcialistsDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passes null in place of savedInstanceState, so the base onCreate always runs as on a
        // first creation, even when state was saved.
        super.onCreate(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only when it still points at this object, so destroying some
        // other instance never drops the shared one.
        if (hospitalpcialistsFragment == this) {
            hospitalpcialistsFragment = null;
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Posts the plain string "refreshNewFollowUp" to the default EventBus, where only
        // subscribers that accept String events receive it.
        EventBus.getDefault().post("refreshNewFollowUp");
        rv_fragmentpcialists_category = viewDelegate.get(R.id.rv_fragmentpcialists_category);
        csrl_fragmentpcialists=viewDelegate.get(R.id.csrl_fragmentpcialists);
        rv_fragmentpcialists=viewDelegate.get(R.id.rv_fragmentpcialists);
        ll_fragmenthospitalpcialists=viewDelegate.get(R.id.ll_fragmenthospitalpcialists);
        rv_fragmentpcialists.setLayoutManager(new LinearLayoutManager(mContext){
            /**
             * 禁止 recyclerview 上下滑动
             */
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Together with the layout manager above, this keeps the goods list from handling vertical
        // drags on its own.
        rv_fragmentpcialists.setNestedScrollingEnabled(false);
        rv_fragmentpcialists.setHasFixedSize(false);
        rv_fragmentpcialists.setFocusable(false);
        /**
         * 分类纵向加载
         */
        rv_fragmentpcialists_category.setLayoutManager(new LinearLayoutManager(mContext));
        rv_fragmentpcialists_category.setNestedScrollingEnabled(false);
        rv_fragmentpcialists_category.setHasFixedSize(false);
        rv_fragmentpcialists_category.setFocusable(false);

        // Lets load-more fire even when the rows do not fill the screen, so a short first page can
        // still page forward.
        csrl_fragmentpcialists.setEnableLoadMoreWhenContentNotFull(true);
        csrl_fragmentpcialists.setOnRefreshLoadMoreListener(this);
        emptyView = viewDelegate.get(R.id.rl_fragmenthospitalpcialists_empty);
        ImageView ivImg = viewDelegate.get(R.id.iv_empty_img1);
        // Both empty views use the same image. Only their texts differ: no projects for the
        // categories and no services for the goods.
        GlideUtils.loadImage(getActivity(), R.drawable.empty_hospital, ivImg);

        TextView tvText = viewDelegate.get(R.id.tv_empty_text1);
        tvText.setText("当前没有任何項目哦");
        emptyView2 = viewDelegate.get(R.id.rl_fragmentpcialists_empty);
        ImageView ivImg2 = viewDelegate.get(R.id.iv_empty_img2);
        GlideUtils.loadImage(getActivity(), R.drawable.empty_hospital, ivImg2);

        TextView tvText2 = viewDelegate.get(R.id.tv_empty_text2);
        tvText2.setText("当前没有任何服务哦");

        mContext = getActivity();
        EventBus.getDefault().post("refreshNewFollowUp");
        NewHospitalActivity newHospitalActivity = (NewHospitalActivity) getActivity();
    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        // The ids are read again on every visible load. A missing key gives null, and that null is
        // then sent as is in the requests below.
        workBranchId = getArguments().getString("workBranchId");
        workDepartmentId = getArguments().getString("workDepartmentId");
        workId = getArguments().getString("workId");
        // With page at 1 and row 0 selected, the first bind of the new category adapter loads the
        // first page of the first category.
        page = 1;
        selsectId = 0;
        getWorkCategory(workId);
    }

    /**
     * 获取当前医院下的项目分类
     */
    public void getWorkCategory(String workId) {
        // Requests the categories for workId and the city saved under "HOME_LOCATION_CITY". The
        // callbacks below update the views on the result.
        IApiWrapper.getApiService().getWorkCategory(workId, SpUtils.keygetValue("HOME_LOCATION_CITY")).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<WorkCategoryModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<WorkCategoryModel> workCategoryBeanBaseModel) {
                // A resultcode of "1" counts as success. Any other code shows the empty view and
                // passes the model to the base onNext.
                if (workCategoryBeanBaseModel.resultcode.equals("1")) {
                    workCategoryList = workCategoryBeanBaseModel.result.workCategoryRespDtoList;
                    if (workCategoryList == null || workCategoryList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        ll_fragmenthospitalpcialists.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        ll_fragmenthospitalpcialists.setVisibility(View.VISIBLE);
                    }
                    // Clearing the id makes the selected row's bind fetch goods again, even if it
                    // is the same category that was loaded before.
                    workCategoryId = null;
                    // A new adapter is built for each response. Its click listeners only move
                    // selsectId, and the bind logic does the fetching.
                    adapter = new CommonAdapter<WorkCategoryModel.WorkCategorybean>(mContext, R.layout.item_workcategory, workCategoryList) {
                        @Override
                        protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, WorkCategoryModel.WorkCategorybean categoryBean, int position) {
                            holder.setText(R.id.tv_workcategory_title, categoryBean.workCategoryName);
                                // Binding the selected row is what loads its goods. A tap sets
                                // selsectId and calls notifyDataSetChanged, and the rebind then
                                // resets page to 1 and fetches that category when it is not the
                                // one already loaded.
                                if (selsectId == position) {
                                    if (!TextUtils.equals(workCategoryId, categoryBean.workCategoryId)) {
                                        page = 1;
                                        workCategoryId = categoryBean.workCategoryId;
                                        getWorkCategoryGoods();
                                    }
                                    holder.setTextColor(R.id.tv_workcategory_title, mContext.getResources().getColor(R.color.color333333));
                                    holder.setBackgroundRes(R.id.tv_workcategory_title, R.drawable.shape_13dp_be97d8);
                                } else {
                                    holder.setTextColor(R.id.tv_workcategory_title, mContext.getResources().getColor(R.color.color666666));
                                    holder.setBackgroundRes(R.id.tv_workcategory_title, R.drawable.shape_12dp_ffffff);
                                }
                            holder.setOnClickListener(R.id.ll_workcategory_title, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the position captured when this row was bound.
                                    // notifyDataSetChanged rebinds every row, so the highlight
                                    // moves and the goods load.
                                    selsectId = position;
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    };
                    rv_fragmentpcialists_category.setAdapter(adapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    ll_fragmenthospitalpcialists.setVisibility(View.GONE);
                    // Lets the base subscriber handle the failed result after the empty state is
                    // shown.
                    super.onNext(workCategoryBeanBaseModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    private void getWorkCategoryGoods() {
        // Fetches one page of goods for workCategoryId. The page number and the size "10" go as
        // strings, alongside workId and fixed strings.
        IApiWrapper.getApiService().getWorkCategoryGoods(workCategoryId, "2", SpUtils.keygetValue("HOME_LOCATION_CITY"), page + "", "10",workId,"4dabc4f4eba746929944cfb6ca4e6502")
                .compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<WorkCategoryGoodsModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<WorkCategoryGoodsModel> workCategoryGoodsBeanBaseModel) {
                // Stops both indicators on every response, because either a refresh or a load-more
                // may have started this request.
                csrl_fragmentpcialists.finishLoadMore();
                csrl_fragmentpcialists.finishRefresh();
                if (workCategoryGoodsBeanBaseModel.resultcode.equals("1")) {

                    // Page 1 replaces the list, so a refresh or a category change drops the old
                    // rows. A higher page appends its rows to them.
                    if (page == 1) {
                        Goodslist = workCategoryGoodsBeanBaseModel.result.workCategoryGoods.list;
                    } else {
                        Goodslist.addAll(workCategoryGoodsBeanBaseModel.result.workCategoryGoods.list);
                    }
                    if (Goodslist == null || Goodslist.size() == 0) {
                        emptyView2.setVisibility(View.VISIBLE);
                        rv_fragmentpcialists.setVisibility(View.GONE);
                    } else {
                        emptyView2.setVisibility(View.GONE);
                        rv_fragmentpcialists.setVisibility(View.VISIBLE);
                    }
                    // Only a successful response updates total, so load-more keeps the last known
                    // limit after a failure.
                    total = workCategoryGoodsBeanBaseModel.result.workCategoryGoods.pages;
                    // The adapter is rebuilt over the whole list on every page, so every row is
                    // bound again each time.
                    mAdapter = new CommonAdapter<WorkCategoryGoodsModel.WorkCategoryGoodsbean.Listbean>(mContext, R.layout.item_categorygoods, Goodslist) {
                        @Override
                        protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, WorkCategoryGoodsModel.WorkCategoryGoodsbean.Listbean workCategoryGoodsbean, int i) {
                            final WorkCategoryGoodsModel.WorkCategoryGoodsbean.Listbean data = workCategoryGoodsbean;

                            ImageView ivTitlePic = holder.getView(R.id.iv_categorygoods_pic);
                            GlideUtils.loadCustRoundCircleImage(mContext, data.pictureUrl, ivTitlePic, RoundedCornersTransformation.CornerType.ALL, 12);
                            holder.setText(R.id.tv_categorygoods_name, data.title);
                            // Splits the formatted price at the dot into two text views. For
                            // example, a formatted "128.5" shows "128" and ".5", and a formatted
                            // "128" without a dot shows "128" and ".00".
                            String minbeforePrice = CodeUtils.formatAmount(data.price);
                            if (minbeforePrice.indexOf(".") != -1) {
                                String[] strMinbeforePrice = minbeforePrice.split("\\.");
                                if (strMinbeforePrice != null && strMinbeforePrice.length != 0) {
                                    holder.setText(R.id.tv_categorygoods_integerprice, strMinbeforePrice[0]);
                                    holder.setText(R.id.tv_categorygoods_decimalsprice, "." + strMinbeforePrice[1]);
                                }
                            } else {
                                holder.setText(R.id.tv_categorygoods_integerprice, minbeforePrice);
                                holder.setText(R.id.tv_categorygoods_decimalsprice, ".00");
                            }
                            holder.setOnClickListener(R.id.ll_categorygoods_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A logged-in user goes through the order-flow lookup, with
                                    // type 3 and empty strings for the ids this screen lacks.
                                    // Otherwise WebViewActivity opens with an empty string.
                                    if (SpUtils.getLoginStatus()) {
                                        getNewOrderFlow(workCategoryId, data.wgpId, workId, 3, "", "", workBranchId, workDepartmentId, "",SpUtils.keygetValue("HOME_LOCATION_CITY"),data.pictureUrl);
                                    } else {
                                        WebViewActivity.open(mContext, "");
                                    }
                                }
                            });
                        }
                    };
                    rv_fragmentpcialists.setAdapter(mAdapter);
                    // Since the new adapter starts at the top, this jumps to the first row of the
                    // newest page. For example, page 3 scrolls to position 20.
                    rv_fragmentpcialists.scrollToPosition((page - 1) * 10);
                } else {
                    super.onNext(workCategoryGoodsBeanBaseModel);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                csrl_fragmentpcialists.finishLoadMore();
                csrl_fragmentpcialists.finishRefresh();
                // Moves page back so the next load-more asks for the same page again. Page 1 is
                // never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }


    /**
     * 查询下单流程，newOrderFlow 为 1 时打开旧版服务详情页，否则（含请求失败）打开新版服务详情页
     */
    private void getNewOrderFlow(String workCategoryId, String wgpGoodsId, String workId, int type, String defineGoodsId, String appointUserId, String workBranchId, String workDepartmentId, String studioId, String linkCityName,String imgurl) {
        // Only workId reaches the request. The other parameters are passed unchanged to whichever
        // detail screen the result picks.
        IApiWrapper.getApiService().getNewOrderFlow(workId, "")
                .compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext, false) {
            @Override
            public void onNext(BaseModel<NewOrderFlowModel> newOrderFlowModelBaseModel) {
                if (newOrderFlowModelBaseModel.resultcode.equals("1")) {
                    if (newOrderFlowModelBaseModel.result.newOrderFlow == 1) {
                        ServiceDetailActivity.open(getActivity(), workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName,imgurl);
                    } else {
                        NewServiceDetailActivity.open(getActivity(), workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName,imgurl);
                    }
                } else {
                    NewServiceDetailActivity.open(getActivity(), workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName,imgurl);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                NewServiceDetailActivity.open(getActivity(), workCategoryId, wgpGoodsId, workId, type, defineGoodsId, appointUserId, workBranchId, workDepartmentId, studioId, linkCityName,imgurl);
            }
        });
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // For example, with total 3, page 2 becomes 3 and is fetched, while page 3 only shows the
        // toast. With total 0, every load-more shows the toast.
        if (page < total) {
            page++;
            getWorkCategoryGoods();
        } else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_fragmentpcialists.finishLoadMore();
            csrl_fragmentpcialists.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the first page of the current category only. The category list is not fetched
        // again.
        page = 1;
        getWorkCategoryGoods();
    }

}
