/*
 * Lists the coupons that can still be claimed for a given work, service and service number, and
 * claims one when its row is tapped. The identifiers come from the arguments and, like the view
 * lookups, are only read when onUserVisibleLoadData runs. That method also fetches page 1 and
 * records a behaviour event. Refresh and load-more then move page within the page count from the
 * last reply. Each successful reply rebuilds a CommonAdapter over the accumulated list, binding
 * validity, scope, amount and a claim click to every row. A successful claim reloads from page 1
 * and posts an EventCoupon on the default EventBus.
 */
package com.bralaria.cyl.findnurse.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.event.EventCoupon;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CouponModel;
import com.bralaria.cyl.findnurse.model.ReceiveCouponsListModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.GetCouponDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.ExpandableTextView2;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GetCouponFragment extends BaseFragmentPresenter<GetCouponDelegate> implements OnRefreshLoadMoreListener {
    private Context mContext;
    private RecyclerView recy_dialogd_coupon;
    private CustomSmartRefreshLayout csrl_dialogd_coupon;
    private View emptyView;

    /**
     * These identifiers are filled from the arguments in onUserVisibleLoadData before the first
     * list request sends them.
     */
    private String workId = "";
    private String serviceId = "";
    private String serviceNumber = "";
    private String voucherId = "";
    /**
     * page is the 1-based page last requested, and total is the page count from the latest
     * successful reply, which caps load-more.
     */
    private int page;
    private int total;
    /**
     * Holds every row loaded so far; page 1 replaces it and later pages append to it.
     */
    private List<ReceiveCouponsListModel.Recordsbean> list = new ArrayList<>();

    @Override
    protected Class<GetCouponDelegate> getDelegateClass() {
        return GetCouponDelegate.class;
    }


    /**
     * Stores the four identifiers under string keys; the voucher key is the lower-case
     * "voucherid", and onUserVisibleLoadData reads it back with that same key.
     */
    public static GetCouponFragment newInstance(String workId, String serviceId, String serviceNumber, String voucherid) {
        Bundle args = new Bundle();
        args.putString("workId", workId);
        args.putString("serviceId", serviceId);
        args.putString("serviceNumber", serviceNumber);
        args.putString("voucherid", voucherid);
        GetCouponFragment fragment = new GetCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the context is captured here; views and arguments are bound later in
     * onUserVisibleLoadData, and the refresh callbacks rely on that having run.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = getActivity();

    }

    /**
     * Reading arguments, finding views and registering the refresh listener all happen here, so
     * nothing loads until the base class calls this. Each call resets page to 1 and reloads from
     * the start.
     */
    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        workId = getArguments().getString("workId");
        serviceId = getArguments().getString("serviceId");
        serviceNumber = getArguments().getString("serviceNumber");
        voucherId = getArguments().getString("voucherid");

        recy_dialogd_coupon = viewDelegate.get(R.id.recy_dialogd_coupon);
        csrl_dialogd_coupon = viewDelegate.get(R.id.csrl_dialogd_coupon);
        emptyView = viewDelegate.get(R.id.rl_dialogd_coupon_empty);
        csrl_dialogd_coupon.setOnRefreshLoadMoreListener(this);

        // The layout manager refuses vertical scrolling, so the RecyclerView never scrolls its own
        // rows.
        recy_dialogd_coupon.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recy_dialogd_coupon.setNestedScrollingEnabled(false);
        recy_dialogd_coupon.setHasFixedSize(true);
        page = 1;

        getUsableCouponsList();

        // After the first page is requested, a behaviour event named can_receve_coupons_list is
        // recorded with the work and service ids.
        Map<String, Object> pMap = new HashMap<>();
        pMap.put("workId", workId);
        pMap.put("serviceId", serviceId);
        behaviorUtils.behavior("can_receve_coupons_list", pMap);
    }


    /**
     * Load-more fetches only while page is below total; with total 2 at page 2 it just stops the
     * spinners. Until a reply sets total it is 0, so nothing is requested.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (page < total) {
            ++page;
            getUsableCouponsList();
        } else {
            csrl_dialogd_coupon.finishLoadMore();
            csrl_dialogd_coupon.finishRefresh();
        }
    }

    /**
     * Going back to page 1 makes the reply handler replace the list instead of appending.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getUsableCouponsList();
    }

    /**
     * Fetches the current page. On success the list is replaced (page 1) or extended (later
     * pages), visibility switches between the list and the empty view, and a new adapter is built.
     */
    private void getUsableCouponsList() {
        IApiWrapper.getApiService()
                .canReceiveCouponsList(workId, serviceId, serviceNumber, page + "", "10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ReceiveCouponsListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<ReceiveCouponsListModel> t) {
                        // The spinners are stopped before the reply is examined, so both success
                        // and failure replies end the loading state.
                        csrl_dialogd_coupon.finishLoadMore();
                        csrl_dialogd_coupon.finishRefresh();
                        // Success needs code "1" and a non-null result. Null records on page 1
                        // become an empty list, so the empty view shows; on a later page they
                        // leave the list unchanged.
                        if (t.resultcode.equals("1") && t.result != null) {
                            if (page == 1) {
                                list = t.result.records != null ? t.result.records : new ArrayList<>();
                            } else if (t.result.records != null) {
                                list.addAll(t.result.records);
                            }
                            if (list != null && list.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                recy_dialogd_coupon.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                recy_dialogd_coupon.setVisibility(View.GONE);
                            }
                            if (t.result != null) {
                                total = t.result.pages;
                            }

                            // A new adapter over the accumulated list is set on every successful
                            // reply, and each row is bound from the fragment_getcoupon layout.
                            CommonAdapter<ReceiveCouponsListModel.Recordsbean> adapter = new CommonAdapter<ReceiveCouponsListModel.Recordsbean>(mContext,
                                    R.layout.fragment_getcoupon, list) {
                                @Override
                                protected void convert(ViewHolder holder, final ReceiveCouponsListModel.Recordsbean item, int position) {
                                    QMUILinearLayout qmWrap = (QMUILinearLayout) holder.getView(R.id.ll_item_coupon);
                                    qmWrap.setShadowColor(0x13000000);
                                    qmWrap.setRadiusAndShadow(UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_10), UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_4), 0.1f);
                                    // Both validity times are formatted as year.month.day on every
                                    // bind, even when the row only shows a day count.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                                    String formatStart = sdf.format(item.validityStartTime);
                                    String formatEnd = sdf.format(item.validityEndTime);
                                    if (item.validityType == 1) {
                                        //为1表示有效期限
                                        holder.setText(R.id.tv_item_coupon_effective, String.format("有效期：%s-%s", formatStart, formatEnd));
                                    } else {
                                        //否则表示领取后给定天数
                                        holder.setText(R.id.tv_item_coupon_effective, "有效期：领取后" + item.validityDays + "天内有效");
                                    }

                                    ExpandableTextView2 expandableTextView = (ExpandableTextView2) holder.getView(R.id.tv_item_coupon_desc);
                                    expandableTextView.setVisibility(View.VISIBLE);
                                    // Scope type 1 means any service. Type 2 shows applyScope, or
                                    // no text when it is empty. Type 3 appends 品类 to the category
                                    // names. Other values set no text here.
                                    if (item.serviceScopeType == 1) {
                                        expandableTextView.setText("不限服务");
                                    } else if (item.serviceScopeType == 2) {
                                        if (!TextUtils.isEmpty(item.applyScope)) {
                                            expandableTextView.setText(item.applyScope);
                                        } else {
                                            expandableTextView.setText("");
                                        }
                                    } else if (item.serviceScopeType == 3) {
                                        expandableTextView.setText(item.categoryNames+"品类");
                                    }
                                    // The work scope and the per-patient usage limit are written
                                    // only when present; otherwise the line is cleared.
                                    if(!TextUtils.isEmpty(item.workScope)){
                                        holder.setText(R.id.id_coupon_textview1,item.workScope);
                                    }else {
                                        holder.setText(R.id.id_coupon_textview1,"");
                                    }
                                    if(item.useNumber != 0){
                                        holder.setText(R.id.id_coupon_textview2,"同一患者同批次优惠券限使用"+item.useNumber+"次");
                                    }else {
                                        holder.setText(R.id.id_coupon_textview2,"");
                                    }
                                    // Expanding the description hides the work-scope and
                                    // usage-limit lines, and collapsing shows them again. The
                                    // listener is set on each bind, so it acts on the holder
                                    // currently bound.
                                    expandableTextView.setListener(new ExpandableTextView2.OnExpandStateChangeListener() {
                                        @Override
                                        public void onExpandStateChanged(boolean isExpand) {
                                            if (isExpand) {
                                                holder.setVisible(R.id.ll_coupon_textview1,false);
                                                holder.setVisible(R.id.ll_coupon_textview2,false);
                                            } else {
                                                holder.setVisible(R.id.ll_coupon_textview1,true);
                                                holder.setVisible(R.id.ll_coupon_textview2,true);
                                            }
                                        }
                                    });

                                    TextView item_coupon_price = holder.getView(R.id.tv_item_coupon_price);
                                    TextView item_coupon_discount = holder.getView(R.id.tv_item_coupon_discount);
                                    // The amount and discount texts are switched through their
                                    // parent views, so each coupon type shows only one of the two
                                    // blocks.
                                    View price_parent = (View) item_coupon_price.getParent();
                                    View discount_parent = (View) item_coupon_discount.getParent();
                                    // The size depends on the length of the formatted face value:
                                    // a formatted text of 100 has three characters and stays at
                                    // 24, while 1000 has four and drops to 16.
                                    if (CodeUtils.formatAmount2String(item.faceValue).length() > 3) {
                                        item_coupon_price.setTextSize(16);
                                    } else {
                                        item_coupon_price.setTextSize(24);
                                    }
                                    // Types 1 and 2 show the face value in the amount block, and
                                    // type 3 shows it in the discount block; any other value
                                    // changes neither the texts nor the visibility.
                                    switch (item.couponsType) {
                                        case 1:
                                            holder.setText(R.id.tv_item_coupon_type, "现金券");
                                            item_coupon_price.setText(CodeUtils.formatAmount2String(Double.valueOf(item.faceValue)));
                                            price_parent.setVisibility(View.VISIBLE);
                                            discount_parent.setVisibility(View.GONE);
                                            break;
                                        case 2:
                                            holder.setText(R.id.tv_item_coupon_type, "满减券");
                                            item_coupon_price.setText(CodeUtils.formatAmount2String(Double.valueOf(item.faceValue)));
                                            price_parent.setVisibility(View.VISIBLE);
                                            discount_parent.setVisibility(View.GONE);
                                            break;
                                        case 3:
                                            holder.setText(R.id.tv_item_coupon_type, "体验券");
                                            // The face value's text is split at the decimal point.
                                            // A text of 5.0 gives 5 and 0, so 5 is shown; 7.5 has
                                            // a non-zero fraction and is shown whole.
                                            String[] money = String.valueOf(item.faceValue).split("\\.");
                                            item_coupon_discount.setText("0".equals(money[1]) ? money[0] : String.valueOf(item.faceValue));
                                            price_parent.setVisibility(View.GONE);
                                            discount_parent.setVisibility(View.VISIBLE);
                                            break;
                                        default:
                                            break;
                                    }
                                    // Type 3 always uses fullAmountReduction as the upper amount
                                    // for a single service. Other types choose by usableRange: 1
                                    // means any amount, 2 means a threshold of
                                    // fullAmountReduction, and other ranges leave the title text
                                    // as it was.
                                    if (item.couponsType == 3) {
                                        holder.setText(R.id.tv_item_coupon_title, "单次服务金额" + item.fullAmountReduction + "元以内可用");
                                    } else {
                                        switch (item.usableRange) {
                                            case 1:
                                                holder.setText(R.id.tv_item_coupon_title, "任意金额可用");
                                                break;
                                            case 2:
                                                holder.setText(R.id.tv_item_coupon_title, "满" + item.fullAmountReduction + "可用");
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    holder.setOnClickListener(R.id.ll_item_coupon_cilcks, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Clicks for which SingleClick.isSingle() returns true
                                            // are ignored before any claim request is sent.
                                            if (SingleClick.isSingle()) {
                                                return;
                                            }
                                            issueCouponsByCouponsBatchId(item.couponsBatchId);

                                        }
                                    });

                                }
                            };
                            recy_dialogd_coupon.setAdapter(adapter);

                        } else {

                            // A non-success code or null result hides the list and shows the empty
                            // view, even if earlier pages were shown, then the base subscriber
                            // handles the reply.
                            emptyView.setVisibility(View.VISIBLE);
                            recy_dialogd_coupon.setVisibility(View.GONE);
                            super.onNext(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first. A later page is then rolled back so
                        // load-more retries it, and the list is hidden in favour of the empty view
                        // regardless of what had loaded.
                        super.onError(e);
                        if (page > 1) {
                            page--;
                        }
                        csrl_dialogd_coupon.finishLoadMore();
                        csrl_dialogd_coupon.finishRefresh();
                        emptyView.setVisibility(View.VISIBLE);
                        recy_dialogd_coupon.setVisibility(View.GONE);
                    }
                });

    }


    /**
     * 按优惠券批次ID领取
     *
     * @param couponsBatchId 优惠券批次ID
     */
    private void issueCouponsByCouponsBatchId(String couponsBatchId) {
        // Sends the claim for one batch id; failures and codes other than "1" are left to the base
        // subscriber.
        IApiWrapper.getApiService().issueCouponsByCouponsBatchId(couponsBatchId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<CouponModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<CouponModel> t) {
                        // After a successful claim, the list reloads from the first page and a
                        // coupon event is posted.
                        if (t.resultcode.equals("1")) {
                            ToastUtils.showToast("领取成功!");
                            // page is reset before the reload because the reply handler uses it to
                            // choose between replacing and appending.
                            page = 1;
                            getUsableCouponsList();
                            Coupon();
                        } else {
                            super.onNext(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Posts an EventCoupon with type 2 and voucherId set to an empty string on the default
     * EventBus, so every subscriber registered for that event type is notified.
     */
    public void Coupon() {
        EventCoupon eventCoupon = new EventCoupon();
        eventCoupon.voucherId = "";
        eventCoupon.type = 2;
        EventBus.getDefault().post(eventCoupon);
    }


}
