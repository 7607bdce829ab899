/*
 * Lets the user pick one cancellation reason from a server-supplied list and then cancel a booking
 * order. bindEvenListener reads the extras, wires the submit button, builds the tappable fee-rule
 * notice and loads the reasons. checkRadioId and cancelReason hold the current pick: row taps
 * write them, the adapter reads checkRadioId to draw the selected icon, and submit and cancelOrder
 * read both. A successful cancel posts "refreshServiceOrderList", returns RESULT_OK to the caller
 * and finishes.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.DialogCancelOrder;
import com.bralaria.cyl.findnurse.dialog.DialogDeductioonrule;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.CancelOrderReasonModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.OrderCancelReasonDelegate;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description:取消订单提交预约
 */

public class OrderCancelReasonActivity extends BaseActivityPresenter<OrderCancelReasonDelegate> {
    private String workId, orderId;
    /**
     * Holds the id of the selected reason; it stays empty until a row is tapped, and submit
     * refuses to proceed while it is empty.
     */
    private String checkRadioId = "";
    private Context mContext;
    private RecyclerView rv_order_cancel;
    /**
     * Text of the selected reason, set together with checkRadioId and sent to the server as the
     * reason.
     */
    private String cancelReason = "";
    private List<CancelOrderReasonModel> list = new ArrayList<>();
    private TextView tv_cancle_ordertitle;
    /**
     * Request code passed to startActivityForResult, so callers can recognize this screen's result
     * in onActivityResult.
     */
    public static final int ACTION_CANCEL_ORDER = 512;

    @Override
    protected Class<OrderCancelReasonDelegate> getDelegateClass() {
        return OrderCancelReasonDelegate.class;
    }

    /**
     * @param workId  工单号
     * @param orderId 预约单号
     */
    public static void open(Context context, String workId, String orderId) {
        // The context is cast to Activity to start this screen for a result, so passing any other
        // kind of Context throws ClassCastException.
        Intent intent = new Intent(context, OrderCancelReasonActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("orderId", orderId);
        ((Activity) context).startActivityForResult(intent, ACTION_CANCEL_ORDER);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // mContext is set here first because the layout manager, dialogs, span colour and
        // subscribers below all use it.
        mContext = this;
        statisticsUtils.Statistics("OrderCancelReasonActivity");
        behaviorUtils.behavior("cancel_order_reason", null);
        rv_order_cancel = viewDelegate.get(R.id.rv_order_cancel);
        // Vertical scrolling is disabled and nested scrolling turned off, so the list shows all
        // its rows inside the enclosing scroll container.
        rv_order_cancel.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        rv_order_cancel.setNestedScrollingEnabled(false);
        rv_order_cancel.setHasFixedSize(true);
        rv_order_cancel.setItemAnimator(null);
        workId = getIntent().getStringExtra("workId");
        // orderId identifies the order that cancelOrder cancels.
        orderId = getIntent().getStringExtra("orderId");
        tv_cancle_ordertitle = viewDelegate.get(R.id.tv_cancle_ordertitle);
        viewDelegate.get(R.id.tv_order_cancel_reason_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SingleClick.isSingle()) {
                    // Without a selected reason the user only gets a toast and no dialog.
                    if (TextUtils.isEmpty(checkRadioId)) {
                        ToastUtils.showToast("请选择取消原因");
                        return;
                    } else {
                        // Cancellation runs only on the dialog's confirm callback; its cancel
                        // callback does nothing.
                        DialogCancelOrder dialogCancelOrder = new DialogCancelOrder(mContext, new DialogCancelOrder.DialogCancelInterface() {
                            @Override
                            public void onConfirmListener() {
                                cancelOrder(cancelReason);
                            }

                            @Override
                            public void onCancelListener() {
                            }
                        });
                        dialogCancelOrder.showDialog(getSupportFragmentManager(), "update_install_apk");
                    }
                }
            }
        });
        // Offsets 29 to 37 cover the last eight characters of this text, the phrase that opens the
        // fee-rule dialog. Changing the text means moving these offsets too, or setSpan may throw.
        SpannableString spannableString2 = new SpannableString("2、如果订单已被服务人员接取，将会按平台规则扣除部分费用。点击查看扣费规则");
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DialogDeductioonrule dialogDeductioonrule = new DialogDeductioonrule();
                dialogDeductioonrule.showDialog(getSupportFragmentManager(), "mDialogDeductioonrule");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the link's default underline and sets the link colour; a separate
                // UnderlineSpan is then added over the same range.
                ds.setUnderlineText(false);
                ds.setColor(mContext.getResources().getColor(R.color.color2395FF));
            }
        }, 29, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new UnderlineSpan(), 29, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        tv_cancle_ordertitle.setMovementMethod(LinkMovementMethod.getInstance());
        tv_cancle_ordertitle.setText(spannableString2);
        // A fully transparent highlight keeps a coloured background from flashing over the link
        // when it is tapped.
        tv_cancle_ordertitle.setHighlightColor(0x00000000);
        IApiWrapper.getApiService()
                .getCancelOrderReasonList("1")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<List<CancelOrderReasonModel>>>(mContext, true) {
                    @Override
                    public void onNext(BasesModel<List<CancelOrderReasonModel>> model) {
                        // Only a success code builds the list; any other code goes to the base
                        // subscriber's handling.
                        if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                            list = model.result;
                            CommonAdapter<CancelOrderReasonModel> adapter = new CommonAdapter<CancelOrderReasonModel>(mContext, R.layout.item_cancelreason, list) {
                                @Override
                                protected void convert(ViewHolder holder, CancelOrderReasonModel data, int position) {
                                    holder.setText(R.id.tv_order_cancel_reason_title, data.cancelReason);
                                    ImageView iv_order_cancel_reason_title = (ImageView) holder.getView(R.id.iv_order_cancel_reason_title);
                                    // A row shows the selected icon only when its id equals
                                    // checkRadioId, so exactly the last tapped reason appears
                                    // checked.
                                    if (checkRadioId.equals(data.id)) {
                                        GlideUtils.loadImage(mContext, R.drawable.is_anonymous_yes, iv_order_cancel_reason_title);
                                    } else {
                                        GlideUtils.loadImage(mContext, R.drawable.is_anonymous_no, iv_order_cancel_reason_title);
                                    }
                                    holder.setOnClickListener(R.id.ll_order_cancel_reason_title, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Saves the pick, then redraws every row so the old
                                            // selection loses its selected icon and the new one
                                            // gains it.
                                            checkRadioId = data.id;
                                            cancelReason = data.cancelReason;
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            };
                            rv_order_cancel.setAdapter(adapter);
                        } else {
                            super.onNext(model);
                        }
                    }

                    // Adds nothing beyond the base error handling; the list simply stays empty.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Sends the order id, the reason text and the reason id together; all three come from state
     * set earlier on this screen.
     */
    public void cancelOrder(String reason) {
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class).cancelOrder(orderId, reason, checkRadioId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                    @Override
                    public void onNext(BaseModel model) {
                        // On success the server's message is shown and an event is posted for
                        // order lists. RESULT_OK is then set before finish so the caller that used
                        // ACTION_CANCEL_ORDER sees it.
                        if ("1".equals(model.resultcode)) {
                            ToastUtils.showToast(model.msg);
                            EventBus.getDefault().post("refreshServiceOrderList");
                            OrderCancelReasonActivity.this.setResult(RESULT_OK);
                            OrderCancelReasonActivity.this.finish();
                        } else {
                            // Any other code goes to the base subscriber and the screen stays
                            // open.
                            super.onNext(model);
                        }
                    }
                });
    }
}
