/*
 * Lets the user cancel a remote-guidance order by picking one server-supplied reason and
 * submitting it. Setup logs a behaviour event with the order id from the launching Intent, then
 * fetches the reason list. The rows act as a single-choice group tracked in checkRadioId and
 * cancelReason, which cancelOrder reads. A successful cancel posts the string
 * refreshRemoteGuidanceOrderList on EventBus, returns RESULT_OK and finishes the activity. A
 * global-layout listener scrolls the page to the bottom whenever the visible window shrinks
 * sharply.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.CancelOrderReasonModel;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RemoteGuidanceOrderCancelReasonDelegate extends ToolbarDelegate {
    /**
     * Id of the chosen reason. The empty string means none is chosen; cancelOrder rejects that,
     * and at first no row matches it.
     */
    private String checkRadioId = "";
    /**
     * Text of the chosen reason, sent along with its id.
     */
    private String cancelReason = "";
    private TextView tv_cancle_order;
    private RecyclerView rv_order_cancel;
    private List<CancelOrderReasonModel> list = new ArrayList<>();

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("取消订单");
        // Makes the cancellation-rules block visible; it is filled from the cancel_rule string
        // resource.
        getRootView().findViewById(R.id.ll_order_cancel_reason_rule).setVisibility(View.VISIBLE);
        cancelSv = get(R.id.sv_cancel);
        tv_cancle_order = get(R.id.tv_cancle_order);
        tv_cancle_order.setText(getActivity().getResources().getString(R.string.cancel_rule));
        rv_order_cancel = get(R.id.rv_order_cancel);
        // Vertical and nested scrolling are turned off, so the list lays out all its rows and the
        // enclosing NestedScrollView does all the scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_order_cancel.setLayoutManager(layoutManager);
        rv_order_cancel.setNestedScrollingEnabled(false);
        rv_order_cancel.setHasFixedSize(true);
        // With no item animator, notifyDataSetChanged redraws the check icons without change
        // animations.
        rv_order_cancel.setItemAnimator(null);
        tv_cancle_order = get(R.id.tv_cancle_order);

        tv_cancle_order.setText(getActivity().getResources().getString(R.string.cancel_rule));

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SingleClick.isSingle()) {
                    cancelOrder();
                }
            }
        }, R.id.tv_order_cancel_reason_submit);


        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // Height in pixels of the window area still visible, which drops when the
                        // soft keyboard covers part of it.
                        rootView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();
                        System.out.println("" + visibleHeight);
                        // The first layout pass only records the baseline. After that, a change of
                        // more than 200 px moves the baseline, and smaller changes are ignored.
                        // Example: baseline 1800, keyboard opens to 1100; the 700 px drop scrolls
                        // to the bottom and makes 1100 the baseline. Closing back to 1800 only
                        // resets the baseline.
                        if (rootViewVisibleHeight == 0) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                        //根视图显示高度没有变化，可以不用重新布局
                        if (rootViewVisibleHeight == visibleHeight) {
                            return;
                        }
                        //根视图显示高度变小了，一般是软键盘弹出了
                        if (rootViewVisibleHeight - visibleHeight > 200) {
                            rootViewVisibleHeight = visibleHeight;
                            cancelSv.fullScroll(View.FOCUS_DOWN);
                            return;
                        }
                        //根视图显示高度变大了，一般是软键盘收缩了
                        if (visibleHeight - rootViewVisibleHeight > 200) {
                            rootViewVisibleHeight = visibleHeight;
                            return;
                        }
                    }
                });


        Map<String, Object> remoteGuidanceOrderCancel = new HashMap<>();
        remoteGuidanceOrderCancel.put("orderId",getActivity().getIntent().getStringExtra("orderId"));
        // Records a remote_mentoring_order_cancel event carrying the order id, which is null if
        // the Intent has no orderId extra.
        behaviorUtils.behavior("remote_mentoring_order_cancel",remoteGuidanceOrderCancel);
        getCancelOrderReasonList();
    }

    private NestedScrollView cancelSv;
    /**
     * Last recorded visible window height; 0 means no layout pass has been seen yet.
     */
    private int rootViewVisibleHeight;

    /**
     * Fetches the reasons for argument "2". On the success code it replaces list and installs a
     * fresh adapter; other codes go to the base subscriber's onNext. Each call builds a new
     * adapter rather than updating the old one.
     */
    public void getCancelOrderReasonList() {
        IApiWrapper.getApiService()
                .getCancelOrderReasonList("2")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<List<CancelOrderReasonModel>>>(getActivity(), true) {
                    @Override
                    public void onNext(final BasesModel<List<CancelOrderReasonModel>> orderReasonModelBasesModel) {
                        if (orderReasonModelBasesModel.resultcode == IApiConstant.SUCCESS_CODES) {
                            list = orderReasonModelBasesModel.result;
                            CommonAdapter adapter = new CommonAdapter<CancelOrderReasonModel>(getActivity(), R.layout.item_cancelreason, list) {
                                @Override
                                protected void convert(ViewHolder holder, CancelOrderReasonModel decoratorModel, int position) {
                                    holder.setText(R.id.tv_order_cancel_reason_title, decoratorModel.cancelReason);
                                    ImageView iv_order_cancel_reason_title = holder.getView(R.id.iv_order_cancel_reason_title);
                                    // A row shows the checked icon only when its id equals
                                    // checkRadioId.
                                    if (checkRadioId.equals(decoratorModel.id)) {
                                        GlideUtils.loadImage(mContext, R.drawable.is_anonymous_yes, iv_order_cancel_reason_title);
                                    } else {
                                        GlideUtils.loadImage(mContext, R.drawable.is_anonymous_no, iv_order_cancel_reason_title);

                                    }
                                    holder.setOnClickListener(R.id.ll_order_cancel_reason_title, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Selecting a row stores its id and text, then
                                            // notifyDataSetChanged rebinds every row, so the
                                            // previously checked one goes back to the unchecked
                                            // icon.
                                            checkRadioId = decoratorModel.id;
                                            cancelReason = decoratorModel.cancelReason;
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            };
                            rv_order_cancel.setAdapter(adapter);
                        } else {
                            super.onNext(orderReasonModelBasesModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Submits the cancellation with the user id, the orderId extra, and the chosen reason's text
     * and id. With no selection it only shows a toast and sends nothing.
     */
    public void cancelOrder() {
        if (TextUtils.isEmpty(checkRadioId)) {
            ToastUtils.showToast("请选择取消原因");
            return;
        }
        Intent intent = getActivity().getIntent();
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class).cancelGuidanceOrder(SpUtils.getUserID(), intent.getStringExtra("orderId"), cancelReason, checkRadioId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel>(getActivity(), true) {
                    @Override
                    public void onNext(BaseModel baseModel) {
                        if ("1".equals(baseModel.resultcode)) {
                            ToastUtils.showToast("取消成功");
                            // Subscribers of String events receive this name; the activity then
                            // reports RESULT_OK to its caller and closes.
                            EventBus.getDefault().post("refreshRemoteGuidanceOrderList");
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            // Non-success replies go to the base subscriber, and the screen stays
                            // open.
                            super.onNext(baseModel);
                        }
                    }
                });
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_cancel_reason;
    }
}
