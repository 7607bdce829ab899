/*
 * Tests remote video guidance booked from a studio page, logged in as a seeded user.
 * bookFromStudio and payForSlot take the studio's first guidance item, pick a slot and reach the
 * payment screen. The tests then change the stub store directly to stand in for things that cannot
 * happen here: a balance, a WeChat payment, the expert's confirmation, an appointment close at
 * hand. Order state is read back with a direct GET and compared with what the screens show. The
 * tests cover paying through WeChat or the balance, booking without a time, the video button
 * either side of the five-minute window, and cancelling with a reason.
 */
package com.bralaria.cyl.findnurse.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.home.activity.VideoInvitationActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.RemoteGuidanceOrderCancelReasonActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.RemoteGuidanceOrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.specialist.activity.YZConfirmOrderActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaidState;
import stubserver.StoreChanges;

/** B20: booking a remote video guidance from a studio page, paying (WeChat only: stays unpaid), the order's video button. */
// the studio page lays its header views above the list; a tall screen leaves the list room
@Config(qualifiers = "w360dp-h2400dp")
public class GuidanceTest extends AppTestBase {
    /**
     * Set in logIn and sent as the userId header by the order() helper.
     */
    private String userId;

    @Before
    public void logIn() throws Exception {
        CareSupport.resetStatics();
        userId = CareSupport.login(server.getBaseUrl(), "13800138000", "nurse123");
    }

    private YZConfirmOrderActivity bookFromStudio() throws Exception {
        StudioDetailActivity detail = StudioTest.openStudio("王丽伤口造口工作室");
        // Switches the studio page's list to its remote guidance items before the first row is
        // used.
        detail.findViewById(R.id.ll_studiodetail_remoteguidance).performClick();
        idle(1500);
        RecyclerView rv = detail.findViewById(R.id.rv_studiodetail);
        assertTrue(texts(rv).contains("伤口护理视频指导"));
        // Books the first guidance item, which the assertion just above checks is 伤口护理视频指导.
        rv.getChildAt(0).findViewById(R.id.tv_item_remote_guidance_order).performClick();
        YZConfirmOrderActivity confirm = next(detail, YZConfirmOrderActivity.class);
        idle(2000);
        ((TextView) confirm.findViewById(R.id.edit_yzconfirmorder_name)).setText("张晓梅");
        ((TextView) confirm.findViewById(R.id.edit_yzconfirmorder_phone)).setText("13800138000");
        return confirm;
    }

    /** Books from the studio page at the first (or last) free slot it offers and opens the payment page. */
    private PaymentOrderActivity payForSlot(boolean last) throws Exception {
        YZConfirmOrderActivity confirm = bookFromStudio();
        RecyclerView slots = confirm.findViewById(R.id.rv_yzconfirmorder_time);
        // last picks the latest slot laid out, first picks the earliest; the video tests rely on
        // the latest one being more than five minutes away.
        slots.getChildAt(last ? slots.getChildCount() - 1 : 0).findViewById(R.id.tv_schedulist_item).performClick();
        idle(300);
        confirm.findViewById(R.id.tv_yzpaynow).performClick();
        idle(1500);
        // nextPast skips the permission requests the confirm screen starts before the payment
        // screen.
        return CareSupport.nextPast(confirm, PaymentOrderActivity.class);
    }

    private JsonObject order(String orderId) throws Exception {
        // Only the orderInfo part of the detail reply is returned; the tests read its status and
        // other fields from there.
        return CareSupport.get(server.getBaseUrl(), "/v438/user/order/guidance/st/detail.json?orderId=" + orderId, userId).getAsJsonObject("result").getAsJsonObject("orderInfo");
    }

    @Test
    public void bookedGuidanceIsPayableOnlyThroughWeChatAndStaysUnpaid() throws Exception {
        // no balance to pay part of it with
        PaidState.setBalance(server.store, "13800138000", 0);
        PaymentOrderActivity pay = payForSlot(false);
        idle(1500);
        String orderId = pay.getIntent().getStringExtra("orderId");
        // Any text on the payment screen containing 99 passes; the full text list is the failure
        // message.
        assertTrue(texts(pay.getWindow().getDecorView()).toString(), texts(pay.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("99")));
        pay.findViewById(R.id.ll_paymentorder_wx).performClick();
        idle(1000);
        pay.findViewById(R.id.tv_payment_paynow).performClick();
        idle(2000);
        // The WeChat payment cannot start, so the order stays at status 0.
        assertEquals(0, order(orderId).get("status").getAsInt());
        assertFalse(CareSupport.started(pay).contains(RemoteGuidanceOrderDetailsActivity.class.getName()));
    }

    @Test
    public void bookingWithoutTimeIsRefused() throws Exception {
        YZConfirmOrderActivity confirm = bookFromStudio();
        confirm.findViewById(R.id.tv_yzpaynow).performClick();
        idle(500);
        // Without a chosen slot the confirm screen refuses with the select_service_time string and
        // starts nothing.
        assertEquals(confirm.getString(R.string.select_service_time), ShadowToast.getTextOfLatestToast());
        assertFalse(CareSupport.started(confirm).contains(PaymentOrderActivity.class.getName()));
    }

