/*
 * Shows whether a payment succeeded. open() packs the order id and number, the result flag, a type
 * and the nurse, studio and work ids into extras. onCreate reads them back under the same keys and
 * sets the title from the result. On failure it also records a "payment_fail" behavior event with
 * the order id, work id and result. All seven values then go to the delegate's getResult. The back
 * key is swallowed, so this screen cannot be left with it.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.PaymentResultDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @ Description: 支付结果界面
 */
public class PaymentResultActivity extends BaseActivityPresenter<PaymentResultDelegate> {
    /**
     * 订单Id
     */
    private String Orderid;

    /**
     * 订单编号
     */
    private String OrderNo;

    /**
     * 支付结果
     */
    private boolean Payresult;

    /**
     * 类型
     */
    private String type;

    /**
     * 护士Id
     */
    private String workNurseId;

    /**
     * 工作室Id
     */
    private String workExpertStudioId;

    /**
     * 工作Id
     */
    private String workid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a statistics entry for this screen each time it is created.
        statisticsUtils.Statistics("PaymentResultActivity");
        Orderid = getIntent().getStringExtra("orderId");
        OrderNo = getIntent().getStringExtra("orderNo");
        // If the extra is missing, the default false means the payment is shown as failed.
        Payresult = getIntent().getBooleanExtra("Payresult", false);
        type = getIntent().getStringExtra("TYPE");
        workNurseId = getIntent().getStringExtra("NURSE_ID");
        workExpertStudioId = getIntent().getStringExtra("studioId");
        workid = getIntent().getStringExtra("workId");

        if (Payresult) {
            viewDelegate.setTitle("支付成功");
        } else {
            viewDelegate.setTitle("支付失败");
            // The event payload carries only the order id, the work id and the result flag, which
            // is always false in this branch.
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", Orderid);
            map.put("workId", workid);
            map.put("payResult", Payresult);
            behaviorUtils.behavior("payment_fail", map);
        }
        // The delegate gets the values in this fixed order: result, order id, order number, type,
        // nurse id, studio id, work id.
        viewDelegate.getResult(Payresult, Orderid, OrderNo, type, workNurseId, workExpertStudioId, workid);
    }

    @Override
    protected Class<PaymentResultDelegate> getDelegateClass() {
        return PaymentResultDelegate.class;
    }

    /**
     * 提供启动方法
     *
     * @param context
     * @param Orderid
     * @param OrderNo
     * @param Payresult
     * @param type
     * @param workNurseId
     * @param studioId
     * @param workId
     */
    public static void open(Context context, String Orderid, String OrderNo, boolean Payresult
            , String type, String workNurseId, String studioId, String workId) {
        // The keys here must match the ones onCreate reads. "TYPE" and "NURSE_ID" are upper case
        // while the others are not.
        Intent intent = new Intent(context, PaymentResultActivity.class);
        intent.putExtra("orderId", Orderid);
        intent.putExtra("orderNo", OrderNo);
        intent.putExtra("Payresult", Payresult);
        intent.putExtra("TYPE", type);
        intent.putExtra("NURSE_ID", workNurseId);
        intent.putExtra("studioId", studioId);
        intent.putExtra("workId", workId);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity is not finished by it. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
