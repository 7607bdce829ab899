/*
 * Runs the checkout screen for one order, where the user pays from account balance, online through
 * WeChat or Alipay, or both. The TYPE extra (field paytype) picks the backend family: "1"–"3" use
 * getUserAccount and orderPay, "4"–"6" use getyzUserAccount and yzorderPay, and "7" (courses) uses
 * getClassAccount and classorderPay. An account query fills the balance, deduction and
 * online-price views and presets payType and isClick. The pay button sends the pay request. Its
 * answer either ends the flow at once or hands off to AliPayUtils (results come back through the
 * three listener callbacks) or to getPayShopId and then wxPays. EventBus is registered in onCreate
 * and unregistered in onDestroy, and incoming events close the screen or re-run the form check.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogCancelPay;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.event.EventClassPayment;
import com.bralaria.cyl.findnurse.event.EventOrderQuestion;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.IsWriteFlowFormModel;
import com.bralaria.cyl.findnurse.model.OrderPayModel;
import com.bralaria.cyl.findnurse.model.UserAccountModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.PaymentOrderDelegate;
import com.bralaria.cyl.findnurse.ui.specialist.activity.RemoteGuidanceOrderDetailsActivity;
import com.bralaria.cyl.findnurse.utils.AliPayUtils;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.IsAppInstalled;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Switch.OnCheckedChangeListener for the balance switch and AliPayUtils.AliPayInterface
 * to receive Alipay outcomes. Views come from the PaymentOrderDelegate through viewDelegate.
 */
public class PaymentOrderActivity extends BaseActivityPresenter<PaymentOrderDelegate> implements View.OnClickListener, Switch.OnCheckedChangeListener, AliPayUtils.AliPayInterface {

    private Context mContext;
    /**
     * paytype holds the raw TYPE extra and selects which API family and which exit path are used.
     * It is separate from payType, the chosen payment channel.
     */
    private String Orderid, paytype;
    /**
     * Balance-use flag sent to every account query: "1" while the balance switch is on, "0" when
     * off. It starts as "1".
     */
    private String type = "1";
    /**
     * Channel code sent to the pay APIs. The code sets "1" for the Alipay row, "3" for the WeChat
     * row, and "5" when nothing is left to pay online. It stays empty until an account query
     * returns.
     */
    private String payType = "";
    private TextView tv_balance, tv_deduction, tv_payment_payprices, tv_payment_paypricesdecimals, tv_payment_payprice, tv_payment_paypricedecimals;
    private String OrderNo;
    private ImageView iv_paymentorder_selectwx, iv_paymentorder_selectali;
    private IWXAPI mIWXAPI;
    private ImageView iv_balance_on;
    /**
     * Formatted balance deduction, shown in the tv_deduction view and in the confirmation dialog
     * for balance-only payment.
     */
    private String priceb;
    private String workid;
    private Switch sh_balance;
    /**
     * Gates the WeChat and Alipay rows in onClick. It is false while otherPay is zero, so the user
     * cannot switch away from balance-only payment.
     */
    private boolean isClick = false;
    /**
     * Passed on to PaymentResultActivity and packed into the WeChat extData. It is set from the
     * account response, or to "0" by getUserAccount.
     */
    private String workNurseId = "";
    /**
     * Only getyzUserAccount sets this from the server. wxPays replaces an empty value with "0"
     * before use.
     */
    private String workExpertStudioId = "";
    /**
     * Set by isWriteFlowForm. When it is 1, the pay button opens a form web page instead of
     * paying.
     */
    private int state = 0;
    /**
     * Both fields are filled only when state is 1 and are used to build the form URL in onClick.
     */
    private String orderQuestionId;
    private String orderQuestionUrl;
    private LinearLayout ll_paymentorder_ali;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration must happen before any pay flow starts, so that the result events
        // posted later reach the subscriber methods below.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mContext = this;
        statisticsUtils.Statistics("PaymentOrderActivity");
        // The extra keys must match those written by open(). paytype is compared with equals()
        // everywhere, so the TYPE extra is expected to be present.
        Orderid = getIntent().getStringExtra("orderId");
        workid = getIntent().getStringExtra("workId");
        paytype = getIntent().getStringExtra("TYPE");
        OrderNo = getIntent().getStringExtra("orderNo");

