/*
 * Pays service orders on the payment screen and checks both the resulting screens and the
 * backend's orders and users tables. Balance payment goes through a dialog that shows the price. A
 * balance that covers 260 is charged, and a balance emptied after the screen opened is refused.
 * With no balance, WeChat fails because no client is installed, and Alipay leads to an unpaid
 * result. An order created 25 minutes earlier shows a countdown at zero. The last two tests build
 * the intent WeChat sends back after a payment and run the app's handler for it.
 */
package com.bralaria.cyl.findnurse.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentResultActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentServiceOrderActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaidState;
import stubserver.StoreChanges;

/** B10: pay a service order by balance, WeChat or Alipay. */
public class PayOrderTest extends OrderTestBase {

    /**
     * The tests log in as this user and set and read the balance of this user's row.
     */
    private static final String PHONE = "13800138000";

    /**
     * Finds the order's row in the backend by the id the payment screen was opened with.
     */
    private JsonObject order(PaymentServiceOrderActivity pay) throws Exception {
        return find("orders", "orderId", pay.getIntent().getStringExtra("orderId"));
    }

    private double balance() throws Exception {
        return find("users", "phone", PHONE).get("balance").getAsDouble();
    }

    /** Taps pay now and confirms the balance dialog. */
    private void payByBalance(PaymentServiceOrderActivity pay) {
        pay.findViewById(R.id.tv_paymentservice_paynow).performClick();
        idle(500);
        View dialog = ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("paynowdialog")).getView();
        // The dialog spells out the amount taken from the balance, which is the order's full 260.
        assertEquals("余额支付¥260.0", ((TextView) dialog.findViewById(R.id.tv_dialog_comment_hint)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_comment_confirm).performClick();
        idle(2000);
    }

    @Test
    public void balanceThatCoversThePricePaysTheOrder() throws Exception {
        login(PHONE, "nurse123");
        // 300 covers the 260 price, leaving 40.
        PaidState.setBalance(server.store, PHONE, 300);
        PaymentServiceOrderActivity pay = placeOrder(3, 0);
        // The payment screen shows the balance as it was when the screen loaded.
        assertTrue(texts(pay.getWindow().getDecorView()).contains("¥ 300.0"));
        payByBalance(pay);
        PaymentResultActivity result = next(pay, PaymentResultActivity.class);
        idle(1500);
        assertTrue(texts(result.getWindow().getDecorView()).contains("支付成功"));
        assertEquals(1, order(pay).get("payState").getAsInt());
        // 300 − 260 = 40.0 left after paying.
        assertEquals(40.0, balance(), 0.001);
    }

    @Test
    public void balanceSpentBeforePayingIsRefused() throws Exception {
        login(PHONE, "nurse123");
        PaidState.setBalance(server.store, PHONE, 300);
        PaymentServiceOrderActivity pay = placeOrder(3, 1);
        // The balance drops to 0 after the payment screen has loaded with 300, so only the server
        // can refuse the payment.
        PaidState.setBalance(server.store, PHONE, 0);
        payByBalance(pay);
        Intent started = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), started.getComponent().getClassName());
        // The default of true means only an explicit false result passes.
        assertFalse(started.getBooleanExtra("Payresult", true));
        assertEquals(0, order(pay).get("payState").getAsInt());
        assertEquals(0.0, balance(), 0.001);
    }

    @Test
    public void withoutBalanceWeChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
        login(PHONE, "nurse123");
        PaidState.setBalance(server.store, PHONE, 0);
        // WeChat is the payment method chosen when the screen opens.
        PaymentServiceOrderActivity pay = placeOrder(3, 2);
        // WeChat is chosen; no WeChat client is installed
        pay.findViewById(R.id.tv_paymentservice_paynow).performClick();
        idle(2000);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order(pay).get("payState").getAsInt());

        // Switches to Alipay. No real payment completes, so the result screen reports the order as
        // still waiting.
        pay.findViewById(R.id.ll_paymentservice_ali).performClick();
        idle(1500);
        pay.findViewById(R.id.tv_paymentservice_paynow).performClick();
        idle(2000);
        PaymentResultActivity result = next(pay, PaymentResultActivity.class);
        idle(1500);
        assertFalse(result.getIntent().getBooleanExtra("Payresult", true));
        assertTrue(((TextView) result.findViewById(R.id.tv_payresult_state)).getText().toString().startsWith("待支付"));
        assertEquals(0, order(pay).get("payState").getAsInt());
    }

    @Test
    public void orderPlacedOverTwentyMinutesAgoCanNoLongerBeRepaid() throws Exception {
        login(PHONE, "nurse123");
        PaidState.setBalance(server.store, PHONE, 0);
        PaymentServiceOrderActivity pay = placeOrder(3, 3);
        // the order was placed 25 minutes ago; its 20 minutes to pay are over
        StoreChanges.set(server.store, "orders", "orderId", pay.getIntent().getStringExtra("orderId"), "createTime", System.currentTimeMillis() - 25 * 60000);
        pay.findViewById(R.id.ll_paymentservice_ali).performClick();
        idle(1500);
        pay.findViewById(R.id.tv_paymentservice_paynow).performClick();
        idle(2000);
        PaymentResultActivity result = next(pay, PaymentResultActivity.class);
        idle(3000);
        // After the window has closed, the countdown shows zero and the repay button is hidden.
        assertEquals("待支付，剩余支付时间00:00", ((TextView) result.findViewById(R.id.tv_payresult_state)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.tv_payresult_repayment).getVisibility());
    }

    /** WeChat's answer to the order's payment, with this error code, as the app's answer screen gets it; the screen once it has run. */
    private static Activity weChatAnswers(int errCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The tests expect 63001, the first field of this value, to come back as the result's
        // orderId.
        resp.extData = "63001,FN63001,1,0,0,30001";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // as WeChat answers a payment: to <package>.wxapi.WXPayEntryActivity, with its token, command and checksum
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXPayEntryActivity").putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        // Resolves the component from the app's own manifest. If it is an activity-alias,
        // `targetActivity` names the class that really handles it.
        ActivityInfo to = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        Class<? extends Activity> handler = Class.forName(to.targetActivity != null ? to.targetActivity : to.name).asSubclass(Activity.class);
        // `setup` runs create through resume, so the handler reads the intent as it would on a
        // real launch.
        Activity entry = Robolectric.buildActivity(handler, intent).setup().get();
        // Gives the handler time to start the payment result screen.
        idle(1500);
        return entry;
    }

    @Test
    public void weChatPayResultReachesTheServiceOrderResult() throws Exception {
        // A cancel from the user must still lead to the order's result screen, marked unpaid.
        Activity entry = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        Intent result = shadowOf(entry).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("63001", result.getStringExtra("orderId"));
        assertFalse(result.getBooleanExtra("Payresult", true));
    }

    @Test
    public void weChatPayFailureOtherThanCancelEndsTheScreen() throws Exception {
        Activity entry = weChatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED);
        Intent result = shadowOf(entry).getNextStartedActivity();
        // A null here means the handler started nothing for this error code.
        assertNotNull("no payment result after WeChat's errCode -3", result);
        assertEquals(PaymentResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("63001", result.getStringExtra("orderId"));
        assertFalse(result.getBooleanExtra("Payresult", true));
        // The handler must close itself after passing the failure on.
        assertTrue("the WeChat answer screen stays open", entry.isFinishing());
    }
}
