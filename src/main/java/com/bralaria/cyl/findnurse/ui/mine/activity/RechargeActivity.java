/*
 * Shows a recharge screen that loads reward tiers from the server into a three-column grid, or
 * shows a plain amount field when no tiers come back, and turns the chosen amount into a paid
 * order. The selected tier is tracked by activityId. Each time the grid binds, it writes pauAmount
 * and valueId and refreshes the pay button's label and opacity, so those two fields always hold
 * the order to send. Tapping the pay button posts the order with paytype. The reply either starts
 * Alipay through AliPayUtils or, for WeChat, first fetches a partner id and then sends a PayReq.
 * Results come back through the Alipay listener methods or an EventRecharge on EventBus, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.event.EventRecharge;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.ActivityRechargeModel;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.OrderPayModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.RechargeDelegate;
import com.bralaria.cyl.findnurse.utils.AliPayUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.ConvertUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.IsAppInstalled;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends BaseActivityPresenter<RechargeDelegate> implements View.OnClickListener, AliPayUtils.AliPayInterface {
    private Context mContext;
    private RecyclerView recy_recharge;
    private ImageView iv_recharge_selectwx,iv_recharge_selectali;
    private EditText et_recharge_amount;
    private LinearLayout ll_recharge_amount;
    private TextView tv_recharge_prepaidphoneimmediately,tv_recharge_amounttitle;
    /**
     * Tiers from the server. When the list is non-empty, a sentinel entry with rewardId "0" is
     * appended to stand for the custom-amount cell.
     */
    private List<ActivityRechargeModel> list=new ArrayList<>();
    /**
     * Payment channel sent to the server: 3 is WeChat and 1 is Alipay. The order reply handler
     * branches on the same two values.
     */
    private int paytype;
    /**
     * rewardId of the selected tier, seeded from the launch extra. "" means nothing is selected
     * and "0" means the custom-amount cell is open. It is kept non-null because the adapter calls
     * equals on it.
     */
    private String activityId="";
    /**
     * Amount to charge in yuan. It is written by either amount field's watcher or by binding the
     * selected tier, and zero makes the pay button refuse.
     */
    private double pauAmount=0;
    private AliPayUtils mAliPayUtils;
    private IWXAPI mIWXAPI;
    /**
     * valueIds of the selected tier, sent with the order. It is cleared when the custom cell is
     * bound as open.
     */
    private String valueId="";
    private int postion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so that an EventRecharge posted while this screen lives
        // reaches rechargeWX.
        EventBus.getDefault().register(this);//注册EventBus
        mContext=this;
        statisticsUtils.Statistics("RechargeActivity");
        behaviorUtils.behavior("recharge",null);
        // A missing extra becomes "", so the equals comparisons in the adapter cannot throw.
        activityId=getIntent().getStringExtra("activityId");
        if(activityId==null){
            activityId="";
        }
        recy_recharge=viewDelegate.get(R.id.recy_recharge);
        iv_recharge_selectwx=viewDelegate.get(R.id.iv_recharge_selectwx);
        iv_recharge_selectali=viewDelegate.get(R.id.iv_recharge_selectali);
        et_recharge_amount=viewDelegate.get(R.id.et_recharge_amount);
        ll_recharge_amount=viewDelegate.get(R.id.ll_recharge_amount);
        tv_recharge_prepaidphoneimmediately=viewDelegate.get(R.id.tv_recharge_prepaidphoneimmediately);
        tv_recharge_amounttitle=viewDelegate.get(R.id.tv_recharge_amounttitle);
        viewDelegate.get(R.id.ll_recharge_wx).setOnClickListener(this);
        viewDelegate.get(R.id.ll_recharge_ali).setOnClickListener(this);
        viewDelegate.get(R.id.tv_recharge_prepaidphoneimmediately).setOnClickListener(this);
        // Three tiers per row. The grid does not scroll vertically, so all rows must fit in the
        // surrounding layout.
        recy_recharge.setLayoutManager(new GridLayoutManager(mContext, 3){
            @Override
            public boolean canScrollVertically() {
                return false; //禁止滑动
            }
        });
        // Watches the plain amount field, which is visible only when the server returns no tiers.
        et_recharge_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Turns a typed "00" into "0" and moves the cursor to the end. The setText call
                // re-enters this watcher once with "0", which no longer matches.
                if(et_recharge_amount.getText().toString().trim().equals("00")){
                    et_recharge_amount.setText("0");
                    et_recharge_amount.setSelection(et_recharge_amount.getText().toString().trim().length());
                }
                // The parsed amount drives both the button label and its opacity. A zero amount
                // dims the button to half opacity; any other amount shows it fully opaque.
                pauAmount= ConvertUtils.convertToDouble(et_recharge_amount.getText().toString().trim(),0);
                tv_recharge_prepaidphoneimmediately.setText("立即支付 ¥"+CodeUtils.formatAmount2String(pauAmount));
                if(pauAmount==0&&pauAmount==0&&pauAmount==0){
                    tv_recharge_prepaidphoneimmediately.setAlpha(0.5f);
                }else{
                    tv_recharge_prepaidphoneimmediately.setAlpha(1);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        postion=-1;
        // WeChat is the starting channel; onClick switches it.
        paytype=3;
        queryActivityRechargeList();
        registerWXPAYApp();
    }

    /**
     * Creates the WeChat API handle that wxPay sends through and registers the app id with WeChat.
     * This must run before wxPay, or mIWXAPI would still be null.
     */
    public void registerWXPAYApp(){
        //微信支付接入
        mIWXAPI = WXAPIFactory.createWXAPI(mContext,"WECHAT_APP_ID_PLACEHOLDER", false);
        //将应用的appId注册到微信
        mIWXAPI.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }

    @Override
    protected Class<RechargeDelegate> getDelegateClass() {
        return RechargeDelegate.class;
    }

    /**
     * Starts the screen. activityId preselects the tier whose rewardId matches it. A non-empty
     * value also makes a successful payment open BalanceActivity before this screen closes.
     */
    public static void open(Context context,String activityId){
        Intent intent=new Intent(context,RechargeActivity.class);
        intent.putExtra("activityId",activityId);
        context.startActivity(intent);
    }

    //充值活动
    public void queryActivityRechargeList(){
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class)
                .queryActivityRechargeList()
                .compose(new DefaultTransformer<BasesModel<List<ActivityRechargeModel>>>())
                .subscribe(new LoadingSubscriber<BasesModel<List<ActivityRechargeModel>>>(mContext,false){

                    @Override
                    public void onNext(BasesModel<List<ActivityRechargeModel>> model) {
                        // Any other result code is handed to LoadingSubscriber's own onNext.
                        if(model.resultcode==IApiConstant.SUCCESS_CODES){
                            // A null result becomes an empty list, so the size check below alone
                            // decides the layout.
                            list=model.result!=null?model.result:new ArrayList<>();
                            // With tiers, the grid is shown, the plain amount field is hidden and
                            // the sentinel custom cell is appended last. For example, 5 tiers give
                            // 6 cells, in two full rows of three.
                            if(list!=null&&list.size()!=0){
                                recy_recharge.setVisibility(View.VISIBLE);
                                ll_recharge_amount.setVisibility(View.GONE);
                                tv_recharge_amounttitle.setVisibility(View.GONE);
                                ActivityRechargeModel model2=new ActivityRechargeModel();
                                model2.rewardId="0";
                                model2.valueIds="";
                                list.add(model2);
                            }else{
                                // Without tiers, the grid is hidden and the adapter below is bound
                                // to an empty list; the amount comes from et_recharge_amount
                                // instead.
                                recy_recharge.setVisibility(View.GONE);
                                ll_recharge_amount.setVisibility(View.VISIBLE);
                                tv_recharge_amounttitle.setVisibility(View.VISIBLE);
                            }
                            // Binds each cell and also carries the selection logic. Whichever cell
                            // matches activityId writes pauAmount, valueId and the button state
                            // while it is bound, so the notifyDataSetChanged call after a tap is
                            // what recomputes the order.
                            CommonAdapter<ActivityRechargeModel> adapter=new CommonAdapter<ActivityRechargeModel>(mContext,R.layout.item_activityid,list) {
                                @Override
                                protected void convert(ViewHolder holder, ActivityRechargeModel data, int position) {
                                    TextView tv_itemactivity_title=holder.getView(R.id.tv_itemactivity_title);
                                    TextPaint tp = tv_itemactivity_title.getPaint();
                                    EditText et_custom_amount=holder.getView(R.id.et_custom_amount);
                                    // A regular tier shows its amount in yuan as the title. The
                                    // remark describes only the first reward entry of
                                    // activityValueDtoList.
                                    if(!data.rewardId.equals("0")){
                                        //绑定普通视图
                                        holder.setText(R.id.tv_itemactivity_title,CodeUtils.formatAmount2String(data.amount)+"元");
                                        if(data.activityValueDtoList!=null) {
                                            holder.setVisible(R.id.tv_itemactivity_remark, true);
                                            // type picks the remark wording: 1 is extra yuan, 2 is
                                            // coins, 3 is experience points and 4 is a coupon. For
                                            // a coupon, couponsType picks cash, spend-threshold,
                                            // trial or percentage-off wording. Other values leave
                                            // the remark text untouched.
                                            if (data.activityValueDtoList.get(0).type==1){
                                                holder.setText(R.id.tv_itemactivity_remark, "多送"+data.activityValueDtoList.get(0).numValue+"元");
                                            }else if(data.activityValueDtoList.get(0).type==2){
                                                holder.setText(R.id.tv_itemactivity_remark, "送"+data.activityValueDtoList.get(0).numValue+"天使币");
                                            }else if(data.activityValueDtoList.get(0).type==3){
                                                holder.setText(R.id.tv_itemactivity_remark, "送"+data.activityValueDtoList.get(0).numValue+"经验值");
                                            }else if(data.activityValueDtoList.get(0).type==4){
                                                if(data.activityValueDtoList.get(0).couponsType==1){
                                                    holder.setText(R.id.tv_itemactivity_remark, "送"+data.activityValueDtoList.get(0).faceValue+"现金券");
                                                }else if(data.activityValueDtoList.get(0).couponsType==2){
                                                    holder.setText(R.id.tv_itemactivity_remark, "送"+data.activityValueDtoList.get(0).faceValue+"满减券");
                                                }else if(data.activityValueDtoList.get(0).couponsType==3){
                                                    holder.setText(R.id.tv_itemactivity_remark, "送体验券");
                                                }else if(data.activityValueDtoList.get(0).couponsType==4){
                                                    holder.setText(R.id.tv_itemactivity_remark, "送"+data.activityValueDtoList.get(0).faceValue+"折券");
                                                }
                                            }
                                        }else{
                                            holder.setVisible(R.id.tv_itemactivity_remark, false);
                                        }
                                        // Tier titles are drawn with fake bold. The sentinel turns
                                        // it back off because cells may be reused.
                                        tp.setFakeBoldText(true);
                                    }else{
                                        //绑定尾部视图
                                        holder.setText(R.id.tv_itemactivity_title,"自定义金额");
                                        // The sentinel cell shows a fixed custom-amount caption in
                                        // grey, in small plain text, with no remark.
                                        holder.setTextColor(R.id.tv_itemactivity_title,mContext.getResources().getColor(R.color.color333333));
                                        holder.setVisible(R.id.tv_itemactivity_remark, false);
                                        tv_itemactivity_title.setTextSize(15);
                                        tp.setFakeBoldText(false);
                                    }
                                    // This branch runs only for the sentinel while activityId is
                                    // "0". It hides the tier frame, shows and focuses the inline
                                    // amount field, and resets the amount to 0 until the user
                                    // types.
                                    if(activityId.equals("0")&&activityId.equals(data.rewardId)){
                                        valueId="";
                                        pauAmount=0;
                                        if(pauAmount==0&&pauAmount==0&&pauAmount==0){
                                            tv_recharge_prepaidphoneimmediately.setAlpha(0.5f);
                                        }else{
                                            tv_recharge_prepaidphoneimmediately.setAlpha(1);
                                        }
                                        tv_recharge_prepaidphoneimmediately.setText("立即支付 ¥0.00");
                                        holder.setVisible(R.id.ll_itemactivity, false);
                                        holder.setVisible(R.id.ll_activityid_custom, true);
                                        et_custom_amount.setFocusable(true);
                                        et_custom_amount.setFocusableInTouchMode(true);
                                        et_custom_amount.requestFocus();
                                        et_custom_amount.findFocus();
                                        holder.setBackgroundRes(R.id.ll_activityid_custom,R.drawable.shape_6dp_fef1ec_stroke_fcb49a);
                                        tv_itemactivity_title.setTextSize(15);
                                    }else{
                                        // Every other cell shows the tier frame. The cell whose
                                        // rewardId equals activityId is highlighted and becomes
                                        // the order. For example, a 100-yuan tier sets pauAmount
                                        // to 100, sets valueId to its valueIds and makes the
                                        // button fully opaque.
                                        holder.setVisible(R.id.ll_itemactivity, true);
                                        holder.setVisible(R.id.ll_activityid_custom, false);
                                        et_custom_amount.setFocusable(false);
                                        if(activityId.equals(data.rewardId)){
                                            pauAmount=data.amount;
                                            valueId =data.valueIds;
                                            tv_recharge_prepaidphoneimmediately.setText("立即支付 ¥"+CodeUtils.formatAmount2String(data.amount));
                                            if(pauAmount==0&&pauAmount==0&&pauAmount==0){
                                                tv_recharge_prepaidphoneimmediately.setAlpha(0.5f);
                                            }else{
                                                tv_recharge_prepaidphoneimmediately.setAlpha(1);
                                            }
                                            holder.setBackgroundRes(R.id.ll_itemactivity,R.drawable.shape_6dp_fef1ec_stroke_fcb49a);
                                            holder.setTextColor(R.id.tv_itemactivity_title,mContext.getResources().getColor(R.color.colorFC7849));
                                            tv_itemactivity_title.setTextSize(22);
                                        }else{
                                            // Unselected tiers get the grey frame and a smaller
                                            // title, undoing any highlight left on a reused cell.
                                            holder.setBackgroundRes(R.id.ll_itemactivity,R.drawable.shape_6dp_ffffff_stroke_cccccc);
                                            holder.setTextColor(R.id.tv_itemactivity_title,mContext.getResources().getColor(R.color.color333333));
                                            tv_itemactivity_title.setTextSize(20);
                                        }
                                        // The sentinel, when it is not open, keeps the small size
                                        // of 15 instead of 20.
                                        if(data.rewardId.equals("0")){
                                            tv_itemactivity_title.setTextSize(15);
                                        }
                                    }
                                    // Tapping the sentinel opens the custom field. Tapping the
                                    // selected tier clears the selection, and tapping any other
                                    // tier selects it. The full rebind that follows applies the
                                    // new pauAmount and valueId.
                                    holder.setOnClickListener(R.id.ll_itemactivity, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(data.rewardId.equals("0")){
                                                activityId="0";
                                            }else{
                                                if(activityId.equals(data.rewardId)){
                                                    // Deselecting zeroes pauAmount so that the pay
                                                    // button refuses until something else is picked.
                                                    activityId="";
                                                    pauAmount=0;
                                                    tv_recharge_prepaidphoneimmediately.setText("立即支付 ¥0.00");
                                                }else{
                                                    activityId=data.rewardId;
                                                }
                                            }
                                            notifyDataSetChanged();
                                        }
                                    });

                                    // Applies the same rules as the top-level amount watcher to
                                    // the inline field of the custom cell.
                                    et_custom_amount.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            if(et_custom_amount.getText().toString().trim().equals("00")){
                                                et_custom_amount.setText("0");
                                                et_custom_amount.setSelection(et_custom_amount.getText().toString().trim().length());
                                            }
                                            pauAmount= ConvertUtils.convertToDouble(et_custom_amount.getText().toString().trim(),0);
                                            tv_recharge_prepaidphoneimmediately.setText("立即支付 ¥"+CodeUtils.formatAmount2String(pauAmount));
                                            if(pauAmount==0&&pauAmount==0&&pauAmount==0){
                                                tv_recharge_prepaidphoneimmediately.setAlpha(0.5f);
                                            }else{
                                                tv_recharge_prepaidphoneimmediately.setAlpha(1);
                                            }
                                        }
                                        @Override
                                        public void afterTextChanged(Editable s) {}
                                    });
                                }
                            };
                            recy_recharge.setAdapter(adapter);
                        }else {
                            super.onNext(model);
                        }
                    }
                });
    }

    /**
     * The channel rows swap the two radio images and set paytype. The pay button sends an order
     * only for a non-zero amount.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_recharge_wx:
                paytype=3;
                GlideUtils.loadImage(mContext,mContext.getResources().getDrawable(R.drawable.iv_orange_circle_pitchon),iv_recharge_selectwx);
                GlideUtils.loadImage(mContext,mContext.getResources().getDrawable(R.drawable.iv_red_circle_pitchoff),iv_recharge_selectali);
                break;
            case R.id.ll_recharge_ali:
                paytype=1;
                GlideUtils.loadImage(mContext,mContext.getResources().getDrawable(R.drawable.iv_red_circle_pitchoff),iv_recharge_selectwx);
                GlideUtils.loadImage(mContext,mContext.getResources().getDrawable(R.drawable.iv_orange_circle_pitchon),iv_recharge_selectali);
                break;
            case R.id.tv_recharge_prepaidphoneimmediately:
                if(pauAmount!=0&&pauAmount!=0&&pauAmount!=0){
                    // The amount is sent in Java's double text form: 100 becomes "100.0" and 12.5
                    // stays "12.5".
                    payActivityRecharge(pauAmount+"");
                }else{
                    ToastUtils.showToast("充值金额不能为0");
                }
                break;
        }
    }

    /**
     * Creates the order on the server with the channel, the amount, the selected valueId and a
     * fixed notify URL and source. The reply carries Alipay order content or WeChat prepay fields,
     * depending on paytype.
     */
    private void payActivityRecharge(String rechargeAmount){
        String noticeUrlAliPay = "https://s.example/alipay/otherNotify.json";
        String srcAliPay = "s.example/alipay";
        IApiWrapper.getApiService().payActivityRecharge(""+paytype,"2","7",noticeUrlAliPay,srcAliPay,rechargeAmount,valueId)
                .compose(new DefaultTransformer<BaseModel<OrderPayModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<OrderPayModel>>(mContext,true){
                    @Override
                    public void onNext(BaseModel<OrderPayModel> model) {
                        // Success here is the string "1", while the other two requests compare a
                        // numeric code with SUCCESS_CODES.
                        if(model.resultcode.equals("1")){
                            if(model.result!=null){
                                // A reply without aliContent or appId goes no further, and no
                                // payment is started.
                                if (paytype==1){
                                    if(model.result.aliContent!=null){
                                        aliPay(model.result.aliContent);
                                    }
                                }else if(paytype==3){
                                    if(model.result.appId!=null){
                                        // WeChat Pay needs the installed client; without it, only
                                        // a toast is shown.
                                        if(IsAppInstalled.isWeixinAvilible(mContext)){
                                            getPayShopId(model.result.prepayid,model.result.packageStr,model.result.nonceStr,model.result.timeStamp,model.result.sign);
                                        }else{
                                            ToastUtils.showToast("未安装微信客户端");
                                        }
                                    }
                                }
                            }
                        }else {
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
     * Second step for WeChat: asks the server for the merchant id and passes it to wxPay together
     * with the prepay fields captured from the order reply.
     */
    private void getPayShopId(String prepayid,String packageStr,String nonceStr,String timeStamp,String sign){
        String categoryId="132";
        String paymentType="WECHAT_PAY";
        IApiWrapper.getApiService().getPayShopId(categoryId,paymentType)
                .compose(new DefaultTransformer<BasesModel>())
                .subscribe(new LoadingSubscriber<BasesModel>(mContext,true){
                    @Override
                    public void onNext(BasesModel model) {
                        if(model.resultcode==IApiConstant.SUCCESS_CODES){
                            // The result is cast to a String and becomes PayReq.partnerId.
                            String partnerId=(String) model.result;
                            wxPay(prepayid,packageStr,nonceStr,timeStamp,sign,partnerId);
                        }else {
                            super.onNext(model);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    //调起支付宝支付
    public void aliPay(String order){
        // AliPayUtils is built once, on the first payment, with this activity as both host and
        // result listener.
        if(mAliPayUtils==null){
            mAliPayUtils=new AliPayUtils(this,this);
        }
        mAliPayUtils.aliPay(order);
    }

    //调起微信支付
    public void wxPay(String prepayId, String packageValue, String nonceStr, String timestamp, String sign, String partnerId){
        // Fills a PayReq from the server's prepay data and hands it to the WeChat client. The
        // outcome is not returned here; rechargeWX handles the result event.
        PayReq request = new PayReq();
        request.appId = "WECHAT_APP_ID_PLACEHOLDER";                        // appid
        request.partnerId = partnerId;                                      // 微信支付分配的商户号
        request.prepayId = prepayId;                                        // 预支付订单号
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;                                        // 随机字符串
        request.timeStamp = timestamp;                                      // 时间戳
        request.sign = sign;                                                // 签名
        request.extData = "111,111,9,111";                      // optional
        mIWXAPI.sendReq(request);
    }

    //支付宝支付成功回调
    @Override
    public void onSucessListener() {
        // Success is checked against the original launch extra, not against the current activityId
        // that taps change. That extra decides whether BalanceActivity opens before this screen
        // closes.
        ToastUtils.showToast("充值成功");
        if(!TextUtils.isEmpty(getIntent().getStringExtra("activityId"))){
            BalanceActivity.open(mContext);
        }
        finish();
    }

    //支付宝取消回调
    @Override
    public void onCancelListener() {
        // A cancel is reported the same way as a failure, and the screen stays open so the user
        // can try again.
        ToastUtils.showToast("充值失败");
    }

    @Override
    public void onFaliListener() {
        ToastUtils.showToast("充值失败");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)   //在ui绘制线程执行
    public void rechargeWX(EventRecharge recharge) {
        if (recharge==null){
            return;
        }
        if(recharge.code==-1){
            ToastUtils.showToast("充值失败");
        }else if (recharge.code==0){
            ToastUtils.showToast("充值失败");
        }else if (recharge.code==1){
            ToastUtils.showToast("充值成功");
            if(!TextUtils.isEmpty(getIntent().getStringExtra("activityId"))){
                BalanceActivity.open(mContext);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no EventRecharge reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
