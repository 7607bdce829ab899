/*
 * Shows a paged list of coupons that can be applied to one work and service, and lets the user
 * pick or clear one. Arguments stored by newInstance are read in onUserVisibleLoadData, which
 * binds the views, attaches the refresh and load-more listener and fetches page 1. First display,
 * pull-to-refresh, load-more and an EventBus reload all go through getUsableCouponsList. Each
 * successful response rebuilds the adapter over the shared list. Tapping a usable coupon posts a
 * type 1 EventCoupon with the chosen id, or "-1" to clear the choice, then finishes the hosting
 * activity.
 */
package com.bralaria.cyl.findnurse.ui.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.fragment.BaseFragmentPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventCoupon;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CouponModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.usableCouponDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.ExpandableTextView2;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UsableCouponFragment extends BaseFragmentPresenter<usableCouponDelegate> implements OnRefreshLoadMoreListener {
    private Context mContext;
    private CustomSmartRefreshLayout csrl_dialogd_coupon;
    private RecyclerView recy_dialogd_coupon;
    /**
     * One-based page index sent to the server. It is reset to 1 on first display, refresh and
     * reload, raised by load-more, and stepped back when a request fails.
     */
    private int page;
    /**
     * Page count from the last successful response. It stays 0 until then, so an early load-more
     * only stops the indicators.
     */
    private int total;
    private View emptyView;
    private String workId = "";
    private String serviceId = "";
    private String serviceNumber = "";
    /**
     * Id of the coupon the caller already chose. Each item's couponsId is compared with it to pick
     * the checkmark and to decide whether a tap selects or clears.
     */
    private String voucherId = "";
    private String guestId = "";

    @Override
    protected Class<usableCouponDelegate> getDelegateClass() {
        return usableCouponDelegate.class;
    }
    /**
     * Shared across responses: page 1 replaces it and later pages append to it, so the adapter
     * always shows every page loaded so far.
     */
    private List<CouponModel.RecordsBean> list = new ArrayList<>();

    /**
     * The voucher id is stored under the lowercase key "voucherid", and onUserVisibleLoadData must
     * read it back under that exact key.
     */
    public static UsableCouponFragment newInstance ( String workId, String serviceId,String serviceNumber, String voucherId, String guestId) {
        Bundle bundle = new Bundle();
        bundle.putString("workId", workId);
        bundle.putString("serviceId", serviceId);
        bundle.putString("serviceNumber", serviceNumber);
        bundle.putString("voucherid", voucherId);
        bundle.putString("guestId", guestId);
        UsableCouponFragment fragment = new UsableCouponFragment ();
        fragment.setArguments (bundle);
        return fragment;
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy. The context saved here is the one
     * later passed to the loading subscriber, the adapter and the image loads.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext=getActivity();
        EventBus.getDefault().register(this);
    }

    /**
     * Arguments and views are bound only here, so views and request parameters are unset until the
     * fragment is first shown. It also records a "can_choose_coupons_list" behavior event carrying
     * workId and serviceId.
     */
    @Override
    protected void onUserVisibleLoadData(){
        super.onUserVisibleLoadData();
        workId = getArguments().getString("workId");
        serviceId = getArguments().getString("serviceId");
        serviceNumber = getArguments().getString("serviceNumber");
        voucherId = getArguments().getString("voucherid");
        guestId = getArguments().getString("guestId");
        recy_dialogd_coupon=viewDelegate.get(R.id.recy_dialogd_coupon);
        csrl_dialogd_coupon=viewDelegate.get(R.id.csrl_dialogd_coupon);
        emptyView=viewDelegate.get(R.id.rl_dialogd_coupon_empty);
        csrl_dialogd_coupon.setOnRefreshLoadMoreListener(this);
        // The RecyclerView never scrolls vertically by itself, and nested scrolling is turned off
        // below as well.
        recy_dialogd_coupon.setLayoutManager(new LinearLayoutManager(mContext){

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recy_dialogd_coupon.setNestedScrollingEnabled(false);
        recy_dialogd_coupon.setHasFixedSize(true);
        page=1;
        getUsableCouponsList();
        Map<String, Object> datemap = new HashMap<>();
        datemap .put("workId", workId);
        datemap .put("serviceId", serviceId);
        behaviorUtils.behavior("can_choose_coupons_list",datemap);
    }

    /**
     * Requests the next page only while pages remain. For example, with total 3 and page 3 no
     * request is made and both indicators are finished at once.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (page < total) {
            page++;
            getUsableCouponsList();
        } else {
            csrl_dialogd_coupon.finishLoadMore();
            csrl_dialogd_coupon.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page=1;
        getUsableCouponsList();
    }


    /**
     * Sends the user id, the work, service, service number and guest ids, the current page as a
     * string and a fixed page size of 10. All four entry points share this request and its
     * handling.
     */
    private void getUsableCouponsList(){
        IApiWrapper.getApiService()
                .getUsableCouponsList(SpUtils.getUserID(),workId,serviceId,serviceNumber,guestId,page+"","10")
                .compose(new DefaultTransformer<BaseModel<CouponModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<CouponModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<CouponModel> model) {
                        // Both indicators are finished before the result is checked, so they stop
                        // even when the server reports failure.
                        csrl_dialogd_coupon.finishLoadMore();
                        csrl_dialogd_coupon.finishRefresh();
                        // The response counts as success only when resultcode is "1" and a result
                        // is present. Otherwise the empty view is shown and the model is handed to
                        // the base subscriber's onNext.
                        if (model.resultcode.equals("1")&&model.result!=null){
                            if(page==1){
                                // On page 1, null records become an empty list, so the list is
                                // never null afterwards and the empty view appears. On later
                                // pages, null records leave the list unchanged.
                                list=model.result.records!=null?model.result.records:new ArrayList<>();
                            }else if(model.result.records!=null){
                                list.addAll(model.result.records);
                            }

                            if(list==null||list.size()==0){
                                emptyView.setVisibility(View.VISIBLE);
                                recy_dialogd_coupon.setVisibility(View.GONE);
                            }else {
                                emptyView.setVisibility(View.GONE);
                                recy_dialogd_coupon.setVisibility(View.VISIBLE);
                            }
                            // Total is refreshed from every successful response, so a change in
                            // page count on the server takes effect on the next load-more.
                            if(model.result!=null){
                                total=model.result.pages;
                            }


                            // A new adapter is built and set on every successful response and
                            // binds the whole accumulated list.
                            CommonAdapter<CouponModel.RecordsBean>    mAdapter=new CommonAdapter<CouponModel.RecordsBean>(mContext,R.layout.item_coupon,list) {
                                @SuppressLint("SimpleDateFormat")
                                @Override
                                protected void convert(ViewHolder holder, CouponModel.RecordsBean item, int position) {


                                    QMUILinearLayout ll_item_coupon=(QMUILinearLayout)holder.getView(R.id.ll_item_coupon);
                                    // A black shadow with alpha 0x13, plus a 10dp corner radius
                                    // and 4dp shadow elevation at 0.1 shadow alpha.
                                    ll_item_coupon.setShadowColor(0x13000000);
                                    ll_item_coupon.setRadiusAndShadow(UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_10),UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_4), 0.1f);

                                    // Start and end times are formatted as yyyy.MM.dd and joined
                                    // with a hyphen after the validity label.
                                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
                                    holder.setText(R.id.tv_item_coupon_effective, String.format("有效期：%s-%s",sdf.format(item.validityStartTime),sdf.format(item.validityEndTime)));

                                    ExpandableTextView2 tv_item_coupon_desc=(ExpandableTextView2) holder.getView(R.id.tv_item_coupon_desc);
                                    tv_item_coupon_desc.setVisibility(View.VISIBLE);
                                    // For a serviceScopeType other than 1, 2 or 3, the description
                                    // keeps whatever text the recycled view last held.
                                    if(item.serviceScopeType==1){//适用范围 1-不限服务 2-指定服务 3-指定品类
                                        tv_item_coupon_desc.setText("不限服务");
                                    }else if(item.serviceScopeType==2){
                                        if(!TextUtils.isEmpty(item.applyScope)){
                                            tv_item_coupon_desc.setText(item.applyScope);
                                        }else {
                                            tv_item_coupon_desc.setText("");
                                        }
                                    }else if(item.serviceScopeType==3){
                                        tv_item_coupon_desc.setText(item.categoryNames+"品类");
                                    }

                                    if(!TextUtils.isEmpty(item.workScope)){
                                        holder.setText(R.id.id_coupon_textview1, item.workScope);
                                    }else {
                                        holder.setText(R.id.id_coupon_textview1, "");
                                    }


                                        // A non-zero useNumber shows the per-patient, per-batch
                                        // usage limit, for example a limit line ending in "3次"
                                        // when useNumber is 3.
                                        if(item.useNumber!=0){
                                            holder.setText(R.id.id_coupon_textview2, "同一患者同批次优惠券限使用"+item.useNumber+"次");
                                        }else {
                                            holder.setText(R.id.id_coupon_textview2, "");
                                        }


                                    // While the description is expanded, both extra rows are
                                    // hidden. On collapse, the first row returns, and the second
                                    // returns only when useNumber is non-zero.
                                    tv_item_coupon_desc.setListener(new ExpandableTextView2.OnExpandStateChangeListener() {
                                        @Override
                                        public void onExpandStateChanged(boolean isExpand) {
                                            if(isExpand){
                                                holder.setVisible(R.id.ll_coupon_textview1,false);
                                                holder.setVisible(R.id.ll_coupon_textview2,false);
                                            }else {
                                                holder.setVisible(R.id.ll_coupon_textview1,true);
                                                if(item.useNumber!=0){
                                                    holder.setVisible(R.id.ll_coupon_textview2,true);
                                                }
                                            }
                                        }
                                    });
                                    TextView tv_item_coupon_price=(TextView)holder.getView(R.id.tv_item_coupon_price);
                                    TextView tv_item_coupon_discount=(TextView)holder.getView(R.id.tv_item_coupon_discount);
                                    View  coupon_price_layout=(View) tv_item_coupon_price.getParent();
                                    View  coupon_discount_layout=(View) tv_item_coupon_discount.getParent();
                                    // The price text shrinks from 24 to 16 when the formatted face
                                    // value is longer than three characters, for example a
                                    // four-character amount.
                                    if(CodeUtils.formatAmount2String(item.faceValue).length()>3){
                                        tv_item_coupon_price.setTextSize(16);
                                    }else {
                                        tv_item_coupon_price.setTextSize(24);
                                    }

                                    // Types 1 and 2 show the formatted amount in the price layout,
                                    // and type 3 shows the discount layout instead. Any other type
                                    // leaves both layouts as the recycled view had them.
                                    switch (item.couponsType) {
                                        case 1://现金券
                                            holder.setText(R.id.tv_item_coupon_type, "现金券");
                                            tv_item_coupon_price.setText(CodeUtils.formatAmount2String(item.faceValue));
                                            coupon_price_layout.setVisibility(View.VISIBLE);
                                            coupon_discount_layout.setVisibility(View.GONE);
                                            break;
                                        case 2://满减券
                                            holder.setText(R.id.tv_item_coupon_type, "满减券");
                                            tv_item_coupon_price.setText(CodeUtils.formatAmount2String(item.faceValue));
                                            coupon_price_layout.setVisibility(View.VISIBLE);
                                            coupon_discount_layout.setVisibility(View.GONE);
                                            break;
                                        case 3://体验券
                                            holder.setText(R.id.tv_item_coupon_type, "体验券");



                                            // Drops a zero fraction from the shown value. When
                                            // String.valueOf gives "8.0", only "8" is shown, while
                                            // "8.5" is shown unchanged.
                                            String str = String.valueOf(item.faceValue);//小数点后是否为0
                                            String[] split = str.split("\\.");
                                            String decimalPart=split[1];
                                            if("0".equals(decimalPart)){
                                                tv_item_coupon_discount.setText(split[0]);
                                            }else {
                                                tv_item_coupon_discount.setText(String.valueOf(item.faceValue));
                                            }


                                            coupon_price_layout.setVisibility(View.GONE);
                                            coupon_discount_layout.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                    // For type 3, fullAmountReduction is the highest
                                    // single-service amount the coupon covers. For other types,
                                    // usableRange 1 means any amount and 2 means a minimum spend
                                    // of fullAmountReduction.
                                    if(item.couponsType==3){
                                        holder.setText(R.id.tv_item_coupon_title, "单次服务金额"+item.fullAmountReduction+"元以内可用");
                                    }else {
                                        switch (item.usableRange) {
                                            case 1:
                                                holder.setText(R.id.tv_item_coupon_title, "任意金额可用");
                                                break;
                                            case 2:
                                                holder.setText(R.id.tv_item_coupon_title, "满"+item.fullAmountReduction+"可用");
                                                break;
                                        }
                                    }

                                    LinearLayout ll_item_coupon_price=(LinearLayout)holder.getView(R.id.ll_item_coupon_price);
                                    // The share text is always hidden. The share icon view is
                                    // reused below as the selection checkmark.
                                    holder.setVisible(R.id.tv_item_coupon_is_share,false);
                                    // Usable coupons get the normal price background and the
                                    // checkmark. Any other usable value gets the used/overdue
                                    // background and the not-available marker instead.
                                    if(item.usable==1){
                                        ll_item_coupon_price.setBackgroundResource(R.drawable.my_coupon_price);
                                        holder.setVisible(R.id.iv_item_coupon_is_share,true);
                                        holder.setVisible(R.id.iv_item_coupon_notavailable,false);
                                    }else {
                                        ll_item_coupon_price.setBackgroundResource(R.drawable.my_coupon_used_be_overdue);
                                        holder.setVisible(R.id.iv_item_coupon_is_share,false);
                                        holder.setVisible(R.id.iv_item_coupon_notavailable,true);
                                    }

                                    ImageView iv_item_coupon_is_share=(ImageView)holder.getView(R.id.iv_item_coupon_is_share);
                                    // The purple checkmark marks the coupon whose id matches the
                                    // caller's current voucherId, and every other coupon gets the
                                    // gray one.
                                    if(item.couponsId.equals(voucherId)){
                                        GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, iv_item_coupon_is_share);
                                    }else {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_circle_gray_checkmark, iv_item_coupon_is_share);
                                    }

                                    holder.setOnClickListener(R.id.ll_item_coupon_cilck, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // When SingleClick.isSingle() returns true, the click
                                            // is dropped.
                                            if(SingleClick.isSingle()){
                                                return;
                                            }
                                            // Only usable coupons react. Tapping the already
                                            // selected coupon sends "-1" to clear the choice, and
                                            // any other usable coupon sends its own id.
                                            if(item.usable==1){
                                            if(voucherId.equals(item.couponsId)){
                                                Coupon("-1");
                                            }else {
                                                Coupon(item.couponsId);
                                            }}
                                        }
                                    });
                                }
                            };
                            recy_dialogd_coupon.setAdapter(mAdapter);

                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                            recy_dialogd_coupon.setVisibility(View.GONE);
                            super.onNext(model);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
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
     * Posts a type 1 event with the chosen id, or "-1", and then finishes the hosting activity.
     * This fragment also receives its own post, but only type 2 triggers a reload.
     */
    public void Coupon(String couponsId) {
        EventCoupon event =new EventCoupon ();
        event.voucherId=couponsId;
        event.type=1;
        EventBus.getDefault().post(event);
        getActivity().finish();
    }

    /**
     * Delivered on the main thread, so the reload and its view updates run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCoupon(EventCoupon event) {
        if (event == null) {
            return;
        }
        // Only type 2 triggers a reload, restarting at page 1 so the result replaces the list. A
        // page never shown yet has bound no views; it loads when it is first shown.
        if(event.type==2&&csrl_dialogd_coupon!=null){
            page=1;
            getUsableCouponsList();
        }
    }

    /**
     * Unregistering here pairs with the registration in bindEvenListener. Without it, EventBus
     * would keep the destroyed fragment registered and keep delivering events to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
