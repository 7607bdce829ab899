/*
 * Shows the user's gold PLUS membership status and a horizontal list of membership packages, lets
 * the user pick one, and buys it through a chain of server calls that ends in a WeChat payment
 * request. bindEvenListener reads the intent extras, wires the views and starts two independent
 * requests: one fills the account and status text, the other builds the package adapter. While it
 * binds the row whose id matches plusPackageId, the adapter writes that package's price and name
 * into the shared price and title fields, and the success dialog reads them later. A pay tap opens
 * a confirm dialog, then runs savePlusOrder, payPlusOrder, getPayShopId and wxPay in turn. The
 * payment result comes back as an EventPlusPayment over EventBus, which is registered in
 * bindEvenListener and unregistered in onDestroy. On success the result goes through a delayed
 * handler message that opens the result dialog.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogOpenPlus;
import com.bralaria.cyl.findnurse.dialog.DialogPlusPay;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.event.EventPlusPayment;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.PlusPackageListModel;
import com.bralaria.cyl.findnurse.model.PlusUserDetailModel;
import com.bralaria.cyl.findnurse.model.SavePlusOrderModel;
import com.bralaria.cyl.findnurse.model.payPlusOrderModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.OpenPlusDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.IsAppInstalled;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开通Plus会员
 */
