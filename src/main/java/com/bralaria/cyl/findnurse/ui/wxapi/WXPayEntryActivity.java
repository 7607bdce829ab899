/*
 * Handles WeChat Pay results. onCreate and onNewIntent pass the intent to the SDK, which calls
 * back onResp. onResp splits the comma-separated extData into order fields, stores the error code
 * and, for pay responses, posts a message delayed by one second. MyHandler then reads those shared
 * fields, picks an outcome from the code and paytype, and either posts an EventBus event or opens
 * a result or details screen. Every branch finishes the activity except the cancel branches for
 * paytype "7" through "11" and unknown codes.
 */
package com.bralaria.cyl.findnurse.ui.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.event.EventClassPayment;
import com.bralaria.cyl.findnurse.event.EventEquityPayment;
import com.bralaria.cyl.findnurse.event.EventPlusPayment;
import com.bralaria.cyl.findnurse.event.EventRecharge;
import com.bralaria.cyl.findnurse.event.EventWXResult;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentResultActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.RemoteGuidanceOrderDetailsActivity;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果处理
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    
    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;
    private Context mContext;
    /**
     * workNurseId and workExpertStudioId start as "" so they are non-null even without extData;
     * orderId, orderNo, paytype and workid stay null in that case.
     */
    private String orderId, orderNo, paytype, workNurseId = "", workExpertStudioId = "", workid;
    /**
     * Saved by onResp for the delayed handler.
     */
    private int wxCode;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // handleIntent routes the SDK's result intent to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest result intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    @Override
    public void onReq(BaseReq req) {
    }
    @Override
    public void onResp(BaseResp resp) {
        // The cast expects a pay response.
        PayResp data1 = (PayResp) resp;
        if (data1.extData != null && !data1.extData.isEmpty()) {
            String ext = data1.extData;
            // extData must hold at least four comma-separated parts: "12,A001,7,3" gives orderId
            // 12, orderNo A001, paytype 7 and workNurseId 3; a fifth part sets the studio id, and
            // workid is set only when there are exactly six.
            String[] arr = ext.split(",");
            List<String> list = Arrays.asList(arr);
            orderId = list.get(0);
            orderNo = list.get(1);
            paytype = list.get(2);
            workNurseId = list.get(3);
            if (list.size() == 5 || list.size() > 5) {
                workExpertStudioId = list.get(4);
            }
            if (list.size() == 6) {
                workid = list.get(5);
            }
        }
        // A studio id of "0" is passed on as "".
        if (workExpertStudioId.equals("0")) {
            workExpertStudioId = "";
        }
        LogUtils.dNormal("resp.getType()" + resp.getType() + "resp.errCode" + resp.errCode + "paytype" + paytype);
        ToastUtils.showToast("正在获取支付结果，请稍候...");
        wxCode = resp.errCode;
        // Only pay responses schedule the handler; other types leave the activity open with the
        // toast shown.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Message msg = new Message();
            msg.what = 0;
            // The handler reads wxCode and the parsed fields one second later.
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    // 通知支付结果
    public void sendPayResult() {
        // Always posts Code 1 regardless of the outcome, then closes.
        EventWXResult event = new EventWXResult();
        event.Code = 1;
        EventBus.getDefault().post(event);
        finish();
    }


    //  课程购买支付
    public void classPayResult(int flag) {
        // This and the three helpers below post their event with the given flag and close the
        // activity.
        EventClassPayment event = new EventClassPayment();
        event.code = flag;
        EventBus.getDefault().post(event);
        finish();
    }

    //  权益支付结果
    public void equityPayResult(int flag) {
        EventEquityPayment event = new EventEquityPayment();
        event.code = flag;
        EventBus.getDefault().post(event);
        finish();
    }

    //   余额充值支付结果
    public void RechargePayResult(int flag) {
        EventRecharge event = new EventRecharge();
        event.code = flag;
        EventBus.getDefault().post(event);
        finish();
    }

    // 详情加号支付结果
    public void plusPayResult(int flag) {
        EventPlusPayment event = new EventPlusPayment();
        event.code = flag;
        EventBus.getDefault().post(event);
        finish();
    }
    
    /**
     * Created with this activity, so messages posted from onResp are handled on the main thread.
     */
    private final Handler mHandler = new MyHandler(this);
    
    private class MyHandler extends Handler {
        // 弱引用
        private final WeakReference<WXPayEntryActivity> mActivity;
        public MyHandler(WXPayEntryActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Returns early once the weakly held activity is gone; otherwise the handler reads the
            // outer activity's fields directly.
            if (mActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // On cancel, paytype "4", "5" and "6" open order details and post the generic
                    // result, "7" posts flag 1, "8" to "11" post 0, and any other value opens
                    // PaymentResultActivity marked as failed.
                    if (wxCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        ToastUtils.showToast(UIUtils.getIdString(R.string.WXPay_cancel));
                        LogUtils.dNormal("paytype" + paytype);
                        // These comparisons need paytype to have been parsed from extData.
                        if (paytype.equals("5")) {
                            RemoteGuidanceOrderDetailsActivity.open(mContext, orderId, orderNo);
                            sendPayResult();
                        } else if (paytype.equals("7")) {
                            classPayResult(1);

                        } else if (paytype.equals("8")) {
                            equityPayResult(0);

                        } else if (paytype.equals("9")) {
                            RechargePayResult(0);
                        } else if (paytype.equals("10")) {
                            RechargePayResult(0);
                        } else if (paytype.equals("11")) {
                            plusPayResult(0);

                        }else if (paytype.equals("4")){
                            RemoteGuidanceOrderDetailsActivity.open(mContext, orderId, orderNo);
                            sendPayResult();

                        }else if (paytype.equals("6")){
                            RemoteGuidanceOrderDetailsActivity.open(mContext, orderId, orderNo);
                            sendPayResult();

                        } else {
                            PaymentResultActivity.open(mContext, orderId, orderNo, false, paytype, workNurseId, workExpertStudioId, workid);
                            finish();
                        }
                        
                        // A payment_fail record with orderId and workId is sent for every cancel,
                        // after the screen or event above.
                        Map<String, Object> behaviorMap = new HashMap<>();
                        behaviorMap.put("orderId", orderId);
                        behaviorMap.put("workId", workid);
                        behaviorMap.put("payResult", false);//支付失败
                        behaviorUtils.behavior("payment_fail", behaviorMap);
                    } else if (wxCode == BaseResp.ErrCode.ERR_OK) {
                        if (paytype.equals("7")) {
                            classPayResult(1);

                        } else if (paytype.equals("8")){
                            equityPayResult(1);

                        } else if (paytype.equals("9")){
                            RechargePayResult(1);

                        } else if (paytype.equals("10")){
                            RechargePayResult(1);

                        }else if (paytype.equals("11")){
                            plusPayResult(1);
                        } else {
                            PaymentResultActivity.open(mContext, orderId, orderNo, true, paytype, workNurseId, workExpertStudioId, workid);
                            finish();
                        }
                    } else {
                        if (paytype.equals("7")) {
                            classPayResult(1);

                        } else if (paytype.equals("8")){
                            equityPayResult(0);

                        } else if (paytype.equals("9")){
                            RechargePayResult(-1);

                        } else if (paytype.equals("10")){
                            RechargePayResult(-1);

                        }else if (paytype.equals("11")){
                            plusPayResult(-1);
                        } else {
                            PaymentResultActivity.open(mContext, orderId, orderNo, false, paytype, workNurseId, workExpertStudioId, workid);
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
