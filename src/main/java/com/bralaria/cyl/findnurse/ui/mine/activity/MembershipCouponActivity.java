/*
 * Shows the rights in one Plus package as a paged coupon list of ten per request, and closes when
 * a Plus purchase succeeds. bindEvenListener reads the extras, registers for EventBus and loads
 * page 1. Pull-to-refresh resets to page 1, and load-more asks for the next page while page is
 * below the page count from the last response. page and total are shared between the request
 * callback and the gesture handlers, and a failed request steps page back so the same page is
 * requested again. Members (state 1) see the coupons without an open button; everyone else gets
 * one that leads to OpenPlusActivity.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventPlusPayment;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.PlusPackageRightListModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MembershipCouponDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MembershipCouponActivity extends BaseActivityPresenter<MembershipCouponDelegate> implements OnRefreshLoadMoreListener {

    private Context mContext;
    private RecyclerView rv_menbershipcoupon;
    /**
     * Holds the rows across pages: page 1 replaces it with the server records, and later pages are
     * appended.
     */
    private List<PlusPackageRightListModel.Recordsbean> list = new ArrayList<>();
    private String plusPackageId;
    private CustomSmartRefreshLayout csrl_menbershipcoupon;
    private int page;
    /**
     * Page count from the last successful response; load-more stops once page reaches it.
     */
    private int total;
    private String title;
    /**
     * Other values, including the default 0 when the extra is missing, show the open button on
     * each coupon.
     */
    private int state;

    /**
     * Starts the screen without a result; title also selects the request type in
     * getPlusPackageRightList, so callers must pass a non-null title.
     */
    public static void open(Context context, String plusPackageId, String title, int state) {
        Intent intent = new Intent(context, MembershipCouponActivity.class);
        intent.putExtra("plusPackageId", plusPackageId);
        intent.putExtra("title", title);
        intent.putExtra("state", state);
        context.startActivity(intent);
    }

    @Override
    protected Class<MembershipCouponDelegate> getDelegateClass() {
        return MembershipCouponDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = this;
        // Lets an EventPlusPayment with code 1 close this screen; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        plusPackageId = getIntent().getStringExtra("plusPackageId");
        title = getIntent().getStringExtra("title");
        state = getIntent().getIntExtra("state", 0); // 1 Plus会员

        csrl_menbershipcoupon = viewDelegate.get(R.id.csrl_menbershipcoupon);
        rv_menbershipcoupon = viewDelegate.get(R.id.rv_menbershipcoupon);
        rv_menbershipcoupon.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_menbershipcoupon.setNestedScrollingEnabled(false);
        rv_menbershipcoupon.setHasFixedSize(true);
        // This screen handles both the refresh and the load-more gestures of the layout.
        csrl_menbershipcoupon.setOnRefreshLoadMoreListener(this);
        page = 1;
        getPlusPackageRightList();
    }

    /**
     * plus包权益列表
     */
    public void getPlusPackageRightList() {
        // Title picks the request type: exactly "PLUS会员券" sends 0, and any other title sends 1.
        int type = 0;
        if (title.equals("PLUS会员券")) {
            type = 0;
        } else {
            type = 1;
        }
        // page goes as a string, and the page size is fixed at "10".
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class).
                getPlusPackageRightList(plusPackageId, page + "", "10", type).compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<PlusPackageRightListModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<PlusPackageRightListModel> model) {
                        if ("1".equals(model.resultcode)) {
                            // Each success rebuilds the adapter over the whole accumulated list
                            // and stores the response's page count as the limit for load-more.
                            if (page == 1) {
                                list = model.result.records;
                            } else {
                                list.addAll(model.result.records);
                            }
                            total = model.result.pages;
                            CommonAdapter adapter = new CommonAdapter<PlusPackageRightListModel.Recordsbean>(mContext, R.layout.item_pulscoupon, list) {
                                @Override
                                protected void convert(ViewHolder holder, PlusPackageRightListModel.Recordsbean data, int position) {
                                    holder.setText(R.id.tv_itempulscoupon_title, data.name);
                                    holder.setText(R.id.tv_itempulscoupon_content, data.remark);
                                    // Shows count and interval, e.g. receiveCount 5 and cycle 30
                                    // give "共5张，领取间隔30天".
                                    holder.setText(R.id.tv_itempulscoupon_time, "" + "共" + data.receiveCount + "张，领取间隔" + data.cycle + "天");
                                    if (state == 1) { // 1 Plus会员
                                        holder.setVisible(R.id.tv_plusmember_openplus, false);
                                        holder.setBackgroundRes(R.id.ll_itempulscoupon, R.drawable.iv_itempulscoupon_one);
                                    } else {
                                        holder.setVisible(R.id.tv_plusmember_openplus, true);
                                        holder.setBackgroundRes(R.id.ll_itempulscoupon, R.drawable.iv_itempulscoupon_two);
                                        holder.setOnClickListener(R.id.tv_plusmember_openplus, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                OpenPlusActivity.open(mContext, plusPackageId, "", "");
                                            }
                                        });
                                    }
                                }
                            };
                            rv_menbershipcoupon.setAdapter(adapter);
                        } else {
                            // A failed page above 1 steps page back, e.g. a failed page 3 leaves
                            // page at 2, so the next load-more asks for page 3 again.
                            if (page > 1) {
                                page = page - 1;
                            }
                            super.onNext(model);
                        }
                        // Both animations are ended because the same callback serves refresh and
                        // load-more.
                        csrl_menbershipcoupon.finishLoadMore();
                        csrl_menbershipcoupon.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (page > 1) {
                            page = page - 1;
                        }
                        super.onError(e);
                        csrl_menbershipcoupon.finishLoadMore();
                        csrl_menbershipcoupon.finishRefresh();
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example: with total 4 and page 4, no request is made and only the animations are ended.
        if (page < total) {
            page = page + 1;
            getPlusPackageRightList();
        } else {
            csrl_menbershipcoupon.finishLoadMore();
            csrl_menbershipcoupon.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh always restarts at page 1, so its response replaces the list.
        page = 1;
        getPlusPackageRightList();
    }

    /******************************* 开通Plus回调 *****************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rechargeWX(EventPlusPayment event) {
        if (event == null) {
            return;
        }
        // Code 1 closes this screen; any other code is ignored.
        if (event.code == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, matching the register in bindEvenListener.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
