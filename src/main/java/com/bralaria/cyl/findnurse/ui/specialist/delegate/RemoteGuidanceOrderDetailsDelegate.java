/*
 * Drives the remote guidance order detail screen: getDetails fetches the order named by the
 * intent's "orderId", fills the views and sets which action buttons show for its status, then
 * fetches the server clock and starts a one-second timer. The timer keeps currentTime moving
 * forward; each tick re-checks the video button and the early-cancel tip against that clock. The
 * video button's background alpha doubles as its enabled flag: 51 looks disabled and 255 lets
 * startVideoConnect open a call. The video button first asks for microphone and camera permission.
 * orderInfo and currentTime are shared by all of these steps, and the again, reorder and video
 * actions read orderInfo, so they rely on getDetails having succeeded.
 */
package com.bralaria.cyl.findnurse.ui.specialist.delegate;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.RemoteOrderCancelDialog;
import com.bralaria.cyl.findnurse.event.EventEaseInfo;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.RemoteGuidanceOrderDetailsModel;
import com.bralaria.cyl.findnurse.ui.home.activity.VideoInvitationActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.RemoteGuidanceOrderCancelReasonActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.RemoteGuidanceOrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.YZConfirmOrderActivity;
import com.bralaria.cyl.findnurse.ui.widgets.CircleCornerImageView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程指导订单详情
 */
public class RemoteGuidanceOrderDetailsDelegate extends ToolbarDelegate implements View.OnClickListener {

    private CountDownTimer mTimer;//计时器
    private RemoteGuidanceOrderDetailsModel.ResultBean.OrderInfoBean orderInfo;
    /**
     * Local clock in milliseconds, seeded from the server tick and moved forward 1000 ms on each
     * timer tick; both time checks compare against it.
     */
    private long currentTime;

