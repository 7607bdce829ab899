/*
 * Shows one combined package and runs its purchase as a chain of server calls that ends in a
 * WeChat Pay request. bindEvenListener reads the intent extras, registers with EventBus and the
 * WeChat API, binds the views and loads the product info. That info stores workId and productNo,
 * which the purchase chain and the hospital link later need. A logged-in tap on buy runs
 * createPackageOrder, getPackageUserAccount, equityPay, getPayShopId and then wxPay, and each step
 * starts the next only on a success code with a non-null id. The payment result comes back later
 * as an EventRecharge handled in rechargeWX.
 */
package com.bralaria.cyl.findnurse.ui.hospital.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.event.EventRecharge;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.CreatePackageOrderModel;
import com.bralaria.cyl.findnurse.model.EquityPayModel;
import com.bralaria.cyl.findnurse.model.PackageProductInfoModel;
import com.bralaria.cyl.findnurse.model.PackageUserAccountModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.CombinedPackageDelegate;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.IsAppInstalled;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 组合包详情页面
 */
public class CombinedPackageActivity extends BaseActivityPresenter<CombinedPackageDelegate>
        implements View.OnClickListener {

    private TextView tv_packagedetail_tab, tv_packagedetail_consult, tv_shopnow;
    private ImageView iv_combinedpackage_icon;
    private TextView tv_combinedpackage_title, tv_combinedpackage_time, tv_combinedpackage_price,
            tv_combinedpackage_prices, tv_combinedpackage_originalprice;
    private WebView web_combinedpackage_content;
    /**
     * Entry mode taken from the TYPE extra: 1 makes the tab button just finish, 2 opens the
     * hospital page, and any other value (the default 0 included) makes that tap do nothing.
     */
    private int tyep;
    /**
     * PackageProductId comes from the intent; workId and productNo stay null until the product
     * info request succeeds.
     */
    private String PackageProductId,workId,productNo;
    private Context mContext;

    /**
     * @param context 上下文
     * @param type    类型，2 为列表页
     * @param id      组合包ID
     */
    public static void open(Context context, int type,String id) {
        // The type and id extras set here are read back in bindEvenListener under the same keys.
        Intent intent = new Intent(context, CombinedPackageActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("PackageProductId", id);
        context.startActivity(intent);
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = this;
        // Registration lets rechargeWX receive payment results; it is undone in onDestroy so the
        // finished activity gets no more events.
        EventBus.getDefault().register(this);
        tyep = getIntent().getIntExtra("TYPE", 0);
        PackageProductId = getIntent().getStringExtra("PackageProductId");
        // 通过WXAPIFactory工厂获取IWXApI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
        //将应用的appId注册到微信
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
        tv_packagedetail_tab = viewDelegate.get(R.id.tv_packagedetail_tab);
        tv_packagedetail_consult = viewDelegate.get(R.id.tv_packagedetail_consult);
        tv_shopnow = viewDelegate.get(R.id.tv_shopnow);
        iv_combinedpackage_icon = viewDelegate.get(R.id.iv_combinedpackage_icon);
        tv_combinedpackage_title = viewDelegate.get(R.id.tv_combinedpackage_title);
        tv_combinedpackage_time = viewDelegate.get(R.id.tv_combinedpackage_time);
        tv_combinedpackage_price = viewDelegate.get(R.id.tv_combinedpackage_price);
        tv_combinedpackage_prices  = viewDelegate.get(R.id.tv_combinedpackage_prices);
        tv_combinedpackage_originalprice  = viewDelegate.get(R.id.tv_combinedpackage_originalprice);
        web_combinedpackage_content = viewDelegate.get(R.id.web_combinedpackage_content);
        tv_packagedetail_tab.setOnClickListener(this);
        tv_packagedetail_consult.setOnClickListener(this);
        tv_shopnow.setOnClickListener(this);
        // The request runs after the views are bound because its onNext writes straight into them.
        getClientPackageProductInfo();
    }
    /*页面管理*/
    @Override
    protected Class<CombinedPackageDelegate> getDelegateClass() {
        return CombinedPackageDelegate.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page view with workId, which is still null until the product info has
        // loaded.
        Map<String, Object> map = new HashMap<>();
        map.put("workId", workId);
        behaviorUtils.behavior("combined_package_list", map);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_packagedetail_consult:
                // Each click branch acts only when SingleClick.isSingle() returns false, so taps
                // it flags as repeats are dropped.
                if(!SingleClick.isSingle()) {
                    new DialogComment("400-0000-000", new DialogComment.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            // Confirming the consult dialog leads to the permission request, and
                            // only a granted permission reaches call().
                            requestCallPhone();
                        }
                    }).show(getSupportFragmentManager(), "consultdialog");
                }
                break;
            case R.id.tv_packagedetail_tab:
                if(!SingleClick.isSingle()) {
                    // When opened with type 1 the tab simply closes this page; with type 2 (from
                    // the list) it opens the hospital page for this workId and the city saved
                    // under HOME_LOCATION_CITY.
                    if (tyep == 1) {
                        finish();
                    } else if (tyep == 2) {
                        NewHospitalActivity.open(mContext, workId, "", "", SpUtils.keygetValue("HOME_LOCATION_CITY"), "");
                    }
                }
                break;
            case R.id.tv_shopnow:
                if(!SingleClick.isSingle()) {
                    // Only a logged-in user starts the order chain; otherwise a WebViewActivity is
                    // opened with an empty string.
                    if (SpUtils.getLoginStatus()) {
                        createPackageOrder();
                    } else {
                        WebViewActivity.open(mContext, "");
                    }
                }
                break;

        }
    }

    /**
     * 创建组合包订单
     */
    private void createPackageOrder(){
       // First link of the purchase chain, using productNo and workId stored by
       // getClientPackageProductInfo; the constant arguments are sent as they are. With resultcode
       // "1" but a null packageOrderId the chain stops silently, and any other code goes to the
       // base subscriber.
       IApiWrapper.getApiService().createPackageOrder(productNo,workId,"2","1").
               compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<CreatePackageOrderModel>>(mContext,true) {
           @Override
           public void onNext(BaseModel<CreatePackageOrderModel> model) {
               if (model.resultcode.equals("1")){
                   if (model.result.packageOrderId!=null){
                       getPackageUserAccount(model.result.packageOrderId,model.result.packageOrderNo);//获取金额信息（订单Id）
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
     * 获取用户金额账户
     */
    private void getPackageUserAccount(String packageOrderId,String packageOrderNo){
        // Reads the amount still to be paid for the new order; its otherPay value feeds equityPay.
        IApiWrapper.getApiService().getPackageUserAccount(packageOrderId,workId,"0").compose(new DefaultTransformer<>()).
                subscribe(new LoadingSubscriber<BaseModel<PackageUserAccountModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<PackageUserAccountModel> model) {
                        if (model.resultcode.equals("1")){
                            if (model.result.packageOrderId!=null){
                                equityPay(model.result.packageOrderId,model.result.otherPay,workId);//权益支付（订单Id）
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
     * 组合包支付
     */
    private void equityPay(String packageOrderId,double otherPay,String workId){
        // otherPay is turned into text by string concatenation, so 99.0 is sent as "99.0" and 12.5
        // as "12.5".
        IApiWrapper.getApiService().paymentPackageOrder(packageOrderId,otherPay+"","2","0.0","2",workId).
                compose(new DefaultTransformer<>()).subscribe(new LoadingSubscriber<BaseModel<EquityPayModel>>(mContext,true) {
            @Override
            public void onNext(BaseModel<EquityPayModel> model) {
                if (model.resultcode.equals("1")){
                    // The chain goes on only when appId is non-null, although appId itself is not
                    // passed on; only the prepay fields are.
                    if (model.result.appId!=null){
                        getPayShopId(model.result.prepayid,model.result.packageStr,model.result.nonceStr,
                                model.result.timeStamp,model.result.sign,workId);//获取自建商编号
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
     * 获取自建商编号
     */
    private void getPayShopId(String prepayid,String packageStr,String nonceStr,String timeStamp,String sign,String workid){
        // Fetches the merchant number that wxPay uses as partnerId. This response type compares
        // resultcode with == against IApiConstant.SUCCESS_CODES, and the result is cast to String.
        IApiWrapper.getApiService().getPayShopId(workid,"WECHAT_PAY").compose(new DefaultTransformer<>()).
                subscribe(new LoadingSubscriber<BasesModel>(mContext,true) {
                    @Override
                    public void onNext(BasesModel model) {
                        if (model.resultcode==IApiConstant.SUCCESS_CODES){
                            String partnerId = (String) model.result;
                            // The payment request is sent only when IsAppInstalled reports the
                            // client as present; otherwise a toast is shown and the chain ends.
                            if (IsAppInstalled.isWeixinAvilible(mContext)) {
                                wxPay(prepayid,packageStr,nonceStr,timeStamp,sign,workid,partnerId);//微信支付
                            } else {
                                ToastUtils.showToast("未安装微信客户端");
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
    /*微信支付*/
    public void wxPay(String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, String workId, String partnerId) {
        // Copies the server-built values into the request without changes, since sign was computed
        // over them.
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";//应用公众号的appid，
        request.partnerId = partnerId;//微信支付分配的商户号
        request.prepayId = prepayId;//预支付交易会话ID，由后台调用统一下单API获得
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        // The five fields are joined with commas, so a workId of "w1" gives "w1,0,10,0,0".
        request.extData = workId+","+"0"+","+"10"+","+"0"+","+"0";
        // sendReq returns at once; the outcome arrives later through the EventRecharge handled in
        // rechargeWX.
        mIWXAPI.sendReq(request);
    }

    /**
     * 获取组合包详情的信息
     */
    private void getClientPackageProductInfo(){
        IApiWrapper.getApiService().getClientPackageProductInfo(PackageProductId).compose(new DefaultTransformer<>()).
                subscribe(new LoadingSubscriber<BaseModel<PackageProductInfoModel>>(mContext,false) {
                    @Override
                    public void onNext(BaseModel<PackageProductInfoModel> model) {
                        if (model.resultcode.equals("1")){
                            // These two values are kept for the purchase chain, the tab button and
                            // the onResume log.
                            workId=model.result.workId;
                            productNo=model.result.productNo;
                            //商品的信息
                            GlideUtils.loadImage(mContext,model.result.productImg,iv_combinedpackage_icon);
                            tv_combinedpackage_title.setText(model.result.name);
                            setGoods(model.result.productDetails);
                            tv_combinedpackage_time.setText("有效期："+model.result.effectiveTime+"天");
                            // The price is split at the dot into a large integer part and a
                            // decimals view: a formatted "128.50" shows "128" and ".50", and a
                            // value with no dot such as "128" gets ".00".
                            String salesPrice = CodeUtils.formatAmount(model.result.salesPrice);
                            if (salesPrice.indexOf(".") != -1) {
                                String[] ss = salesPrice.split("\\.");
                                if (ss != null && ss.length != 0) {
                                    tv_combinedpackage_price.setText(ss[0]);
                                    tv_combinedpackage_prices.setText("." + ss[1]);
                                }
                            }else {
                                tv_combinedpackage_price.setText(salesPrice);
                                tv_combinedpackage_prices.setText(".00");
                            }
                            // The original price is put back together as integer.decimals: "99.90"
                            // stays the same, "99" becomes "99.00". It is then shown with a
                            // strike-through.
                            String originalPrice = CodeUtils.formatAmount(model.result.originalPrice);
                            if (originalPrice.indexOf(".") != -1) {
                                String[] ss = originalPrice.split("\\.");
                                if (ss != null && ss.length != 0) {
                                    originalPrice= ss[0]+"."+ss[1];
                                }
                            }
                            else {
                                originalPrice=originalPrice+".00";
                            }
                            tv_combinedpackage_originalprice.setText("¥" + originalPrice);
                            // OR-ing keeps the existing paint flags and adds the strike-through.
                            tv_combinedpackage_originalprice.setPaintFlags(tv_combinedpackage_originalprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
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
     * 设置webview内容
     *
     * @param content 描述
     */
    private void setGoods(String content) {
        // The settings are applied before any load, so the page renders with them.
        WebSettings settings = web_combinedpackage_content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);          // 提高网页渲染的优先级
        settings.setUseWideViewPort(true);
        // Empty or null content leaves the WebView blank.
        if (!TextUtils.isEmpty(content)) {
            // replaceAll takes a regex; only bare "<p>" tags lose their padding and margin, and
            // tags that already have attributes are left as they are. Empty style attributes are
            // then turned into display:block.
            content = content.replaceAll("<p>", "<p style=\"padding:0px;margin:0px;\">");
            content = content.replaceAll("style=\"\"", "style=\"display:block;\"");
            web_combinedpackage_content.getSettings().setBlockNetworkImage(false);
            web_combinedpackage_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // The wrapped HTML is loaded with about:blank as its base URL, so relative links have
            // no server to resolve against.
            web_combinedpackage_content.loadDataWithBaseURL("about:blank", getHtmlData(content), "text/html", "utf-8", null);

        }

    }
    private String getHtmlData(String bodyHTML) {

        // The viewport meta fits the page to the device width with zoom off, and the img rule
        // keeps images within the screen width at their own aspect ratio.
        String head = "<html !DOCTYPE><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "" +
                "<style>img{max-width: 100%; width:auto; height:auto;} body{ font-size: 14px;color:#333;}</style></head>";
        return head + "<body style=\"background-color: #FFEFEA\">" + bodyHTML + "</body></html>";
    }

    //call请求权限
    private String[] mPermissions = new String[]{Manifest.permission.CALL_PHONE};
    private static final int REQUEST_CODE_CALL_PHONE = 101;
    private DialogPermissions dialogPermissions;
    /**
     * Assigned in bindEvenListener and used by wxPay.
     */
    private IWXAPI mIWXAPI;//IWXAPI是第三方app和微信通信的openapi接口

    private void requestCallPhone() {
        // The explanation dialog stays open while the system permission prompt is shown and is
        // dismissed in onComplete.
        dialogPermissions = new DialogPermissions("示例应用需要申请电话权限", "示例应用需要申请电话权限，以便您能够通过电话拨打示例应用客服电话或联系护士；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermission = new RxPermissions(this);
        // The request emits a single Boolean: true leads to call(), false to a dialog that opens
        // the permission settings page.
        rxPermission.request(Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            call();
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                                    permissionSettingPageUtils.jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // onComplete follows the single result, so the explanation dialog closes
                        // after either answer.
                        dialogPermissions.dismiss();//隐藏弹窗
                    }
                });
    }

    public void call() {
        String phone = "4000000000";

        // ACTION_CALL dials at once without the dialer screen and needs CALL_PHONE; this method is
        // reached only from the granted branch.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /*微信支付监听*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rechargeWX(EventRecharge event) {
        // Codes -1 and 0 both show a failure toast, 1 shows success and closes the page, and any
        // other code is ignored.
        if (event == null) {
            return;
        }
        if (event.code == -1) {
            ToastUtils.showToast("支付失败");
        } else if (event.code == 0) {
            ToastUtils.showToast("支付失败");
        } else if (event.code == 1) {
            ToastUtils.showToast("支付成功");
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);//解除注册
        super.onDestroy();
    }
}
