/*
 * Drives a screen with two stacked lists: service platforms for the stored home city and, below
 * them, a paged list of goods for the selected platform. A caller starts it through getProducid,
 * which stores the selection and coupon, loads the platforms and switches the empty text and
 * search/back controls. Binding the platform list is what triggers goods loading: the row matching
 * producid, or row 0 when none is set, resets pages to 1 and fetches. Refresh and load-more move
 * the shared pages counter, and tapping a goods row checks the order flow before opening a detail
 * screen.
 */
package com.bralaria.cyl.findnurse.ui.home.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.AllProuctModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.NewAlGoodsbuproductidModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.SearchActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Describe: 全部服务
 */
public class AllServiceDelegate extends BaseDelegate implements OnRefreshLoadMoreListener, View.OnClickListener {


    private Context mContext;
    private RecyclerView rv_service_top;
    private RecyclerView rv_service_platformId;
    private CustomSmartRefreshLayout csrl_allservice_reault;
    private View rl_allservice_list_empty;
    private TextView tv_allsrevice_back;
    private TextView emptyTv;

    /**
     * Id of the selected platform; when empty or null, the first platform row becomes selected as
     * the list binds.
     */
    private String producid;
    private String productitle;
    private String defineGoodsId = "";
    private String couponsId = ""; //优惠卷id
    /**
     * 1-based page of goods being shown or requested; raised before a load-more request and
     * lowered back if that request fails.
     */
    private int pages = 1;
    /**
     * Page count from the server, compared with pages in onLoadMore.
     */
    private int total;
    /**
     * Last platform list received; onRefresh only reloads goods when it is non-empty.
     */
    private List<AllProuctModel> produclist = new ArrayList<>();
    /**
     * Goods shown so far: replaced by a page-1 reply and appended to by later pages.
     */
    private List<NewAlGoodsbuproductidModel.Listbean> goodslist = new ArrayList<>();
    private CommonAdapter mAdapter;
    private String type = "1";
    private LinearLayout ll_service_platformId;
    private LinearLayout ll_allservice_search;

