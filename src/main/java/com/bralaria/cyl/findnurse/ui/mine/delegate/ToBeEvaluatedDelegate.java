/*
 * Shows a paged, lazily loaded list of services awaiting evaluation. onLazyLoad, onRefresh and
 * resetEvaluationList load page 1, while onLoadMore moves p forward as long as it is below total
 * from the last response. initEvaluationList sends the host intent's orderId, the user ID, "1", p
 * and a page size of 10. A successful response replaces or extends EvaluatList, redraws the
 * adapter and posts the evaluated and unevaluated counts on EventBus; a failed page moves p back.
 * Each row opens the evaluation screen for its own order.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseLazyDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventEvaluation;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.EvaluationModel;
import com.bralaria.cyl.findnurse.ui.mine.activity.ServiceEvaluationActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 待评论Fragment
 */

public class ToBeEvaluatedDelegate extends BaseLazyDelegate implements OnRefreshLoadMoreListener {

    private BaseQuickRecyclerView contentRv;
    private ToBeEvaluatedAdapter toBeEvaluatedAdapter;
    private SmartRefreshLayout refreshSrl;
    /**
     * The 1-based page that was last requested; load-more raises it and a failed load-more lowers
     * it again.
     */
    private int p = 1;
    /**
     * The page count from the last successful response. It is 0 before any response, so onLoadMore
     * cannot request page 2 until page 1 has succeeded.
     */
    private int total;
    /**
     * On page 1 this becomes the list object from the response itself, so later pages are appended
     * into that object.
     */
    private List<EvaluationModel.EvaluatBean.ListBean> EvaluatList = new ArrayList<>();
    private View emptyView;

    @Override
    public void initWidget() {
        refreshSrl = getRootView().findViewById(R.id.srl_my_evaluation);
        contentRv = getRootView().findViewById(R.id.rv_my_evaluation_content);
        toBeEvaluatedAdapter = new ToBeEvaluatedAdapter(getActivity());
        contentRv.setAdapter(toBeEvaluatedAdapter);
        refreshSrl.setOnRefreshLoadMoreListener(this);
        emptyView = getRootView().findViewById(R.id.rl_to_be_evaluated_empty);
        ImageView empty_img = emptyView.findViewById(R.id.iv_empty_img);
        GlideUtils.loadImage(getActivity(),R.drawable.empty_message_list,empty_img);
        empty_img.setVisibility(View.VISIBLE);
        TextView tv_empty = emptyView.findViewById(R.id.tv_empty_text);
        tv_empty.setText("暂无记录");
        // The empty view is set up once here, with its image and "暂无记录" text, and then registered
        // with the recycler.
        contentRv.setEmptyView(emptyView);
    }

    /**
     * Starts again from page 1 and switches load-more back on before fetching; onRefresh resets
     * the page too but leaves load-more as it is.
     */
    public void resetEvaluationList() {
        p = 1;
        refreshSrl.setEnableLoadMore(true);
        initEvaluationList();
    }