    @Test
    public void paidOrderOffersVideoOnlyFromFiveMinutesBeforeAppointment() throws Exception {
        PaymentOrderActivity pay = payForSlot(true);
        String orderId = pay.getIntent().getStringExtra("orderId");
        // Marks the order paid in the store instead of through the payment screen.
        PaidState.setOrderPaid(server.store, orderId);
        // the expert confirms: 待指导
        StoreChanges.set(server.store, "guidanceOrders", "orderId", orderId, "status", 2);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteGuidanceOrderDetailsActivity.open(from, orderId, pay.getIntent().getStringExtra("orderNo"));
        RemoteGuidanceOrderDetailsActivity details = next(from, RemoteGuidanceOrderDetailsActivity.class);
        idle(2000);
        assertEquals("伤口护理视频指导", ((TextView) details.findViewById(R.id.tv_remote_guidance_order_details_title)).getText().toString());
        // Camera and microphone are granted before the click, so the video button's checks can go
        // on past permissions.
        org.robolectric.Shadows.shadowOf(details.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // The video button is shown for a paid order confirmed by the expert, even before the time
        // window opens.
        assertTrue(details.findViewById(R.id.tv_remote_guidance_order_details_video).isShown());
        details.findViewById(R.id.tv_remote_guidance_order_details_video).performClick();
        idle(1000);
        // The toast says video can only start five minutes before the appointment, as the test
        // name states.
        assertEquals("预约时间见开始前5分钟才能开启视频", ShadowToast.getTextOfLatestToast());
        assertFalse(CareSupport.started(details).contains(VideoInvitationActivity.class.getName()));
    }

    @Test
    public void paidOrderNearItsAppointmentOpensTheCallWithTheWholeTime() throws Exception {
        // A balance of 200 covers the guidance price checked earlier (99), so the whole order can
        // be paid from the balance.
        PaidState.setBalance(server.store, "13800138000", 200);
        PaymentOrderActivity pay = payForSlot(true);
        idle(1500);
        String orderId = pay.getIntent().getStringExtra("orderId");
        // the balance covers it: paid from the balance after confirming
        pay.findViewById(R.id.tv_payment_paynow).performClick();
        idle(500);
        // Paying from the balance asks for confirmation in a dialog found by the paynowdialog tag;
        // the order is paid only after its confirm button.
        DialogFragment dialog = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("paynowdialog");
        dialog.getView().findViewById(R.id.tv_dialog_comment_confirm).performClick();
        idle(2000);
        // Status 1 is the paid state reached before the expert confirms.
        assertEquals(1, order(orderId).get("status").getAsInt());

        // the expert confirms (待指导), and time brings the appointment two minutes near
        StoreChanges.set(server.store, "guidanceOrders", "orderId", orderId, "status", 2);
        // Moves the appointment to 120000 ms, that is two minutes, from now, inside the
        // five-minute window that the previous test found closed.
        StoreChanges.set(server.store, "guidanceOrders", "orderId", orderId, "appointmentTime", System.currentTimeMillis() + 120000);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteGuidanceOrderDetailsActivity.open(from, orderId, pay.getIntent().getStringExtra("orderNo"));
        RemoteGuidanceOrderDetailsActivity details = next(from, RemoteGuidanceOrderDetailsActivity.class);
        idle(2000);
        org.robolectric.Shadows.shadowOf(details.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        details.findViewById(R.id.tv_remote_guidance_order_details_video).performClick();
        idle(1000);
        // Drains the started intents until the video call; intents without a component compare as
        // an empty name, and if none matches call ends null and the next line fails.
        Intent call = org.robolectric.Shadows.shadowOf(details).getNextStartedActivity();
        while (call != null && !VideoInvitationActivity.class.getName().equals(call.getComponent() == null ? "" : call.getComponent().getClassName())) {
            call = org.robolectric.Shadows.shadowOf(details).getNextStartedActivity();
        }
        assertEquals("伤口护理视频指导", call.getStringExtra("title"));
        // 30 minutes, in seconds
        assertEquals("1800", call.getStringExtra("remainingTime"));
    }

    @Test
    public void unpaidOrderIsCancelledWithAReasonFromItsDetails() throws Exception {
        // An unpaid order from the first slot is the one cancelled here.
        PaymentOrderActivity pay = payForSlot(false);
        String orderId = pay.getIntent().getStringExtra("orderId");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteGuidanceOrderDetailsActivity.open(from, orderId, pay.getIntent().getStringExtra("orderNo"));
        RemoteGuidanceOrderDetailsActivity details = next(from, RemoteGuidanceOrderDetailsActivity.class);
        idle(2000);
        details.findViewById(R.id.tv_remote_guidance_order_details_cancel).performClick();
        idle(500);
        // Cancelling first shows a rules dialog, found by its tag; only its confirm button leads
        // on to the reason screen.
        DialogFragment rule = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("remote_guidance_order_details_cancel");
        rule.getView().findViewById(R.id.tv_dialog_remote_order_cancel_confirm).performClick();
        idle(500);
        // The intent is kept so it can be handed back as the request when the details screen
        // receives its result below.
        Intent asked = CareSupport.nextPastIntent(details, RemoteGuidanceOrderCancelReasonActivity.class);
        RemoteGuidanceOrderCancelReasonActivity reason = Robolectric.buildActivity(RemoteGuidanceOrderCancelReasonActivity.class, asked).setup().get();
        idle(1500);
        RecyclerView reasons = reason.findViewById(R.id.rv_order_cancel);
        reasons.getChildAt(0).findViewById(R.id.ll_order_cancel_reason_title).performClick();
        // Clears the double-click guard again so that the submit click, which comes right after
        // the tap on a reason, counts.
        CareSupport.resetStatics();
        reason.findViewById(R.id.tv_order_cancel_reason_submit).performClick();
        idle(1500);
        assertTrue(reason.isFinishing());
        // Status 6 is the cancelled state on the server.
        assertEquals(6, order(orderId).get("status").getAsInt());
        // the details screen takes the result and shows the order cancelled
        org.robolectric.Shadows.shadowOf(details).receiveResult(asked, Activity.RESULT_OK, null);
        // Once the result arrives, the details screen shows 已取消 as the order status.
        assertEquals("已取消", ((TextView) details.findViewById(R.id.tv_remote_guidance_order_details_order_status)).getText().toString());
    }
}
