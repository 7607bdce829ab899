/*
 * Shows whether an order's payment succeeded, lists any guidance services tied to the order, and
 * routes the user onward. getResult, called after initWidget, stores the order data, labels the
 * back button by type and starts two requests. The new-order-flow reply sets newOrderFlow and the
 * payment deadline, then chains into the pending-task request, whose every outcome calls setUi to
 * build the page. setUi schedules a one-second task on the shared timer, either auto-opening the
 * supplementary form or counting down the time left to pay. Buttons that leave the screen, and the
 * auto-open, go through sendPayResult, which cancels the timer, posts a result event and closes
 * the activity.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogDeductioonrule;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.event.EventTasks;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.GuidancePriceListByOrderIdModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.model.isExistPendingTaskModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentResultActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentServiceOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SupplementaryInformationActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.RemoteGuidanceOrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.YZConfirmOrderActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.widgets.RoundImageView;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnClickListener so the three buttons registered in initWidget share one onClick
 * switch.
 */
public class PaymentResultDelegate extends ToolbarDelegate implements View.OnClickListener{
    /**
     * Set to the hosting activity in initWidget and null before that, so every request and setUi
     * depend on initWidget having run.
     */
    private Context mContext;
    private ImageView iv_payresult_state;//支付结果
    private TextView tv_payresult_state,tv_payresult_orderid,tv_payresult_warmprompt,tv_payresult_paymentsuccesshith,tv_payresult_deductionrule;//支付结果 温馨提示 支付成功从提示 扣费规则
    private TextView tv_payresult_backhome,tv_payresult_vieworder;//返回首页 查看订单
    private RecyclerView recy_payresult_sevice;
    private LinearLayout ll_payresult_sevice;//服务内容
    private String type,workNurseId,workExpertStudioId,workId;//type：1、2、3 返回首页的订单；4、5、6 工作室订单

    private TextView tv_payresult_repayment;//重新支付
    /**
     * Boxed payment outcome from getResult; setUi and onClick unbox it, so it must be set before
     * either runs.
     */
    private Boolean result;
    /**
     * orderId keys every request; OrderNo is shown in the order-id line and passed on to the
     * repayment and remote-guidance screens.
     */
    private String orderId,OrderNo;

    private int counts = 0;//定时三次
    private long endTime=0;//支付失败倒计时
    /**
     * timerTask auto-opens the supplementary form and timerTask1 runs the failure countdown; each
     * is set to null once cancelled.
     */
    private TimerTask timerTask,timerTask1;

    /**
     * Replaced by the list from each service-list response and handed to that response's adapter.
     */
    private List<GuidancePriceListByOrderIdModel> list = new ArrayList<>();

    /**
     * One timer carries both tasks; after cancel it is set to null, and a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();
    private int newOrderFlow=0;//是否补充订单 1需要
    /**
     * True only when the pending-task request returned resultcode "1" with a true result; setUi
     * reads this field to choose the upload-proof label.
     */
    private boolean isTask=false;

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();

        iv_payresult_state = get(R.id.iv_payresult_state);//支付结果
        tv_payresult_state = get(R.id.tv_payresult_state);//支付结果
        tv_payresult_orderid = get(R.id.tv_payresult_orderid);//商户订单号
        tv_payresult_warmprompt = get(R.id.tv_payresult_warmprompt);//温馨提示
        tv_payresult_paymentsuccesshith = get(R.id.tv_payresult_paymentsuccesshith);//支付成功提示
        tv_payresult_backhome = get(R.id.tv_payresult_backhome);//返回首页
        tv_payresult_vieworder = get(R.id.tv_payresult_vieworder);//查看订单
        recy_payresult_sevice = get(R.id.recy_payresult_sevice);//服务内容
        ll_payresult_sevice = get(R.id.ll_payresult_sevice);//服务内容
        tv_payresult_repayment = get(R.id.tv_payresult_repayment);//重新支付
        tv_payresult_deductionrule = get(R.id.tv_payresult_deductionrule);//扣费规则

