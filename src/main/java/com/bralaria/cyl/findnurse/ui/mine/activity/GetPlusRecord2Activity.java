/*
 * Shows the user's coupon-claim cycle dates and two coupon lists, and lets the user claim a coupon
 * from either list. bindEvenListener looks up the views, sets up both non-scrolling lists, then
 * fires three independent requests: one for the cycle dates, and one each for the lists with type
 * "0" and type "1". Each list response builds a fresh adapter. An item's claim button calls
 * plusreceive with the list's index. A successful claim then reloads only that list, so its counts
 * and button state update. mContext must be set before any request starts, because every
 * LoadingSubscriber is built with it.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.PlusCycleModel;
import com.bralaria.cyl.findnurse.model.getPlusRecordModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.GetPlusRecordDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GetPlusRecord2Activity extends BaseActivityPresenter<GetPlusRecordDelegate>{

    /**
     * Set in bindEvenListener before the requests start; it is used as the context for the
     * subscribers, the layout managers and the adapters.
     */
    private Context mContext;
    private RecyclerView rv_getplusrecord,rv_getexclusiverecord;
    private TextView tv_atpresent_time, tv_nextcycle_time;

    /**
     * lista holds the latest rows for list "0" and lists holds those for list "1"; each successful
     * response replaces the whole reference, and the adapter is built over that new list.
     */
    private List<getPlusRecordModel> lista=new ArrayList<>();
    private List<getPlusRecordModel> lists=new ArrayList<>();

    public static void open(Context context){
        Intent intent=new Intent(context,GetPlusRecord2Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<GetPlusRecordDelegate> getDelegateClass() { return GetPlusRecordDelegate.class; }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        // mContext must be set before the views are configured and the requests below are sent, or
        // the layout managers and subscribers would receive null.
        mContext=this;
        rv_getplusrecord=(RecyclerView) viewDelegate.get(R.id.rv_getplusrecord);
        rv_getexclusiverecord=(RecyclerView) viewDelegate.get(R.id.rv_getexclusiverecord);
        tv_atpresent_time=(TextView) viewDelegate.get(R.id.tv_atpresent_time);
        tv_nextcycle_time=(TextView) viewDelegate.get(R.id.tv_nextcycle_time);

        //禁止RecyclerView滚动
        rv_getplusrecord.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_getexclusiverecord.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Turning off nested scrolling as well keeps touches in the list from being passed on as
        // nested scroll events.
        rv_getplusrecord.setNestedScrollingEnabled(false);
        rv_getexclusiverecord.setNestedScrollingEnabled(false);
        // Fixed size tells RecyclerView that adapter content changes do not change its own size,
        // so it can skip a full layout pass when items change.
        rv_getplusrecord.setHasFixedSize(true);
        rv_getexclusiverecord.setHasFixedSize(true);

        //获取领券周期
        getPlusCycleList();

        //获取加版领券记录0
        getPlusPackageRightList();

        //获取加版领券记录1
        getPlusPackageRightLists();

    }

    /**
     * 获取领券周期
     */
    public void getPlusCycleList(){
        // Only result code "1" is handled here, and only when the result holds exactly one or two
        // cycles. Element 0 is shown as the current cycle and element 1 as the next one. With one
        // cycle, the next-cycle line is hidden. An empty list or more than two cycles leaves both
        // texts as they were.
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getPlusCycleList()
                .compose(new DefaultTransformer<BaseModel<List<PlusCycleModel>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<PlusCycleModel>>>(mContext,false){
                    @Override
                    public void onNext(BaseModel<List<PlusCycleModel>> listBaseModel) {
                        if ("1".equals(listBaseModel.resultcode)){
                            if (listBaseModel.result!=null){
                                if (listBaseModel.result.size()==1){
                                    tv_atpresent_time.setText("当前领券周期："+
                                            CodeUtils.formatDates(listBaseModel.result.get(0).startCycle)+
                                            "-"+CodeUtils.formatDates(listBaseModel.result.get(0).endCycle));
                                    tv_nextcycle_time.setVisibility(View.GONE);
                                }else if (listBaseModel.result.size()==2){
                                    tv_atpresent_time.setText("当前领券周期："+
                                            CodeUtils.formatDates(listBaseModel.result.get(0).startCycle)+
                                            "-"+CodeUtils.formatDates(listBaseModel.result.get(0).endCycle));
                                    tv_nextcycle_time.setText("下一领券周期："+
                                            CodeUtils.formatDates(listBaseModel.result.get(1).startCycle)+
                                            "-"+CodeUtils.formatDates(listBaseModel.result.get(1).endCycle));
                                    tv_nextcycle_time.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            // Responses with any other result code go to LoadingSubscriber's own
                            // onNext handling.
                            super.onNext(listBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Loads list "0" into rv_getplusrecord. A new adapter is created on every successful response,
     * which replaces the previous one, so a reload after a claim redraws every row.
     */
    public void getPlusPackageRightList(){
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getPlusPackageRightListForRecord("0")
                .compose(new DefaultTransformer<BaseModel<List<getPlusRecordModel>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<getPlusRecordModel>>>(mContext,false){
                    @Override
                    public void onNext(BaseModel<List<getPlusRecordModel>> listBaseModel) {
                        if ("1".equals(listBaseModel.resultcode)){
                            if (listBaseModel.result!=null){
                                lista=listBaseModel.result;

                                CommonAdapter<getPlusRecordModel> commonAdapter=new CommonAdapter<getPlusRecordModel>(mContext,
                                        R.layout.item_pulscoupon,lista) {
                                    @Override
                                    protected void convert(ViewHolder holder, getPlusRecordModel info, int position) {
                                        holder.setText(R.id.tv_itempulscoupon_title,info.name);
                                        holder.setText(R.id.tv_itempulscoupon_content,info.remark);
                                        LinearLayout linearLayout=(LinearLayout) holder.getView(R.id.ll_itempulscoupon);
                                        if (info.receive==1){
                                            if (info.receiveCount==info.receivedCount){
                                                holder.setText(R.id.tv_itempulscoupon_time,"已领完");
                                            }else{
                                                holder.setText(R.id.tv_itempulscoupon_time,"共"+info.receiveCount+"张，"+"已领"+
                                                        info.receivedCount+"张，下次领取时间"+info.nextReceiveTime);
                                            }
                                            holder.setText(R.id.tv_plusmember_openplus,"已领");
                                            linearLayout.setAlpha(0.4f);
                                        }else{
                                            holder.setText(R.id.tv_itempulscoupon_time,"共"+info.receiveCount+"张，领取间隔"+info.cycle+"天");
                                            holder.setText(R.id.tv_plusmember_openplus,"领取");
                                            linearLayout.setAlpha(1.0f);
                                            holder.setOnClickListener(R.id.tv_plusmember_openplus, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // 0 identifies this list to plusreceive, so only
                                                    // list "0" is reloaded after the claim.
                                                    plusreceive(info.id,0);
                                                }
                                            });
                                        }
                                    }
                                };
                                rv_getplusrecord.setAdapter(commonAdapter);
                            }
                        }else{
                            super.onNext(listBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Same as getPlusPackageRightList, but it requests type "1", keeps the rows in lists and fills
     * rv_getexclusiverecord.
     */
    public void getPlusPackageRightLists(){
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getPlusPackageRightListForRecord("1")
                .compose(new DefaultTransformer<BaseModel<List<getPlusRecordModel>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<getPlusRecordModel>>>(mContext,false){
                    @Override
                    public void onNext(BaseModel<List<getPlusRecordModel>> listBaseModel) {
                        if ("1".equals(listBaseModel.resultcode)){
                            if (listBaseModel.result!=null){
                                lists=listBaseModel.result;

                                CommonAdapter<getPlusRecordModel> commonAdapter=new CommonAdapter<getPlusRecordModel>(mContext,
                                        R.layout.item_pulscoupon,lists) {
                                    @Override
                                    protected void convert(ViewHolder holder, getPlusRecordModel info, int position) {
                                        holder.setText(R.id.tv_itempulscoupon_title,info.name);
                                        holder.setText(R.id.tv_itempulscoupon_content,info.remark);
                                        LinearLayout linearLayout=(LinearLayout) holder.getView(R.id.ll_itempulscoupon);
                                        if (info.receive==1){
                                            if (info.receiveCount==info.receivedCount){
                                                holder.setText(R.id.tv_itempulscoupon_time,"已领完");
                                            }else{
                                                holder.setText(R.id.tv_itempulscoupon_time,"共"+info.receiveCount+"张，"+"已领"+
                                                        info.receivedCount+"张，下次领取时间"+info.nextReceiveTime);
                                            }
                                            holder.setText(R.id.tv_plusmember_openplus,"已领");
                                            linearLayout.setAlpha(0.4f);
                                        }else{
                                            holder.setText(R.id.tv_itempulscoupon_time,"共"+info.receiveCount+"张，领取间隔"+info.cycle+"天");
                                            holder.setText(R.id.tv_plusmember_openplus,"领取");
                                            linearLayout.setAlpha(1.0f);
                                            holder.setOnClickListener(R.id.tv_plusmember_openplus, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // 1 makes plusreceive reload this list after a
                                                    // successful claim.
                                                    plusreceive(info.id,1);
                                                }
                                            });
                                        }
                                    }
                                };
                                rv_getexclusiverecord.setAdapter(commonAdapter);
                            }
                        }else{
                            super.onNext(listBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Claims the coupon with the given id. position is not an adapter index: 0 reloads list "0"
     * and any other value reloads list "1". The reload happens only when the result code is "1",
     * after the success toast is shown. Other codes and errors are left to LoadingSubscriber, and
     * nothing is reloaded in those cases.
     */
    public void plusreceive(String id, final int position){
        IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .plusreceive(id)
                .compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext,false){
                    @Override
                    public void onNext(BaseModel baseModel) {
                        if ("1".equals(baseModel.resultcode)){
                            ToastUtils.showToast("领取成功");
                            if (position==0){
                                getPlusPackageRightList();
                            }else{
                                getPlusPackageRightLists();
                            }

                        }else{
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

}