    @Override
    public void initWidget() {
        super.initWidget();
        setPaddingTop();
        mContext = getActivity();
        rv_service_top = get(R.id.rv_service_top);
        rv_service_platformId = get(R.id.rv_service_platformId);
        csrl_allservice_reault = get(R.id.csrl_allservice_reault);
        rl_allservice_list_empty = get(R.id.rl_allservice_list_empty);
        ll_allservice_search = get(R.id.ll_allservice_search);
        tv_allsrevice_back = get(R.id.tv_allsrevice_back);
        ll_service_platformId = get(R.id.ll_service_platformId);
        csrl_allservice_reault.setOnRefreshLoadMoreListener(this);
        csrl_allservice_reault.setEnableLoadMore(true);///开启加载更多功能

        // Both lists use layout managers that refuse vertical scrolling and have nested scrolling
        // off, so their rows do not scroll inside these RecyclerViews.
        rv_service_top.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });
        rv_service_top.setNestedScrollingEnabled(false);
        rv_service_top.setHasFixedSize(false);
        rv_service_top.setFocusable(false);

        rv_service_platformId.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });
        rv_service_platformId.setNestedScrollingEnabled(false);
        rv_service_platformId.setHasFixedSize(false);
        rv_service_platformId.setFocusable(false);

        ImageView iv_empty_img = get(R.id.iv_empty_img);
        GlideUtils.loadImage(getActivity(), R.drawable.empty_evaluating_coupon, iv_empty_img);
        iv_empty_img.setVisibility(View.VISIBLE);
        // The empty-state text is set later by getProducid, depending on whether a coupon is set.
        emptyTv = get(R.id.tv_empty_text);

        get(R.id.iv_allsrevice_back).setOnClickListener(this);
        get(R.id.ll_allservice_search).setOnClickListener(this);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_all_service;
    }

    /**
     * Describe:更换定位城市服务列表刷新
     */
    public void getProducid(String producid, String productitle, String defineGoodsId, String couponsId) {
        // Stored before loading so the platform binder can match producid and both requests can
        // send couponsId.
        this.producid = producid;
        this.productitle = productitle;
        this.defineGoodsId = defineGoodsId;
        this.couponsId = couponsId;
        getAllProduct();
        // With a coupon the screen shows a back text instead of the search box and a
        // coupon-specific empty message; without one it shows the search box and hides the back
        // text.
        if (!TextUtils.isEmpty(this.couponsId)) {
            emptyTv.setText("当前定位城市暂无符合优惠的服务");
            ll_allservice_search.setVisibility(View.GONE);
            tv_allsrevice_back.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setText("当前暂无医疗机构");
            ll_allservice_search.setVisibility(View.VISIBLE);
            tv_allsrevice_back.setVisibility(View.GONE);
        }

    }

    /**
     * Describe:获得服务平台
     */
    private void getAllProduct() {

        // Loads platforms for the city stored under HOME_LOCATION_CITY, filtered by couponsId; a
        // null result leaves the views unchanged, and an empty one shows the empty view and hides
        // the platform block.
        IApiWrapper
                .getApiService()
                .getAllProduct(SpUtils.keygetValue("HOME_LOCATION_CITY"), couponsId)
                .compose(new DefaultTransformer<BaseModel<List<AllProuctModel>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<AllProuctModel>>>(mContext, true) {
                    @Override
                    public void onNext(final BaseModel<List<AllProuctModel>> model) {
                        if (model.resultcode.equals("1")) {
                            if (null != model.result) {
                                if (model.result.size() != 0) {
                                    rl_allservice_list_empty.setVisibility(View.GONE);
                                    ll_service_platformId.setVisibility(View.VISIBLE);
                                    produclist = model.result;
                                    // A new adapter is built for each reply, and binding a row
                                    // both styles it and may start the goods request.
                                    CommonAdapter<AllProuctModel> adapter = new CommonAdapter<AllProuctModel>(mContext, R.layout.item_allservice_product, produclist) {

                                        @Override
                                        protected void convert(ViewHolder holder, final AllProuctModel data, final int i) {
                                            holder.setText(R.id.tv_allserviceproduct_title, data.title);
                                            // When producid matches this row it is highlighted and
                                            // goods reload from page 1; each rebind of the
                                            // selected row starts a page-1 request again.
                                            if (!TextUtils.isEmpty(producid)) {
                                                if (producid.equals(data.productId)) {
                                                    holder.setTextColor(R.id.tv_allserviceproduct_title, mContext.getResources().getColor(R.color.color030303));
                                                    holder.setBackgroundRes(R.id.tv_allserviceproduct_title, R.drawable.shape_13dp_be97d8);
                                                    pages = 1;
                                                    getDefineGoodsByProductId();
                                                } else {
                                                    holder.setTextColor(R.id.tv_allserviceproduct_title, mContext.getResources().getColor(R.color.color333333));
                                                    holder.setBackgroundRes(R.id.tv_allserviceproduct_title, R.drawable.shape_4dp_ffffff);
                                                }
                                            } else {
                                                // With no selection, row 0 takes its productId as
                                                // producid, is highlighted and loads goods; the
                                                // other rows are not restyled here.
                                                if (i == 0) {
                                                    holder.setTextColor(R.id.tv_allserviceproduct_title, mContext.getResources().getColor(R.color.color030303));
                                                    holder.setBackgroundRes(R.id.tv_allserviceproduct_title, R.drawable.shape_13dp_be97d8);
                                                    pages = 1;
                                                    producid = data.productId;
                                                    getDefineGoodsByProductId();
                                                }
                                            }

                                            holder.setOnClickListener(R.id.ll_allserviceproduct_title, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Tapping a platform only changes producid and
                                                    // rebinds; the match branch above then highlights
                                                    // that row and fetches its goods. For example,
                                                    // tapping the third row sets producid to its
                                                    // productId, and on rebind that row requests page 1.
                                                    producid = data.productId;
                                                    notifyDataSetChanged();

                                                }
                                            });
                                        }
                                    };

                                    rv_service_platformId.setAdapter(adapter);
                                } else {
                                    rl_allservice_list_empty.setVisibility(View.VISIBLE);
                                    ll_service_platformId.setVisibility(View.GONE);

                                }

                            }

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
     * Describe:根据服务平台和定向城市获取当前可接单服务列表
     */
    private void getDefineGoodsByProductId() {
        // The product id and page are captured at request time so the reply can be checked against
        // the state current when it arrives.
        final String requestProductId = producid;
        final int requestPage = pages;
        IApiWrapper.getApiService().getDefineGoodsByProductId(producid, SpUtils.keygetValue("HOME_LOCATION_CITY"),couponsId, pages + "", "10")
                .compose(new DefaultTransformer<BaseModel<NewAlGoodsbuproductidModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<NewAlGoodsbuproductidModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<NewAlGoodsbuproductidModel> model) {
                        // A response for a product or page that is no longer current is ignored.
                        if (!TextUtils.equals(requestProductId, producid) || requestPage != pages) {
                            return;
                        }
                        // Spinners are stopped only for current replies, since a stale reply
                        // returns above.
                        csrl_allservice_reault.finishLoadMore();
                        csrl_allservice_reault.finishRefresh();
                        if (model.resultcode.equals("1")) {
                            //这个total不是记录数，是页数
                            total = model.result.pages;
                            // Page 1 replaces the list with the reply's list, later pages append
                            // to it; with 10 per page and full pages, reaching page 2 leaves 20
                            // items.
                            if (pages == 1) {
                                goodslist = model.result.list;
                            } else {
                                goodslist.addAll(model.result.list);
                            }
                            // The null check covers a page-1 reply whose list is null.
                            if (goodslist == null || goodslist.size() == 0) {
                                rl_allservice_list_empty.setVisibility(View.VISIBLE);

                            } else {
                                rl_allservice_list_empty.setVisibility(View.GONE);
                            }
                            mAdapter = new CommonAdapter<NewAlGoodsbuproductidModel.Listbean>(mContext, R.layout.item_allservice_work, goodslist) {
                                @Override
                                protected void convert(ViewHolder holder, final NewAlGoodsbuproductidModel.Listbean data, int i) {
                                    holder.setText(R.id.tv_allservicework_title, data.goodsName);
                                    ImageView iv_allservicework_icon = holder.getView(R.id.iv_allservicework_icon);
                                    GlideUtils.loadCustRoundCircleImage(mContext, data.iconUrl, iv_allservicework_icon, RoundedCornersTransformation.CornerType.ALL, 8);
                                    // Splits the formatted price at the dot into the integer and
                                    // decimal views: "128.50" shows "128" and ".50", while a
                                    // string with no dot, such as "128", shows ".00" as the
                                    // decimals.
                                    String price = CodeUtils.formatAmount(data.price);
                                    if (price.indexOf(".") != -1) {
                                        String[] prices = price.split("\\.");
                                        if (prices != null && prices.length != 0) {
                                            holder.setText(R.id.tv_allservicework_priceinteger, prices[0] + "");
                                            holder.setText(R.id.tv_allservicework_pricedecimals, "." + prices[1]);
                                        }
                                    } else {
                                        holder.setText(R.id.tv_allservicework_priceinteger, price + "");
                                        holder.setText(R.id.tv_allservicework_pricedecimals, ".00");
                                    }

                                    holder.setOnClickListener(R.id.ll_allservicework_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only a logged-in user goes through getNewOrderFlow,
                                            // passing type 1, the stored city and empty strings
                                            // for the other detail fields; otherwise
                                            // WebViewActivity opens with an empty argument.
                                            if (SpUtils.getLoginStatus()) {
                                                getNewOrderFlow(data.workCategoryId, data.wgpId, data.workId, 1, "", "", "", "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                                            } else {
                                                WebViewActivity.open(mContext, "");
                                            }
                                        }
                                    });


                                }
                            };
                            rv_service_top.setAdapter(mAdapter);
                            // The adapter is recreated on every page, so the list is scrolled to
                            // the first item of the newest page: with 10 per page, page 3 scrolls
                            // to position 20 and page 1 to position 0.
                            rv_service_top.scrollToPosition((pages - 1) * 10);

                        } else {
                            // A failed reply undoes the page increment from onLoadMore so the same
                            // page is requested next time; page 1 is never lowered.
                            if (pages > 1) {
                                pages--;
                            }
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The same rollback on a network error, but only while this request is
                        // still current, so an error for an abandoned product or page does not
                        // move the counter.
                        if (requestPage > 1 && requestPage == pages && TextUtils.equals(requestProductId, producid)) {
                            pages--;
                        }
                        csrl_allservice_reault.finishLoadMore();
                        csrl_allservice_reault.finishRefresh();
                    }
                });
    }

    /**
     * Describe:获取新的流程标记
     */
    private void getNewOrderFlow(final String workCategoryId, final String wgpGoodsId, final String workId, final int type, final String defineGoodsId, final String appointUserId, final String workBranchId, final String workDepartmentId, final String studioId, final String linkCityName, final String imgurl) {

        // Only workId is sent; the other arguments pass straight through to the detail screen. A
        // newOrderFlow of 1 opens ServiceDetailActivity, while any other flag, a non-"1" result
        // code or an error opens NewServiceDetailActivity.
        IApiWrapper.getApiService().getNewOrderFlow(workId, "")
                .compose(new DefaultTransformer<BaseModel<NewOrderFlowModel>>())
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
     * 加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {


        // With total 3, load-more proceeds from pages 1 and 2; at pages 3 it shows a no-more-data
        // toast and stops the spinners instead.
        if (pages < total) {
            pages++;
            getDefineGoodsByProductId();
        } else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_allservice_reault.finishLoadMore();
            csrl_allservice_reault.finishRefresh();
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts at page 1 for the current producid; with no platforms there is nothing
        // to query, so it just ends the refresh and load-more animations.
        pages = 1;
        if (produclist.size() != 0) {
            getDefineGoodsByProductId();
        } else {
            csrl_allservice_reault.finishLoadMore();
            csrl_allservice_reault.finishRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_allsrevice_back:
                getActivity().finish();
                break;
            case R.id.ll_allservice_search:
                // SearchActivity opens with 1 only when SingleClick.isSingle() returns false.
                if (!SingleClick.isSingle()) {
                    SearchActivity.open(mContext, 1);
                }

                break;
        }

    }
}