    /**
     * Server status code copied from orderInfo so setOrderStatus can switch on it.
     */
    private int status;
    private TextView topTipTv;//订单即将取消提示
    private TextView videoTv;
    /**
     * Expert name, avatar URL and target IM id cached from the details response and passed on to
     * the video invitation screen.
     */
    private String WorkExpertName, WorkExpertUrl, accountid;
    /**
     * Kept as a field so the permission request's onComplete can dismiss the explanation dialog it
     * opened.
     */
    private DialogPermissions dialogPermissions;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_remote_guidance_order_details;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("订单详情");
        topTipTv = get(R.id.tv_remote_guidance_order_details_tip);
        videoTv = get(R.id.tv_remote_guidance_order_details_video);
        // Alpha 51 of 255 is the disabled look until changeVideoStatus decides otherwise; mutate()
        // gives this view its own drawable state, so other views sharing the background are not
        // dimmed.
        videoTv.getBackground().mutate().setAlpha(51);//设置标签初始为假设不可点击
        get(R.id.tv_remote_guidance_order_details_cancel).setOnClickListener(this);
        get(R.id.tv_remote_guidance_order_details_pay).setOnClickListener(this);
        get(R.id.tv_remote_guidance_order_details_again).setOnClickListener(this);
        get(R.id.tv_remote_guidance_order_details_video).setOnClickListener(this);
        get(R.id.tv_remote_guidance_order_details_reorder).setOnClickListener(this);
    }

    /**
     * Opens the video call only when the button is enabled; it is reached through requestCallPhone
     * after permission is granted.
     */
    public void startVideoConnect() {
        TextView titleTv = get(R.id.tv_remote_guidance_order_details_title);
        // Alpha 255 is set only by changeVideoStatus, once the appointment is at most 5 minutes
        // away, so this is the time gate for calls.
        if (videoTv.getBackground().mutate().getAlpha() == 255) {
            EventBus.getDefault().post(new EventEaseInfo(orderInfo.getTargetIMId()));
            if (!TextUtils.isEmpty(orderInfo.getRemainingTime()) && !orderInfo.getRemainingTime().equals("0")) {
                // Remaining time arrives as a millisecond string and is passed on in seconds, e.g.
                // "1800000" becomes 1800.
                int leftAppointmentTime = (Integer.parseInt(orderInfo.getRemainingTime()) / 1000);
                VideoInvitationActivity.open(getActivity(), 2, titleTv.getText().toString(), getActivity().getIntent().getStringExtra("orderId"), leftAppointmentTime + "", WorkExpertName, WorkExpertUrl, "", "", "", "", accountid);
            } else {
                ToastUtils.showToast("您的指导时间已用完");
            }
        } else {
            ToastUtils.showToast("预约时间见开始前5分钟才能开启视频");
        }
    }

    /**
     * Puts the screen into the cancelled state: grey status text, tip and all other actions
     * hidden, and only reorder left showing.
     */
    public void cancelOrder() {
        //订单取消
        setText(R.id.tv_remote_guidance_order_details_order_status, "已取消");
        setTextColor(R.id.tv_remote_guidance_order_details_order_status, UIUtils.getIdColor(R.color.color333333));
        setVisible(R.id.tv_remote_guidance_order_details_tip, false);
        setVisible(R.id.tv_remote_guidance_order_details_cancel, false);
        setVisible(R.id.tv_remote_guidance_order_details_video, false);
        setVisible(R.id.tv_remote_guidance_order_details_again, false);
        setVisible(R.id.tv_remote_guidance_order_details_pay, false);
        setVisible(R.id.tv_remote_guidance_order_details_reorder, true);
    }

    public void stopCountDown() {
        // The timer exists only after the server time has arrived, so it may still be null here.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 初始化计时器
     *
     * @param serviceTime 服务器当前时间
     */
    private void initTimer(long serviceTime) {
        // The cancel tip shows only if the button status contains "0" and the order is at most 20
        // minutes old; e.g. created 10 minutes ago, 600000 ms is not more than 1200000 ms, so the
        // tip shows.
        if (orderInfo.getButtonStatus().contains("0") && !isGreaterThanCreateTime(20)) {//是否正在显示订单取消提示
            setVisible(R.id.tv_remote_guidance_order_details_tip, true);
        }
        // Run once before the first tick so the video button is right as soon as the details load.
        changeVideoStatus();
        // Counts down from the server time value in 1-second steps; the callbacks do not use
        // millisUntilFinished and only advance currentTime themselves.
        mTimer = new CountDownTimer(serviceTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Advancing the clock before the checks means each tick judges the new second.
                currentTime += 1000;
                changeVideoStatus();
                hideTopTip();
            }

            @Override
            public void onFinish() {
                // Once the countdown ends, the again and cancel actions are withdrawn.
                setVisible(R.id.tv_remote_guidance_order_details_again, false);//隐藏再次预约
                setVisible(R.id.tv_remote_guidance_order_details_cancel, false);//隐藏取消
            }
        };
        mTimer.start();
    }

    private void hideTopTip() {
        // Runs every tick; the visibility check stops the shrink animation from starting once the
        // tip is gone, and the tip is removed only when the animation ends.
        if (isGreaterThanCreateTime(20) && topTipTv.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shrink_from_bottomleft_to_topright);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisible(R.id.tv_remote_guidance_order_details_tip, false);//隐藏小于20分钟提示
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topTipTv.startAnimation(animation);
        }
    }

    /**
     * Re-evaluated every tick; a hidden video button is left alone.
     */
    private void changeVideoStatus() {
        if (videoTv.getVisibility() == View.VISIBLE) {
            int alpha = videoTv.getBackground().mutate().getAlpha();
            // Dims when the appointment is more than 5 minutes ahead and enables otherwise,
            // including after it has passed; e.g. 4 minutes ahead gives 240000 ms, which is not
            // over 300000 ms, so alpha becomes 255.
            if (isGreaterThanOrderTime(5)) {//距离预约时间超过5分钟
                // Alpha is written only when it changes, so repeated ticks don't redraw the
                // background.
                if (alpha != 51) {
                    videoTv.getBackground().mutate().setAlpha(51);
                }
            } else {
                if (alpha != 255) {
                    videoTv.getBackground().mutate().setAlpha(255);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = getActivity().getIntent();
        switch (v.getId()) {
            // Both buttons book the same guidance item again through its price id, which comes
            // from orderInfo.
            case R.id.tv_remote_guidance_order_details_again:
            case R.id.tv_remote_guidance_order_details_reorder:
                //再次预约、重新下单
                YZConfirmOrderActivity.open(getActivity(), orderInfo.getGuidanceDto().getGuidancePriceId());
                break;
            case R.id.tv_remote_guidance_order_details_cancel://远程指导订单取消
                // The dialog shows the cancel rules first; only confirming moves on to the page
                // that asks for a cancel reason.
                new RemoteOrderCancelDialog(UIUtils.getIdString(R.string.cancel_rule), new DialogComment.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        //弹框确认后去申请取消原因页面
                        RemoteGuidanceOrderCancelReasonActivity.open(getActivity(), getActivity().getIntent().getStringExtra("orderId"));
                    }
                }).showDialog(((FragmentActivity) getActivity()).getSupportFragmentManager(), "remote_guidance_order_details_cancel");
                break;
            // Pay is ignored until the details have loaded.
            case R.id.tv_remote_guidance_order_details_pay:
                if (orderInfo != null) {
                    PaymentOrderActivity.open(getActivity(), intent.getStringExtra("orderId"),
                            orderInfo.getGuidanceDto().getWorkId(), "6", intent.getStringExtra("orderNo"));
                }
                break;
            case R.id.tv_remote_guidance_order_details_video://打开视频对话
                requestCallPhone();
                break;
        }
    }

    /**
     * Shows a dialog explaining why both permissions are needed, then requests them. onNext gets
     * the single combined result: granted goes to startVideoConnect, and denied opens a dialog
     * that links to the system permission settings.
     */
    private void requestCallPhone() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请麦克风、相机权限", "金牌护士需要申请麦克风、相机权限，以便您能够通过麦克风和摄像头，完成音视频通话场景；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(((RemoteGuidanceOrderDetailsActivity) getActivity()).getSupportFragmentManager(), "requestCamera");
        new RxPermissions(((RemoteGuidanceOrderDetailsActivity) getActivity())).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean isGranted) {
                if (isGranted) {
                    startVideoConnect();
                } else {
                    new DialogAuthority("麦克风、相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            new PermissionSettingPageUtils(((RemoteGuidanceOrderDetailsActivity) getActivity())).jumpPermissionPage();
                        }
                    }).show(((RemoteGuidanceOrderDetailsActivity) getActivity()).getSupportFragmentManager(), "dialogAuthority");

                }

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // The explanation dialog is closed when the permission stream completes.
                dialogPermissions.dismiss();
            }
        });
    }

    /**
     * Loads the order with a loading indicator. Views are filled only when resultcode is "1", and
     * only then is the server time fetched and the timer started, so other result codes leave the
     * screen without timer or status.
     */
    public void getDetails() {
        IMineService iMineService = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        iMineService.getRemoteGuidanceOrderDetails(getActivity().getIntent().getStringExtra("orderId"), "2", SpUtils.getUserID())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<RemoteGuidanceOrderDetailsModel.ResultBean>>(getActivity(), true) {
                    @Override
                    public void onNext(BaseModel<RemoteGuidanceOrderDetailsModel.ResultBean> model) {
                        super.onNext(model);
                        if ("1".equals(model.resultcode)) {
                            Map<String, Object> object = new HashMap<>();
                            object.put("orderId", getActivity().getIntent().getStringExtra("orderId"));
                            // Records a view event for this order id.
                            behaviorUtils.behavior("remote_mentoring_order_detail", object);
                            orderInfo = model.result.getOrderInfo();
                            accountid = model.result.getOrderInfo().getTargetIMId();
                            setText(R.id.tv_remote_guidance_order_details_orderno, String.format("订单编号：%s", getActivity().getIntent().getStringExtra("orderNo")));
                            status = orderInfo.getStatus();
                            // Runs right after status is assigned, because the switch reads the
                            // field.
                            setOrderStatus();

                            setText(R.id.tv_remote_guidance_order_details_title, orderInfo.getGuidanceDto().getGuidanceName());
                            String price = String.valueOf(orderInfo.getGuidanceDto().getPrice());
                            // The price string is split at the dot and a one-digit fraction gets a
                            // trailing zero: 99.5 becomes 99.50 and 100.0 becomes 100.00. This
                            // relies on the string having a dot.
                            if (price.split("\\.")[1].length() < 2) {
                                price += "0";
                            }
                            setText(R.id.tv_remote_guidance_order_details_price, String.format("¥%s", price));
                            setText(R.id.tv_remote_guidance_order_details_duration, String.format("指导时长：%d%s/次", orderInfo.getGuidanceDto().getServiceTime(), orderInfo.getGuidanceDto().getUnit()));
                            CircleCornerImageView circleCornerImageView = get(R.id.iv_remote_guidance_order_details_expert_header);
                            WorkExpertUrl = orderInfo.getGuidanceDto().getWorkExpertUrl();
                            GlideUtils.loadAvatar(getActivity(), orderInfo.getGuidanceDto().getWorkExpertUrl(), circleCornerImageView);
                            setText(R.id.tv_remote_guidance_order_details_expert_name, String.format("护理专家：%s", orderInfo.getGuidanceDto().getWorkExpertName()));
                            WorkExpertName = orderInfo.getGuidanceDto().getWorkExpertName();

                            setText(R.id.tv_remote_guidance_order_details_expert_hospita, orderInfo.getGuidanceDto().getWorkName());
                            setText(R.id.tv_remote_guidance_order_details_order_time, String.format("预约时间：%s", CodeUtils.formatDateMillisecond(orderInfo.getAppointmentTime())));
                            setText(R.id.tv_remote_guidance_order_name_phone, String.format("%s\t\t%s", orderInfo.getContactName(), orderInfo.getContactPhone()));
                            String remark = orderInfo.getRemark();
                            remark = TextUtils.isEmpty(remark) ? "无" : remark;
                            setText(R.id.tv_remote_guidance_order_details_remark, String.format("备注：%s", remark));
                            TextView textView = get(R.id.tv_remote_guidance_order_details_guidance_content);
                            // The introduction is rendered as HTML, not plain text.
                            textView.setText(Html.fromHtml(orderInfo.getGuidanceDto().getIntroduce()));

                            // The paid amount is split so the integer and decimal parts go to
                            // separate views; e.g. 12.5 becomes "12" and ".50".
                            String[] payPrice = String.valueOf(orderInfo.getPayPrice()).split("\\.");
                            if (payPrice[1].length() < 2) {
                                payPrice[1] = payPrice[1] + "0";
                            }
                            setText(R.id.tv_remote_guidance_order_details_pay_price, payPrice[0]);
                            setText(R.id.tv_remote_guidance_order_details_pay_price_decimal, String.format(".%s", payPrice[1]));

//初始化计时器
                            getServiceTime(new OnServiceTimeListener() {
                                @Override
                                public void getServiceTime(long time) {
                                    // currentTime must be set before initTimer, because the tip
                                    // and video checks read it straight away.
                                    currentTime = time;
                                    initTimer(currentTime);
                                }
                            });
                        }
                    }
                });
    }

    private void setOrderStatus() {
        // The colour is reset first so only the unpaid case turns red.
        setTextColor(R.id.tv_remote_guidance_order_details_order_status, UIUtils.getIdColor(R.color.color333333));
        String statusStr = "";
        // This switch only turns buttons on; an unlisted status leaves the status text empty and
        // shows no extra actions.
        switch (status) {
            case 0://已下单未支付
                statusStr = "待支付";
                setVisible(R.id.tv_remote_guidance_order_details_pay, true);
                setVisible(R.id.tv_remote_guidance_order_details_cancel, true);
                setVisible(R.id.tv_remote_guidance_order_details_tip, true);
                setTextColor(R.id.tv_remote_guidance_order_details_order_status, UIUtils.getIdColor(R.color.colorFF3A3A));
                break;
            case 1:
                statusStr = "待确认";
                setVisible(R.id.tv_remote_guidance_order_details_cancel, true);
                setVisible(R.id.tv_remote_guidance_order_details_again, true);
                break;
            case 2:
                statusStr = "待指导";
                setVisible(R.id.tv_remote_guidance_order_details_cancel, true);
                setVisible(R.id.tv_remote_guidance_order_details_again, true);
                setVisible(R.id.tv_remote_guidance_order_details_video, true);
                break;
            case 5:
                statusStr = "已完成";
                setVisible(R.id.tv_remote_guidance_order_details_again, true);
                break;
            case 7://申诉中
                statusStr = "申诉中";
                break;
            case 3:
                statusStr = "指导中";
                setVisible(R.id.tv_remote_guidance_order_details_again, true);
                setVisible(R.id.tv_remote_guidance_order_details_video, true);
                break;
            case 6://取消订单
                statusStr = "已取消";
                setVisible(R.id.tv_remote_guidance_order_details_reorder, true);
                break;
            case 8:
                statusStr = "已失效";
                setVisible(R.id.tv_remote_guidance_order_details_reorder, true);
                break;

        }
        setText(R.id.tv_remote_guidance_order_details_order_status, statusStr);
        // The bar holding the action buttons is the pay button's parent; it is removed when none
        // of the five actions is visible, so it doesn't leave an empty strip.
        if (isVisible(R.id.tv_remote_guidance_order_details_pay) || isVisible(R.id.tv_remote_guidance_order_details_cancel)
                || isVisible(R.id.tv_remote_guidance_order_details_again) || isVisible(R.id.tv_remote_guidance_order_details_video) || isVisible(R.id.tv_remote_guidance_order_details_reorder)

        ) {
            ((View) get(R.id.tv_remote_guidance_order_details_pay).getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) get(R.id.tv_remote_guidance_order_details_pay).getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the server clock from the "tick" field of "result" and calls the listener only when
     * resultcode is "1". A JSON parse failure is only printed, so the timer never starts.
     */
    private void getServiceTime(final OnServiceTimeListener onServiceTimeListener) {
        IApiWrapper.getApiService().getServiceTime().compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<String>(getActivity()) {
            @Override
            public void onNext(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("1".equals(jsonObject.optString("resultcode"))) {
                        long tick = jsonObject.optJSONObject("result").optLong("tick");
                        if (onServiceTimeListener != null) {
                            onServiceTimeListener.getServiceTime(tick);
                        }
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        });
    }

    /**
     * Compares milliseconds: minute 20 gives 20 × 60 × 1000 = 1200000 ms, which must be strictly
     * exceeded since creation.
     */
    private boolean isGreaterThanCreateTime(long minute) {
        return currentTime - orderInfo.getCreateTime() > minute * 60L * 1000;
    }

    /**
     * True while the appointment is strictly more than the given minutes ahead of currentTime; it
     * is negative, so false, once the appointment has passed.
     */
    private boolean isGreaterThanOrderTime(long minute) {
        return orderInfo.getAppointmentTime() - currentTime > minute * 60L * 1000;
    }

    /**
     * Hiding uses GONE, which also frees the view's layout space; a missing view is ignored.
     */
    private void setVisible(int id, boolean visible) {
        View view = get(id);
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void setText(int id, String s) {
        TextView view = get(id);
        if (view != null) {
            view.setText(s);
        }
    }

    private void setTextColor(int id, int color) {
        TextView view = get(id);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    /**
     * A missing view counts as not visible, which feeds the action bar check in setOrderStatus.
     */
    private boolean isVisible(int id) {
        return get(id) != null && get(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Callback that hands the server's tick to getDetails, which starts the timer with it.
     */
    private interface OnServiceTimeListener {
        void getServiceTime(long time);
    }
}
