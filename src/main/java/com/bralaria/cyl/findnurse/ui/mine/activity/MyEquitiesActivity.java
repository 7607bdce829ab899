/*
 * Shows the user's paged list of equity records, fetched 10 per page, with pull-to-refresh and
 * load-more. bindEvenListener looks up the views and then requests page 1, and both listener
 * callbacks reuse getMyEquity. The fields page and total decide whether another page may load.
 * Each response rebuilds the adapter over the accumulated list. Each row shows one of two card
 * layouts by productType. The row's detail section opens or closes by toggling its adapter
 * position in posi. The use buttons run the phone-permission flow, and tapping a card opens a web
 * page in WebViewActivity.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.CallPhoneDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.MyEquityModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.MyEquitiesDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.CustomSmartRefreshLayout;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的权益
 */

public class MyEquitiesActivity extends BaseActivityPresenter<MyEquitiesDelegate>implements OnRefreshLoadMoreListener {
    /**
     * Set in bindEvenListener and used by the requests, the dialogs and the adapter, so it must be
     * assigned before the first getMyEquity call.
     */
    private Context mContext;
    //app用户请求拨打电话的权限
    private String [] mPermissions = {Manifest.permission.CALL_PHONE};
    /**
     * Created at the start of each requestCallPhone call and dismissed in that request's
     * onComplete.
     */
    private DialogPermissions dialogPermissions;
    //权限请求
    private final static  int PERMISSION_LOCATION = 101;
    /**
     * Page count from the latest successful response. Before any response it is 0, so onLoadMore
     * only stops the indicators.
     */
    private  int total;
    /**
     * Last requested page number, counting from 1. onLoadMore raises it before requesting, and
     * onError lowers it again if that request fails.
     */
    private  int page;
    /**
     * Records shown by the adapter. A page-1 response replaces it with the server's list, and
     * later pages are appended to it.
     */
    private List<MyEquityModel.Recordsbean> list=new ArrayList<>();
    private CustomSmartRefreshLayout csrl_equities;
    private RecyclerView recy_equities;
    private RelativeLayout equities_empty;
    /**
     * Adapter positions whose detail section is expanded. The image click handlers toggle entries,
     * and convert reads them to decide what each row shows.
     */
    private List<Integer>posi=new ArrayList<>();

