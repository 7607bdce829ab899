/*
 * Shows the payment page for a service order and takes the user through paying it with account
 * balance, WeChat Pay, Alipay, or balance plus one of the two external channels. On start it asks
 * the server which order agreements are still unsigned. An unsigned one sends the user to a web
 * page. Otherwise the page reveals itself and loads the order snapshot, the fee breakdown, the
 * account figures and the questionnaire state. Clicks on the balance row and the channel rows
 * rewrite the shared fields type, payType, balancePay and otherPay, which orderPay later sends to
 * the server. The server's reply decides between opening the result page at once, starting Alipay,
 * or fetching a merchant value and starting WeChat Pay, while EventBus events close or refresh the
 * page.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.bralaria.cyl.findnurse.dialog.DialogPaymentInsure;
import com.bralaria.cyl.findnurse.event.EventOrderFillagree;
import com.bralaria.cyl.findnurse.event.EventOrderQuestion;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.IsWriteFlowFormModel;
import com.bralaria.cyl.findnurse.model.NewOrderFlowModel;
import com.bralaria.cyl.findnurse.model.OrderPayModel;
import com.bralaria.cyl.findnurse.model.OrderSnapshotModel;
import com.bralaria.cyl.findnurse.model.PaymentDetailModel;
import com.bralaria.cyl.findnurse.model.QueryAgreementStateModel;
import com.bralaria.cyl.findnurse.model.UserAccountModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.PaymentServiceOrderDelegate;
import com.bralaria.cyl.findnurse.utils.AliPayUtils;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.IsAppInstalled;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to clicks on its own rows and also implements the AliPayUtils callback interface, so
 * AliPayUtils reports the Alipay outcome back here through onSucessListener, onCancelListener and
 * onFaliListener, each of which opens the payment result page.
 */
public class PaymentServiceOrderActivity extends BaseActivityPresenter<PaymentServiceOrderDelegate> implements View.OnClickListener, AliPayUtils.AliPayInterface {

    /**
     * Set to the activity itself in onCreate and used as the Context for every request, dialog,
     * image load and page launch in this class.
     */
    private Context mContext;
    /**
     * Kept in its initial state until an agreement check lets payment go ahead; every path that
     * loads the payment data first makes this scroll view VISIBLE.
     */
    private ScrollView sv_payment;

    private ImageView iv_paymentservice_icon;
    private TextView tv_paymentservice_title;
    private TextView tv_paymentservice_servicesum;
    private TextView tv_paymentservice_suffer;
    private TextView tv_paymentservice_suffersum;

    private TextView tv_paymentservice_pricetitle;
    private TextView tv_paymentservice_priceprice;

    private TextView tv_paymentservice_stufftitle;
    private TextView tv_paymentservice_stuffprice;

    private TextView tv_paymentservice_mileagedistance;
    private TextView tv_paymentservice_mileagefee;

    private TextView tv_paymentservice_nightfeecount;
    private TextView tv_paymentservice_nightfee;

    private TextView tv_paymentservice_couponamoun;

    private TextView tv_paymentservice_group;
    private TextView tv_paymentservice_wxgroup;
    private TextView tv_paymentservice_wxgroupprice;
    private TextView tv_paymentservice_aligroup;
    private TextView tv_paymentservice_aligroupprice;

    //金额大小
    private TextView tv_payment_payprice;
    /**
     * Together with tv_payment_payprice this shows the amount due split into an integer part and a
     * "." plus decimals part; getPaymentDetail writes the order total here and getUserAccount
     * later writes payPrice over it.
     */
    private TextView tv_payment_paypricedecimals;

    /**
     * The balance row: tapping it toggles whether the balance is used, and
     * iv_paymentservice_banner shows its checked or unchecked image.
     */
    private LinearLayout ll_paymentservice_banner;
    private TextView tv_paymentservice_banner;
    private LinearLayout ll_paymentservice_wx;
    private LinearLayout ll_paymentservice_ali;
    private ImageView iv_paymentservice_wx;
    private ImageView iv_paymentservice_ali;
    private ImageView iv_paymentservice_banner;

    private TextView tv_paymentservice_festivalfeecount;
    private TextView tv_paymentservice_festivalfee;

    /**
     * Order id from the launching intent; it keys every server request and the result and detail
     * pages opened from here.
     */
    private String Orderid;
    private String OrderNo;
    private String workid;
    /**
     * Read from the "TYPE" extra; when it equals "1", leaving by the toolbar, the back key or an
     * agreement event goes to the order detail page through a confirmation instead of simply
     * finishing.
     */
    private String paytype;

    /**
     * Balance share of the payment as a string, copied from the last account reply; orderPay sends
     * it to the server and forces it to "0.00" when the balance is not selected.
     */
    private String balancePay = "";
    /**
     * Account balance as a display string; the strings "0.00", "0.0" and "0" are all treated as an
     * empty balance by the click handlers and by getUserAccount.
     */
    private String balance = "";
    /**
     * Full amount due as a string; otherPay is compared against it to tell whether any part is
     * covered by balance, and it replaces otherPay whenever the balance is switched off.
     */
    private String payPrice = "";
    /**
     * Amount to be paid through WeChat Pay or Alipay; "0.00", "0.0" or "0" here means the balance
     * alone covers the order.
     */
    private String otherPay = "";
    /**
     * "1" means the balance row is checked and "0" means it is not; the value is sent to
     * getUserAccount so the server can recompute the split, and orderPay uses "0" to send the
     * whole price as otherPay.
     */
    private String type = "1";
    /**
     * Payment channel code sent to orderPay: the WeChat row sets "3", the Alipay row sets "1", and
     * getUserAccount sets "5" when nothing is left for an external channel; it stays empty until a
     * row is clicked or an account reply arrives.
     */
    private String payType = "";
    /**
     * Cleared only when getUserAccount finds balancePay, otherPay and payPrice all zero; while
     * false, the balance, WeChat and Alipay rows ignore taps.
     */
    private boolean isClick = true;

    /**
     * Created and registered in registerWXPAYApp, which each data-loading path calls, and used by
     * wxPay to send the pay request.
     */
    private IWXAPI mIWXAPI;//微信支付核心API
    /**
     * Built lazily by aliPay on first use with this activity as both context and listener.
     */
    private AliPayUtils mAliPayUtils; //支付宝
    /**
     * Null until the first successful getUserAccount(true) reply; while it is null, tapping the
     * pay button does nothing.
     */
    private UserAccountModel result;
    /**
     * Set to "0" on each full account reply and forwarded to the result page and the WeChat
     * extData.
     */
    private String workNurseId;
    /**
     * Starts empty; wxPay replaces an empty value with "0" before building extData, and the result
     * pages receive whatever value it holds.
     */
    private String workExpertStudioId = "";

    /**
     * The reminder dialog kept in a field so that its own confirm callback can dismiss it.
     */
    private DialogPaymentInsure paymentInsure;
    /**
     * Relative page path from the questionnaire check; the pay button joins it onto the web host
     * while state is 1.
     */
    private String orderQuestionUrl;

    //是否走新订单流程
    private int newOrderFlow = 0;

    //订单问卷
    private int state;
    /**
     * First id of orderQuestionIdList from the questionnaire check; it is read only when state is
     * 1, and the pay button then opens the questionnaire instead of paying.
     */
    private String orderQuestionId;

