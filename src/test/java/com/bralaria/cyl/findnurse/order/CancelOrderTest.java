/*
 * Cancels orders through the detail screen, picking a reason on the reason screen and then
 * confirming in a dialog. The shared `cancel` helper checks that submitting with no reason is
 * refused before it picks one. The tests then read the backend's orders and users tables. An
 * unpaid order gets schedule 6 with the chosen reason and its id. A paid order is also refunded
 * into the balance.
 */
package com.bralaria.cyl.findnurse.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderCancelReasonActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaidState;

/** B12: cancel an order from its detail screen. */
public class CancelOrderTest extends OrderTestBase {

    /**
     * Used both to log in and to find the user's row when the balance is checked.
     */
    private static final String PHONE = "13800138000";

    /** Opens the order's detail screen and cancels it for the reason shown as this text. */
    private OrderCancelReasonActivity cancel(String orderId, String reason) throws Exception {
        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailsActivity.open(orders, orderId);
        OrderDetailsActivity detail = next(orders, OrderDetailsActivity.class);
        idle(2000);
        View cancel = detail.findViewById(R.id.tv_orderdetail_cancelorder);
        // The cancel button must be shown for the order's current state, or the flow cannot start.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        OrderCancelReasonActivity reasons = next(detail, OrderCancelReasonActivity.class);
        idle(1500);
        // a reason has to be chosen first
        reasons.findViewById(R.id.tv_order_cancel_reason_submit).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        // Rows are matched by the text they show, so the reason text must match a listed reason
        // exactly.
        tapRow(reasons.findViewById(R.id.rv_order_cancel), reason, R.id.ll_order_cancel_reason_title);
        idle(1100);
        reasons.findViewById(R.id.tv_order_cancel_reason_submit).performClick();
        idle(500);
        // The confirmation dialog is found by the fragment tag "update_install_apk", as it stands.
        View dialog = ((DialogFragment) reasons.getSupportFragmentManager().findFragmentByTag("update_install_apk")).getView();
        dialog.findViewById(R.id.tv_dialog_cancelpay_confirm).performClick();
        idle(1500);
        return reasons;
    }

    @Test
    public void unpaidOrderIsCancelledWithTheChosenReason() throws Exception {
        login(PHONE, "nurse123");
        // Places an order four days ahead at the 08:00 slot and takes its id from the payment
        // screen's intent.
        String orderId = placeOrder(4, 0).getIntent().getStringExtra("orderId");
        OrderCancelReasonActivity reasons = cancel(orderId, "预约时间有变");
        assertTrue(reasons.isFinishing());
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        JsonObject order = find("orders", "orderId", orderId);
        // Schedule 6 is the state the backend gives a cancelled order.
        assertEquals(6, order.get("schedule").getAsInt());
        assertEquals("预约时间有变", order.get("cancelCause").getAsString());
        // 45001 is the id the backend gives the reason chosen above.
        assertEquals("45001", order.get("cancelOrderReasonId").getAsString());
    }

    @Test
    public void paidOrderIsRefundedToTheBalance() throws Exception {
        login(PHONE, "nurse123");
        // The balance starts at 0, so any amount found afterwards came from the refund.
        PaidState.setBalance(server.store, PHONE, 0);
        String orderId = placeOrder(4, 1).getIntent().getStringExtra("orderId");
        // Marks the order paid directly in the store, since no payment is made through the
        // screens.
        PaidState.setOrderPaid(server.store, orderId);
        cancel(orderId, "不需要服务了");
        assertEquals(6, find("orders", "orderId", orderId).get("schedule").getAsInt());
        // Refund is 0 + 260 (the order's price) = 260.0.
        assertEquals(260.0, find("users", "phone", PHONE).get("balance").getAsDouble(), 0.001);
    }
}