        // The toolbar back arrow follows the same rules as the hardware back key in onKeyDown. For
        // paytype "1" or "4" it asks for confirmation first. For "7" it reports a cancelled course
        // payment. Otherwise it just closes.
        viewDelegate.setLeft(new ToolbarDelegate.ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener() {
                if (paytype.equals("1")||paytype.equals("4")) {
                    new DialogCancelPay(new DialogCancelPay.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            if (paytype.equals("1")) {
                                OrderDetailsActivity.open(mContext, Orderid);
                                sendPayResult();
                            } else if (paytype.equals("4")) {
                                RemoteGuidanceOrderDetailsActivity.open(mContext, Orderid, OrderNo);
                                sendPayResult();
                            }
                        }
                    }).show(getSupportFragmentManager(), "dialogCancelpay");
                } else {
                    if (paytype.equals("7")) {
                        classPayResult(0);
                        finish();
                    } else {
                        finish();
                    }

                }

            }
        });
        // mIWXAPI must exist before wxPays sends a request, so it is created here before any
        // account or pay call.
        registerWXPAYApp();
        // Only the "1"–"3" family checks for a required form and offers Alipay. The other families
        // hide the Alipay row, so WeChat or balance are their only choices. Any other paytype
        // loads nothing, and result stays null.
        if (paytype.equals("1") || paytype.equals("2") || paytype.equals("3")) {
            getUserAccount();
            isWriteFlowForm();
            ll_paymentorder_ali.setVisibility(View.VISIBLE);
        } else if (paytype.equals("4") || paytype.equals("5") || paytype.equals("6")) {
            getyzUserAccount();
            ll_paymentorder_ali.setVisibility(View.GONE);
        } else if (paytype.equals("7")) {//课程
            getClassAccount();
            ll_paymentorder_ali.setVisibility(View.GONE);
        }
    }

    @Override
    protected Class<PaymentOrderDelegate> getDelegateClass() {
        return PaymentOrderDelegate.class;
    }

    /**
     * Caches the views used by the account callbacks and wires the click and switch listeners.
     * Those callbacks write into these fields, so they must be set before any response arrives.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        tv_balance = viewDelegate.get(R.id.tv_balance);
        tv_deduction = viewDelegate.get(R.id.tv_deduction);
        sh_balance = viewDelegate.get(R.id.sh_balance);
        tv_payment_payprices = viewDelegate.get(R.id.tv_payment_payprices);
        tv_payment_payprice = viewDelegate.get(R.id.tv_payment_payprice);
        iv_paymentorder_selectwx = viewDelegate.get(R.id.iv_paymentorder_selectwx);
        iv_paymentorder_selectali = viewDelegate.get(R.id.iv_paymentorder_selectali);
        iv_balance_on = viewDelegate.get(R.id.iv_balance_on);
        tv_payment_paypricesdecimals = viewDelegate.get(R.id.tv_payment_paypricesdecimals);
        tv_payment_paypricedecimals = viewDelegate.get(R.id.tv_payment_paypricedecimals);
        ll_paymentorder_ali = viewDelegate.get(R.id.ll_paymentorder_ali);
        viewDelegate.get(R.id.ll_paymentorder_ali).setOnClickListener(this);
        viewDelegate.get(R.id.ll_paymentorder_wx).setOnClickListener(this);
        viewDelegate.get(R.id.tv_payment_paynow).setOnClickListener(this);
        viewDelegate.get(R.id.iv_toolbar_left).setOnClickListener(this);
        // Every toggle re-queries the account, so the deduction and online price always come from
        // the server and are never worked out locally.
        sh_balance.setOnCheckedChangeListener(this);
    }

    /**
     * Creates the WeChat API handle with the app id and registers that id, which the SDK needs
     * before sendReq. The same id must match payReq.appId in wxPays.
     */
    public void registerWXPAYApp() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        //将应用的appId注册到微信
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Latest successful account response. The pay button does nothing while it is null, and its
     * otherPay and balancePay are sent as strings in every pay request.
     */
    private UserAccountModel result;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Choosing Alipay sets payType to "1" and swaps the two selection icons. The tap is
            // ignored while isClick is false.
            case R.id.ll_paymentorder_ali:
                if (!isClick) {
                    return;
                }
                payType = "1";
                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectwx);
                GlideUtils.loadImage(mContext, R.drawable.is_anonymous_yes1, iv_paymentorder_selectali);
                break;
            case R.id.ll_paymentorder_wx:
                if (!isClick) {
                    return;
                }
                // Choosing WeChat sets payType to "3". It is the same as the Alipay branch with
                // the icons reversed.
                payType = "3";
                GlideUtils.loadImage(mContext, R.drawable.is_anonymous_yes1, iv_paymentorder_selectwx);
                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectali);

                break;
            case R.id.tv_payment_paynow:
                // Skips the tap when SingleClick.isSingle() returns true, so a quick double tap
                // cannot send two pay requests.
                if (SingleClick.isSingle())
                    return;
                // When the server requires a form first, this builds the H5 URL from the form
                // path, order id, user id, token, question id and a time stamp, then opens it. No
                // payment is sent. After the form is done, an EventOrderQuestion triggers
                // isWriteFlowForm again.
                if (state == 1) {
                    String url = "https://h5.example/" + orderQuestionUrl + "?orderId=" + Orderid + "&userId="
                            + SpUtils.getUserID() + "&token=" + SpUtils.getToken()
                            + "&orderQuestionId=" + orderQuestionId + "&type=4&device=2&time_sign=" + CodeUtils.dateTimeMillis();
                    WebViewActivity.open(mContext, url,true);
                    return;
                }
                // Returns without action until an account query has succeeded, since the pay calls
                // read result.otherPay and result.balancePay.
                if (result == null) return;
                // Balance-only payment ("5") asks the user to confirm the deducted amount, for
                // example "余额支付¥12.50". Online channels go straight to the pay request, because
                // their own app confirms.
                if (payType.equals("5")) {
                    new DialogComment("余额支付" + "¥" + priceb, new DialogComment.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            // Dispatches on paytype with the same three ranges used in onCreate.
                            // Any other value sends nothing.
                            if (paytype.equals("1") || paytype.equals("2") || paytype.equals("3")) {
                                orderPay();
                            } else if (paytype.equals("4") || paytype.equals("5") || paytype.equals("6")) {
                                yzorderPay();
                            } else if (paytype.equals("7")) {//课程
                                classorderPay();
                            }
                        }
                    }).show(getSupportFragmentManager(), "paynowdialog");
                } else {
                    if (paytype.equals("1") || paytype.equals("2") || paytype.equals("3")) {
                        orderPay();
                    } else if (paytype.equals("4") || paytype.equals("5") || paytype.equals("6")) {
                        yzorderPay();
                    } else if (paytype.equals("7")) {//课程
                        classorderPay();
                    }
                }

                break;
            default:
                break;
        }
    }

    //课程账户余额
    private void getClassAccount() {
        // Course version of the account query. It sends the balance-use flag type and fills the
        // same views as the other two queries. A non-"1" resultcode is passed to
        // LoadingSubscriber's default handling.
        IApiWrapper.getApiService().getclassUserAccount(Orderid, workid, type, SpUtils.getUserID())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<UserAccountModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<UserAccountModel> userAccountModelBaseModel) {
                        if (userAccountModelBaseModel.resultcode.equals("1")) {
                            result = userAccountModelBaseModel.result;
                            // Reports a "payment" behaviour event with the order id each time the
                            // account loads, including re-loads after a switch toggle.
                            Map<String, Object> map = new HashMap<>();
                            map.put("orderId", Orderid);
                            behaviorUtils.behavior("payment", map);
                            workNurseId = result.workNurseId;
                            // Normalises the formatted balance. If it has a dot, it keeps the
                            // integer part, a dot and the first fraction part. Otherwise it
                            // appends ".00". For example "12" becomes "12.00" and "12.5" stays
                            // "12.5".
                            String amount = CodeUtils.formatAmount(userAccountModelBaseModel.result.balance);
                            if (amount.indexOf(".") != -1) {
                                String[] split = amount.split("\\.");
                                if (split == null || split.length == 0) {
                                } else {
                                    amount = split[0] + "." + split[1];
                                }
                            } else {
                                amount = amount + ".00";
                            }
                            tv_balance.setText("¥ " + amount);
                            // A zero balance shows the static iv_balance_on icon in place of the
                            // switch, so the user cannot toggle a balance that has nothing in it.
                            if (amount.equals("0.00")) {
                                iv_balance_on.setVisibility(View.VISIBLE);
                                sh_balance.setVisibility(View.GONE);
                            } else {
                                iv_balance_on.setVisibility(View.GONE);
                                sh_balance.setVisibility(View.VISIBLE);

                            }

                            // Same normalisation for the part paid from balance. The result is
                            // kept in priceb for the confirmation dialog.
                            priceb = CodeUtils.formatAmount(userAccountModelBaseModel.result.balancePay);
                            if (priceb.indexOf(".") != -1) {
                                String[] split = priceb.split("\\.");
                                if (split == null || split.length == 0) {
                                } else {
                                    priceb = split[0] + "." + split[1];
                                }
                            } else {
                                priceb = priceb + ".00";
                            }
                            tv_deduction.setText("-¥ " + priceb);

                            // The online amount is split at the dot. The integer part and
                            // ".fraction" go into two pairs of text views, for example "30.5"
                            // becomes "30" and ".5". Without a dot, the fraction shown is ".00".
                            String onlinePrice = CodeUtils.formatAmount(userAccountModelBaseModel.result.otherPay);
                            if (onlinePrice.indexOf(".") != -1) {
                                String[] split = onlinePrice.split("\\.");
                                if (split == null || split.length == 0) {
                                } else {
                                    tv_payment_payprices.setText(split[0]);
                                    tv_payment_paypricesdecimals.setText("." + split[1]);
                                    tv_payment_payprice.setText(split[0]);
                                    tv_payment_paypricedecimals.setText("." + split[1]);
                                }
                            } else {
                                tv_payment_payprices.setText(onlinePrice);
                                tv_payment_paypricesdecimals.setText(".00");
                                tv_payment_payprice.setText(onlinePrice);
                                tv_payment_paypricedecimals.setText(".00");
                            }
                            // Nothing to pay online means balance-only ("5") with both channel
                            // icons off and the rows locked. Otherwise WeChat ("3") is preselected
                            // and the rows are unlocked.
                            if (userAccountModelBaseModel.result.otherPay == 0) {
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectwx);
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectali);
                                payType = "5";
                                isClick = false;
                            } else {
                                GlideUtils.loadImage(mContext, R.drawable.is_anonymous_yes1, iv_paymentorder_selectwx);
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectali);
                                payType = "3";
                                isClick = true;
                            }
                            // A fully free order (balance, online and total price all zero) also
                            // hides the switch, so the balance flag cannot be changed.
                            if (userAccountModelBaseModel.result.balancePay == 0 && userAccountModelBaseModel.result.otherPay == 0 && userAccountModelBaseModel.result.payPrice == 0) {
                                payType = "5";
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectwx);
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectali);
                                isClick = false;
                                sh_balance.setVisibility(View.GONE);
                                iv_balance_on.setVisibility(View.VISIBLE);
                            }
                        } else {
                            super.onNext(userAccountModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    //余额计算订单
    private void getyzUserAccount() {
        // Account query for the "4"–"6" family. It is the same as getClassAccount except that it
        // also takes workExpertStudioId from the response.
        IApiWrapper.getApiService().getyzUserAccount(Orderid, workid, SpUtils.getUserID(), type)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<UserAccountModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<UserAccountModel> userAccountModelBaseModel) {
                        if (userAccountModelBaseModel.resultcode.equals("1")) {
                            result = userAccountModelBaseModel.result;
                            Map<String, Object> map = new HashMap<>();
                            map.put("orderId", Orderid);
                            behaviorUtils.behavior("payment", map);
                            workNurseId = result.workNurseId;
                            workExpertStudioId = result.workExpertStudioId;
                            // Same balance normalisation as in getClassAccount. "0.00" hides the
                            // switch.
                            String amount = CodeUtils.formatAmount(userAccountModelBaseModel.result.balance);
                            if (amount.indexOf(".") != -1) {
                                String[] split = amount.split("\\.");
                                if (split == null || split.length == 0) {
                                } else {
                                    amount = split[0] + "." + split[1];
                                }
                            } else {
                                amount = amount + ".00";
                            }
                            tv_balance.setText("¥ " + amount);
                            if (amount.equals("0.00")) {
                                iv_balance_on.setVisibility(View.VISIBLE);
                                sh_balance.setVisibility(View.GONE);
                            } else {
                                iv_balance_on.setVisibility(View.GONE);
                                sh_balance.setVisibility(View.VISIBLE);
                            }

                            // Deduction amount. It is also stored in priceb for the balance-only
                            // confirmation dialog.
                            priceb = CodeUtils.formatAmount(userAccountModelBaseModel.result.balancePay);
                            if (priceb.indexOf(".") != -1) {
                                String[] split = priceb.split("\\.");
                                if (split == null || split.length == 0) {
                                } else {
                                    priceb = split[0] + "." + split[1];
                                }
                            } else {
                                priceb = priceb + ".00";
                            }
                            tv_deduction.setText("-¥ " + priceb);

                            // Online amount, split into integer and fraction views the same way as
                            // in getClassAccount.
                            String onlinePrice = CodeUtils.formatAmount(userAccountModelBaseModel.result.otherPay);
                            if (onlinePrice.indexOf(".") != -1) {
                                String[] split = onlinePrice.split("\\.");
                                if (split == null || split.length == 0) {
                                } else {
                                    tv_payment_payprices.setText(split[0]);
                                    tv_payment_paypricesdecimals.setText("." + split[1]);
                                    tv_payment_payprice.setText(split[0]);
                                    tv_payment_paypricedecimals.setText("." + split[1]);
                                }
                            } else {
                                tv_payment_payprices.setText(onlinePrice);
                                tv_payment_paypricesdecimals.setText(".00");
                                tv_payment_payprice.setText(onlinePrice);
                                tv_payment_paypricedecimals.setText(".00");
                            }
                            // Same payType and isClick rules: "5" with locked rows when otherPay
                            // is zero, "3" with WeChat preselected otherwise.
                            if (userAccountModelBaseModel.result.otherPay == 0) {
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectwx);
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectali);
                                payType = "5";
                                isClick = false;
                            } else {
                                GlideUtils.loadImage(mContext, R.drawable.is_anonymous_yes1, iv_paymentorder_selectwx);
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectali);
                                payType = "3";
                                isClick = true;
                            }
                            // The all-zero case hides the balance switch and shows the static
                            // icon.
                            if (userAccountModelBaseModel.result.balancePay == 0 && userAccountModelBaseModel.result.otherPay == 0 && userAccountModelBaseModel.result.payPrice == 0) {
                                payType = "5";
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectwx);
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectali);
                                isClick = false;
                                sh_balance.setVisibility(View.GONE);
                                iv_balance_on.setVisibility(View.VISIBLE);
                            }
                        } else {
                            super.onNext(userAccountModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Account query for the "1"–"3" family. Unlike the other two queries, it sets workNurseId to
     * "0" instead of reading it from the response.
     */
    private void getUserAccount() {
        IApiWrapper.getApiService().getUserAccount(Orderid, workid, SpUtils.getUserID(), type)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<UserAccountModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<UserAccountModel> userAccountModelBaseModel) {
                        if (userAccountModelBaseModel.resultcode.equals("1")) {
                            result = userAccountModelBaseModel.result;
                            Map<String, Object> map = new HashMap<>();
                            map.put("orderId", Orderid);
                            behaviorUtils.behavior("payment", map);
                            workNurseId = "0";
                            // Balance normalisation is the same as above. A result of "0.00"
                            // replaces the switch with the static icon.
                            String amount = CodeUtils.formatAmount(userAccountModelBaseModel.result.balance);
                            if (amount.indexOf(".") != -1) {
                                String[] split = amount.split("\\.");
                                if (split == null || split.length == 0) {
                                } else {
                                    amount = split[0] + "." + split[1];
                                }
                            } else {
                                amount = amount + ".00";
                            }
                            tv_balance.setText("¥ " + amount);
                            if (amount.equals("0.00")) {
                                iv_balance_on.setVisibility(View.VISIBLE);
                                sh_balance.setVisibility(View.GONE);
                            } else {
                                iv_balance_on.setVisibility(View.GONE);
                                sh_balance.setVisibility(View.VISIBLE);
                            }

                            // Deduction, normalised and kept in priceb.
                            priceb = CodeUtils.formatAmount(userAccountModelBaseModel.result.balancePay);
                            if (priceb.indexOf(".") != -1) {
                                String[] split = priceb.split("\\.");
                                if (split == null || split.length == 0) {
                                } else {
                                    priceb = split[0] + "." + split[1];
                                }
                            } else {
                                priceb = priceb + ".00";
                            }
                            tv_deduction.setText("-¥ " + priceb);

                            // Online amount split into integer and fraction views.
                            String onlinePrice = CodeUtils.formatAmount(userAccountModelBaseModel.result.otherPay);
                            if (onlinePrice.indexOf(".") != -1) {
                                String[] split = onlinePrice.split("\\.");
                                if (split == null || split.length == 0) {
                                } else {
                                    tv_payment_payprices.setText(split[0]);
                                    tv_payment_paypricesdecimals.setText("." + split[1]);
                                    tv_payment_payprice.setText(split[0]);
                                    tv_payment_paypricedecimals.setText("." + split[1]);
                                }
                            } else {
                                tv_payment_payprices.setText(onlinePrice);
                                tv_payment_paypricesdecimals.setText(".00");
                                tv_payment_payprice.setText(onlinePrice);
                                tv_payment_paypricedecimals.setText(".00");
                            }
                            // Same channel preselection and locking rules as the other account
                            // queries.
                            if (userAccountModelBaseModel.result.otherPay == 0) {
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectwx);
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectali);
                                payType = "5";
                                isClick = false;
                            } else {
                                GlideUtils.loadImage(mContext, R.drawable.is_anonymous_yes1, iv_paymentorder_selectwx);
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectali);
                                payType = "3";
                                isClick = true;
                            }
                            // Fully free order: balance-only, locked rows, switch hidden.
                            if (userAccountModelBaseModel.result.balancePay == 0 && userAccountModelBaseModel.result.otherPay == 0 && userAccountModelBaseModel.result.payPrice == 0) {
                                payType = "5";
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectwx);
                                GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoff, iv_paymentorder_selectali);
                                isClick = false;
                                sh_balance.setVisibility(View.GONE);
                                iv_balance_on.setVisibility(View.VISIBLE);
                            }
                        } else {
                            super.onNext(userAccountModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }


    /**
     * Asks the server whether a form must be filled before paying at the USER_PAY_IMMEDIATE step.
     * It runs on create for paytype "1"–"3" and again on each EventOrderQuestion.
     */
    private void isWriteFlowForm() {
        IApiWrapper.getApiService().isWriteFlowForm(Orderid, "USER_PAY_IMMEDIATE")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<IsWriteFlowFormModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<IsWriteFlowFormModel> isWriteFlowFormBaseModel) {
                        if (isWriteFlowFormBaseModel.resultcode.equals("1")) {
                            // state is overwritten on every success. Any value other than 1 lets
                            // the pay button pay normally again.
                            state = isWriteFlowFormBaseModel.result.state;
                            if (state == 1) {
                                // Only the first question id in the list is kept and used in the
                                // form URL.
                                orderQuestionId = isWriteFlowFormBaseModel.result.orderQuestionIdList.get(0);
                                orderQuestionUrl = isWriteFlowFormBaseModel.result.url;
                            }
                        } else {
                            super.onNext(isWriteFlowFormBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Sends the pay request for the "1"–"3" family. It includes the channel, notify addresses, the
     * online and balance amounts from result, the user id, the push device id, the stored
     * equipment number, the stored province and the app version name.
     */
    private void orderPay() {
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        IApiWrapper.getApiService().orderPay(workid, Orderid, payType, "https://s.example/alipay/otherNotify.json", "s.example/alipay",
                result.otherPay + "", result.balancePay + "", SpUtils.getUserID(),
                "1", "2", pushService.getDeviceId(), SpUtils.keygetValue("equipmentNo"),
                "goods_order_payment_android", SpUtils.keygetValue("HOME_LOCATION_PROVINCE"),
                AppUtils.getVersionName()).compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<OrderPayModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<OrderPayModel> orderPayModelBase) {
                        if (orderPayModelBase.resultcode.equals("1")) {
                            // No Alipay signature and no WeChat sign in a success response means
                            // no external app is needed, so the result screen opens at once with
                            // success true.
                            if (orderPayModelBase.result.aliSign == null && orderPayModelBase.result.sign == null) {
                                PaymentResultActivity.open(mContext, Orderid, OrderNo, true, paytype, workNurseId, workExpertStudioId, workid);
                            } else {
                                // Alipay needs aliContent and WeChat needs appId. Without the
                                // needed field, or with payType "5" while a signature is present,
                                // nothing further happens.
                                if (payType.equals("1")) {
                                    if (orderPayModelBase.result.aliContent != null)// 请求签名的字符串 调取支付宝
                                        aliPay(orderPayModelBase.result.aliContent);
                                } else if (payType.equals("3")) {
                                    if (orderPayModelBase.result.appId != null) {
                                        // WeChat needs a partner id that this response does not
                                        // carry, so the prepay fields are held until getPayShopId
                                        // supplies it.
                                        getPayShopId(orderPayModelBase.result.prepayid
                                                , orderPayModelBase.result.packageStr, orderPayModelBase.result.nonceStr
                                                , orderPayModelBase.result.timeStamp, orderPayModelBase.result.sign, workid);
                                    }
                                }
                            }
                        } else {
                            // A non-success resultcode opens the result screen with success false
                            // instead of showing the default error handling.
                            PaymentResultActivity.open(mContext, Orderid, OrderNo, false, paytype, workNurseId, workExpertStudioId, workid);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Pay request for the "4"–"6" family. It has the same amounts and notify addresses as orderPay
     * but no device, province or version fields. Its responses are handled exactly as in orderPay.
     */
    private void yzorderPay() {
        IApiWrapper.getApiService().YZOrderpay(Orderid, payType, "https://s.example/alipay/otherNotify.json", "s.example/alipay",
                result.otherPay + "", result.balancePay + "", SpUtils.getUserID(),
                "5", "2").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<OrderPayModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<OrderPayModel> orderPayModelBase) {
                        if (orderPayModelBase.resultcode.equals("1")) {
                            // Success with neither signature present opens the result screen as
                            // paid.
                            if (orderPayModelBase.result.aliSign == null && orderPayModelBase.result.sign == null) {
                                PaymentResultActivity.open(mContext, Orderid, OrderNo, true, paytype, workNurseId, workExpertStudioId, workid);
                            } else {
                                // Hands off to Alipay or WeChat depending on the channel the user
                                // chose.
                                if (payType.equals("1")) {
                                    if (orderPayModelBase.result.aliContent != null)// 请求签名的字符串 调取支付宝
                                        aliPay(orderPayModelBase.result.aliContent);
                                } else if (payType.equals("3")) {
                                    if (orderPayModelBase.result.appId != null) {
                                        getPayShopId(orderPayModelBase.result.prepayid
                                                , orderPayModelBase.result.packageStr, orderPayModelBase.result.nonceStr
                                                , orderPayModelBase.result.timeStamp, orderPayModelBase.result.sign, workid);
                                    }
                                }
                            }
                        } else {
                            // A failed request opens the result screen with success false.
                            PaymentResultActivity.open(mContext, Orderid, OrderNo, false, paytype, workNurseId, workExpertStudioId, workid);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Fetches the WeChat partner id for this work id. On success it passes the id, cast to String,
     * to wxPays together with the prepay fields kept from the pay response.
     */
    private void getPayShopId(final String prepayid, final String packageStr, final String nonceStr
            , final String timeStamp, final String sign, final String workid) {
        IApiWrapper.getApiService().getPayShopId(workid, "WECHAT_PAY")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel>(mContext, true) {
                    @Override
                    public void onNext(BasesModel d) {
                        // Any other result code goes to LoadingSubscriber's default handling, and
                        // no WeChat request is sent.
                        if (d.resultcode == IApiConstant.SUCCESS_CODES) {
                            String result = (String) d.result;
                            wxPays(prepayid, packageStr, nonceStr
                                    , timeStamp, sign, workid, result);
                        } else {
                            super.onNext(d);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    //课程
    private void classorderPay() {
        // Pay request for courses. Completion is reported with classPayResult instead of
        // PaymentResultActivity.
        IApiWrapper.getApiService().classPay(Orderid, payType, "https://s.example/alipay/otherNotify.json", "s.example/alipay",
                result.otherPay + "", result.balancePay + "", SpUtils.getUserID(),
                "6", "2").compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<OrderPayModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<OrderPayModel> orderPayModelBase) {
                        if (orderPayModelBase.resultcode.equals("1")) {
                            if (orderPayModelBase.result.aliSign == null && orderPayModelBase.result.sign == null) {
                                // Only paytype "7" reaches this method from onClick, so the course
                                // branch is the one taken: it posts code 1 and closes.
                                if (paytype.equals("7")) {//课程
                                    classPayResult(1);
                                    finish();
                                } else {
                                    PaymentResultActivity.open(mContext, Orderid, OrderNo, true, paytype, workNurseId, workExpertStudioId, workid);
                                }
                            } else {
                                if (payType.equals("1")) {
                                    if (orderPayModelBase.result.aliContent != null)// 请求签名的字符串 调取支付宝
                                        aliPay(orderPayModelBase.result.aliContent);
                                } else if (payType.equals("3")) {
                                    if (orderPayModelBase.result.appId != null) {
                                        getPayShopId(orderPayModelBase.result.prepayid
                                                , orderPayModelBase.result.packageStr, orderPayModelBase.result.nonceStr
                                                , orderPayModelBase.result.timeStamp, orderPayModelBase.result.sign, workid);
                                    }
                                }
                            }
                        } else {
                            // On failure the server message is shown as a toast before code 0 is
                            // posted for the course flow.
                            ToastUtils.showToast(orderPayModelBase.msg);
                            if (paytype.equals("7")) {//课程
                                classPayResult(0);
                                finish();
                            } else {
                                PaymentResultActivity.open(mContext, Orderid, OrderNo, false, paytype, workNurseId, workExpertStudioId, workid);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Created on first use and reused. It reports the outcome through onSucessListener,
     * onCancelListener or onFaliListener.
     */
    private AliPayUtils mAliPayUtils;

    /**
     * Passes the order string from the pay response to AliPayUtils. This activity is both the host
     * and the callback target.
     */
    public void aliPay(String aliSign) {
        if (mAliPayUtils == null) {
            mAliPayUtils = new AliPayUtils(this, this);
        }
        mAliPayUtils.aliPay(aliSign);
    }

    public void wxPays(String prepayId, String packageStr, String nonceStr, String timeStamp, String sign, String workId, String partnerId) {
        // Without the WeChat client installed, no request is sent and only a toast is shown.
        boolean b = IsAppInstalled.isWeixinAvilible(mContext);
        if (b) {
            // Replaces an empty studio id with "0" so that no field in extData is empty.
            if (TextUtils.isEmpty(workExpertStudioId)) {
                workExpertStudioId = "0";
            }
            PayReq payReq = new PayReq();
            payReq.appId = "YOUR_WECHAT_APP_ID";
            payReq.partnerId = partnerId;
            payReq.prepayId = prepayId;
            payReq.packageValue = packageStr;
            payReq.nonceStr = nonceStr;
            payReq.timeStamp = timeStamp;
            payReq.sign = sign;
            // Packs six comma-separated values in a fixed order: order id, order number, paytype,
            // nurse id, studio id, work id. For example "88,NO1,1,0,0,9". Whatever reads extData
            // back must split it in this same order.
            payReq.extData = Orderid + "," + OrderNo + "," + paytype + "," + workNurseId + "," + workExpertStudioId + "," + workId;
            // The result of sendReq arrives later as an EventWXResult, which onWXPayMessage
            // handles by closing this screen.
            mIWXAPI.sendReq(payReq);
        } else {
            ToastUtils.showToast("未安装微信客户端");
        }
    }

    /**
     * Maps the switch to the balance flag ("1" on, "0" off) and re-runs the account query for the
     * current family. That query resets payType, isClick and the icons, so any manual channel
     * choice is lost.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            type = "1";
        } else {
            type = "0";
        }
        if (paytype.equals("1") || paytype.equals("2") || paytype.equals("3")) {
            getUserAccount();
        } else if (paytype.equals("4") || paytype.equals("5") || paytype.equals("6")) {
            getyzUserAccount();
        } else if (paytype.equals("7")) {//课程
            getClassAccount();
        }
    }


    /**
     * Alipay success. Courses post code 1 and close. Other types open the result screen as paid.
     */
    @Override
    public void onSucessListener() {
        if (paytype.equals("7")) {//课程
            classPayResult(1);
            finish();
        } else {
            PaymentResultActivity.open(mContext, Orderid, OrderNo, true, paytype, workNurseId, workExpertStudioId, workid);

        }
    }

    /**
     * Alipay cancel. Courses post code 0 after a toast. Other types go back to order details and
     * post EventWXResult through sendPayResult.
     */
    @Override
    public void onCancelListener() {
        if (paytype.equals("7")) {//课程
            ToastUtils.showToast("支付宝支付取消");
            classPayResult(0);
            finish();
        } else {
            OrderDetailsActivity.open(mContext, Orderid);
            sendPayResult();
        }
    }

    /**
     * Alipay failure. Courses post code 0. Other types open the result screen with success false.
     */
    @Override
    public void onFaliListener() {
        if (paytype.equals("7")) {//课程
            classPayResult(0);
            finish();
        } else {
            PaymentResultActivity.open(mContext, Orderid, OrderNo, false, paytype, workNurseId, workExpertStudioId, workid);
        }
    }

    /**
     * Starts this screen. The four extra keys here must match those read in onCreate, and TYPE
     * selects the paytype family.
     */
    public static void open(Context mContext, String orderId, String workId, String TYPE, String orderNo) {
        Intent mIntent = new Intent(mContext, PaymentOrderActivity.class);
        mIntent.putExtra("orderId", orderId);
        mIntent.putExtra("workId", workId);
        mIntent.putExtra("TYPE", TYPE);
        mIntent.putExtra("orderNo", orderNo);
        mContext.startActivity(mIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so for paytype "1" or "4" the screen stays
            // open until the cancel dialog is confirmed.
            case KeyEvent.KEYCODE_BACK:
                if (paytype.equals("1")||paytype.equals("4")) {
                    new DialogCancelPay(new DialogCancelPay.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            if (paytype.equals("1")) {
                                OrderDetailsActivity.open(mContext, Orderid);
                                sendPayResult();
                            } else if (paytype.equals("4")) {
                                RemoteGuidanceOrderDetailsActivity.open(mContext, Orderid, OrderNo);
                                sendPayResult();
                            }
                        }
                    }).show(getSupportFragmentManager(), "dialogCancelpay");
                } else {
                    if (paytype.equals("7")) {
                        classPayResult(0);
                        finish();
                    } else {
                        finish();
                    }
                }
                return true;
        }

        // Other keys keep the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes on any EventWXResult. This includes the one this activity posts itself in
     * sendPayResult, and the one that follows a WeChat payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult result) {
        if (result == null) return;
        finish();
    }

    /**
     * Code 1 is posted before finish so that other subscribers learn the pay screen was left.
     */
    public void sendPayResult() {
        EventWXResult eventWXResult = new EventWXResult();
        eventWXResult.Code = 1;
        EventBus.getDefault().post(eventWXResult);
        finish();
    }

    /**
     * Posts a course payment outcome, with 1 for success and 0 for failure or cancel, then closes.
     * The event also reaches the subscriber overload below, which finishes again.
     */
    public void classPayResult(int Code) {
        EventClassPayment eventWXResult = new EventClassPayment();
        eventWXResult.code = Code;
        EventBus.getDefault().post(eventWXResult);
        finish();
    }

    //课程支付后回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void classPayResult(EventClassPayment result) {
        if (result == null) return;
        finish();
    }

    /**
     * Called after the form page reports back. It re-checks whether a form is still required, so
     * the pay button leaves form mode once the server returns a state other than 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderQuestion(EventOrderQuestion result) {
        if (result == null) return;
        isWriteFlowForm();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed activity no longer receives
        // payment events.
        EventBus.getDefault().unregister(this);
    }
}
