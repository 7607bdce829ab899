/*
 * Lists the user's coupons of one status in a list that does not scroll itself, with
 * pull-to-refresh and load-more in pages of 10. Callers set status and selection through setStatus
 * before initWidget runs, because the adapter is built from those fields there. initData loads one
 * page: page 1 replaces the list and later pages append, while total from the server limits
 * load-more. In selection mode with status 1, tapping a coupon returns its id to the calling
 * activity and closes it. Refresh also asks MyCouponDelegate to update the coupon count.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseLazyDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CouponModel;
import com.bralaria.cyl.findnurse.ui.adapter.CouponAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.OnItemClickListener;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CouponDelegate extends BaseLazyDelegate implements OnRefreshLoadMoreListener {

    /**
     * Sent to the server as a string and given to the adapter. Only status 1 allows a coupon to be
     * picked.
     */
    private int status=1;//优惠券状态

    private BaseQuickRecyclerView couponListRv;
    private CouponAdapter couponAdapter;
    /**
     * Position of the row picked last; -1 means nothing has been tapped yet, so there is no old
     * row to redraw.
     */
    private int lastPostion=-1;
    //空视图
    private RelativeLayout emptyView;
    /**
     * On page 1 the field takes the server's list, or a new empty list; later pages are added to
     * it.
     */
    private List<CouponModel.RecordsBean> list = new ArrayList<>();
    /**
     * page is the 1-based page shown last, and total is the page count the server reported.
     */
    private int page, total;
    private CustomSmartRefreshLayout csrl_coupon;
    private String productId;
    private boolean isShowSelection;
    private String selectionId;

    public void setProductId(String productId){
        this.productId = productId;
    }

    /**
     * Must be called before initWidget, which passes these values to the adapter and marks
     * selectionId as selected.
     */
    public void setStatus(int status, boolean isShowSelection, String selectionId) {
        this.status = status;
        this.isShowSelection = isShowSelection;
        this.selectionId = selectionId;
    }


    @Override
    public void initWidget() {
        csrl_coupon=getRootView().findViewById(R.id.csrl_coupon);
        couponListRv = getRootView().findViewById(R.id.rv_coupon_list);
        // Vertical scrolling is turned off in the layout manager, and nested scrolling too, so the
        // list itself does not scroll.
        couponListRv.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        couponListRv.setNestedScrollingEnabled(false);
        couponListRv.setHasFixedSize(true);
        // This delegate handles both refresh and load-more through the listener it implements.
        csrl_coupon.setOnRefreshLoadMoreListener(this);
        couponAdapter = new CouponAdapter(getActivity(), status, isShowSelection);
        couponAdapter.setSelectedCoupon(selectionId);
        couponListRv.setAdapter(couponAdapter);
        couponAdapter.setOnItemClickListener(new OnItemClickListener<CouponModel.RecordsBean>() {
            @Override
            public void onItemClick(CouponModel.RecordsBean recordsBean, int postion) {
                // Taps do nothing unless selection mode is on and the coupons have status 1.
                if(isShowSelection && status == 1){
                    selectionId = recordsBean.couponsId;
                    couponAdapter.setSelectedCoupon(selectionId);
                    // Redraws both the new and the old row so only one shows as picked; the old
                    // row is skipped on the first tap.
                    couponAdapter.notifyItemChanged(postion);
                    if(lastPostion != -1) {
                        couponAdapter.notifyItemChanged(lastPostion);
                    }
                    lastPostion = postion;
                    Intent intent = new Intent();
                    intent.putExtra("selectionCouponId", selectionId);
                    // The caller reads the id from "selectionCouponId".
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        //设置缺省布局
        emptyView=getRootView().findViewById(R.id.rl_coupon_empty);
        ImageView iv_empty_img = get(R.id.iv_empty_img);
        GlideUtils.loadImage(getActivity(),R.drawable.iv_mpty_coupone,iv_empty_img);
        iv_empty_img.setVisibility(View.VISIBLE);
        TextView tv_empty_text = get(R.id.tv_empty_text);
        tv_empty_text.setText("当前没有任何优惠券哦");
        // Loads the first page in initWidget rather than in the lazy-load hooks, which are empty.
        page = 1;
        initData(page);
    }

    private void initData(int pageNum) {
        // Sends the page number, a size of "10", the user id, the status, a fixed "1" and the
        // stored HOME_LOCATION_CITY value.
        IApiWrapper.getInstance().getRetrofit().create(IMineService.class)
                .getMyCouponList(pageNum + "", "10", SpUtils.getUserID(), String.valueOf(status), "1",SpUtils.keygetValue("HOME_LOCATION_CITY"))
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<CouponModel>>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel<CouponModel> couponModelBaseModel) {
                        // Both animations are stopped whichever one started the request.
                        csrl_coupon.finishLoadMore();
                        csrl_coupon.finishRefresh();
                        if ("1".equals(couponModelBaseModel.resultcode)) {
                            // The empty view shows only when the first page has no records; an
                            // empty later page keeps the list visible.
                            if(pageNum == 1 && (couponModelBaseModel.result.records == null || couponModelBaseModel.result.records.size() == 0)) {
                                emptyView.setVisibility(View.VISIBLE);
                                couponListRv.setVisibility(View.GONE);
                            }else {
                                emptyView.setVisibility(View.GONE);
                                couponListRv.setVisibility(View.VISIBLE);
                            }
                            // Saves the page count that onLoadMore compares page against.
                            total = couponModelBaseModel.result.pages;
                            if(pageNum == 1) {
                                // A null result becomes an empty list, so later pages can be added
                                // to it safely.
                                list = couponModelBaseModel.result.records != null ? couponModelBaseModel.result.records : new ArrayList<>();
                            }else if(couponModelBaseModel.result.records != null) {
                                list.addAll(couponModelBaseModel.result.records);
                            }
                            couponAdapter.notifyDataChanged(list);
                        } else {
                            super.onNext(couponModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        csrl_coupon.finishLoadMore();
                        csrl_coupon.finishRefresh();
                        // Undoes the increment from onLoadMore so a later load-more retries that
                        // page; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void onvipLazyLoad() {
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example: at page 2 of 3, page 3 is loaded; at page 3 of 3, the animations are just
        // stopped.
        if(page < total) {
            page++;
            initData(page);
        }else {
            csrl_coupon.finishLoadMore();
            csrl_coupon.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        initData(page);
        // A refresh also updates the coupon count through a static call on MyCouponDelegate.
        MyCouponDelegate.getCouponCount();


    }
}