public class OpenPlusActivity extends BaseActivityPresenter<OpenPlusDelegate>
        implements View.OnClickListener {
    /**
     * Set to this activity in bindEvenListener and used as the context for requests, the adapter,
     * the agreement span and resources.
     */
    private Context mContext;

    private TextView tv_openplus_agreement;//协议
    private TextView tv_openplus_id;//当前账号
    private TextView tv_openplus_state;//当前状态
    private TextView tv_openplus_price;//金额整数部分
    private TextView tv_openplus_prices;//金额小数部分
    private RecyclerView recy_openplus;//套餐列表

    /**
     * Replaced whole by the server list when the package request succeeds, and the adapter is
     * built on that same reference.
     */
    private List<PlusPackageListModel> lists = new ArrayList<>();//套餐列表
    /**
     * Starts as the intent extra and changes when the user taps a package row. convert compares it
     * with each row's id to choose the highlighted row, and savePlusOrder sends it as the package
     * to order.
     */
    private String plusPackageId = "";//套餐id
    /**
     * Written only inside convert while the matching row is bound, so it holds the last bound
     * selected package's price. If no row matches, it keeps its initial value.
     */
    private double price = 0;//选择的加号会员钱
    private String title = "";//套餐标题名
    /**
     * code and appointUserId come from the intent and are passed unchanged to savePlusOrder.
     */
    private String code = "";
    private String appointUserId="";//指定用户id

    /**
     * Created and registered in bindEvenListener. wxPay sends the payment request through this
     * instance.
     */
    private IWXAPI mIWXAPI;//微信api

    /**
     * Starts the activity with three extras, which bindEvenListener reads back under the same
     * keys.
     */
    public static void open(Context context,String plusPackageId,String code,String appointUserId) {
        Intent in = new Intent(context, OpenPlusActivity.class);
        in.putExtra("plusPackageId",plusPackageId);
        in.putExtra("code",code);
        in.putExtra("appointUserId",appointUserId);
        context.startActivity(in);
    }

    @Override
    protected Class<OpenPlusDelegate> getDelegateClass() {
        return OpenPlusDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext=this;
        // Registration here pairs with the unregister in onDestroy. Without it rechargeWX would
        // never receive payment results.
        EventBus.getDefault().register(this);
        plusPackageId=getIntent().getStringExtra("plusPackageId");
        code=getIntent().getStringExtra("code");
        appointUserId=getIntent().getStringExtra("appointUserId");

        tv_openplus_agreement = viewDelegate.get(R.id.tv_openplus_agreement);
        recy_openplus=viewDelegate.get(R.id.recy_openplus);
        tv_openplus_id=viewDelegate.get(R.id.tv_openplus_id);//当前账号
        tv_openplus_state=viewDelegate.get(R.id.tv_openplus_state);//当前状态
        tv_openplus_price=viewDelegate.get(R.id.tv_openplus_price);//金额整数部分
        tv_openplus_prices=viewDelegate.get(R.id.tv_openplus_prices);//金额小数部分
        // Only the pay button is routed to this activity's onClick. Package rows get their own
        // listeners in the adapter.
        viewDelegate.get(R.id.tv_openplus_pay).setOnClickListener(this);

        // The list lays out horizontally and reports that it cannot scroll vertically.
        LinearLayoutManager manager = new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recy_openplus.setLayoutManager(manager);
        // Nested scrolling is off, so the list does not join its parent's scrolling. Fixed size
        // tells RecyclerView that adapter changes do not change the list's own size.
        recy_openplus.setNestedScrollingEnabled(false);
        recy_openplus.setHasFixedSize(true);

        //协议文字设定
        SpannableString markString = new SpannableString(getResources().getString(R.string.open_plus1)+getResources().getString(R.string.open_plus2));
        markString.setSpan(new ClickableSpan() {//设置点击事件
            @Override
            public void onClick(@NonNull View textView) {
                WebViewActivity.open(mContext, "https://h5.app.example/page/plus-member/membership-agreement.html", false);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super sets the default link style, including the underline, and the next line
                // then replaces only the colour.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color986AC0));
            }
        }, getResources().getString(R.string.open_plus1).length(), getResources().getString(R.string.open_plus1).length()+getResources().getString(R.string.open_plus2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clickable spans get tap events only when the TextView uses LinkMovementMethod.
        tv_openplus_agreement.setMovementMethod(LinkMovementMethod.getInstance());//意思是为了响应点击事件
        tv_openplus_agreement.setText(markString);
        // A transparent highlight stops a coloured background from showing on the link while it is
        // pressed.
        tv_openplus_agreement.setHighlightColor(Color.TRANSPARENT);

        mIWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        // The app id is registered with the WeChat SDK here, before any PayReq is sent in wxPay.
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");//注册appId
        // The two requests run independently, so their responses may arrive in either order.
        getPlusUserDetail();//用户PLUS会员信息
        getPlusPackageList();//PLUS会员套餐列表
    }

    //获取用户PLUS会员信息
    public void getPlusUserDetail() {
        IApiWrapper.getInstance().getRetrofit()
                .create(IApiService.class)
                .getPlusUserDetail()
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<PlusUserDetailModel>(mContext,false) {
                    @Override
                    public void onNext(PlusUserDetailModel model) {
                        // A resultcode of "1" counts as success. Any other code is passed to the
                        // base subscriber's onNext to handle.
                        if ("1".equals(model.resultcode)){
                            // The phone number comes from SpUtils under the USER_PHONE key, not
                            // from this response.
                            tv_openplus_id.setText("当前帐号："+SpUtils.keygetValue("USER_PHONE"));//当前账号
                            // State 1 shows the end time formatted by CodeUtils.formatDate and
                            // says a purchase extends it. Every other state shows the not-opened
                            // text.
                            if (model.result.state == 1) {
                                tv_openplus_state.setText("金牌PLUS会员"+ CodeUtils.formatDate(model.result.endTime)+"到期，购买后有效期顺延");//当前状态
                            } else {
                                tv_openplus_state.setText("未开通金牌PLUS会员");//当前状态
                            }
                        } else {
                            super.onNext(model);
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    //获取PLUS会员套餐列表
    public void getPlusPackageList() {
        IApiWrapper.getInstance().getRetrofit()
                .create(IApiService.class)
                .getPlusPackageList()
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<List<PlusPackageListModel>>>(mContext,false) {
                    @Override
                    public void onNext(BaseModel<List<PlusPackageListModel>> model) {
                        if ("1".equals(model.resultcode)){
                            // A null result leaves the list and the adapter untouched, so the list
                            // stays empty on the first load.
                            if (model.result!=null){
                                lists =model.result;
                                // A new adapter is built on each successful response. convert runs
                                // for every bound row and again after each notifyDataSetChanged.
                                CommonAdapter comadapter = new CommonAdapter<PlusPackageListModel>
                                        (mContext, R.layout.item_pulsmember, lists) {
                                    @Override
                                    protected void convert(final ViewHolder holder, final PlusPackageListModel data, final int position) {
                                        final TextView tv_itempulsmember_showspec=holder.getView(R.id.tv_itempulsmember_showspec);//下次续费
                                        final TextView tv_itempulsmember_specialprice=holder.getView(R.id.tv_itempulsmember_specialprice);//续费价
                                        holder.setText(R.id.tv_itempulsmember_title,data.name);//套餐名
                                        LinearLayout ll_itempulsmember_specialprice=holder.getView(R.id.ll_itempulsmember_specialprice);
                                        // For the selected row, the header price is specialPrice
                                        // when showSpec is 1 and salesPrice otherwise. It is split
                                        // at the dot into an integer view and a fraction view. For
                                        // example, if formatAmount returns "199.9", the views show
                                        // "199" and ".9". If it returns "199", they show "199" and
                                        // ".00".
                                        if (plusPackageId.equals(data.id)){
                                            if (data.showSpec == 1) {
                                                price=data.specialPrice;
                                            } else {
                                                price=data.salesPrice;
                                            }
                                            title=data.name;
                                            String thisprice = CodeUtils.formatAmount(price);
                                            if (thisprice.indexOf(".")!=-1){//如果是小数
                                                String[] strings = thisprice.split("\\.");
                                                if (strings!=null&&strings.length!=0) {
                                                    tv_openplus_price.setText(strings[0]);//金额整数部分
                                                    tv_openplus_prices.setText("."+strings[1]);//金额小数部分
                                                }
                                            } else{
                                                tv_openplus_price.setText(""+thisprice);
                                                tv_openplus_prices.setText(".00");
                                            }
                                            // The row background marks the selected package with
                                            // iv_plusmember_yes and every other package with
                                            // iv_plusmember_no. Each bind sets one of the two, so
                                            // a recycled view never keeps a stale highlight.
                                            ll_itempulsmember_specialprice.setBackground(mContext.getResources().getDrawable(R.drawable.iv_plusmember_yes));
                                        } else{
                                            ll_itempulsmember_specialprice.setBackground(mContext.getResources().getDrawable(R.drawable.iv_plusmember_no));
                                        }
                                        // When showSpec is 1, the row's main price is specialPrice
                                        // and the renewal line shows salesPrice. Otherwise the
                                        // main price is salesPrice and the renewal views are
                                        // hidden.
                                        if (data.showSpec == 1) {
                                            tv_itempulsmember_showspec.setVisibility(View.VISIBLE);//下次续费
                                            tv_itempulsmember_specialprice.setVisibility(View.VISIBLE);//续费价

                                            String thisprice = CodeUtils.formatAmount(data.specialPrice);
                                            if (thisprice.indexOf(".")!=-1){//如果是小数
                                                String[] strings = thisprice.split("\\.");
                                                if (strings!=null&&strings.length!=0) {
                                                    // Trims the fraction for display. "0" and "00" are
                                                    // dropped, a two-digit fraction ending in 0 keeps
                                                    // only its first digit, and any other fraction stays
                                                    // as it is. For example, "88.50" shows as "88.5",
                                                    // "88.00" as "88" and "88.05" as "88.05".
                                                    if (strings[1].equals("0")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,""+strings[0]);//金额
                                                    }  else if (strings[1].equals("00")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,""+strings[0]);//金额
                                                    }  else if (strings[1].equals("10")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".1");//金额
                                                    }  else if (strings[1].equals("20")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".2");//金额
                                                    }  else if (strings[1].equals("30")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".3");//金额
                                                    }  else if (strings[1].equals("40")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".4");//金额
                                                    }  else if (strings[1].equals("50")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".5");//金额
                                                    }  else if (strings[1].equals("60")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".6");//金额
                                                    }  else if (strings[1].equals("70")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".7");//金额
                                                    }  else if (strings[1].equals("80")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".8");//金额
                                                    }  else if (strings[1].equals("90")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".9");//金额
                                                    }else{
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+"."+strings[1]);//金额
                                                    }
                                                }
                                            } else{
                                                holder.setText(R.id.tv_itempulsmember_price,""+thisprice);//金额
                                            }
                                            // The same fraction trimming applies to salesPrice,
                                            // shown after the "下次续费¥" prefix as the next renewal
                                            // price.
                                            String thisprices = CodeUtils.formatAmount(data.salesPrice);
                                            if (thisprices.indexOf(".")!=-1){//如果是小数
                                                String[] strings = thisprices.split("\\.");
                                                if (strings!=null&&strings.length!=0) {
                                                    if (strings[1].equals("0")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]);//续费价
                                                    }  else if (strings[1].equals("00")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]);//续费价
                                                    }  else if (strings[1].equals("10")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]+".1");//续费价
                                                    }  else if (strings[1].equals("20")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]+".2");//续费价
                                                    }  else if (strings[1].equals("30")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]+".3");//续费价
                                                    }  else if (strings[1].equals("40")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]+".4");//续费价
                                                    }  else if (strings[1].equals("50")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]+".5");//续费价
                                                    }  else if (strings[1].equals("60")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]+".6");//续费价
                                                    }  else if (strings[1].equals("70")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]+".7");//续费价
                                                    }  else if (strings[1].equals("80")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]+".8");//续费价
                                                    }  else if (strings[1].equals("90")) {
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]+".9");//续费价
                                                    }else{
                                                        holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+strings[0]+"."+strings[1]);//续费价
                                                    }
                                                }
                                            } else{
                                                holder.setText(R.id.tv_itempulsmember_specialprice,"下次续费¥"+thisprices);//续费价
                                            }
                                        } else{
                                            // Without the special offer, the main price uses
                                            // salesPrice with the same fraction trimming as above.
                                            String thisprice = CodeUtils.formatAmount(data.salesPrice);
                                            if (thisprice.indexOf(".")!=-1){//如果是小数
                                                String[] strings = thisprice.split("\\.");
                                                if (strings!=null&&strings.length!=0) {
                                                    if (strings[1].equals("0")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,""+strings[0]);//金额
                                                    }  else if (strings[1].equals("00")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,""+strings[0]);//金额
                                                    }  else if (strings[1].equals("10")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".1");//金额
                                                    }  else if (strings[1].equals("20")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".2");//金额
                                                    }  else if (strings[1].equals("30")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".3");//金额
                                                    }  else if (strings[1].equals("40")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".4");//金额
                                                    }  else if (strings[1].equals("50")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".5");//金额
                                                    }  else if (strings[1].equals("60")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".6");//金额
                                                    }  else if (strings[1].equals("70")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".7");//金额
                                                    }  else if (strings[1].equals("80")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".8");//金额
                                                    }  else if (strings[1].equals("90")) {
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+".9");//金额
                                                    }else{
                                                        holder.setText(R.id.tv_itempulsmember_price,strings[0]+"."+strings[1]);//金额
                                                    }
                                                }
                                            } else{
                                                holder.setText(R.id.tv_itempulsmember_price,""+thisprice);
                                            }
                                            // INVISIBLE hides the renewal views but keeps the
                                            // space they take in the row layout.
                                            tv_itempulsmember_showspec.setVisibility(View.INVISIBLE);//下次续费
                                            tv_itempulsmember_specialprice.setVisibility(View.INVISIBLE);//续费价
                                        }

                                        final TextView tv_itempulsmember_originalprice =holder.getView(R.id.tv_itempulsmember_originalprice);//原价
                                        // The original price is shown raw after "¥" without
                                        // formatAmount, so its digits are not trimmed.
                                        tv_itempulsmember_originalprice.setText("¥"+data.originalPrice);//原价
                                        // Adds the strike-through flag with OR so the paint flags
                                        // already on the view are kept.
                                        tv_itempulsmember_originalprice.setPaintFlags(tv_itempulsmember_originalprice.getPaintFlags()
                                                | Paint.STRIKE_THRU_TEXT_FLAG);
                                        holder.setOnClickListener(R.id.ll_itempulsmember_specialprice, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The tap only changes the selection id, then
                                                // rebinds every row. The rerun of convert moves the
                                                // highlight and rewrites price, title and the header
                                                // price from the new package.
                                                plusPackageId=data.id;
                                                notifyDataSetChanged();
                                            }
                                        });

                                    }
                                };
                                recy_openplus.setAdapter(comadapter);
                            }
                        } else {
                            super.onNext(model);
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_openplus_pay){
            // Nothing is sent to the server on the tap itself. The order flow starts only when the
            // user confirms in DialogOpenPlus.
            if (!SingleClick.isSingle()){
                DialogOpenPlus dialogOpenPlus = new DialogOpenPlus(new DialogOpenPlus.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        savePlusOrder();
                    }
                });
                dialogOpenPlus.show(getSupportFragmentManager(),"dialogCancelpay");
            }
        }
    }

    /**
     * 创建套餐订单
     **/
    public void savePlusOrder() {
        // Sends the current plusPackageId, the fixed value "2", code and appointUserId. On success
        // the new order id goes straight into payPlusOrder.
        IApiWrapper.getInstance().getRetrofit()
                .create(IApiService.class)
                .savePlusOrder(plusPackageId,"2",code,appointUserId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<SavePlusOrderModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<SavePlusOrderModel> model) {
                        if ("1".equals(model.resultcode)){
                            // The order id from the response starts the payment step. A failing
                            // code stops the chain in the base subscriber.
                            payPlusOrder(model.result.id);
                        } else {
                            super.onNext(model);
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * 提交支付
     **/
    public void payPlusOrder(final String orderId) {
        IApiWrapper.getInstance().getRetrofit()
                .create(IApiService.class)
                .payPlusOrder(orderId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<payPlusOrderModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<payPlusOrderModel> model) {
                        if ("1".equals(model.resultcode)){
                            // Before it fetches the merchant id, checks whether the WeChat client
                            // is installed. If it is missing, a toast is shown and the chain ends
                            // here.
                            if (IsAppInstalled.isWeixinAvilible(mContext)) {
                                // The payment fields from the server pass through unchanged, and
                                // orderId goes in as logId for the request's extData.
                                getPayShopId(model.result.prepayid,model.result.packageStr,model.result.nonceStr,model.result.timeStamp,model.result.sign,orderId);
                            } else {
                                ToastUtils.showToast("未安装微信客户端");
                            }

                        } else {
                            super.onNext(model);
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * 获取商户号后发起微信支付
     *
     * @param prepayid     预支付交易会话ID
     * @param packageValue 扩展字段
     * @param noncestr     支付随机串
     * @param timestamp    支付的时间戳
     * @param sign         签名
     * @param logId        订单id
     */
    private void getPayShopId(final String prepayid, final String packageValue, final String noncestr, final String timestamp,
                              final String sign, final String logId){
        // Asks the server for the merchant id with fixed arguments. The response's result becomes
        // partnerId in the PayReq.
        IApiWrapper.getApiService().getPayShopId("132", "WECHAT_PAY")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel>(mContext,true) {
                    @Override
                    public void onNext(BasesModel model) {
                        // Success here is checked against IApiConstant.SUCCESS_CODES rather than
                        // the string "1" used by the other responses, and result is cast to
                        // String.
                        if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                            String partnerid=(String)model.result;
                            wxPay(prepayid,packageValue,noncestr,timestamp,sign,logId,partnerid);
                        } else {
                            super.onNext(model);
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    public void wxPay(String prepayid,String packageValue,String noncestr,String timestamp,String sign,String logId,String partnerid){
        // Every field except appId comes from the server responses. The request's sign must match
        // these fields, so none of them may be altered here.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";//appID
        req.partnerId = partnerid;//商户号
        req.prepayId = prepayid;//预支付交易会话ID,服务器返回
        req.packageValue = packageValue;//扩展字段
        req.nonceStr = noncestr;//随机字符串，后台返回
        req.timeStamp = timestamp;//时间戳
        req.sign = sign;//签名,后台返回
        // extData carries the order id followed by a fixed suffix. For example, order id "A1"
        // gives "A1,0,11,0,0".
        req.extData = logId+",0,11,0,0";//订单信息
        // sendReq hands the request to the WeChat app. The outcome arrives later as an
        // EventPlusPayment in rechargeWX, not as a return value here.
        mIWXAPI.sendReq(req);//调用sendReq方法调起微信
    }

    /**
     * 接到本地微信发来的通知
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rechargeWX(EventPlusPayment event){
        if (event == null){
            return;
        }
        // Codes -1 and 0 both show the same failure toast. Code 1 goes through the handler, and
        // any other code is ignored.
        if (event.code == -1){//支付失败
            ToastUtils.showToast("充值失败");

        }else if (event.code == 0){//支付失败
            ToastUtils.showToast("充值失败");

        }else if (event.code == 1){//支付成功
            // Sends message 0 to be handled 100 ms later instead of showing the dialog directly
            // inside the event callback.
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessageDelayed(message,100);

        }
    }

    /**
     * Built during field initialisation, which runs on the thread that creates the activity, so
     * messages are handled on that thread's looper.
     */
    private final Handler mHandler = new MyHandler(this);

    private class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so a pending message does nothing once the activity has been
         * collected.
         */
        private final WeakReference<OpenPlusActivity> mActivity;

        public MyHandler(OpenPlusActivity activity){
            mActivity = new WeakReference<OpenPlusActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OpenPlusActivity activity = mActivity.get();
            if (activity == null) {//弱引用以避免内存泄漏
                return;
            }
            if (msg.what == 0) {
                // The dialog shows the title and price last written by convert for the selected
                // package. Cancelling it posts EventMainPage(0) and closes this activity.
                DialogPlusPay dialogCancelpay = new DialogPlusPay(title,price, new DialogPlusPay.DialogCommentInterfaca() {
                    @Override
                    public void onCancelListener() {
                        EventBus.getDefault().post(new EventMainPage(0));
                        finish();
                    }
                });
                dialogCancelpay.show(getSupportFragmentManager(),"dialogCancelpay");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no payment event is delivered to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