        // Nested scrolling is off and the layout manager refuses vertical scrolling, so the list
        // never scrolls by itself.
        recy_payresult_sevice.setNestedScrollingEnabled(false);
        recy_payresult_sevice.setHasFixedSize(true);
        recy_payresult_sevice.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        get(R.id.tv_payresult_backhome).setOnClickListener(this);
        get(R.id.tv_payresult_vieworder).setOnClickListener(this);
        tv_payresult_repayment.setOnClickListener(this);
    }

    /**
     * Must follow initWidget, because it writes to the back button and the requests use mContext.
     * Types 1 to 3 label the back button for the home page, 4 to 6 for the studio page, and any
     * other type keeps the layout's label. The two requests run independently, so the service list
     * may appear before or after the result part of the page.
     */
    public void getResult(Boolean results,String orderIds,String OrderNos,String types,
                          String workNurseIds, String workExpertStudioIds, String workIds){
        result = results;
        orderId = orderIds;
        OrderNo = OrderNos;
        type = types;
        workNurseId = workNurseIds;
        workExpertStudioId = workExpertStudioIds;
        workId = workIds;
        if(type.equals("1") || type.equals("2") || type.equals("3")){
            tv_payresult_backhome.setText("返回首页");
        }else if(type.equals("4") || type.equals("5") || type.equals("6")){
            tv_payresult_backhome.setText("返回工作室主页");
        }
        getGuidancePriceListByOrderId(orderId);
        getNewOrderFlow();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_payment_result;
    }

    @Override
    public void onClick(View view) {
        // Each branch that leaves ends in sendPayResult, which finishes this activity after the
        // next screen has been opened.
        switch (view.getId()){
            case R.id.tv_payresult_backhome://返回首页
                if(type.equals("1") || type.equals("2") || type.equals("3")){
                    // Home-type orders post EventMainPage with 0 and then close; studio orders
                    // reopen the studio detail page with the city saved under HOME_LOCATION_CITY.
                    // A type outside 1 to 6 does nothing here.
                    EventBus.getDefault().post(new EventMainPage(0));
                    sendPayResult();
                }else if(type.equals("4") || type.equals("5") || type.equals("6")){
                    sendPayResult();
                    StudioDetailActivity.open(mContext,workExpertStudioId, SpUtils.keygetValue("HOME_LOCATION_CITY"),1);
                }
                break;
            case R.id.tv_payresult_repayment://重新支付
                if(type.equals("1") || type.equals("2") || type.equals("3")){
                    // The mode strings "3" and "6", workId and the order number pass straight to
                    // the payment screens.
                    PaymentServiceOrderActivity.open(mContext,orderId,workId,"3",OrderNo);
                }else if(type.equals("4") || type.equals("5") || type.equals("6")){
                    PaymentOrderActivity.open(getActivity(),orderId,workId,"6",OrderNo);
                }
                sendPayResult();
                break;
            case R.id.tv_payresult_vieworder://查看订单
                if(type.equals("1") || type.equals("2") || type.equals("3")){
                    // Only a successful payment with newOrderFlow 1 opens the supplementary form;
                    // failure, or success without it, opens order details, including when setUi
                    // labelled the button for uploading proof.
                    if (result) {//支付成功
                        if(newOrderFlow==1){//补充订单信息
                            SupplementaryInformationActivity.open(mContext,orderId,workId);
                        }else{
                            OrderDetailsActivity.open(mContext,orderId);
                        }
                    }else{//支付失败
                        OrderDetailsActivity.open(mContext,orderId);
                    }
                }else if(type.equals("4") || type.equals("5") || type.equals("6")){
                    RemoteGuidanceOrderDetailsActivity.open(mContext,orderId,OrderNo);
                }
                sendPayResult();
                break;
        }
    }

    /**
     * Fetches the order's flow data; newOrderFlow stays at or falls back to 0 when the reply code
     * is not "1" or the request fails.
     */
    private void getNewOrderFlow(){
        IApiWrapper.getApiService().getNewOrderFlow("",orderId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext,false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            newOrderFlow = baseModel.result.newOrderFlow;
                            // endTime is the seconds left in the 20-minute window after
                            // createTime: an order created 5 minutes ago gives 1200000 − 300000 =
                            // 900000 ms, so endTime is 900; past the window it is clamped to 0.
                            long times = baseModel.result.createTime + 20*60*1000;
                            long currentTime = CodeUtils.dateTimeMillis();
                            endTime = (times-currentTime)/1000;
                            if(endTime<0){
                                endTime=0;
                            }
                            // EventTasks is posted only on a successful reply.
                            sendTasksResult();
                        } else {
                            newOrderFlow = 0;
                        }
                        // Success, failure code and error all chain into isExistPendingTask, so
                        // setUi always runs after newOrderFlow is settled.
                        isExistPendingTask(orderId);
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        newOrderFlow = 0;
                        isExistPendingTask(orderId);
                    }
                });
    }


    /**
     * Builds the page from result, type, newOrderFlow and isTask, which are already set because it
     * is only reached through isExistPendingTask. Success shows the prompts and deduction-rule
     * text; failure shows the repay button and a countdown and hides the prompts and back button.
     * The order number line is filled in either case.
     */
    private void setUi(boolean hasTask){
        if(result){//支付成功
            GlideUtils.loadImage(mContext,R.drawable.iv_paymentsuccess,iv_payresult_state);
            tv_payresult_state.setText(mContext.getResources().getString(R.string.paymentsuccess));

            tv_payresult_repayment.setVisibility(View.GONE);
            tv_payresult_warmprompt.setVisibility(View.VISIBLE);
            tv_payresult_paymentsuccesshith.setVisibility(View.VISIBLE);
            if(type.equals("1") || type.equals("2") || type.equals("3")){
                tv_payresult_deductionrule.setVisibility(View.VISIBLE);
                // For types 1 to 3 the supplementary-form flag takes priority over a pending task;
                // only when neither holds does the plain view-order style apply.
                if(newOrderFlow==1){//补充订单信息
                    tv_payresult_paymentsuccesshith.setText(mContext.getResources().getString(R.string.supplementaryorderinformation));
                    tv_payresult_vieworder.setText("补充订单信息");
                    timerTask = new TimerTask() {
                        public void run() {
                            // The task runs at 0, 1 and 2 seconds, so counts reaches 3 on the
                            // third run, about two seconds in, and the form opens then;
                            // sendPayResult cancels the timer so it stops firing.
                            counts++;
                            if (counts==3){
                                SupplementaryInformationActivity.open(mContext,orderId,workId);
                                sendPayResult();
                            }

                        }
                    };
                    //立即执行，之后每隔1秒执行一次
                    timer.schedule(timerTask, 0, 1000);
                    tv_payresult_vieworder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_19dp_9b70c2));
                    tv_payresult_vieworder.setTextColor(mContext.getResources().getColor(R.color.colorffffff));

                }else if(isTask){
                    tv_payresult_paymentsuccesshith.setText(mContext.getResources().getString(R.string.supplementaryorderinformation));
                    tv_payresult_vieworder.setText("上传证明材料");
                    tv_payresult_vieworder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_19dp_9b70c2));
                    tv_payresult_vieworder.setTextColor(mContext.getResources().getColor(R.color.colorffffff));
                }else{
                    tv_payresult_paymentsuccesshith.setText(mContext.getResources().getString(R.string.paymentsuccesshith));
                    tv_payresult_vieworder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_stroke_18dp_a4a4a4));
                    tv_payresult_vieworder.setText("查看订单");
                    tv_payresult_vieworder.setTextColor(mContext.getResources().getColor(R.color.color666666));
                }
            }else if(type.equals("4") || type.equals("5") || type.equals("6")){
                tv_payresult_deductionrule.setVisibility(View.GONE);
                tv_payresult_paymentsuccesshith.setText(mContext.getResources().getString(R.string.zypaymentsuccesshith));
            }

            // The span covers characters 42 to 52 of this sentence, so editing the text shifts
            // which characters open the deduction-rule dialog.
            String tests = "2、如果您申请取消订单时，订单已被服务人员接取，将会按平台规则扣除部分费用，您可点击《取消订单扣费规则》查看具体扣费规则";
            SpannableString spannableString = new SpannableString(tests);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Casts the host to PaymentResultActivity to reach its fragment manager, so
                    // this delegate must live in that activity.
                    new DialogDeductioonrule().showDialog(((PaymentResultActivity) getActivity()).getSupportFragmentManager(),"mDialogDeductioonrule");
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(mContext.getResources().getColor(R.color.color2395FF));
                }
            },42,52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod makes the span respond to taps, and the transparent highlight
            // hides the press colour.
            tv_payresult_deductionrule.setMovementMethod(LinkMovementMethod.getInstance());
            tv_payresult_deductionrule.setText(spannableString);
            tv_payresult_deductionrule.setHighlightColor(Color.TRANSPARENT);
        }else{//支付失败
            tv_payresult_deductionrule.setVisibility(View.GONE);
            tv_payresult_repayment.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext, R.drawable.iv_paymentfailure, iv_payresult_state);
            //倒计时重新支付订单
            timerTask1 = new TimerTask() {
                public void run() {
                    // Decrements before display: with endTime 900 the first tick shows 899 seconds
                    // as 14:59 (time1 14, time2 59); a negative value shows as 00:00.
                    endTime -= 1;
                    final long left = Math.max(endTime, 0);
                    long time1 = left / 60;
                    long time2 = left % 60;
                    // Timer tasks run on the timer's background thread, so the view update is
                    // posted to the main looper.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_payresult_state.setText(mContext.getResources().getString(R.string.paymentfailure)+"剩余支付时间"+getTime(time1+"")+":"+getTime(""+time2));
                            // At zero the repay button hides and the timer and task stop; if
                            // endTime was still 0 because the flow request failed, this happens on
                            // the first tick.
                            if(left == 0){
                                tv_payresult_repayment.setVisibility(View.GONE);
                                if(null != timer){
                                    timer.cancel();
                                    timer=null;
                                }
                                if(timerTask1!=null){
                                    timerTask1.cancel();
                                    timerTask1=null;
                                }
                            }
                        }
                    });
                }
            };
            //立即执行，之后每隔1秒执行一次
            timer.schedule(timerTask1, 0, 1000);
            tv_payresult_vieworder.setVisibility(View.VISIBLE);
            tv_payresult_warmprompt.setVisibility(View.GONE);
            tv_payresult_paymentsuccesshith.setVisibility(View.GONE);
            // With the back button hidden on failure, only view order and repay remain as ways
            // out.
            tv_payresult_backhome.setVisibility(View.GONE);
        }
        tv_payresult_orderid.setText(mContext.getResources().getString(R.string.orderid)+"："+OrderNo);
    }

    /**
     * Pads the single-digit strings "0" through "9" with a leading zero; any other string, such as
     * "14", comes back unchanged.
     */
    public String getTime(String time){
        String str = time;
        if(time.equals("0")){
            str = "00";
        }else if(time.equals("1")){
            str = "01";
        }else if(time.equals("2")){
            str = "02";
        }else if(time.equals("3")){
            str = "03";
        }else if(time.equals("4")){
            str = "04";
        }else if(time.equals("5")){
            str = "05";
        }else if(time.equals("6")){
            str = "06";
        }else if(time.equals("7")){
            str = "07";
        }else if(time.equals("8")){
            str = "08";
        }else if(time.equals("9")){
            str = "09";
        }
        return str;
    }

    /**
     * Queries pending tasks for the order with the argument "1,2". A resultcode "1" stores the
     * flag in isTask; any other code or an error still builds the page through setUi with false.
     */
    private void isExistPendingTask(String orderId){
        IApiWrapper.getApiService().isExistPendingTask(orderId,"1,2")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<isExistPendingTaskModel>(mContext,false) {
                    @Override
                    public void onNext(isExistPendingTaskModel model) {
                        if ("1".equals(model.resultcode)) {
                            isTask = model.result;
                            setUi(model.result);
                        } else {
                            setUi(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setUi(false);
                    }
                });
    }



    /**
     * 获取指导单服务内容
     */
    private void getGuidancePriceListByOrderId(String orderId){
        // Uses BasesModel, whose resultcode is the number 200 on success, unlike the string "1" of
        // the other requests. The service section shows only for a non-empty list and a null list
        // hides it; other codes go to LoadingSubscriber's own onNext. Each response builds a new
        // adapter.
        IApiWrapper.getApiService().getGuidancePriceListByOrderId(orderId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<List<GuidancePriceListByOrderIdModel>>>(mContext,false) {
                    @Override
                    public void onNext(BasesModel<List<GuidancePriceListByOrderIdModel>> model) {
                        if (200 == model.resultcode) {
                            if(model.result == null || model.result.size() == 0){
                                ll_payresult_sevice.setVisibility(View.GONE);
                            }else{
                                ll_payresult_sevice.setVisibility(View.VISIBLE);
                            }
                            // Empties the previous list before the field is pointed at the new
                            // response list.
                            if(list != null && list.size() != 0){
                                list.clear();
                            }
                            list = model.result;

                            CommonAdapter<GuidancePriceListByOrderIdModel> adapter = new CommonAdapter<GuidancePriceListByOrderIdModel>(mContext,R.layout.item_paymentresultservice,list) {
                                @Override
                                protected void convert(ViewHolder holder, GuidancePriceListByOrderIdModel data, int position) {
                                    RoundImageView imageView = holder.getView(R.id.iv_itempaymentresultservice_icon);
                                    imageView.setRectAdius(8);
                                    GlideUtils.loadImage(mContext,data.logoUrl,imageView);
                                    holder.setText(R.id.tv_itempaymentresultservice_title,data.guidanceName);
                                    holder.setText(R.id.tv_itempaymentresultservice_time,"指导时长："+data.serviceTime+data.unit);
                                    // Splits the formatted price at the decimal point into two
                                    // text views: "12.50" becomes "12." and "50", while a value
                                    // without a point, like "12", becomes "12" and ".00".
                                    String price = CodeUtils.formatAmount(data.price);
                                    if (price.indexOf(".") != -1){
                                        String[] amount = price.split("\\.");
                                        if (amount !=null && amount.length!=0){
                                            holder.setText(R.id.iv_itempaymentresultservice_price,amount[0]+".");
                                            holder.setText(R.id.iv_itempaymentresultservice_prices,amount[1]);
                                        }
                                    }else {
                                        holder.setText(R.id.iv_itempaymentresultservice_price,price);
                                        holder.setText(R.id.iv_itempaymentresultservice_prices,".00");
                                    }

                                    holder.setOnClickListener(R.id.ll_itempaymentresultservice, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only schedule 1 is bookable: logged-in users go to
                                            // confirmation with guidancePriceId, others to a web
                                            // page opened with an empty address; any other value
                                            // shows a toast.
                                            if (!TextUtils.isEmpty(String.valueOf(data.schedule))){
                                                if (data.schedule == 1){//可预约
                                                    if (SpUtils.getLoginStatus()){
                                                        YZConfirmOrderActivity.open(mContext,data.guidancePriceId);

                                                    }else {
                                                        WebViewActivity.open(mContext,"");
                                                    }
                                                }else {
                                                    ToastUtils.showToast("暂时不可预约！");
                                                }
                                            }else {
                                                ToastUtils.showToast("暂时不可预约！");
                                            }

                                        }
                                    });
                                }
                            };
                            recy_payresult_sevice.setAdapter(adapter);
                        } else {
                            super.onNext(model);
                        }
                    }
                });
    }

    /**
     * Cancels the shared timer and both tasks and sets them to null so neither the countdown nor
     * the auto-open fires after the screen leaves; the null checks let it run when the timer is
     * already gone. It then posts EventWXResult with Code 1 whatever the payment outcome and
     * finishes the activity.
     */
    public void sendPayResult() {
        if(null != timer){
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        if(timerTask1!=null){
            timerTask1.cancel();
            timerTask1=null;
        }
        EventWXResult payResult = new EventWXResult();
        payResult.Code = 1;
        EventBus.getDefault().post(payResult);
        getActivity().finish();
    }

    /**
     * Posts EventTasks with Code 1; called only after a successful new-order-flow reply.
     */
    public void sendTasksResult() {
        EventTasks payResult = new EventTasks();
        payResult.Code = 1;
        EventBus.getDefault().post(payResult);
    }
}
