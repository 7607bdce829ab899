/*
 * Lists a nurse's remote-guidance price packages in a paged list with pull-to-refresh and
 * load-more. The page field drives getGuidancePriceAll: refresh resets it to 1, load-more raises
 * it while it is below the page count from the last response, and a failed request rolls it back.
 * Each row shows a package's image, name, duration and description, a price split into whole and
 * decimal parts, and an order button. The activity is registered on EventBus from onCreate to
 * onDestroy, and any EventWXResult event finishes it.
 */
package com.bralaria.cyl.findnurse.ui.specialist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.GuidancepriceallModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.specialist.delegate.RemoteGuidanceDelegate;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专家详情页  远程指导价格页
 */

public class RemoteGuidanceActivity extends BaseActivityPresenter<RemoteGuidanceDelegate> implements OnRefreshLoadMoreListener {

    private CustomSmartRefreshLayout csrl_remoteguidance;
    private RecyclerView rv_remoteguidance;
    private Context mContext;
    private String nurseId;
    /**
     * Backing list for the adapter. Page 1 replaces it with the response's list, and later pages
     * append to that same list object, so notifyDataSetChanged shows the appended rows.
     */
    private List<GuidancepriceallModel.GuidancePricebean.Listbean> listbean = new ArrayList<>();
    /**
     * The 1-based number of the last requested page.
     */
    private int page;
    /**
     * Page count from the last successful response, not an item count. onLoadMore compares page
     * against it.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = RemoteGuidanceActivity.this;
        nurseId = getIntent().getStringExtra("NURSE_ID");
        // Registered before the first request, and balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);
        page = 1;
        getGuidancePriceAll();
    }

    @Override
    protected Class<RemoteGuidanceDelegate> getDelegateClass() {
        return RemoteGuidanceDelegate.class;
    }

    public static void open(Context context,String nurseId) {
        Intent intent = new Intent(context, RemoteGuidanceActivity.class);
        intent.putExtra("NURSE_ID",nurseId);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The refresh layout and list looked up here are used by the request callbacks to stop the
        // indicators and set the adapter.
        csrl_remoteguidance = viewDelegate.get(R.id.csrl_remoteguidance);
        rv_remoteguidance = viewDelegate.get(R.id.rv_remoteguidance);
        rv_remoteguidance.setLayoutManager(new LinearLayoutManager(mContext));
        rv_remoteguidance.setNestedScrollingEnabled(false);
        rv_remoteguidance.setHasFixedSize(true);
        csrl_remoteguidance.setOnRefreshLoadMoreListener(this);
    }

    /**
     * 价格列表
     */
    private void getGuidancePriceAll(){
        // Requests the price list for the current page, sending the page number as a string.
        IApiWrapper.getApiService()
                .getGuidancePriceAll(nurseId,SpUtils.getUserID(),"1", page + "", "10")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<GuidancepriceallModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<GuidancepriceallModel> model) {
                        // Ends both indicators even when the result code is not "1".
                        csrl_remoteguidance.finishRefresh();
                        csrl_remoteguidance.finishLoadMore();
                        if (model.resultcode.equals("1")){
                            // Page 1 replaces the list, and later pages append to it. A new
                            // adapter is set for page 1.
                            if (page == 1){
                                listbean = model.result.guidancePrice.list;
                            }else {
                                listbean.addAll(model.result.guidancePrice.list);
                            }
                            // Taken from each successful response, so load-more uses the latest
                            // page count.
                            total = model.result.guidancePrice.pages;
                            // A new adapter is built on every success, but it is only installed
                            // for page 1 or when none is set yet. For later pages the existing
                            // adapter, which already holds listbean, is just notified.
                            CommonAdapter<GuidancepriceallModel.GuidancePricebean.Listbean> adapter = new CommonAdapter<GuidancepriceallModel.GuidancePricebean.Listbean>(mContext
                                    ,R.layout.item_remote_guidance,listbean) {
                                @Override
                                protected void convert(ViewHolder holder, GuidancepriceallModel.GuidancePricebean.Listbean data, int position) {
                                    ImageView iv = holder.getView(R.id.iv_item_remote_guidance_thumb);
                                    GlideUtils.loadImage(mContext,data.logoUrl,iv);
                                    holder.setText(R.id.tv_item_remote_guidance_title,data.guidanceName);
                                    holder.setText(R.id.tv_item_remote_guidance_duration,String.format("指导时长：%s%s",data.serviceTime,data.unit));
                                    holder.setText(R.id.tv_item_remote_guidance_desc,data.introduce);
                                    // Splits the formatted amount at the dot. For example,
                                    // "128.50" shows "128" as the price and ".50/次" as the unit,
                                    // while "128" without a dot gets ".00/次".
                                    String price = CodeUtils.formatAmount(data.price);
                                    if (price.indexOf(".") != -1 ) {
                                        String[] prices = price.split("\\.");
                                        if (prices != null && prices.length != 0) {
                                            holder.setText(R.id.tv_item_remote_guidance_price, prices[0]);
                                            holder.setText(R.id.tv_item_remote_guidance_price_unit, "." + prices[1] + "/次");
                                        }
                                    } else {
                                        holder.setText(R.id.tv_item_remote_guidance_price, price);
                                        holder.setText(R.id.tv_item_remote_guidance_price_unit, ".00/次");
                                    }
                                    holder.getView(R.id.tv_item_remote_guidance_order).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Logged-in users go to order confirmation with this
                                            // package's id. Others open WebViewActivity with an
                                            // empty argument.
                                            if (SpUtils.getLoginStatus()){
                                                YZConfirmOrderActivity.open(mContext,data.guidancePriceId);
                                            }else {
                                                WebViewActivity.open(mContext,"");
                                            }

                                        }
                                    });
                                }
                            };
                            if (page == 1 || rv_remoteguidance.getAdapter() == null) {
                                rv_remoteguidance.setAdapter(adapter);
                            } else {
                                rv_remoteguidance.getAdapter().notifyDataSetChanged();
                            }
                        } else super.onNext(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        csrl_remoteguidance.finishLoadMore();
                        csrl_remoteguidance.finishRefresh();
                        // Undoes the increment from onLoadMore so the next load-more asks for the
                        // same page again. For example, a failed request for page 3 leaves page at
                        // 2.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With total 3 and page 3 no request is made. The toast shows and both indicators are
        // stopped, so the layout does not stay in its loading state.
        if (page < total){
            page = page + 1;
            getGuidancePriceAll();
        }else {
            ToastUtils.showToast(mContext.getResources().getString(R.string.No_more_data));
            csrl_remoteguidance.finishLoadMore();
            csrl_remoteguidance.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response replace the list and install a new adapter.
        page = 1;
        getGuidancePriceAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult event) {
        // Any non-null EventWXResult closes this screen, whatever its Code.
        if (event == null)
            return;
        finish();
    }
    /**
     * 支付成功
     */
    public void sendPayResult() {
        // Posts an EventWXResult with Code 1 to the registered subscribers, including this
        // activity's own onWXPayMessage, then finishes.
        EventWXResult event = new EventWXResult();
        event.Code = 1;
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so EventBus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