    /**
     * Starts the screen with no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MyEquitiesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<MyEquitiesDelegate> getDelegateClass() {
        return MyEquitiesDelegate.class;
    }
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext=this;
        statisticsUtils.Statistics("MyEquitiesActivity");
        behaviorUtils.behavior("my_equities",null);
        csrl_equities = viewDelegate.get(R.id.csrl_equities);
        recy_equities = viewDelegate. get(R.id.recy_equities);
        equities_empty = viewDelegate. get(R.id.rl_equities_empty);
        ImageView iv_equitiesempty_img = viewDelegate. get(R.id.iv_equitiesempty_img);
        GlideUtils.loadImage(mContext,R.drawable.empty_balance,iv_equitiesempty_img);
        iv_equitiesempty_img.setVisibility(View.VISIBLE);
        TextView tv_equitiesempty_text = viewDelegate. get(R.id.tv_equitiesempty_text);
        tv_equitiesempty_text.setText("暂时没有任何内容哦");
        // The list never scrolls vertically by itself, and nested scrolling is also turned off
        // just below.
        recy_equities.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recy_equities.setNestedScrollingEnabled(false);
        recy_equities.setHasFixedSize(true);
        // This activity handles both the refresh and the load-more gestures.
        csrl_equities.setOnRefreshLoadMoreListener(this);
        // Matches the page-1 request on the next line, so a later load-more asks for page 2.
        page=1;
        getMyEquity(1);

    }
    //申请拨打电话权限，授权后弹出客服电话
    private void requestCallPhone() {
        dialogPermissions = new DialogPermissions("晨光健康需要申请电话权限","晨光健康需要申请电话权限，以便您能够通过电话" +
                "拨打晨光健康客服电话或联系护士；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        final RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            new CallPhoneDialog("400-0000-000").showDialog(getSupportFragmentManager(), "call_phone");

                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                                    permissionSettingPageUtils.jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // The explanation dialog stays up until the permission result has been
                        // delivered.
                        dialogPermissions.dismiss();
                    }
                });
    }

    /**
     * Sends the page number and a page size of 10 as strings. Refresh and load-more both call this
     * method, so every callback finishes both indicators. On resultcode "1" it stores the page
     * count, merges the records, switches between the list and the empty view, and sets a new
     * adapter. Any other result code goes to the superclass handler.
     */
    private void getMyEquity(int  pagenum){
        IApiWrapper.getApiService().getMyEquity(""+pagenum,""+10).compose(new DefaultTransformer<BaseModel<MyEquityModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<MyEquityModel>>(mContext, true){
                    @Override
                    public void onNext(BaseModel<MyEquityModel> model) {
                        csrl_equities.finishLoadMore();
                        csrl_equities.finishRefresh();
                        if (model.resultcode.equals("1")) {
                            // For example, pages = 3 lets onLoadMore request pages 2 and 3 and
                            // then stop.
                            total=model.result.pages;

                            // A refresh (page 1) discards earlier records. For example, page 1
                            // gives 10 records, and page 2 appends 10 more, for 20 in all.
                            if(pagenum==1){
                              list=model.result.records;
                            }else{
                                list.addAll(model.result.records);

                            }
                            // With no records the list is hidden and the empty image and text set
                            // in bindEvenListener are shown.
                            if(list==null||list.size()==0){
                                recy_equities.setVisibility(View.GONE);
                                equities_empty.setVisibility(View.VISIBLE);
                            }else{
                                recy_equities.setVisibility(View.VISIBLE);
                                equities_empty.setVisibility(View.GONE);

                            }
                            // A fresh adapter over the whole list is set after every successful
                            // page, so every row is bound again.
                            CommonAdapter<MyEquityModel.Recordsbean> myEquitiesAdapter =new CommonAdapter<MyEquityModel.Recordsbean>(mContext,R.layout.item_equities,list) {
                                @Override
                                protected void convert(ViewHolder holder, MyEquityModel.Recordsbean equityBean, final int position) {
                                if(equityBean.productType==1){//最佳选择权益
                                    holder.setVisible(R.id.ll_enjoybest,true);
                                    holder.setVisible(R.id.ll_enjoyallthe,false);
                                    holder.setText(R.id.tv_equities_orderno,equityBean.orderNo);
                                    holder.setText(R.id.tv_equities_time,CodeUtils.formatDate2(equityBean.startDate)+"-"+CodeUtils.formatDate2(equityBean.expirationDate));
                                    holder.setVisible(R.id.ll_equities_enjoybest,false);
                                    ImageView iv_equities_enjoybest = holder.getView(R.id.iv_equities_enjoybest);
                                    GlideUtils.loadImage(mContext,R.drawable.top_yellow_back,iv_equities_enjoybest);
                                    // With nothing expanded, the detail stays hidden as set above.
                                    if(posi==null||posi.size()==0){

                                    }else{
                                        // Scans every stored position, and a match expands this
                                        // row.
                                        for(int i=0;i<posi.size();i++){
                                            if(posi.get(i)==position){//存在
                                                holder.setVisible(R.id.ll_equities_enjoybest,true);
                                                GlideUtils.loadImage(mContext,R.drawable.bottom_yellow_back,iv_equities_enjoybest);
                                            }
                                        }

                                    }
                                }else if(equityBean.productType==2){ //享全象
                                    holder.setVisible(R.id.ll_enjoybest,false);
                                    holder.setVisible(R.id.ll_enjoyallthe,true);
                                    holder.setText(R.id.tv_enjoyallthe_orderno,equityBean.orderNo);
                                    holder.setText(R.id.tv_enjoyallthe_time,CodeUtils.formatDate2(equityBean.startDate)+"-"+CodeUtils.formatDate2(equityBean.expirationDate));
                                    holder.setVisible(R.id.ll_equities_enjoyallthe,false);
                                    ImageView iv_equities_enjoyallthe = holder.getView(R.id.iv_equities_enjoyallthe);
                                    GlideUtils.loadImage(mContext,R.drawable.top_blue_back,iv_equities_enjoyallthe);
                                    if(posi==null||posi.size()==0){

                                    }else{
                                        for(int i=0;i<posi.size();i++){
                                            if(posi.get(i)==position){//存在
                                                holder.setVisible(R.id.ll_equities_enjoyallthe,true);
                                                GlideUtils.loadImage(mContext,R.drawable.bottom_blue_back,iv_equities_enjoyallthe);

                                            }
                                        }

                                    }



                                }

                                  // Both use buttons start the same phone-permission flow. The
                                  // flow runs only when SingleClick.isSingle() returns false.
                                  holder.setOnClickListener(R.id.tv_equities_use, new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          if (!SingleClick.isSingle()) {
                                              requestCallPhone();
                                          }
                                      }
                                  });
                                    holder.setOnClickListener(R.id.tv_enjoyallthe_uses, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!SingleClick.isSingle()) {
                                                requestCallPhone();
                                            }
                                        }
                                    });
                                    // Toggles this row's position in posi. For example, tapping
                                    // row 2 gives [2] and expands it, and tapping again removes 2
                                    // and collapses it. notifyDataSetChanged then runs convert
                                    // again for all rows.
                                    holder.setOnClickListener(R.id.iv_equities_enjoybest, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //点击一下
                                            if(posi==null||posi.size()==0){
                                                posi.add(position);
                                            }else{
                                                // Records whether an entry was removed, so the
                                                // position is not added back below.
                                                boolean isexsit=false;
                                                for(int i=0;i<posi.size();i++){
                                                    if(position==posi.get(i)){//存在
                                                        posi.remove(i);
                                                        isexsit=true;
                                                    }
                                                }
                                                if(!isexsit){//不存在
                                                    posi.add(position);
                                                }
                                            }
                                            notifyDataSetChanged();
                                            
                                        }
                                    });
                                    // Same toggle for the productType 2 card's image.
                                    holder.setOnClickListener(R.id.iv_equities_enjoyallthe, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //显示的地方再次点击隐藏
                                            if(posi==null||posi.size()==0){
                                                posi.add(position);
                                            }else{
                                                boolean isexsit=false;
                                                for(int i=0;i<posi.size();i++){
                                                    if(position==posi.get(i)){//存在
                                                        posi.remove(i);
                                                        isexsit=true;
                                                    }
                                                }

                                                if(!isexsit){//不存在
                                                    posi.add(position);
                                                }
                                            }
                                            notifyDataSetChanged();

                                        }
                                    });
                                    // Opens a web page for card type 1. The query carries the
                                    // user's phone, ID and token from SpUtils, plus device 2.
                                    holder.setOnClickListener(R.id.ll_enjoybest, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!SingleClick.isSingle()) {
                                                String url = "https://h5.careservice.example/activity/12980/service-12980.html?shareNurseId=" + "" + "&cardType=" + 1 + "&userPhone=" +
                                                        SpUtils.getUserPhone() + "&userId=" + SpUtils.getUserID() + "&token=" + SpUtils.getToken()+"&device="+2;
                                                WebViewActivity.open(mContext, url,false);
                                            }
                                        }
                                    });
                                    // Same as above, but with card type 2 and a different page.
                                    holder.setOnClickListener(R.id.ll_enjoyallthe, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!SingleClick.isSingle()) {
                                                String url = "https://h5.careservice.example/activity/12980/service-8980.html?shareNurseId=" + "" + "&cardType=" + 2 + "&userPhone=" +
                                                        SpUtils.getUserPhone() + "&userId=" + SpUtils.getUserID() + "&token=" + SpUtils.getToken()+"&device="+2;
                                                WebViewActivity.open(mContext, url,false);
                                            }
                                        }
                                    });

                                }
                            };
                            recy_equities.setAdapter(myEquitiesAdapter);

                        } else {
                            // A result code other than "1" goes to LoadingSubscriber's own
                            // handling.
                            super.onNext(model);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(pagenum>1&&page==pagenum){
                            page=pagenum-1;
                        }
                        csrl_equities.finishLoadMore();
                        csrl_equities.finishRefresh();
                    }
                });
    }




    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if(page<total){
            page=page+1;
            getMyEquity(page);
        }else{
            csrl_equities.finishLoadMore();
            csrl_equities.finishRefresh();
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page=1;
        getMyEquity(page);
    }
}
