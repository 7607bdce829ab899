/*
 * Shows one package order on a screen with three tabs. On opening, it loads the order header: a
 * status image, validity text, a price split into two views, and an HTML detail body shown in a
 * WebView. The first two tabs show paged lists, one of services that can be reserved and one of
 * past reservation records; the third shows a scroll view holding the detail body. The fields Tab,
 * page and total are shared by selectTab, the two list requests and the refresh and load-more
 * callbacks. The status stored by the header request also decides whether reserve buttons appear
 * in the service rows.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.ToHomeComment;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.PackageOrderInfoModel;
import com.bralaria.cyl.findnurse.model.PackageOrderReserveInfoModel;
import com.bralaria.cyl.findnurse.model.PackageReserveLogModel;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.CombinedConfirmOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MinePackageDateDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own tab click listener and its own refresh and load-more listener, so one
 * instance handles both tab switching and paging for whichever list tab is active.
 */
public class MinePackageDateActivity extends BaseActivityPresenter<MinePackageDateDelegate> implements View.OnClickListener, OnRefreshLoadMoreListener{


    /**
     * Each of the three tabs has a container, a label and an underline; selectTab bolds and
     * darkens the chosen label and shows only that tab's underline.
     */
    private LinearLayout ll_minepackagedate_servicereservation;
    private TextView tv_minepackagedate_servicereservation;
    private View v_minepackagedate_servicereservation;

    private LinearLayout ll_minepackagedate_eservationrecord;
    private TextView tv_minepackagedate_eservationrecord;
    private View v_minepackagedate_eservationrecord;

    private LinearLayout ll_minepackagedate_date;
    private TextView tv_minepackagedate_date;
    private View v_minepackagedate_date;

    /**
     * Index of the active tab: 0 for the service list, 1 for the record list, 2 for the detail
     * scroll view. The list replies check it, so a reply for a tab the user has left is dropped.
     */
    private int Tab = 0;

    /**
     * Paints taken from the tab labels, so selectTab can turn fake bold on and off without
     * changing the typeface.
     */
    private TextPaint Ptvdate;
    private TextPaint Ptveservationrecord;
    private TextPaint Ptvservicereservation;

    private CustomSmartRefreshLayout csrl_minepackagedat;
    private RecyclerView rv_minepackagedat;

    private ScrollView scroll_minepackagedat;
    /**
     * Order id read from the intent; every request on this screen is keyed by it.
     */
    private String packageOrderId;
    /**
     * Only sent with the behavior event logged in onResume.
     */
    private String workId;
    private Context mContext;
    /**
     * 1-based page of the list now shown. selectTab and onRefresh reset it to 1, onLoadMore raises
     * it, and a failed later page steps it back.
     */
    private int page;
    /**
     * Page count from the last list reply; onLoadMore requests more only while page is below it.
     */
    private double total;
    private TextView tv_minepackagedate_name;
    private TextView tv_minepackagedate_time;
    private TextView tv_minepackagedate_price;
    private TextView tv_minepackagedate_prices;
    private WebView web_minepackagedat;
    private View emptyView;
    private ImageView iv_minepackagedate_status;
    /**
     * Order status from the header reply. It picks the status image and also hides the reserve
     * button in service rows when it is 1, 3 or 4.
     */
    private int status;
    private static final int REQUEST_CODE_CALL_PHONE = 101;
    private String[] mPermissions = {Manifest.permission.CALL_PHONE};
    private TextView emptyTv;


    /**
     * Rows of the service tab. A page 1 reply replaces this field with the reply's own list
     * object, later pages append into that object, and each reply binds a new adapter over it.
     */
    private List<PackageOrderReserveInfoModel.Recordsbean> list = new ArrayList<>();
    /**
     * Starts this screen; the two extra keys must match the ones read back in bindEvenListener.
     */
    public static void open(Context context, String packageOrderId,String workId) {
        Intent intent = new Intent(context, MinePackageDateActivity.class);
        intent.putExtra("packageOrderId", packageOrderId);
        intent.putExtra("workId", workId);
        context.startActivity(intent);
    }

    /**
     * viewDelegate, which bindEvenListener uses to look up every view, is of the type returned
     * here.
     */
    @Override
    protected Class<MinePackageDateDelegate> getDelegateClass() {
        return MinePackageDateDelegate.class;
    }

