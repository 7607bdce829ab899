/*
 * Shows a full-width popup listing the user's usable coupons for a given work, service and
 * quantity, loaded from the API in pages of 10. The constructor builds the view and requests page
 * 1 at once; pull-to-refresh resets to page 1, and load-more advances page while it is below the
 * total page count from the last response. Each successful response replaces or extends list,
 * toggles the empty view, stores the page total and installs a new adapter over the whole list.
 * Rows show validity dates, coupon type and value, the spending threshold and a check mark that is
 * purple for the coupon matching voucherid; tapping the check mark reports that coupon's id
 * through PopupInterface and dismisses the popup.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CouponModel;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.ui.widgets.ExpandableTextView2;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 抵用券弹窗
 */
public class CouponWindow extends PopupWindow implements OnRefreshLoadMoreListener {

    private Context mContext;
    private ImageView iv_dialogd_coupon_cancel;
    private RecyclerView recy_dialogd_coupon;
    private CustomSmartRefreshLayout csrl_dialogd_coupon;
    /**
     * Page count reported by the last successful response; it starts at 0, so load-more before any
     * response only finishes the indicators.
     */
    private int total;
    /**
     * All coupons loaded so far across pages, used directly as the adapter's data.
     */
    private List<CouponModel.RecordsBean> list = new ArrayList<>();
    private String workId;
    private String serviceId;
    private String serviceNumber;
    /**
     * Id of the coupon already chosen by the caller, drawn with the purple check mark.
     */
    private String voucherid;
    private PopupInterface mClickInterface;
    private View emptyView;
    /**
     * Current 1-based page sent with the request and rolled back when a request fails.
     */
    private int page;

