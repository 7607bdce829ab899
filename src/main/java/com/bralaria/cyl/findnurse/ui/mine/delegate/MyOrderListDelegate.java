/*
 * Shows the user's orders as a paged, pull-to-refresh list of one of three kinds, chosen by
 * orderType, with one adapter per kind. Every load goes through initOrderList, which sends the
 * request for that kind. A refresh resets pageNo to 1 and replaces the list, while a load-more
 * raises pageNo and appends. The latest request is kept in subscription so stopRefresh can cancel
 * it. Call setOrderType or setState and then swapOrderType to switch what is shown. Service orders
 * also offer a cancel action that shows a policy dialog before opening the cancel-reason screen.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseLazyDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.MyOrderModel;
import com.bralaria.cyl.findnurse.model.MyOrderRemoteGuidanceModel;
import com.bralaria.cyl.findnurse.model.VipOrderModel;
import com.bralaria.cyl.findnurse.ui.adapter.MyOrderRemoteGuidanceAdapter;
import com.bralaria.cyl.findnurse.ui.adapter.MyOrderServiceOrderAdapter;
import com.bralaria.cyl.findnurse.ui.adapter.MyOrderVipOrderAdapter;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderCancelReasonActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.RemoteGuidanceOrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.OnItemClickListener;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import rx.Subscription;

public class MyOrderListDelegate extends BaseLazyDelegate {

    private SmartRefreshLayout contentSrl;
    private BaseQuickRecyclerView contentRv;

    /**
     * The three adapters are created once and take turns on the same RecyclerView, so each keeps
     * its own loaded rows between switches.
     */
    private MyOrderServiceOrderAdapter myOrderServiceOrderAdapter;
    private MyOrderRemoteGuidanceAdapter myOrderRemoteGuidanceAdapter;
    private MyOrderVipOrderAdapter myOrderVipOrderAdapter;

    /**
     * Status filter sent with every list request; empty by default.
     */
    private String state = "";
    /**
     * Any value other than 1, 2 or 3 leaves no adapter attached and makes initOrderList send
     * nothing.
     */
    private int orderType = 1;//1:服务订单 2:远程指导订单 3:VIP订单

    /**
     * One-based page number of the request in flight or last sent; refreshData sets it to 1 and
     * load-more raises it before requesting.
     */
    private int pageNo = 1;
    /**
     * Set from the service and remote-guidance responses; while it is false, a load-more gesture
     * sends no request.
     */
    private boolean isHasNextPage = true;
    /**
     * Holds only the most recent request, because each load overwrites it, so stopRefresh can
     * cancel just that one.
     */
    private Subscription subscription;
    private View emptyView;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_my_order_list;
    }

    @Override
    public void initWidget() {
        contentSrl = getRootView().findViewById(R.id.srl_my_order_list_refresh);
        contentRv = getRootView().findViewById(R.id.rv_my_order_list_content);


        // The service adapter receives state here, so a later setState changes the request filter
        // but not the value this adapter already holds.
        myOrderServiceOrderAdapter = new MyOrderServiceOrderAdapter(getActivity(), state);
        myOrderRemoteGuidanceAdapter = new MyOrderRemoteGuidanceAdapter(getActivity());
        myOrderVipOrderAdapter = new MyOrderVipOrderAdapter(getActivity());

        // A remote-guidance row opens its detail screen with both the order id and the order
        // number.
        myOrderRemoteGuidanceAdapter.setOnItemClickListener(new OnItemClickListener<MyOrderRemoteGuidanceModel.PageBean.ListBean>() {
            @Override
            public void onItemClick(MyOrderRemoteGuidanceModel.PageBean.ListBean data, int position) {
                RemoteGuidanceOrderDetailsActivity.open(getActivity(),data.getOrderId(),data.getOrderNo());
            }
        });


        // Picks the adapter from orderType as it stands when the widgets are built; swapOrderType
        // repeats this choice later.
        if (orderType == 1) {
            contentRv.setAdapter(myOrderServiceOrderAdapter);
        } else if (orderType == 2) {
            contentRv.setAdapter(myOrderRemoteGuidanceAdapter);
        } else if (orderType == 3) {
            contentRv.setAdapter(myOrderVipOrderAdapter);
        }


        // Pull-down goes through refreshData, so the paging state is reset as well as the list
        // reloaded.
        contentSrl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        contentSrl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNo is raised before the request so that it asks for the next page, e.g. page
                // 2 after the first page 1, and isClear false makes the adapter append.
                if (isHasNextPage) {
                    pageNo++;
                    initOrderList(false);
                }
            }
        });

        // The cancel button only shows the confirmation dialog; the actual cancellation is reached
        // through the cancel-reason screen.
        myOrderServiceOrderAdapter.setOnCancelClickListener(new MyOrderServiceOrderAdapter.OnCancelClickListener() {
            @Override
            public void cancel(MyOrderModel.ListBean model) {
                cancelOrder(model);
            }
        });

        // A service-order row opens its detail screen by order id.
        myOrderServiceOrderAdapter.setOnItemClickListener(new OnItemClickListener<MyOrderModel.ListBean>() {
            @Override
            public void onItemClick(MyOrderModel.ListBean data, int position) {
                OrderDetailsActivity.open(getActivity(),data.getOrderId());

            }
        });

        // The empty layout gets an image and a message, then becomes the RecyclerView's
        // placeholder for when the current adapter has no rows.
        emptyView = getRootView().findViewById(R.id.rl_my_order_list_empty);
        ImageView ivEmptyImg = emptyView.findViewById(R.id.iv_empty_img);
        GlideUtils.loadImage(getActivity(), R.drawable.home_news_bg, ivEmptyImg);
        ivEmptyImg.setVisibility(View.VISIBLE);
        TextView tvEmptyText = emptyView.findViewById(R.id.tv_empty_text);
        tvEmptyText.setText("您还没有任何订单，快快添加订单");
        contentRv.setEmptyView(emptyView);


    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Shows the refresh header and re-enables load-more, which the end of a previous list may
        // have switched off. It then restarts paging at page 1 and loads with isClear true so old
        // rows are replaced.
        LogUtils.dNormal("refreshData");
        contentSrl.autoRefresh();
        contentSrl.setEnableLoadMore(true);
        isHasNextPage = true;
        pageNo = 1;
        initOrderList(true);
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        // Cancels the current request only if it is still running, then collapses both the header
        // and the footer whatever state they are in.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        contentSrl.finishRefresh();
        contentSrl.finishLoadMore();
    }

    /**
     * Takes effect on the next request; refreshData or swapOrderType has to follow to reload with
     * it.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Only stores the kind; swapOrderType has to follow to change the adapter and reload.
     */
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * 更新数据类型
     */
    public void swapOrderType() {
        // Attaches the adapter for the current orderType and then reloads from page 1 through
        // refreshData.
        if (orderType == 1) {
            contentRv.setAdapter(myOrderServiceOrderAdapter);
        } else if (orderType == 2) {
            contentRv.setAdapter(myOrderRemoteGuidanceAdapter);
        } else if (orderType == 3) {
            contentRv.setAdapter(myOrderVipOrderAdapter);
        }
        refreshData();
    }

    @Override
    public void onLazyLoad() {
        // The first lazy load replaces the list of whichever kind is selected.
        initOrderList(true);
    }

    @Override
    public void onvipLazyLoad() {
        // Loads only when the VIP kind is selected; other kinds are left untouched.
        if (orderType == 3) {
            initVipOrderList(true);
        }
    }

    private void initOrderList(boolean isClear) {
        // Routes to the loader for the current kind; the isClear flag decides whether the adapter
        // replaces or appends its rows.
        LogUtils.dNormal("initOrderList" + orderType);
        if (orderType == 1) {
            initServiceOrderList(isClear);
        } else if (orderType == 2) {
            initRemoteGuidanceOrderList(isClear);
        } else if (orderType == 3) {
            initVipOrderList(isClear);
        }
    }

    /**
     * 服务订单列表
     */
    private void initServiceOrderList(final boolean isClear) {
        // Asks for pages of 10 service orders with the current state and pageNo. A resultcode of
        // "1" means success; any other code is passed to the base subscriber's onNext. The header
        // or footer is closed in onNext for both outcomes.
        subscription = IApiWrapper.getInstance()
                .getRetrofit()
                .create(IMineService.class)
                .getMyOrderList(state, pageNo, "10")
                .compose(new DefaultTransformer<BaseModel<MyOrderModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<MyOrderModel>>(getActivity()) {
                    @Override
                    public void onNext(BaseModel<MyOrderModel> myOrderModelModel) {
                        if ("1".equals(myOrderModelModel.resultcode)) {
                            MyOrderModel model = myOrderModelModel.result;
                            myOrderServiceOrderAdapter.notifyDataChanged(model.getList(), isClear);
                            // A false hasNextPage disables load-more, so the footer no longer
                            // appears at the end of the list.
                            isHasNextPage = model.isHasNextPage();
                            if (!isHasNextPage) {
                                contentSrl.setEnableLoadMore(false);
                            }
                        } else {
                            super.onNext(myOrderModelModel);
                        }

                        if (isClear) {
                            contentSrl.finishRefresh();
                        } else {
                            contentSrl.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isClear) {
                            contentSrl.finishRefresh();
                        } else {
                            // A failed page is undone, e.g. if page 3 fails then pageNo goes back
                            // to 2 and the next load-more asks for page 3 again. A failed refresh
                            // keeps page 1.
                            pageNo--;
                            contentSrl.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * 远程指导订单列表
     */
    private void initRemoteGuidanceOrderList(final boolean isClear) {
        // Sends the stored user id, a fixed "1", the current state and pageNo. Unlike the service
        // loader, the header or footer is closed in onCompleted rather than onNext.
        subscription = IApiWrapper.getInstance()
                .getRetrofit()
                .create(IMineService.class)
                .getMyOrderRemoteGuidance(SpUtils.getUserID(), "1", state, pageNo)
                .compose(new DefaultTransformer<BaseModel<MyOrderRemoteGuidanceModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<MyOrderRemoteGuidanceModel>>(getActivity()) {
                    @Override
                    public void onNext(BaseModel<MyOrderRemoteGuidanceModel> myOrderModelModel) {
                        if ("1".equals(myOrderModelModel.resultcode)) {
                            // Paging data sits one level deeper here, under getPage, and holds
                            // both the rows and the next-page flag.
                            MyOrderRemoteGuidanceModel.PageBean model = myOrderModelModel.result.getPage();
                            myOrderRemoteGuidanceAdapter.notifyDataChanged(model.getList(), isClear);
                            isHasNextPage = model.isHasNextPage();
                            if (!isHasNextPage) {
                                contentSrl.setEnableLoadMore(false);
                            }
                        } else {
                            super.onNext(myOrderModelModel);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isClear) {
                            contentSrl.finishRefresh();
                        } else {
                            // Undoes the page increment so that a failed load-more can retry the
                            // same page.
                            pageNo--;
                            contentSrl.finishLoadMore();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Runs after onNext, so the header or footer closes once the rows have
                        // been applied.
                        if (isClear) {
                            contentSrl.finishRefresh();
                        } else {
                            contentSrl.finishLoadMore();
                        }
                    }
                });
    }


    /**
     * VIP订单列表
     */
    private void initVipOrderList(final boolean isClear) {
        // Uses a different service interface and response wrapper, where resultcode is an int and
        // 200 means success. Rows come from records, and the end of paging is judged from the
        // total page count rather than isHasNextPage.
        subscription = IApiWrapper.getInstance()
                .getRetrofit()
                .create(IApiService.class)
                .getUserVipOrderList(state, pageNo, 10)
                .compose(new DefaultTransformer<BasesModel<VipOrderModel>>())
                .subscribe(new LoadingSubscriber<BasesModel<VipOrderModel>>(getActivity()) {
                    @Override
                    public void onNext(BasesModel<VipOrderModel> myOrderModelModel) {
                        if (200 == myOrderModelModel.resultcode) {
                            myOrderVipOrderAdapter.notifyDataChanged(myOrderModelModel.result.records, isClear);
                            // Load-more is disabled once the current page reaches the total, e.g.
                            // pages 3 with pageNo 3. An empty result with pages 0 and pageNo 1
                            // disables it too.
                            if(myOrderModelModel.result.pages <= pageNo){
                                contentSrl.setEnableLoadMore(false);
                            }
                        } else {
                            super.onNext(myOrderModelModel);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (isClear) {
                            contentSrl.finishRefresh();
                        } else {
                            // Undoes the page increment so that a failed load-more can retry the
                            // same page.
                            pageNo--;
                            contentSrl.finishLoadMore();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (isClear) {
                            contentSrl.finishRefresh();
                        } else {
                            contentSrl.finishLoadMore();
                        }
                    }
                });
    }


    /**
     * 取消订单
     */
    private void cancelOrder(final MyOrderModel.ListBean item) {
        // The dialog states the refund and fee rules. Confirming opens the cancel-reason screen
        // with the row's work id and order id, and dismissing does nothing. The cast is needed
        // because the dialog must be shown through the support fragment manager.
        new DialogComment("护士未接单情况下，取消订单，金额100%返还。护士接单后，开始服务前4小时内取消订单，收取50%服务费；2小时内取消订单收取70%服务费；确定是否取消订单吗？", new DialogComment.DialogCommentInterfaca() {
            @Override
            public void onConfirmListener() {
                OrderCancelReasonActivity.open(getActivity(), item.getWorkId(), item.getOrderId());
            }
        }).showDialog(((FragmentActivity) getActivity()).getSupportFragmentManager(), "order_list_delete");
    }

}