    /**
     * Reads the intent extras, binds the views, sets up the list and listeners, then starts the
     * header request and opens the first tab. The extras are read first because both requests at
     * the end send packageOrderId.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        // The requests and adapters all use mContext, so it is set before any of them run.
        mContext=this;
        packageOrderId = getIntent().getStringExtra("packageOrderId");
        workId = getIntent().getStringExtra("workId");

        ll_minepackagedate_servicereservation = viewDelegate.get(R.id.ll_minepackagedate_servicereservation);
        tv_minepackagedate_servicereservation = viewDelegate.get(R.id.tv_minepackagedate_servicereservation);
        v_minepackagedate_servicereservation = viewDelegate.get(R.id.v_minepackagedate_servicereservation);
        Ptvservicereservation = tv_minepackagedate_servicereservation.getPaint();

        ll_minepackagedate_eservationrecord = viewDelegate.get(R.id.ll_minepackagedate_eservationrecord);
        tv_minepackagedate_eservationrecord = viewDelegate.get(R.id.tv_minepackagedate_eservationrecord);
        v_minepackagedate_eservationrecord = viewDelegate.get(R.id.v_minepackagedate_eservationrecord);
        Ptveservationrecord = tv_minepackagedate_eservationrecord.getPaint();

        ll_minepackagedate_date = viewDelegate.get(R.id.ll_minepackagedate_date);
        tv_minepackagedate_date = viewDelegate.get(R.id.tv_minepackagedate_date);
        v_minepackagedate_date = viewDelegate.get(R.id.v_minepackagedate_date);
        Ptvdate = tv_minepackagedate_date.getPaint();

        csrl_minepackagedat = viewDelegate.get(R.id.csrl_minepackagedat);
        rv_minepackagedat = viewDelegate.get(R.id.rv_minepackagedat);
        scroll_minepackagedat = viewDelegate.get(R.id.scroll_minepackagedat);

        tv_minepackagedate_name = viewDelegate.get(R.id.tv_minepackagedate_name);
        tv_minepackagedate_time = viewDelegate.get(R.id.tv_minepackagedate_time);
        tv_minepackagedate_price = viewDelegate.get(R.id.tv_minepackagedate_price);
        tv_minepackagedate_prices = viewDelegate.get(R.id.tv_minepackagedate_prices);
        web_minepackagedat = viewDelegate.get(R.id.web_minepackagedat);

        emptyView = viewDelegate.get(R.id.rl_minepackagedat_empty);
        iv_minepackagedate_status = viewDelegate.get(R.id.iv_minepackagedate_status);
        emptyTv = viewDelegate.get(R.id.tv_minepackagedatempty_text);

        // With a null item animator, notifyDataSetChanged and the adapter swaps done on every page
        // redraw rows without animation.
        rv_minepackagedat.setLayoutManager(new LinearLayoutManager(mContext));
        rv_minepackagedat.setNestedScrollingEnabled(false);
        rv_minepackagedat.setHasFixedSize(true);
        rv_minepackagedat.setItemAnimator(null);
        csrl_minepackagedat.setOnRefreshLoadMoreListener(this);

        ll_minepackagedate_servicereservation.setOnClickListener(this);
        ll_minepackagedate_eservationrecord.setOnClickListener(this);
        ll_minepackagedate_date.setOnClickListener(this);


        // The header request and the first tab's list request run at the same time, and their
        // replies can arrive in either order.
        getPackageOrderInfo();
        selectTab(0);
    }

    /**
     * The behavior event with workId is logged every time the screen returns to the front, not
     * only on first open.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Map<String, Object> map = new HashMap<>();
        map.put("workId", workId);
        behaviorUtils.behavior("combined_package_order_detail", map);

    }

    /**
     * Fetches the order header. On resultcode "1" it stores status, rebinds any service rows, sets
     * the status image and validity text, writes the name and price, and hands the HTML details to
     * setGoods. Any other code goes to the base subscriber's onNext.
     */
    private void getPackageOrderInfo() {
        IApiWrapper.getApiService().getPackageOrderInfo(packageOrderId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<PackageOrderInfoModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<PackageOrderInfoModel> model) {
                        if (model.resultcode.equals("1")) {
                            status=model.result.status;
                            // The service list reply may have come first; rebinding its rows
                            // re-checks reserve button visibility against the new status.
                            if (rv_minepackagedat.getAdapter() != null) {
                                rv_minepackagedat.getAdapter().notifyDataSetChanged();
                            }

                            // Statuses 1 to 3 show the same text, start and end dates formatted by
                            // CodeUtils.formatDate3 plus the day count, and differ only in image.
                            // Status 4 shows a dash instead of dates. Any other value leaves the
                            // image and text unchanged.
                            if (status == 1) {
                                GlideUtils.loadImage(mContext, R.drawable.iv_tobeeffective,iv_minepackagedate_status);
                                tv_minepackagedate_time.setText("有效期："+CodeUtils.formatDate3(model.result.activationStartTime)+"-"+CodeUtils.formatDate3(model.result.activationEndTime)+" 共"+model.result.effectiveTime+"天");
                            } else if (status == 2) {
                                GlideUtils.loadImage(mContext, R.drawable.iv_effectof,iv_minepackagedate_status);
                                tv_minepackagedate_time.setText("有效期："+CodeUtils.formatDate3(model.result.activationStartTime)+"-"+CodeUtils.formatDate3(model.result.activationEndTime)+" 共"+model.result.effectiveTime+"天");
                            } else if (status == 3) {
                                GlideUtils.loadImage(mContext, R.drawable.iv_haveexpired,iv_minepackagedate_status);
                                tv_minepackagedate_time.setText("有效期："+CodeUtils.formatDate3(model.result.activationStartTime)+"-"+CodeUtils.formatDate3(model.result.activationEndTime)+" 共"+model.result.effectiveTime+"天");
                            } else if (status == 4) {
                                GlideUtils.loadImage(mContext, R.drawable.iv_lostefficacy,iv_minepackagedate_status);
                                tv_minepackagedate_time.setText("有效期："+"-");
                            }

                            // An empty product name keeps whatever text the view already has.
                            if (!TextUtils.isEmpty(model.result.productName)){
                                tv_minepackagedate_name.setText(model.result.productName);
                            }

                            // The formatted amount is split at the dot into an integer view and a
                            // decimal view. For example, "128.50" gives "128" and ".50", while
                            // "128", with no dot, gives "128" and ".00".
                            String amount = CodeUtils.formatAmount(model.result.amount);
                            if(amount.indexOf(".")!=-1){
                                // String.split takes a regular expression, so the dot must be
                                // escaped; an unescaped dot would match every character.
                                String[] split = amount.split("\\.");
                                if(split!=null && split.length!=0){
                                    tv_minepackagedate_price.setText(split[0]);
                                    tv_minepackagedate_prices.setText("."+split[1]);
                                }
                            }else{
                                tv_minepackagedate_price.setText(amount);
                                tv_minepackagedate_prices.setText(".00");
                            }
                            // productDetails is an HTML fragment, not an address; setGoods renders
                            // it inline.
                            setGoods(model.result.productDetails);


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
     * Configures the WebView each time it is called. Only a non-empty fragment is rewritten and
     * loaded; an empty one changes the settings and leaves the view blank.
     */
    private void setGoods(String url) {
        WebSettings webSettings = web_minepackagedat.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_minepackagedat.getSettings().setUseWideViewPort(true);

        if (!TextUtils.isEmpty(url)){
            // Every plain <p> gets zero padding and margin, and every empty style attribute
            // becomes display:block, so elements stack flush inside the narrow view.
            String replaceUrl = url.replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">").replaceAll("style=\"\"","style=\"display:block;\"");
            web_minepackagedat.getSettings().setBlockNetworkImage(false);
            web_minepackagedat.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // The wrapped page from getHtmlData is loaded as UTF-8 data with about:blank as base
            // URL rather than fetched from a server.
            web_minepackagedat.loadDataWithBaseURL("about:blank", getHtmlData(replaceUrl), "text/html", "utf-8", null);
        }
    }

    /**
     * Wraps the body in a page with a device-width viewport and no user scaling, caps images at
     * the view width, sets 14px dark text and tints the body background.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html !DOCTYPE><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;} body{ font-size: 14px;color:#333;}</style></head>";
        return head+"<body style=\"background-color: #FFEFEA\">" + bodyHTML + "</body></html>";
    }

    /**
     * Requests one page of reservable services, ten rows per page, for this order. On success it
     * stops both refresh and load-more indicators, replaces or extends list, switches between the
     * list and the empty view, stores the page count and binds a fresh adapter.
     */
    private void getServicereServation() {
        IApiWrapper.getApiService().getClientPackageOrderReserveInfo(packageOrderId,page+"","10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<PackageOrderReserveInfoModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<PackageOrderReserveInfoModel> model) {
                        // Tab can change while the request is in flight; a tab 0 reply that
                        // arrives after a switch is dropped so it does not overwrite the other
                        // tab's rows.
                        if (Tab != 0) {
                            return;
                        }
                        if (model.resultcode.equals("1")) {

                            csrl_minepackagedat.finishLoadMore();
                            csrl_minepackagedat.finishRefresh();

                            // The indicator calls come before this branch, so whichever of refresh
                            // or load-more started the call, its spinner stops.
                            if(page==1){
                                list = model.result.records;
                            }else {
                                list.addAll(model.result.records);
                            }


                            if (list==null || list.size()==0){
                                rv_minepackagedat.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }else {
                                rv_minepackagedat.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                            total = model.result.pages;
                            // A new adapter is built over the whole accumulated list on every page
                            // rather than appending to the old one.
                            CommonAdapter<PackageOrderReserveInfoModel.Recordsbean> adapterCombeNurse = new CommonAdapter<PackageOrderReserveInfoModel.Recordsbean>(mContext, R.layout.item_servicereservation, list) {
                                @Override
                                protected void convert(ViewHolder holder, PackageOrderReserveInfoModel.Recordsbean data, int position) {

                                    holder.setText(R.id.tv_serviceresrrvation_name,data.name);

                                    // A reserveStatus of 0 shows only the reserveno label. Any
                                    // other value shows the remaining count and, unless the order
                                    // status is 1, 3 or 4, the reserve button.
                                    if (data.reserveStatus == 0){
                                        holder.setVisible(R.id.tv_serviceresrrvation_reserveno,true);
                                        holder.setVisible(R.id.tv_serviceresrrvation_reserve,false);
                                        holder.setVisible(R.id.tv_serviceresrrvation_num,false);
                                    }else {
                                        holder.setVisible(R.id.tv_serviceresrrvation_num,true);
                                        holder.setText(R.id.tv_serviceresrrvation_num,"剩余"+data.serviceNum+"次");
                                        holder.setVisible(R.id.tv_serviceresrrvation_reserveno,false);
                                        if (status==3 || status==4 || status==1){
                                            holder.setVisible(R.id.tv_serviceresrrvation_reserve,false);
                                        }else {
                                            holder.setVisible(R.id.tv_serviceresrrvation_reserve,true);
                                        }

                                        holder.setOnClickListener(R.id.tv_serviceresrrvation_reserve, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Only taps that SingleClick.isSingle reports as
                                                // false go on to the dialog or the order screen.
                                                if(!SingleClick.isSingle()){
                                                    // With no services left, a dialog offers to go home.
                                                    // Confirming starts MainActivity with NEW_TASK and
                                                    // CLEAR_TOP, posts EventMainPage(0) on the default
                                                    // EventBus and finishes this screen. Otherwise the
                                                    // confirm-order screen opens with the row's ids,
                                                    // name and remaining count.
                                                    if (data.serviceNum==0){
                                                        ToHomeComment toHomeComment = new ToHomeComment("您的服务预约次数已用完，如需要服务，您可前往首页自行下单", new ToHomeComment.DialogCommentInterfaca() {
                                                            @Override
                                                            public void onConfirmListener() {
                                                                Intent intent = new Intent(mContext, MainActivity.class);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                startActivity(intent);
                                                                EventBus.getDefault().post(new EventMainPage(0));
                                                                finish();

                                                            }
                                                        });
                                                        toHomeComment.show(getSupportFragmentManager(), "toHomeComment");
                                                    }else {
                                                        CombinedConfirmOrderActivity.open(mContext,data.packageOrderId,data.id,data.name,data.serviceNum,data.workId);
                                                    }

                                                }

                                            }
                                        });

                                    }
                                }

                            };
                            rv_minepackagedat.setAdapter(adapterCombeNurse);
                            // Scrolls to the first row of the newest page, using the same page
                            // size of ten sent with the request. For page 3, that is (3 - 1) * 10
                            // = row 20.
                            rv_minepackagedat.scrollToPosition((page - 1) * 10);
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure on page 1 hides the list and shows the empty view; on a later
                        // page the list stays and page steps back.
                        super.onError(e);
                        // Both indicators stop whether the failed call came from a refresh or a
                        // load-more.
                        csrl_minepackagedat.finishLoadMore();
                        csrl_minepackagedat.finishRefresh();
                        if (page == 1) {
                            rv_minepackagedat.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            page--;
                        }
                    }
                });
    }