    /**
     * The view is inflated and wired before the first request, because the response handler writes
     * to the refresh layout, empty view and RecyclerView.
     */
    public CouponWindow(Context context, String workId, String serviceId, String number, String voucherid, PopupInterface clickInter) {
        super(context);
        mContext = context;
        this.workId = workId;
        this.serviceId = serviceId;
        this.serviceNumber = number;
        this.voucherid = voucherid;
        this.mClickInterface = clickInter;
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_0dp_50000000));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon, null, false);
        setContentView(view);
        initview(view);
        page = 1;
        getUsableCouponsList();
    }

    private void initview(View view) {
        recy_dialogd_coupon = view.findViewById(R.id.recy_dialogd_coupon);
        iv_dialogd_coupon_cancel = view.findViewById(R.id.iv_dialogd_coupon_cancel);
        csrl_dialogd_coupon = view.findViewById(R.id.csrl_dialogd_coupon);
        emptyView = view.findViewById(R.id.rl_dialogd_coupon_empty);
        csrl_dialogd_coupon.setOnRefreshLoadMoreListener(this);
        // Vertical scrolling is turned off in the layout manager and nested scrolling is disabled,
        // so the RecyclerView does not scroll on its own.
        recy_dialogd_coupon.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {//禁止滚动
                return false;
            }
        });
        recy_dialogd_coupon.setNestedScrollingEnabled(false);
        recy_dialogd_coupon.setHasFixedSize(true);
        iv_dialogd_coupon_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Tapping the ll_dialogd_coupon view also dismisses the popup.
        view.findViewById(R.id.ll_dialogd_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // A further page is requested only while page is below total; with total 3 and page 3 the
        // indicators are just finished and no request is made.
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
        page = 1;
        getUsableCouponsList();
    }


    private void getUsableCouponsList() {
        // Sends the user id, work id, service id, service quantity, an empty string, the page and
        // a page size of 10, all as strings.
        IApiWrapper.getApiService().getUsableCouponsList(SpUtils.getUserID(), workId, serviceId, serviceNumber, "", page + "", 10 + "")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<CouponModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<CouponModel> baseModel) {
                        // The refresh and load-more indicators are finished first, whatever the
                        // result code.
                        csrl_dialogd_coupon.finishLoadMore();
                        csrl_dialogd_coupon.finishRefresh();
                        if (baseModel.resultcode.equals("1")) {
                            // Page 1 replaces the list with the response's records, or a new empty
                            // list when they are missing; later pages append, so a refresh drops
                            // earlier pages.
                            if (page == 1) {
                                list = baseModel.result != null && baseModel.result.records != null ? baseModel.result.records : new ArrayList<CouponModel.RecordsBean>();
                            } else if (baseModel.result != null && baseModel.result.records != null) {
                                list.addAll(baseModel.result.records);
                            }
                            if (list == null || list.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                recy_dialogd_coupon.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                recy_dialogd_coupon.setVisibility(View.VISIBLE);
                            }
                            // The page total is kept from the previous response when result is
                            // null.
                            if (baseModel.result != null) {
                                total = baseModel.result.pages;
                            }
                            // A new adapter is built for every response over the full list, so all
                            // loaded pages are rebound each time.
                            CommonAdapter adapter = new CommonAdapter<CouponModel.RecordsBean>(mContext, R.layout.item_coupon, list) {
                                @Override
                                protected void convert(final ViewHolder holder, final CouponModel.RecordsBean item, final int position) {
                                    QMUILinearLayout layoutView = holder.getView(R.id.ll_item_coupon);
                                    layoutView.setShadowColor(0x13000000);
                                    layoutView.setRadiusAndShadow(UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_10), UIUtils.getResources().getDimensionPixelSize(R.dimen.dp_4), 0.1f);

                                    // The validity times are turned into Long values, which
                                    // SimpleDateFormat formats as epoch milliseconds in
                                    // year.month.day form.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                                    holder.setText(R.id.tv_item_coupon_effective, String.format("有效期：%s-%s", sdf.format(Long.valueOf(item.validityStartTime)), sdf.format(Long.valueOf(item.validityEndTime))));
                                    ExpandableTextView2 tv = ((ExpandableTextView2) holder.getView(R.id.tv_item_coupon_desc));

                                    if (!TextUtils.isEmpty(item.applyScope)) {
                                        tv.setVisibility(View.VISIBLE);
                                        tv.setText(String.format("本券仅限%s使用", item.applyScope));
                                    } else {
                                        tv.setVisibility(View.GONE);
                                    }
                                    TextView tvPrice = (TextView) holder.getView(R.id.tv_item_coupon_price);
                                    TextView tvDiscount = (TextView) holder.getView(R.id.tv_item_coupon_discount);
                                    View llPrice1 = (View) tvPrice.getParent();
                                    View ll_discountParent = (View) tvDiscount.getParent();

                                    /* **********   优惠价格字体处理    ********** */
                                    String price = CodeUtils.formatAmount2String(item.faceValue);
                                    // Longer formatted face values get a smaller text size, so a
                                    // 4-character string is shown at 16 and a 3-character one at
                                    // 24.
                                    if (price.length() > 3) {
                                        tvPrice.setTextSize(16);
                                    } else {
                                        tvPrice.setTextSize(24);
                                    }

                                    /* **********   优惠价格处理    ********** */
                                    switch (item.couponsType) {
                                        case 1:   // 现金券
                                            holder.setText(R.id.tv_item_coupon_type, "现金券");
                                            tvPrice.setText(CodeUtils.formatAmount2String(Double.valueOf(item.faceValue)));
                                            llPrice1.setVisibility(View.VISIBLE);
                                            ll_discountParent.setVisibility(View.GONE);
                                            break;
                                        case 2:   // 满减券
                                            holder.setText(R.id.tv_item_coupon_type, "满减券");
                                            tvPrice.setText(CodeUtils.formatAmount2String(Double.valueOf(item.faceValue)));
                                            llPrice1.setVisibility(View.VISIBLE);
                                            ll_discountParent.setVisibility(View.GONE);
                                            break;
                                        case 3:   //体验券
                                            holder.setText(R.id.tv_item_coupon_type, "体验券");
                                            // Drops a zero fraction from the type 3 value, so 8.0
                                            // is shown as 8 while 8.5 stays 8.5.
                                            String[] split = (item.faceValue + "").split("\\.");
                                            tvDiscount.setText("0".equals(split[1]) ? split[0] : (item.faceValue + ""));
                                            llPrice1.setVisibility(View.GONE);
                                            ll_discountParent.setVisibility(View.VISIBLE);
                                            break;
                                    }

                                    // Type 3 states a per-service amount ceiling; other types
                                    // state either any amount or a minimum spend of
                                    // fullAmountReduction, and other usableRange values leave the
                                    // title unset by this code.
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
                                        }
                                    }

                                    LinearLayout llPrice = (LinearLayout) holder.getView(R.id.ll_item_coupon_price);
                                    holder.setVisible(R.id.tv_item_coupon_is_share, false);
                                    // Only coupons with usable equal to 1 get the normal
                                    // background and the selectable check mark; the rest get the
                                    // used or expired background and the not-available marker.
                                    if (item.usable == 1) {
                                        llPrice.setBackgroundResource(R.drawable.my_coupon_price);
                                        holder.setVisible(R.id.iv_item_coupon_is_share, true);
                                        holder.setVisible(R.id.iv_item_coupon_notavailable, false);
                                    } else {
                                        llPrice.setBackgroundResource(R.drawable.my_coupon_used_be_overdue);
                                        holder.setVisible(R.id.iv_item_coupon_is_share, false);
                                        holder.setVisible(R.id.iv_item_coupon_notavailable, true);
                                    }
                                    ImageView imageView = (ImageView) holder.getView(R.id.iv_item_coupon_is_share);
                                    if (item.couponsId.equals(voucherid)) {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, imageView);
                                    } else
                                        GlideUtils.loadImage(mContext, R.drawable.iv_circle_gray_checkmark, imageView);
                                    holder.setOnClickListener(R.id.iv_item_coupon_is_share, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The tap is acted on only when SingleClick.isSingle()
                                            // returns false, then the coupon id goes to the caller
                                            // and the popup closes.
                                            if (!SingleClick.isSingle()) {
                                                if (mClickInterface != null) {
                                                    mClickInterface.onConSureListener(item.couponsId);
                                                }
                                                CouponWindow.this.dismiss();
                                            }
                                        }
                                    });
                                }
                            };
                            recy_dialogd_coupon.setAdapter(adapter);
                        } else {
                            // Any result code other than "1" is handed to the base subscriber, and
                            // the list, empty view and page total are left unchanged.
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Stepping page back means the next load-more asks for the same page
                        // again, so a failed page 3 leaves page at 2 and the retry requests 3.
                        if (page > 1) {
                            page--;
                        }
                        csrl_dialogd_coupon.finishLoadMore();
                        csrl_dialogd_coupon.finishRefresh();
                        // After any failure the empty view replaces the list, even when earlier
                        // pages were loaded.
                        emptyView.setVisibility(View.VISIBLE);
                        recy_dialogd_coupon.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Implemented by the caller to receive the couponsId of the coupon the user tapped.
     */
    public interface PopupInterface {
        void onConSureListener(String couponsId);
    }


}