    private void initEvaluationList() {
        // orderId stays "" when there is no intent, and becomes null when the intent has no
        // "orderId" extra, because getStringExtra returns null for a missing key.
        Intent intent = getActivity().getIntent();
        String orderId = "";
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
        }
        // Records the page being requested, so the callbacks can tell whether p still points at
        // this request before moving it back.
        final int requestedPage = p;
        IApiWrapper.getInstance().getRetrofit()
                .create(IMineService.class)
                .getMyEvaluationList(orderId,SpUtils.getUserID(),"1",p,10)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<EvaluationModel>>(getActivity(), false) {
                    @Override
                    public void onNext(BaseModel<EvaluationModel> userMessageModelBaseModel) {
                        // Both indicators are stopped whichever gesture started the request,
                        // because pull-to-refresh and load-more share this method.
                        refreshSrl.finishRefresh();
                        refreshSrl.finishLoadMore();
                        if ("1".equals(userMessageModelBaseModel.resultcode)) {
                            total = userMessageModelBaseModel.result.getEvaluat().getPages();
                            // Checks p as it is when the response arrives. For example, with p at
                            // 1 the list is replaced, and with p at 3 the third page's items are
                            // appended.
                            if (p == 1) {
                                EvaluatList = userMessageModelBaseModel.result.getEvaluat().getList();
                            } else {
                                EvaluatList.addAll(userMessageModelBaseModel.result.getEvaluat().getList());
                            }
                            toBeEvaluatedAdapter.notifyDataChanged(EvaluatList);
                            // The counts are posted after every successful page, load-more
                            // included, so listeners get the latest totals each time.
                            EventBus.getDefault().post(new EventEvaluation(userMessageModelBaseModel.result.getEvaluatedSum(),
                                    userMessageModelBaseModel.result.getUnevaluatedSum()));
                        } else {
                            // The page is moved back only for a load-more request that p still
                            // points at. For example, a request for page 3 that fails while p is 3
                            // sets p to 2, so the next scroll asks for page 3 again.
                            if (requestedPage > 1 && p == requestedPage) {
                                p--;
                            }
                            super.onNext(userMessageModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Uses the same move-back rule as a failed result code, and stops the
                        // indicators before handing the error to LoadingSubscriber.
                        if (requestedPage > 1 && p == requestedPage) {
                            p--;
                        }
                        refreshSrl.finishRefresh();
                        refreshSrl.finishLoadMore();
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        // Stops both indicators once more after the stream completes.
                        super.onCompleted();
                        refreshSrl.finishRefresh();
                        refreshSrl.finishLoadMore();
                    }
                });
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_to_be_evaluated;
    }




    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With total 3 and p at 3, only the indicators are stopped and no request is sent; with
        // total still 0, load-more never fetches.
        if (p < total) {
            p = p + 1;
            initEvaluationList();
        } else {
            refreshSrl.finishLoadMore();
            refreshSrl.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        p = 1;
        initEvaluationList();
    }

    @Override
    public void onvipLazyLoad() {

    }

    @Override
    public void onLazyLoad() {
        initEvaluationList();
    }


    /**
     * Binds each ListBean into item_my_evaluation_to_be_evaluated, taking the list from
     * notifyDataChanged.
     */
    private class ToBeEvaluatedAdapter extends BaseQuickAdapter<EvaluationModel.EvaluatBean.ListBean, RecyclerView.ViewHolder> {

        ToBeEvaluatedAdapter(Context context) {
            super(context);
        }

        @Override
        protected void covert(VH holder, EvaluationModel.EvaluatBean.ListBean item, int holderPosition) {
            CircleCornerImageView nurseHeader = holder.getView(R.id.iv_item_my_evaluation_to_be_evaluated_header);
            GlideUtils.loadNoDefaultImage(getContext(),item.getNurseImage(),nurseHeader);
            holder.setText(R.id.tv_item_my_evaluation_to_be_evaluated_name,item.getNurseName());
            // The listener is set again on every bind and captures that bind's item, so a recycled
            // row opens the order it is showing now.
            holder.getView(R.id.tv_item_my_evaluation_to_be_to_evaluate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceEvaluationActivity.open(getContext(),item.getOrderId(),item.getNurseId(),item.getOrderServiceId());
                }
            });
            // A null sort leaves the service-count text untouched. Otherwise a value such as 2.0
            // becomes "2" before CodeUtils.int2chineseNum formats it into the label.
            if (item.getSort()!=null){
                holder.setText(R.id.tv_item_my_evaluation_to_be_evaluated_current_service_sum, String.format("第%s次服务", CodeUtils.int2chineseNum(item.getSort().toString().replace(".0",""))));
            }
            // %d needs getOrderSum to return an integer type; any other type makes String.format
            // throw.
            holder.setText(R.id.tv_item_my_evaluation_to_be_evaluated_service_sum,String.format("%s（共%d次)", item.getGoodsName(), item.getOrderSum()));
            holder.setText(R.id.tv_item_my_evaluation_to_be_evaluated_orderid,item.getOrderNo());
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.item_my_evaluation_to_be_evaluated;
        }
    }

}