    /**
     * Rows of the record tab, replaced on page 1 and appended on later pages, like list.
     */
    private List<PackageReserveLogModel.Recordsbean> lists = new ArrayList<>();
    /**
     * Same paging, empty-view and scroll handling as getServicereServation, for the reservation
     * log. Its replies are accepted only while Tab is 1.
     */
    private void getPackageReserveLog() {
        IApiWrapper.getApiService().getClientPackageReserveLogList(packageOrderId,page+"","10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<PackageReserveLogModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<PackageReserveLogModel> model) {
                        if (Tab != 1) {
                            return;
                        }
                        if (model.resultcode.equals("1")) {

                            csrl_minepackagedat.finishLoadMore();
                            csrl_minepackagedat.finishRefresh();

                            if(page==1){
                                lists = model.result.records;
                            }else {
                                lists.addAll(model.result.records);
                            }


                            if (lists==null || lists.size()==0){
                                rv_minepackagedat.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }else {
                                rv_minepackagedat.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }
                            total = model.result.pages;
                            CommonAdapter<PackageReserveLogModel.Recordsbean> adapterCombeNurse = new CommonAdapter<PackageReserveLogModel.Recordsbean>(mContext, R.layout.item_eservationrecord, lists) {
                                @Override
                                protected void convert(ViewHolder holder, PackageReserveLogModel.Recordsbean data, int position) {
                                    holder.setText(R.id.tv_eservationrecord_name,data.serveItems);
                                    String status="";
                                    // Record statuses 0, 1 and 2 each set their own label text and
                                    // color; any other value leaves the label text empty. Only
                                    // status 1 shows the order link, which opens MyOrderActivity
                                    // with 0.
                                    if (data.status==0){
                                        status="未通过";
                                        holder.setTextColor(R.id.tv_eservationrecord_status,mContext.getResources().getColor(R.color.colorE8382B));
                                        holder.setVisible(R.id.tv_eservationrecord_order,false);
                                        holder.setVisible(R.id.v_eservationrecord_remark,false);

                                    }else if (data.status==1){
                                        status="已通过";
                                        holder.setTextColor(R.id.tv_eservationrecord_status,mContext.getResources().getColor(R.color.color999999));
                                        holder.setVisible(R.id.tv_eservationrecord_order,true);
                                        holder.setVisible(R.id.v_eservationrecord_remark,false);
                                        holder.setOnClickListener(R.id.tv_eservationrecord_order, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                MyOrderActivity.open(mContext, 0);
                                            }
                                        });


                                    }else if (data.status==2){
                                        status="待审核";
                                        holder.setTextColor(R.id.tv_eservationrecord_status,mContext.getResources().getColor(R.color.color999999));
                                        holder.setVisible(R.id.tv_eservationrecord_order,false);
                                    }
                                    holder.setText(R.id.tv_eservationrecord_status,status);
                                    holder.setText(R.id.tv_eservationrecord_orderno,"预约编号："+data.reserveNo);
                                    // createTime is formatted with
                                    // CodeUtils.formatDateMillisecond.
                                    holder.setText(R.id.tv_eservationrecord_time,"提交时间："+ CodeUtils.formatDateMillisecond(data.createTime));
                                    // This block runs after the status branch and sets the
                                    // divider's visibility last, so a non-empty remark shows the
                                    // divider for every status.
                                    if (!TextUtils.isEmpty(data.remark)){
                                        holder.setText(R.id.tv_eservationrecord_remark,"【备注】 "+data.remark);
                                        holder.setVisible(R.id.tv_eservationrecord_remark,true);
                                        holder.setVisible(R.id.v_eservationrecord_remark,true);

                                    }else {
                                        holder.setVisible(R.id.v_eservationrecord_remark,false);
                                        holder.setVisible(R.id.tv_eservationrecord_remark,false);
                                    }

                                }

                            };
                            rv_minepackagedat.setAdapter(adapterCombeNurse);
                            rv_minepackagedat.scrollToPosition((page - 1) * 10);
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure on page 1 hides the list and shows the empty view; on a later
                        // page the list stays and page steps back.
                        super.onError(e);
                        csrl_minepackagedat.finishLoadMore();
                        csrl_minepackagedat.finishRefresh();
                        if (page == 1) {
                            rv_minepackagedat.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            page--;
                        }
                    }
                });
    }

    /**
     * Maps each tab container to its index. A tap on the tab already active still reruns
     * selectTab, and so reloads page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_minepackagedate_servicereservation:
                selectTab(0);
                break;
            case R.id.ll_minepackagedate_eservationrecord:
                selectTab(1);
                break;
            case R.id.ll_minepackagedate_date:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Sets Tab first, so replies still in flight for the old tab get dropped, then restyles all
     * three labels and underlines. Tabs 0 and 1 show the refresh list, set their own empty text
     * and request page 1; tab 2 shows the detail scroll view and makes no request.
     */
    private void selectTab(int position) {
        Tab = position;
        switch (position) {
            case 0:
                Ptvservicereservation.setFakeBoldText(true);
                Ptveservationrecord.setFakeBoldText(false);
                Ptvdate.setFakeBoldText(false);
                tv_minepackagedate_servicereservation.setTextColor(mContext.getResources().getColor(R.color.color333333));
                tv_minepackagedate_eservationrecord.setTextColor(mContext.getResources().getColor(R.color.color666666));
                tv_minepackagedate_date.setTextColor(mContext.getResources().getColor(R.color.color666666));
                v_minepackagedate_servicereservation.setVisibility(View.VISIBLE);
                v_minepackagedate_eservationrecord.setVisibility(View.INVISIBLE);
                v_minepackagedate_date.setVisibility(View.INVISIBLE);
                csrl_minepackagedat.setVisibility(View.VISIBLE);
                scroll_minepackagedat.setVisibility(View.GONE);

                // The empty text is set before the request, so a reply with no rows shows this
                // tab's message.
                emptyTv.setText("当前没有任何服务预约哦");
                page=1;
                getServicereServation();
                break;
            case 1:
                Ptvservicereservation.setFakeBoldText(false);
                Ptveservationrecord.setFakeBoldText(true);
                Ptvdate.setFakeBoldText(false);
                tv_minepackagedate_servicereservation.setTextColor(mContext.getResources().getColor(R.color.color666666));
                tv_minepackagedate_eservationrecord.setTextColor(mContext.getResources().getColor(R.color.color333333));
                tv_minepackagedate_date.setTextColor(mContext.getResources().getColor(R.color.color666666));
                v_minepackagedate_servicereservation.setVisibility(View.INVISIBLE);
                v_minepackagedate_eservationrecord.setVisibility(View.VISIBLE);
                v_minepackagedate_date.setVisibility(View.INVISIBLE);
                csrl_minepackagedat.setVisibility(View.VISIBLE);
                scroll_minepackagedat.setVisibility(View.GONE);

                emptyTv.setText("当前没有任何预约记录哦");
                page=1;
                getPackageReserveLog();
                break;
            case 2:
                Ptvservicereservation.setFakeBoldText(false);
                Ptveservationrecord.setFakeBoldText(false);
                Ptvdate.setFakeBoldText(true);
                tv_minepackagedate_servicereservation.setTextColor(mContext.getResources().getColor(R.color.color666666));
                tv_minepackagedate_eservationrecord.setTextColor(mContext.getResources().getColor(R.color.color666666));
                tv_minepackagedate_date.setTextColor(mContext.getResources().getColor(R.color.color333333));
                v_minepackagedate_servicereservation.setVisibility(View.INVISIBLE);
                v_minepackagedate_eservationrecord.setVisibility(View.INVISIBLE);
                v_minepackagedate_date.setVisibility(View.VISIBLE);
                csrl_minepackagedat.setVisibility(View.GONE);
                scroll_minepackagedat.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Advances only while page is below total. With total 3, pages 2 and 3 load, and at page 3 the
     * call only stops the indicators.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if(page<total){
            page = page + 1;
            if (Tab==0){
                getServicereServation();
            }else if (Tab==1){
                getPackageReserveLog();
            }

        }else {
            csrl_minepackagedat.finishLoadMore();
            csrl_minepackagedat.finishRefresh();
        }
    }

    /**
     * Reloads page 1 of the active list tab, and the reply replaces the rows rather than adding to
     * them. On tab 2 nothing is requested.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;

        if (Tab==0){
            getServicereServation();
        }else if (Tab==1){
            getPackageReserveLog();
        }
    }

}