    /**
     * 支付跳转页面
     *
     * @param context
     * @param orderId
     * @param workId
     * @param type
     * @param orderNo
     */
    public static void open(Context context, String orderId, String workId, String type, String orderNo) {
        // The four extra keys must match the ones onCreate reads back; the type argument becomes
        // paytype, which controls how the page can be left.
        Intent intent = new Intent(context, PaymentServiceOrderActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("workId", workId);
        intent.putExtra("TYPE", type);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy; without it, onWXPayMessage,
        // orderQuestion and orderFillagree would never receive their events.
        EventBus.getDefault().register(this);
        mContext = this;

        // Records a page-view statistic under a fixed page name before any data is requested.
        statisticsUtils.Statistics("PaymentOrderActivity");

        // All four values come from the extras written by open; a missing extra leaves the field
        // null.
        Orderid = getIntent().getStringExtra("orderId");
        workid = getIntent().getStringExtra("workId");
        paytype = getIntent().getStringExtra("TYPE");
        OrderNo = getIntent().getStringExtra("orderNo");

        // Toolbar back: with paytype "1" a cancel dialog appears, and confirming opens the order
        // detail page and then sendPayResult, which posts an EventWXResult and finishes; any other
        // paytype just finishes.
        viewDelegate.setLeft(new ToolbarDelegate.ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener() {
                if (paytype.equals("1")) {
                    DialogCancelPay dialogCancelPay = new DialogCancelPay(new DialogCancelPay.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            OrderDetailsActivity.open(mContext, Orderid);
                            sendPayResult();
                        }
                    });
                    dialogCancelPay.show(getSupportFragmentManager(), "dialogCancelpay");
                } else {
                    finish();
                }
            }
        });

        // Logs a behaviour event carrying the order id; getUserAccount logs a second event under
        // another name once account data arrives.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", Orderid);
        behaviorUtils.behavior("goods_order_payment", map);


        // The agreement check is the only starting point for loading: snapshot, fee detail, WeChat
        // registration, account figures and the questionnaire check are all started from its
        // callbacks.
        queryAgreementState();
    }

    @Override
    protected Class<PaymentServiceOrderDelegate> getDelegateClass() {
        return PaymentServiceOrderDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Finds each view through the delegate; sv_payment and the fee and price views found here
        // are written to by the request callbacks below.
        sv_payment = viewDelegate.get(R.id.sv_payment);

        ll_paymentservice_banner = viewDelegate.get(R.id.ll_paymentservice_banner);
        ll_paymentservice_wx = viewDelegate.get(R.id.ll_paymentservice_wx);
        ll_paymentservice_ali = viewDelegate.get(R.id.ll_paymentservice_ali);
        iv_paymentservice_wx = viewDelegate.get(R.id.iv_paymentservice_wx);
        iv_paymentservice_banner = viewDelegate.get(R.id.iv_paymentservice_banner);
        iv_paymentservice_ali = viewDelegate.get(R.id.iv_paymentservice_ali);
        tv_paymentservice_banner = viewDelegate.get(R.id.tv_paymentservice_banner);

        //金额大小
        tv_payment_payprice = viewDelegate.get(R.id.tv_payment_payprice);
        tv_payment_paypricedecimals = viewDelegate.get(R.id.tv_payment_paypricedecimals);

        iv_paymentservice_icon = viewDelegate.get(R.id.iv_paymentservice_icon);
        tv_paymentservice_title = viewDelegate.get(R.id.tv_paymentservice_title);
        tv_paymentservice_servicesum = viewDelegate.get(R.id.tv_paymentservice_servicesum);
        tv_paymentservice_suffer = viewDelegate.get(R.id.tv_paymentservice_suffer);
        tv_paymentservice_suffersum = viewDelegate.get(R.id.tv_paymentservice_suffersum);

        tv_paymentservice_pricetitle = viewDelegate.get(R.id.tv_paymentservice_pricetitle);
        tv_paymentservice_priceprice = viewDelegate.get(R.id.tv_paymentservice_priceprice);

        tv_paymentservice_stufftitle = viewDelegate.get(R.id.tv_paymentservice_stufftitle);
        tv_paymentservice_stuffprice = viewDelegate.get(R.id.tv_paymentservice_stuffprice);

        tv_paymentservice_mileagedistance = viewDelegate.get(R.id.tv_paymentservice_mileagedistance);
        tv_paymentservice_mileagefee = viewDelegate.get(R.id.tv_paymentservice_mileagefee);

        tv_paymentservice_nightfeecount = viewDelegate.get(R.id.tv_paymentservice_nightfeecount);
        tv_paymentservice_nightfee = viewDelegate.get(R.id.tv_paymentservice_nightfee);

        tv_paymentservice_couponamoun = viewDelegate.get(R.id.tv_paymentservice_couponamoun);

        tv_paymentservice_wxgroup = viewDelegate.get(R.id.tv_paymentservice_wxgroup);
        tv_paymentservice_aligroup = viewDelegate.get(R.id.tv_paymentservice_aligroup);
        tv_paymentservice_aligroupprice = viewDelegate.get(R.id.tv_paymentservice_aligroupprice);
        tv_paymentservice_wxgroupprice = viewDelegate.get(R.id.tv_paymentservice_wxgroupprice);
        tv_paymentservice_group = viewDelegate.get(R.id.tv_paymentservice_group);

        tv_paymentservice_festivalfeecount = viewDelegate.get(R.id.tv_paymentservice_festivalfeecount);
        tv_paymentservice_festivalfee = viewDelegate.get(R.id.tv_paymentservice_festivalfee);

        // The three rows and the pay button all route to this class's onClick, which tells them
        // apart by view id.
        ll_paymentservice_banner.setOnClickListener(this);
        ll_paymentservice_wx.setOnClickListener(this);
        ll_paymentservice_ali.setOnClickListener(this);
        viewDelegate.get(R.id.tv_paymentservice_paynow).setOnClickListener(this);
    }

    //支付明细
    private void getPaymentDetail() {
        // Requests the fee breakdown and writes each charge with its count label; every amount
        // goes through CodeUtils.formatAmount and then the same split-on-point formatting.
        IApiWrapper.getApiService().getPaymentDetail(Orderid).
                compose(new DefaultTransformer<BaseModel<PaymentDetailModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<PaymentDetailModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<PaymentDetailModel> paymentDetailModelBaseModel) {
                        // Only resultcode "1" fills the views; any other code is handed to
                        // LoadingSubscriber's own onNext.
                        if (paymentDetailModelBaseModel.resultcode.equals("1")) {

                            // Label is the service-fee text followed by "X" and packageNum, so a
                            // packageNum of 2 shows as the label ending in "X2".
                            tv_paymentservice_pricetitle.setText("服务费X" + paymentDetailModelBaseModel.result.packageNum);
                            String serviceCharge = CodeUtils.formatAmount(paymentDetailModelBaseModel.result.serviceCharge);
                            // If the formatted text has a point it is split and rejoined, so
                            // "88.5" shows as "¥88.5"; without a point two zero decimals are
                            // added, so "88" shows as "¥88.00".
                            if (serviceCharge.indexOf(".") != -1) {
                                String arr[] = serviceCharge.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_paymentservice_priceprice.setText(
                                            "¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_paymentservice_priceprice.setText(
                                        "¥" + serviceCharge + "." + "00");
                            }

                            // Same pattern for consumables: the count comes from stuffNum and the
                            // amount from stuffCharge.
                            tv_paymentservice_stufftitle.setText("耗材费X" + paymentDetailModelBaseModel.result.stuffNum);
                            String stuffCharge = CodeUtils.formatAmount(paymentDetailModelBaseModel.result.stuffCharge);
                            if (stuffCharge.indexOf(".") != -1) {
                                String arr[] = stuffCharge.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_paymentservice_stuffprice.setText(
                                            "¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_paymentservice_stuffprice.setText(
                                        "¥" + stuffCharge + "." + "00");
                            }


                            // The travel-fee label shows the distance in kilometres and serviceNum
                            // as the multiplier, for example a distance of 3 with 4 visits reads
                            // "（3公里）X4".
                            tv_paymentservice_mileagedistance.setText("路程费（"
                                    + paymentDetailModelBaseModel.result.distance
                                    + "公里）X"
                                    + paymentDetailModelBaseModel.result.serviceNum);

                            String distanceCharge = CodeUtils.formatAmount(paymentDetailModelBaseModel.result.distanceCharge);
                            if (distanceCharge.indexOf(".") != -1) {
                                String arr[] = distanceCharge.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_paymentservice_mileagefee.setText(
                                            "¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_paymentservice_mileagefee.setText(
                                        "¥" + distanceCharge + "." + "00");
                            }


                            // Night surcharge label uses the nightfee string resource and
                            // nightNum; the amount below follows the same point rule.
                            tv_paymentservice_nightfeecount.setText(mContext.getResources().getString(R.string.nightfee)
                                    + "X"
                                    + paymentDetailModelBaseModel.result.nightNum);

                            String nightCharge = CodeUtils.formatAmount(paymentDetailModelBaseModel.result.nightCharge);
                            if (nightCharge.indexOf(".") != -1) {
                                String arr[] = nightCharge.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_paymentservice_nightfee.setText(
                                            "¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_paymentservice_nightfee.setText(
                                        "¥" + nightCharge + "." + "00");
                            }


                            // Festival surcharge label uses the festivalfee string resource and
                            // festivalMarkupFeeNum.
                            tv_paymentservice_festivalfeecount.setText(mContext.getResources().getString(R.string.festivalfee)
                                    + "X"
                                    + paymentDetailModelBaseModel.result.festivalMarkupFeeNum);

                            String festivalCharge = CodeUtils.formatAmount(paymentDetailModelBaseModel.result.festivalMarkupFee);
                            if (festivalCharge.indexOf(".") != -1) {
                                String arr[] = festivalCharge.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_paymentservice_festivalfee.setText(
                                            "¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_paymentservice_festivalfee.setText("¥" +
                                        festivalCharge + "." + "00");
                            }

                            // The discount is shown with a leading minus, so "10" becomes
                            // "-¥10.00" and "10.5" becomes "-¥10.5".
                            String discount = CodeUtils.formatAmount(paymentDetailModelBaseModel.result.discountAmount);
                            if (discount.indexOf(".") != -1) {
                                String arr[] = discount.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_paymentservice_couponamoun.setText(
                                            "-¥" + arr[0] + "." + arr[1]);
                                }
                            } else {
                                tv_paymentservice_couponamoun.setText(
                                        "-¥" + discount + "." + "00");
                            }


                            // Writes the order total into the two price views; getUserAccount
                            // writes payPrice into the same views, and because both requests run
                            // at once, whichever reply arrives last decides what is shown.
                            String totalAmount = CodeUtils.formatAmount(paymentDetailModelBaseModel.result.totalAmount);
                            if (totalAmount.indexOf(".") != -1) {
                                String arr[] = totalAmount.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_payment_payprice.setText(
                                            "" + arr[0]);
                                    tv_payment_paypricedecimals.setText("." + arr[1]);
                                }
                            } else {
                                tv_payment_payprice.setText("" + totalAmount);
                                tv_payment_paypricedecimals.setText("." + "00");
                            }


                        } else {
                            // A non-success code leaves all fee views unchanged.
                            super.onNext(paymentDetailModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }


    //同意订单协议
    private void queryAgreementState() {
        // Asks the server for the order's agreements and either opens the first unsigned one in a
        // web view or reveals and loads the payment page; on error the page loads anyway, so a
        // failed check never blocks payment.
        IApiWrapper.getApiService().queryAgreementState(Orderid).
                compose(new DefaultTransformer<BasesModel<List<QueryAgreementStateModel>>>())
                .subscribe(new LoadingSubscriber<BasesModel<List<QueryAgreementStateModel>>>(mContext, true) {
                    @Override
                    public void onNext(BasesModel<List<QueryAgreementStateModel>> listBaseModel) {
                        // BasesModel carries a resultcode compared with
                        // IApiConstant.SUCCESS_CODES, unlike the BaseModel replies elsewhere,
                        // which compare the string "1".
                        if (listBaseModel.resultcode == IApiConstant.SUCCESS_CODES) {
                            // No agreements at all: reveal the page and start every loading
                            // request.
                            if (listBaseModel.result == null || listBaseModel.result.size() == 0) {
                                viewDelegate.setTitle("支付");
                                // The loading sequence below repeats on every path that lets
                                // payment proceed: title, scroll view, snapshot, fee detail,
                                // WeChat registration, account figures, questionnaire check, and
                                // then the reminder dialog.
                                sv_payment.setVisibility(View.VISIBLE);
                                getOrderSnapshot();
                                getPaymentDetail();
                                registerWXPAYApp();
                                getUserAccount(true);

                                isWriteFlowForm();

                                // The reminder shows only while the stored PAYMENT_INSURE flag is
                                // 0; confirming with true stores 1, so it is not shown on later
                                // visits, while false stores 0 and it appears again next time.
                                if (SpUtils.keygetValue("PAYMENT_INSURE", 0) == 0) {
                                    paymentInsure = new DialogPaymentInsure(PaymentServiceOrderActivity.this, new DialogPaymentInsure.DialogCommentInterfaca() {
                                        @Override
                                        public void onConfirmListener(boolean result) {
                                            if (result) {
                                                SpUtils.keyputValue("PAYMENT_INSURE", 1);
                                            } else {
                                                SpUtils.keyputValue("PAYMENT_INSURE", 0);
                                            }
                                            paymentInsure.dismiss();

                                        }
                                    });
                                    paymentInsure.show(getSupportFragmentManager(), "dialogCancelpay");
                                }
                            } else if (listBaseModel.result.size() == 1) {

                                // A single agreement is handled by its type: type 1 and type 2
                                // build the same web address except for the type parameter.
                                if (listBaseModel.result.get(0).type == 1) {

                                    // isSign 0 means unsigned; the user is sent to the agreement
                                    // page and this page stays hidden, with no payment data
                                    // requested.
                                    if (listBaseModel.result.get(0).isSign == 0) {
                                        //先去完成订单协议
                                        String agreementId = listBaseModel.result.get(0).agreementId;

                                        // The address carries the user id, phone, order id,
                                        // agreement type, session token, the agreement id as
                                        // newKnowledgeId, the screen width and height, and a
                                        // current-time value.
                                        String agreementUrl = "https://h5.careapp.example/page/app-web/informedServerDetails/dressing-change.html?id=" +
                                                SpUtils.getUserID() +
                                                "&phone=" +
                                                SpUtils.getUserPhone() +
                                                "&orderId=" +
                                                Orderid +
                                                "&password=&title=1" +
                                                "&type=1&viewState=" +
                                                0 +
                                                "&token=" +
                                                SpUtils.getToken() +
                                                "&newKnowledgeId=" + agreementId +
                                                "&width=" +
                                                UIUtils.getScreenWidth(mContext) +
                                                "&height=" +
                                                UIUtils.getScreenHeight(mContext) +
                                                "&time=" +
                                                CodeUtils.dateTimeMillis();

                                        // After the user signs, an EventOrderFillagree with Code 1
                                        // brings control back to orderFillagree, which runs this
                                        // check again.
                                        WebViewActivity.open(mContext, agreementUrl, false);
                                    } else {
                                        // The single agreement is already signed, so payment loads
                                        // as in the empty-list case.
                                        viewDelegate.setTitle("支付");
                                        sv_payment.setVisibility(View.VISIBLE);
                                        getOrderSnapshot();
                                        getPaymentDetail();
                                        registerWXPAYApp();
                                        getUserAccount(true);

                                        isWriteFlowForm();

                                        if (SpUtils.keygetValue("PAYMENT_INSURE", 0) == 0) {
                                            paymentInsure = new DialogPaymentInsure(PaymentServiceOrderActivity.this, new DialogPaymentInsure.DialogCommentInterfaca() {
                                                @Override
                                                public void onConfirmListener(boolean result) {
                                                    if (result) {
                                                        SpUtils.keyputValue("PAYMENT_INSURE", 1);
                                                    } else {
                                                        SpUtils.keyputValue("PAYMENT_INSURE", 0);
                                                    }
                                                    paymentInsure.dismiss();

                                                }
                                            });
                                            paymentInsure.show(getSupportFragmentManager(), "dialogCancelpay");
                                        }
                                    }


                                } else if (listBaseModel.result.get(0).type == 2) {

                                    // Type 2 agreement: the same handling as type 1 with type=2 in
                                    // the address.
                                    if (listBaseModel.result.get(0).isSign == 0) {
                                        //先去完成订单协议
                                        String agreementId = listBaseModel.result.get(0).agreementId;
                                        String agreementUrl = "https://h5.careapp.example/page/app-web/informedServerDetails/dressing-change.html?id=" +
                                                SpUtils.getUserID() +
                                                "&phone=" +
                                                SpUtils.getUserPhone() +
                                                "&orderId=" +
                                                Orderid +
                                                "&password=&title=1" +
                                                "&type=2&viewState=" +
                                                0 +
                                                "&token=" +
                                                SpUtils.getToken() +
                                                "&newKnowledgeId=" + agreementId +
                                                "&width=" +
                                                UIUtils.getScreenWidth(mContext) +
                                                "&height=" +
                                                UIUtils.getScreenHeight(mContext) +
                                                "&time=" +
                                                CodeUtils.dateTimeMillis();
                                        WebViewActivity.open(mContext, agreementUrl, false);
                                    } else {
                                        viewDelegate.setTitle("支付");
                                        sv_payment.setVisibility(View.VISIBLE);
                                        getOrderSnapshot();
                                        getPaymentDetail();
                                        registerWXPAYApp();
                                        getUserAccount(true);

                                        isWriteFlowForm();

                                        if (SpUtils.keygetValue("PAYMENT_INSURE", 0) == 0) {
                                            paymentInsure = new DialogPaymentInsure(PaymentServiceOrderActivity.this, new DialogPaymentInsure.DialogCommentInterfaca() {
                                                @Override
                                                public void onConfirmListener(boolean result) {
                                                    if (result) {
                                                        SpUtils.keyputValue("PAYMENT_INSURE", 1);
                                                    } else {
                                                        SpUtils.keyputValue("PAYMENT_INSURE", 0);
                                                    }
                                                    paymentInsure.dismiss();

                                                }
                                            });
                                            paymentInsure.show(getSupportFragmentManager(), "dialogCancelpay");
                                        }
                                    }


                                }
                            } else {
                                // Several agreements: all type 1 entries are scanned before any
                                // type 2 entry, and the first unsigned match opens its page and
                                // returns so nothing loads; for example, with a type 2 unsigned
                                // entry first and a type 1 unsigned entry second, the type 1 page
                                // opens.
                                for (int i = 0; i < listBaseModel.result.size(); i++) {
                                    if (listBaseModel.result.get(i).type == 1 && listBaseModel.result.get(i).isSign == 0) {
                                        //先去完成订单协议
                                        String agreementId = listBaseModel.result.get(i).agreementId;

                                        String agreementUrl = "https://h5.careapp.example/page/app-web/informedServerDetails/dressing-change.html?id=" +
                                                SpUtils.getUserID() +
                                                "&phone=" +
                                                SpUtils.getUserPhone() +
                                                "&orderId=" +
                                                Orderid +
                                                "&password=&title=1" +
                                                "&type=1&viewState=" +
                                                0 +
                                                "&token=" +
                                                SpUtils.getToken() +
                                                "&newKnowledgeId=" + agreementId +
                                                "&width=" +
                                                UIUtils.getScreenWidth(mContext) +
                                                "&height=" +
                                                UIUtils.getScreenHeight(mContext) +
                                                "&time=" +
                                                CodeUtils.dateTimeMillis();
                                        WebViewActivity.open(mContext, agreementUrl, false);
                                        // Returning here keeps the second scan and the page
                                        // loading from running while an agreement is still
                                        // unsigned.
                                        return;
                                    }
                                }
                                // Only reached when no type 1 agreement is unsigned; the first
                                // unsigned type 2 agreement is opened next.
                                for (int i = 0; i < listBaseModel.result.size(); i++) {
                                    if (listBaseModel.result.get(i).type == 2 && listBaseModel.result.get(i).isSign == 0) {
                                        String agreementId = listBaseModel.result.get(i).agreementId;
                                        String agreementUrl = "https://h5.careapp.example/page/app-web/informedServerDetails/dressing-change.html?id=" +
                                                SpUtils.getUserID() +
                                                "&phone=" +
                                                SpUtils.getUserPhone() +
                                                "&orderId=" +
                                                Orderid +
                                                "&password=&title=1" +
                                                "&type=2&viewState=" +
                                                0 +
                                                "&token=" +
                                                SpUtils.getToken() +
                                                "&newKnowledgeId=" + agreementId +
                                                "&width=" +
                                                UIUtils.getScreenWidth(mContext) +
                                                "&height=" +
                                                UIUtils.getScreenHeight(mContext) +
                                                "&time=" +
                                                CodeUtils.dateTimeMillis();
                                        WebViewActivity.open(mContext, agreementUrl, false);
                                        return;
                                    }
                                }

                                // Every agreement in the list is signed, so the payment page
                                // loads.
                                viewDelegate.setTitle("支付");
                                sv_payment.setVisibility(View.VISIBLE);
                                getOrderSnapshot();
                                getPaymentDetail();
                                registerWXPAYApp();
                                getUserAccount(true);

                                isWriteFlowForm();

                                if (SpUtils.keygetValue("PAYMENT_INSURE", 0) == 0) {
                                    paymentInsure = new DialogPaymentInsure(PaymentServiceOrderActivity.this, new DialogPaymentInsure.DialogCommentInterfaca() {
                                        @Override
                                        public void onConfirmListener(boolean result) {
                                            if (result) {
                                                SpUtils.keyputValue("PAYMENT_INSURE", 1);
                                            } else {
                                                SpUtils.keyputValue("PAYMENT_INSURE", 0);
                                            }
                                            paymentInsure.dismiss();

                                        }
                                    });
                                    paymentInsure.show(getSupportFragmentManager(), "dialogCancelpay");
                                }
                            }
                        } else {
                            // A non-success code does not block payment: the page loads, and the
                            // reply is also passed to LoadingSubscriber's onNext.
                            viewDelegate.setTitle("支付");
                            sv_payment.setVisibility(View.VISIBLE);
                            getOrderSnapshot();
                            getPaymentDetail();
                            registerWXPAYApp();
                            getUserAccount(true);

                            isWriteFlowForm();

                            if (SpUtils.keygetValue("PAYMENT_INSURE", 0) == 0) {
                                paymentInsure = new DialogPaymentInsure(PaymentServiceOrderActivity.this, new DialogPaymentInsure.DialogCommentInterfaca() {
                                    @Override
                                    public void onConfirmListener(boolean result) {
                                        if (result) {
                                            SpUtils.keyputValue("PAYMENT_INSURE", 1);
                                        } else {
                                            SpUtils.keyputValue("PAYMENT_INSURE", 0);
                                        }
                                        paymentInsure.dismiss();

                                    }
                                });
                                paymentInsure.show(getSupportFragmentManager(), "dialogCancelpay");
                            }


                            super.onNext(listBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request failure also loads the page before LoadingSubscriber's own
                        // error handling runs.
                        viewDelegate.setTitle("支付");
                        sv_payment.setVisibility(View.VISIBLE);
                        getOrderSnapshot();
                        getPaymentDetail();
                        registerWXPAYApp();
                        getUserAccount(true);

                        isWriteFlowForm();

                        if (SpUtils.keygetValue("PAYMENT_INSURE", 0) == 0) {
                            paymentInsure = new DialogPaymentInsure(PaymentServiceOrderActivity.this, new DialogPaymentInsure.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener(boolean result) {
                                    if (result) {
                                        SpUtils.keyputValue("PAYMENT_INSURE", 1);
                                    } else {
                                        SpUtils.keyputValue("PAYMENT_INSURE", 0);
                                    }
                                    paymentInsure.dismiss();

                                }
                            });
                            paymentInsure.show(getSupportFragmentManager(), "dialogCancelpay");
                        }
                        super.onError(e);
                    }
                });
    }

    //获取订单快照
    private void getOrderSnapshot() {
        // Loads the order snapshot: the package image, name and visit count, and the consumable
        // name with its quantity.
        IApiWrapper.getApiService().getOrderSnapshot(Orderid)
                .compose(new DefaultTransformer<BaseModel<OrderSnapshotModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<OrderSnapshotModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<OrderSnapshotModel> wxAodActivitiesRecordModelBaseModel) {
                        if (wxAodActivitiesRecordModelBaseModel.resultcode.equals("1")) {

                            // Package image drawn with all corners rounded at a radius of 16
                            // through the Glide rounded-corners transformation.
                            GlideUtils.loadCustRoundCircleImage(mContext, wxAodActivitiesRecordModelBaseModel.result.packagesImageUrl, iv_paymentservice_icon, RoundedCornersTransformation.CornerType.ALL, 16);

                            tv_paymentservice_title.setText(wxAodActivitiesRecordModelBaseModel.result.packagesName);
                            // Visit count wording, for example serviceNum 5 reads "共上门服务5次".
                            tv_paymentservice_servicesum.setText("共上门服务" + wxAodActivitiesRecordModelBaseModel.result.serviceNum + "次");

                            tv_paymentservice_suffer.setText(wxAodActivitiesRecordModelBaseModel.result.stuffName);
                            // A stuffId of "0" hides the quantity line; its text is still set
                            // below, so only visibility depends on the id.
                            if (wxAodActivitiesRecordModelBaseModel.result.stuffId.equals("0")) {
                                tv_paymentservice_suffersum.setVisibility(View.GONE);
                            } else {
                                tv_paymentservice_suffersum.setVisibility(View.VISIBLE);
                            }
                            tv_paymentservice_suffersum.setText("数量：X" + wxAodActivitiesRecordModelBaseModel.result.stuffNum);

                        } else {
                            super.onNext(wxAodActivitiesRecordModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * 将APP的appid注册到微信中，这样微信就能相应本APP的调起支付请求
     */
    public void registerWXPAYApp() {
        // Builds the WeChat API object and registers the app id with it; each loading path calls
        // this again, replacing mIWXAPI, and wxPay needs it set before sendReq.
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID_PLACEHOLDER", false);
        mIWXAPI.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }

    @Override
    public void onClick(View v) {
        // All handlers read and rewrite the shared fields type, payType, otherPay and the label
        // visibility; after a full account reply, the WeChat row is the selected channel.
        switch (v.getId()) {
            // Balance row: ignored when isClick is false or when the balance string is a zero
            // form; otherwise type flips between "1" and "0", the check image follows, and
            // getUserAccount(true) fetches a split recomputed for the new type.
            case R.id.ll_paymentservice_banner:
                if (!isClick) {
                    break;
                } else if (!balance.equals("0.00") && !balance.equals("0.0") && !balance.equals("0")) {
                    if (type.equals("1")) {
                        type = "0";
                        GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_banner);
                        // Because a true reply reselects WeChat and sets payType "3" unless
                        // otherPay is zero, toggling the balance also resets the channel choice.
                        getUserAccount(true);
                    } else {
                        type = "1";
                        GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, iv_paymentservice_banner);
                        getUserAccount(true);
                    }
                }
                break;
            case R.id.ll_paymentservice_wx:
                if (!isClick) {
                    break;
                } else {
                    // Choosing WeChat always sets payType "3" here, before the branches below
                    // adjust the balance state.
                    payType = "3";
                    if (type.equals("1")) {
                        //余额足以支付全款时
                        if (otherPay.equals("0.00") || otherPay.equals("0.0") || otherPay.equals("0")) {
                            type = "0";
                            GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_banner);
                            tv_paymentservice_wxgroupprice.setVisibility(View.GONE);
                            tv_paymentservice_group.setVisibility(View.GONE);
                            otherPay = payPrice;
                            if (otherPay.indexOf(".") != -1) {
                                String arr[] = otherPay.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_paymentservice_wxgroupprice.setText("¥" + arr[0] + "." +
                                            arr[1]);
                                }
                            } else {
                                tv_paymentservice_wxgroupprice.setText("¥" + otherPay + "." +
                                        "00");
                            }
                            // With false the request goes out carrying type "0", but the reply
                            // updates no field or view, because getUserAccount only applies a
                            // reply when its argument is true; the otherPay set just above is what
                            // orderPay sends.
                            getUserAccount(false);
                        } else {
                            //余额不足以支付全款
                            if (balance.equals("0.00") || balance.equals("0.0") || balance.equals("0")) {
                                tv_paymentservice_group.setVisibility(View.GONE);
                            } else {
                                tv_paymentservice_group.setVisibility(View.VISIBLE);
                            }

                            GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, iv_paymentservice_banner);
                            // The split is displayed against the WeChat row only, so the Alipay
                            // split labels are hidden.
                            tv_paymentservice_aligroupprice.setVisibility(View.GONE);
                            tv_paymentservice_aligroup.setVisibility(View.GONE);
                            // otherPay equal to payPrice means no part comes from the balance, so
                            // there is no split to show.
                            if (otherPay.equals(payPrice)) {
                                tv_paymentservice_wxgroup.setVisibility(View.GONE);
                                tv_paymentservice_wxgroupprice.setVisibility(View.GONE);

                            } else {
                                tv_paymentservice_wxgroup.setVisibility(View.VISIBLE);
                                tv_paymentservice_wxgroupprice.setVisibility(View.VISIBLE);
                            }
                            if (balance.equals("0.00") || balance.equals("0.0") || balance.equals("0")) {
                                tv_paymentservice_wxgroup.setVisibility(View.GONE);
                            }
                            // Shows the externally paid part, for example otherPay "70" as
                            // "¥70.00".
                            if (otherPay.indexOf(".") != -1) {
                                String arr[] = otherPay.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_paymentservice_wxgroupprice.setText("¥" + arr[0] + "." +
                                            arr[1]);
                                }
                            } else {
                                tv_paymentservice_wxgroupprice.setText("¥" + otherPay + "." +
                                        "00");
                            }
                        }
                    } else {
                        // Balance not selected: WeChat pays everything. The view state is set
                        // again and a reply-less account request is sent with type "0".
                        type = "0";
                        tv_paymentservice_group.setVisibility(View.GONE);
                        GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_banner);
                        tv_paymentservice_aligroupprice.setVisibility(View.GONE);
                        tv_paymentservice_aligroup.setVisibility(View.GONE);
                        if (otherPay.equals(payPrice)) {
                            tv_paymentservice_wxgroup.setVisibility(View.GONE);
                            tv_paymentservice_wxgroupprice.setVisibility(View.GONE);
                        } else {
                            tv_paymentservice_wxgroup.setVisibility(View.VISIBLE);
                            tv_paymentservice_wxgroupprice.setVisibility(View.VISIBLE);
                        }
                        if (balance.equals("0.00") || balance.equals("0.0") || balance.equals("0")) {
                            tv_paymentservice_wxgroup.setVisibility(View.GONE);
                        }
                        if (otherPay.indexOf(".") != -1) {
                            String arr[] = otherPay.split("\\.");
                            if (arr != null && arr.length != 0) {
                                tv_paymentservice_wxgroupprice.setText("¥" + arr[0] + "." +
                                        arr[1]);
                            }
                        } else {
                            tv_paymentservice_wxgroupprice.setText("¥" + otherPay + "." +
                                    "00");
                        }
                        getUserAccount(false);
                    }

                    // WeChat row checked, Alipay row unchecked; the images are the only record of
                    // the visible choice besides payType.
                    GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, iv_paymentservice_wx);
                    GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_ali);
                }

                break;
            case R.id.ll_paymentservice_ali:
                if (!isClick) {
                    break;
                } else {
                    // Alipay row: the same logic as the WeChat row with payType "1" and the Alipay
                    // split labels.
                    payType = "1";
                    if (type.equals("1")) {
                        // Balance covered everything, so choosing Alipay switches the balance off
                        // and sets otherPay to the full price.
                        if (otherPay.equals("0.00") || otherPay.equals("0.0") || otherPay.equals("0")) {

                            type = "0";
                            GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_banner);
                            tv_paymentservice_group.setVisibility(View.GONE);
                            tv_paymentservice_aligroupprice.setVisibility(View.GONE);
                            otherPay = payPrice;
                            if (otherPay.indexOf(".") != -1) {
                                String arr[] = otherPay.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_paymentservice_aligroupprice.setText("¥" + arr[0] + "." +
                                            arr[1]);
                                }
                            } else {
                                tv_paymentservice_aligroupprice.setText("¥" + otherPay + "." +
                                        "00");
                            }
                            getUserAccount(false);
                        } else {
                            // Balance checked but not enough: the split is shown beside the Alipay
                            // row and the WeChat split labels are hidden.
                            if (balance.equals("0.00") || balance.equals("0.0") || balance.equals("0")) {
                                tv_paymentservice_group.setVisibility(View.GONE);
                            } else {
                                tv_paymentservice_group.setVisibility(View.VISIBLE);
                            }
                            GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, iv_paymentservice_banner);
                            tv_paymentservice_wxgroupprice.setVisibility(View.GONE);
                            tv_paymentservice_wxgroup.setVisibility(View.GONE);
                            if (otherPay.equals(payPrice)) {
                                tv_paymentservice_aligroup.setVisibility(View.GONE);
                                tv_paymentservice_aligroupprice.setVisibility(View.GONE);
                            } else {
                                tv_paymentservice_aligroup.setVisibility(View.VISIBLE);
                                tv_paymentservice_aligroupprice.setVisibility(View.VISIBLE);
                            }
                            if (balance.equals("0.00") || balance.equals("0.0") || balance.equals("0")) {
                                tv_paymentservice_aligroup.setVisibility(View.GONE);
                            }
                            if (otherPay.indexOf(".") != -1) {
                                String arr[] = otherPay.split("\\.");
                                if (arr != null && arr.length != 0) {
                                    tv_paymentservice_aligroupprice.setText("¥" + arr[0] + "." +
                                            arr[1]);
                                }
                            } else {
                                tv_paymentservice_aligroupprice.setText("¥" + otherPay + "." +
                                        "00");
                            }
                        }
                    } else {
                        // Balance not selected: Alipay pays the full amount, and the account
                        // request carries type "0" with its reply ignored.
                        type = "0";
                        tv_paymentservice_group.setVisibility(View.GONE);
                        GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_banner);
                        tv_paymentservice_wxgroupprice.setVisibility(View.GONE);
                        tv_paymentservice_wxgroup.setVisibility(View.GONE);
                        if (otherPay.equals(payPrice)) {
                            tv_paymentservice_aligroup.setVisibility(View.GONE);
                            tv_paymentservice_aligroupprice.setVisibility(View.GONE);
                        } else {
                            tv_paymentservice_aligroup.setVisibility(View.VISIBLE);
                            tv_paymentservice_aligroupprice.setVisibility(View.VISIBLE);
                        }
                        if (balance.equals("0.00") || balance.equals("0.0") || balance.equals("0")) {
                            tv_paymentservice_aligroup.setVisibility(View.GONE);
                        }
                        if (otherPay.indexOf(".") != -1) {
                            String arr[] = otherPay.split("\\.");
                            if (arr != null && arr.length != 0) {
                                tv_paymentservice_aligroupprice.setText("¥" + arr[0] + "." +
                                        arr[1]);
                            }
                        } else {
                            tv_paymentservice_aligroupprice.setText("¥" + otherPay + "." +
                                    "00");
                        }
                        getUserAccount(false);
                    }

                    // Alipay checked and WeChat unchecked, mirroring the end of the WeChat branch.
                    GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, iv_paymentservice_ali);
                    GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_wx);
                }
                break;
            case R.id.tv_paymentservice_paynow:
                // When SingleClick.isSingle() returns true, the tap is dropped without paying.
                if (SingleClick.isSingle()) {
                    return;
                } else {
                    // An outstanding order questionnaire takes priority: the pay button opens it
                    // in a web view, and the later EventOrderQuestion makes isWriteFlowForm
                    // refresh state.
                    if (state == 1) {
                        String url = "https://h5.careapp.example/" + orderQuestionUrl + "?orderId=" + Orderid + "&userId=" + SpUtils.getUserID() + "&token=" + SpUtils.getToken() + "&orderQuestionId=" +
                                orderQuestionId + "&type=4&device=2&time_sign=" + CodeUtils.dateTimeMillis();
                        WebViewActivity.open(mContext, url, true);
                    } else {
                        // Nothing happens until a full account reply has stored result, so a tap
                        // before the figures load is ignored.
                        if (result != null) {
                            // Balance-only payment asks for confirmation first, with a message
                            // built from balancePay, for example "余额支付¥45.0"; the external
                            // channels go straight to orderPay.
                            if (payType.equals("5")) {
                                DialogComment dialogCancelOrder = new DialogComment("余额支付" + "¥" + balancePay, new DialogComment.DialogCommentInterfaca() {
                                    @Override
                                    public void onConfirmListener() {
                                        orderPay();
                                    }
                                });
                                dialogCancelOrder.show(getSupportFragmentManager(), "paynowdialog");

                            } else {
                                orderPay();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void orderPay() {
        // With the balance unchecked the whole price goes to the external channel, whatever the
        // last reply held: payPrice "99.0" gives otherPay "99.0" and balancePay "0.00".
        if (type.equals("0")) {
            otherPay = payPrice;
            balancePay = "0.00";
        }
        // The cloud push device id is sent with the order together with the stored equipment
        // number, the home province and the app version name.
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        // Sends the chosen channel, the two amounts, the user id and the fixed notify parameters;
        // the reply tells the page how to finish the payment.
        IApiWrapper.getApiService().orderPay(workid, Orderid, payType,
                "https://s.careapp.example/alipay/otherNotify.json",
                "s.careapp.example/alipay", otherPay, balancePay, SpUtils.getUserID(),
                "1", "2", cloudPushService.getDeviceId(),
                SpUtils.keygetValue("equipmentNo"),
                "goods_order_payment_android",
                SpUtils.keygetValue("HOME_LOCATION_PROVINCE"),
                AppUtils.getVersionName())
                .compose(new DefaultTransformer<BaseModel<OrderPayModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<OrderPayModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<OrderPayModel> orderPayTest) {
                        // A non-"1" code is treated as a failed payment and opens the result page
                        // with success set to false.
                        if (orderPayTest.resultcode.equals("1")) {

                            //无需第三方支付时直接跳转支付结果页
                            if (orderPayTest.result.aliSign == null && orderPayTest.result.sign == null) {
                                // Neither aliSign nor sign present means no third-party step is
                                // needed, so the result page opens at once as a success.
                                PaymentResultActivity.open(mContext, Orderid, OrderNo, true,
                                        paytype, workNurseId, workExpertStudioId, workid);
                            } else if (payType.equals("1")) {
                                //调起支付宝支付
                                if (orderPayTest.result.aliContent != null) {
                                    // Alipay is started only with a non-null aliContent; without
                                    // it the page stays as it is.
                                    aliPay(orderPayTest.result.aliContent);
                                }
                            } else if (payType.equals("3")) {
                                //调起微信支付
                                if (orderPayTest.result.appId != null) {
                                    // WeChat needs a merchant value fetched first; prepayid,
                                    // package, nonce, timestamp and sign are carried through
                                    // getPayShopId into wxPay.
                                    getPayShopId(orderPayTest.result.prepayid, orderPayTest.result.packageStr,
                                            orderPayTest.result.nonceStr, orderPayTest.result.timeStamp,
                                            orderPayTest.result.sign,
                                            workid);
                                }
                            }
                        } else {
                            PaymentResultActivity.open(mContext, Orderid, OrderNo, false,
                                    paytype, workNurseId, workExpertStudioId, workid);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    //wx
    private void getPayShopId(String prepayid, String packageStr, String nonceStr
            , String timeStamp, String sign, String workid) {
        // Requests the WeChat value for this work id; on success the result is cast to String and
        // passed as wxPay's last argument, which becomes PayReq.partnerId.
        IApiWrapper.getApiService().getPayShopId(workid, "WECHAT_PAY").
                compose(new DefaultTransformer<BasesModel>())
                .subscribe(new LoadingSubscriber<BasesModel>(mContext, true) {
                    @Override
                    public void onNext(BasesModel model) {
                        if (model.resultcode == IApiConstant.SUCCESS_CODES) {
                            String appId = (String) model.result;
                            wxPay(prepayid, packageStr, nonceStr, timeStamp, sign, workid, appId);
                        } else {
                            // A failed lookup does not start WeChat and is passed to
                            // LoadingSubscriber's onNext.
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
     * Fetches the balance split for the current type; the argument goes to LoadingSubscriber and
     * also decides whether the reply is applied, so a false call changes no field or view.
     */
    private void getUserAccount(boolean b) {
        IApiWrapper.getApiService().getUserAccount(Orderid, workid,
                SpUtils.getUserID(), type).
                compose(new DefaultTransformer<BaseModel<UserAccountModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<UserAccountModel>>(mContext, b) {
                    @Override
                    public void onNext(BaseModel<UserAccountModel> userAccountModelBaseModel) {
                        if (userAccountModelBaseModel.resultcode.equals("1")) {
                            if (b) {
                                // Storing the model here is what later enables the pay button.
                                result = userAccountModelBaseModel.result;
                                Map<String, Object> map = new HashMap<>();
                                map.put("orderId", Orderid);
                                behaviorUtils.behavior("payment", map);
                                workNurseId = "0";
                                // The numbers become strings by concatenation, and these strings
                                // are what the click handlers compare with "0.00", "0.0" and "0".
                                balancePay = userAccountModelBaseModel.result.balancePay + "";
                                balance = userAccountModelBaseModel.result.balance + "";
                                payPrice = userAccountModelBaseModel.result.payPrice + "";
                                otherPay = userAccountModelBaseModel.result.otherPay + "";

                                // A balance of 25.5 stays "25.5"; a string without a point, such
                                // as "25", becomes "25.00".
                                if (balance.indexOf(".") != -1) {
                                    String arr[] = balance.split("\\.");
                                    if (arr != null && arr.length != 0) {
                                        balance = arr[0] + "." + arr[1];
                                    }
                                } else {
                                    balance = balance + "." + "00";
                                }

                                tv_paymentservice_banner.setText("¥ " + balance);
                                // payPrice replaces the total shown by getPaymentDetail, split the
                                // same way: "88.5" shows as "88" and ".5".
                                if (payPrice.indexOf(".") != -1) {
                                    String arr[] = payPrice.split("\\.");
                                    if (arr != null && arr.length != 0) {
                                        tv_payment_payprice.setText(arr[0]);
                                        tv_payment_paypricedecimals.setText("." + arr[1]);
                                    }
                                } else {
                                    tv_payment_payprice.setText(payPrice);
                                    tv_payment_paypricedecimals.setText("." + "00");
                                }

                                // An empty balance cannot be used, so type is forced to "0" and
                                // the row shows unchecked, whatever the user chose.
                                if (balance.equals("0.00") || balance.equals("0.0") || balance.equals("0")) {
                                    type = "0";
                                    GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_banner);
                                } else {
                                    if (type.equals("1")) {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, iv_paymentservice_banner);
                                    } else {
                                        GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_banner);
                                    }
                                }

                                // No external part left means the balance covers the order: both
                                // channel rows are unchecked and payType becomes "5", so the pay
                                // button asks for balance confirmation.
                                if (userAccountModelBaseModel.result.otherPay == 0f || userAccountModelBaseModel.result.otherPay == 0.0 || userAccountModelBaseModel.result.otherPay == 0.0) {
                                    GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_wx);
                                    GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_ali);
                                    payType = "5";
                                    tv_paymentservice_group.setVisibility(View.GONE);
                                    tv_paymentservice_wxgroupprice.setVisibility(View.GONE);
                                } else {
                                    // otherPay equal to payPrice means the balance contributes
                                    // nothing, so every split label is hidden.
                                    if (otherPay.equals(payPrice)) {
                                        tv_paymentservice_wxgroup.setVisibility(View.GONE);
                                        tv_paymentservice_wxgroupprice.setVisibility(View.GONE);
                                        tv_paymentservice_group.setVisibility(View.GONE);
                                    } else {
                                        tv_paymentservice_wxgroup.setVisibility(View.VISIBLE);
                                        tv_paymentservice_wxgroupprice.setVisibility(View.VISIBLE);

                                        // The split labels are shown only when the balance is
                                        // non-zero.
                                        if (!balance.equals("0.00") && !balance.equals("0.0") && !balance.equals("0")) {
                                            tv_paymentservice_wxgroup.setVisibility(View.VISIBLE);
                                            tv_paymentservice_group.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_paymentservice_wxgroupprice.setVisibility(View.GONE);
                                            tv_paymentservice_wxgroup.setVisibility(View.GONE);
                                            tv_paymentservice_group.setVisibility(View.GONE);
                                        }
                                    }
                                    // Writes the external part into the WeChat split label, for
                                    // example otherPay "30.5" as "¥30.5".
                                    if (otherPay.indexOf(".") != -1) {
                                        String arr[] = otherPay.split("\\.");
                                        if (arr != null && arr.length != 0) {
                                            tv_paymentservice_wxgroupprice.setText(
                                                    "¥" + arr[0] + "." + arr[1]);
                                        }
                                    } else {
                                        tv_paymentservice_wxgroupprice.setText(
                                                "¥" + otherPay + "." + "00");
                                    }
                                    // On each full reply WeChat becomes the default channel: the
                                    // Alipay split labels are hidden, the WeChat image is checked
                                    // and payType is set to "3".
                                    tv_paymentservice_aligroup.setVisibility(View.GONE);
                                    tv_paymentservice_aligroupprice.setVisibility(View.GONE);

                                    GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, iv_paymentservice_wx);
                                    GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_ali);
                                    payType = "3";
                                }
                                // A zero balance dims the balance row to 40% and hides its check
                                // image.
                                if (userAccountModelBaseModel.result.balance == 0.0f) {
                                    ll_paymentservice_banner.setAlpha(0.4f);
                                    iv_paymentservice_banner.setVisibility(View.INVISIBLE);
                                }
                                // When balancePay, otherPay and payPrice are all zero nothing
                                // needs paying: payType is "5", isClick is cleared so the rows
                                // ignore taps, and both channel rows are dimmed with their images
                                // hidden.
                                if (userAccountModelBaseModel.result.balancePay == 0.0f &&
                                        userAccountModelBaseModel.result.otherPay == 0.0d &&
                                        userAccountModelBaseModel.result.payPrice == 0.0f) {
                                    payType = "5";
                                    GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_wx);
                                    GlideUtils.loadImage(mContext, R.drawable.iv_red_circle_pitchoffv, iv_paymentservice_ali);
                                    GlideUtils.loadImage(mContext, R.drawable.iv_circle_purple_checkmark, iv_paymentservice_banner);
                                    isClick = false;
                                    iv_paymentservice_wx.setVisibility(View.INVISIBLE);
                                    iv_paymentservice_ali.setVisibility(View.INVISIBLE);
                                    ll_paymentservice_wx.setAlpha(0.4f);
                                    ll_paymentservice_ali.setAlpha(0.4f);

                                    // In the all-zero case the balance row is shown fully again
                                    // even with a zero balance, undoing the dimming just above, so
                                    // the checked balance row stays visible.
                                    if (userAccountModelBaseModel.result.balance == 0.0f) {
                                        iv_paymentservice_banner.setVisibility(View.VISIBLE);
                                        ll_paymentservice_banner.setAlpha(1f);
                                    }
                                }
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

    //获取是否需要提交questionId
    private void isWriteFlowForm() {

        // Two-step check: first asks for the order's newOrderFlow, then asks about the
        // USER_PAY_IMMEDIATE questionnaire only when that flow is 0, or when the first request
        // fails or returns a non-success code.
        IApiWrapper.getApiService().getNewOrderFlow("", Orderid).
                compose(new DefaultTransformer<BaseModel<NewOrderFlowModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<NewOrderFlowModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<NewOrderFlowModel> newOrderOrderTestBaseModel) {
                        if (newOrderOrderTestBaseModel.resultcode.equals("1")) {
                            // Any non-zero newOrderFlow skips the questionnaire request, leaving
                            // state at its earlier value.
                            newOrderFlow = newOrderOrderTestBaseModel.result.newOrderFlow;

                            if (newOrderFlow == 0) {
                                IApiWrapper.getApiService().isWriteFlowForm(Orderid, "USER_PAY_IMMEDIATE").
                                        compose(new DefaultTransformer<BaseModel<IsWriteFlowFormModel>>())
                                        .subscribe(new LoadingSubscriber<BaseModel<IsWriteFlowFormModel>>(mContext, true) {
                                            @Override
                                            public void onNext(final BaseModel<IsWriteFlowFormModel> isWriteFlowFormBaseModel) {
                                                if (isWriteFlowFormBaseModel.resultcode.equals("1")) {
                                                    // The pay button reads state: 1 sends the user to
                                                    // the questionnaire, and any other value lets
                                                    // payment proceed.
                                                    state = isWriteFlowFormBaseModel.result.state;

                                                    if (state == 1) {
                                                        // Only the first id in orderQuestionIdList is kept,
                                                        // together with the page path used to build the
                                                        // questionnaire address.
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
                        } else {
                            // A non-success reply is treated as flow 0, so the questionnaire check
                            // still runs.
                            newOrderFlow = 0;
                            IApiWrapper.getApiService().isWriteFlowForm(Orderid, "USER_PAY_IMMEDIATE").
                                    compose(new DefaultTransformer<BaseModel<IsWriteFlowFormModel>>())
                                    .subscribe(new LoadingSubscriber<BaseModel<IsWriteFlowFormModel>>(mContext, true) {
                                        @Override
                                        public void onNext(final BaseModel<IsWriteFlowFormModel> isWriteFlowFormBaseModel) {
                                            if (isWriteFlowFormBaseModel.resultcode.equals("1")) {
                                                state = isWriteFlowFormBaseModel.result.state;

                                                if (state == 1) {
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
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // A failed flow request is also treated as flow 0, after
                        // LoadingSubscriber's own error handling.
                        newOrderFlow = 0;
                        IApiWrapper.getApiService().isWriteFlowForm(Orderid, "USER_PAY_IMMEDIATE").
                                compose(new DefaultTransformer<BaseModel<IsWriteFlowFormModel>>())
                                .subscribe(new LoadingSubscriber<BaseModel<IsWriteFlowFormModel>>(mContext, true) {
                                    @Override
                                    public void onNext(final BaseModel<IsWriteFlowFormModel> isWriteFlowFormBaseModel) {
                                        if (isWriteFlowFormBaseModel.resultcode.equals("1")) {
                                            state = isWriteFlowFormBaseModel.result.state;

                                            if (state == 1) {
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
                });
    }


    /**
     * 传入订单信息，调起支付宝支付
     */
    public void aliPay(String orderInfo) {
        // One AliPayUtils is created on the first call and reused for later payments on this page.
        if (mAliPayUtils == null) {
            mAliPayUtils = new AliPayUtils(this, this);
        }
        mAliPayUtils.aliPay(orderInfo);
    }

    //调起微信
    public void wxPay(String prepayId, String packageValue, String nonceStr,
                      String timeStamp, String sign, String workId, String partnerid) {
        // WeChat is started only if its client is installed; otherwise a toast tells the user and
        // no request is sent.
        if (IsAppInstalled.isWeixinAvilible(mContext)) {
            // An empty value is replaced by "0" so that extData always has six comma-separated
            // parts.
            if (TextUtils.isEmpty(workExpertStudioId)) {
                workExpertStudioId = "0";
            }

            PayReq request = new PayReq();
            request.appId = "WECHAT_APP_ID_PLACEHOLDER";
            request.partnerId = partnerid;
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            // Packs order id, order number, paytype, workNurseId, workExpertStudioId and work id
            // in this order, joined by commas, for example "o1,n1,1,0,0,w1".
            request.extData = Orderid + "," + OrderNo + "," + paytype + "," + workNurseId + "," + workExpertStudioId + "," + workId;
            // The WeChat result does not come back through this method; this page closes when an
            // EventWXResult arrives.
            mIWXAPI.sendReq(request);
        } else {
            ToastUtils.showToast("未安装微信客户端");
        }
    }

    /**
     * 支付宝付款成功，跳转支付结果页
     */
    @Override
    public void onSucessListener() {
        // Alipay reported success, so the result page opens with success true and the same order
        // context as the other result paths.
        PaymentResultActivity.open(mContext, Orderid, OrderNo, true,
                paytype, workNurseId, workExpertStudioId, workid);
    }

    @Override
    public void onCancelListener() {
        // A cancelled Alipay payment opens the result page as not paid.
        PaymentResultActivity.open(mContext, Orderid, OrderNo, false,
                paytype, workNurseId, workExpertStudioId, workid);
    }

    @Override
    public void onFaliListener() {
        // A failed Alipay payment also opens the result page as not paid.
        PaymentResultActivity.open(mContext, Orderid, OrderNo, false,
                paytype, workNurseId, workExpertStudioId, workid);
    }

    /**
     * 收到微信支付结果后关闭当前页
     *
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXResult result) {
        // Any non-null EventWXResult closes the page, whatever its contents.
        if (result == null) {
            return;
        }
        finish();
    }

    public void sendPayResult() {
        // Posts an EventWXResult with Code 1 before finishing; every registered EventWXResult
        // subscriber receives it, this page included.
        EventWXResult eventWXResult = new EventWXResult();
        eventWXResult.Code = 1;
        EventBus.getDefault().post(eventWXResult);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderQuestion(EventOrderQuestion eventOrderQuestion) {
        // Sent after the questionnaire page, so the check runs again and state and the question
        // fields are refreshed before the next pay tap.
        if (eventOrderQuestion == null) {
            return;
        }
        //需要提交questionId,再次下询请求一次
        isWriteFlowForm();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderFillagree(EventOrderFillagree eventOrderFillagree) {
        // Code 1 reruns the agreement check, which loads payment once every agreement is signed or
        // opens the next unsigned one.
        if (eventOrderFillagree == null) {
            return;
        }
        if (eventOrderFillagree.Code == 1) {
            queryAgreementState();
        } else if (eventOrderFillagree.title.indexOf("知情同意书") != -1 || eventOrderFillagree.title.indexOf("服务委托书") != -1) {
            // Events whose title names the informed-consent form or the service authorization
            // leave the page the same way the back action does; other titles are ignored.
            if (paytype.equals("1")) {
                OrderDetailsActivity.open(mContext, Orderid);
                sendPayResult();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //是键盘上的back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key mirrors the toolbar back action and returns true, so the
            // system's default back handling never runs for it.
            if (paytype.equals("1")) {
                DialogCancelPay dialogCancelPay = new DialogCancelPay(new DialogCancelPay.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        OrderDetailsActivity.open(mContext, Orderid);
                        sendPayResult();
                    }
                });
                dialogCancelPay.show(getSupportFragmentManager(), "dialogCancelpay");
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events stop reaching this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
