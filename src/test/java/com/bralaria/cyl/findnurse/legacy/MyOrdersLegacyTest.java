/*
 * Tests the order list a logged-in person opens from the Mine tab and the detail page each order
 * state leads to. Before logging in, tests rewrite seeded orders in server.store with
 * StoreChanges, so the list reflects the new cost, nurse, type or status; keep is given the tables
 * such tests change. open finds a row by order number, checks its state text and returns the page
 * that opens. confirm fills and submits the review form behind a detail page's confirm button, and
 * received reads the evaluations tab reached from Mine. The main flow takes one order from the
 * nurse's 执行中 through 待确认 to 已完成 on the user's side.
 */
package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MyEvaluateActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MyOrderActivity;
import com.bralaria.cyl.findnurse.ui.user.myorder.AppealActivity3;
import com.bralaria.cyl.findnurse.ui.user.myorder.AppealDoingActivity;
import com.bralaria.cyl.findnurse.ui.user.myorder.CompletedOrderActivity12;
import com.bralaria.cyl.findnurse.ui.user.myorder.CompletedOrderActivity3;
import com.bralaria.cyl.findnurse.ui.user.myorder.DoingOrderAcitvity3;
import com.bralaria.cyl.findnurse.ui.user.myorder.MissedOrdersActivity3;
import com.bralaria.cyl.findnurse.ui.user.myorder.OrderConfirmActivity3;
import com.bralaria.cyl.findnurse.ui.user.myorder.PleaseOrderConfirm3;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreChanges;

public class MyOrdersLegacyTest extends LegacyTestBase {

    @Test
    public void userSeesOwnOrdersAndOpensAnOpenOne() throws Exception {
        keep("legacyOrders");
        // All three orders get a fee with cents, so the open row found below shows 88.5 whichever
        // it is.
        for (String id : new String[] {"5001", "5002", "5003"}) {
            StoreChanges.set(server.store, "legacyOrders", "orderId", id, "cost", 88.5);
        }
        MainActivity main = login("13800138000", "nurse123");
        idle(500);
        MyOrderActivity orders = orders(main);
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lv_my_order)).getRefreshableView();
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("GN201901050001") && shown.contains("GN201901070003"));
        // City and county appear as texts of their own in the rows.
        assertTrue(shown.contains("北京市") && shown.contains("东城区"));
        // an order no nurse has taken yet opens the "waiting" page
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains("待接单")) {
                // The row's child index doubles as its position in the list.
                list.performItemClick(row, i, 0);
                MissedOrdersActivity3 open = next(orders, MissedOrdersActivity3.class);
                idle(1500);
                // a fee with cents shows its cents
                assertEquals("￥88.5", ((TextView) open.findViewById(R.id.charge)).getText().toString());
                // the list's own back (OnMySelfClick) closes it
                orders.findViewById(R.id.ll_title_left).performClick();
                assertTrue(orders.isFinishing());
                return;
            }
        }
        // Reached only if no visible row shows 待接单; the row texts go into the message.
        throw new AssertionError("no open order in " + shown);
    }

    /** The user's order list, from the Mine tab. */
    private MyOrderActivity orders(MainActivity main) throws Exception {
        return fromMine(main, R.id.rl_my_order, MyOrderActivity.class);
    }

    /** Opens the order with this number, checking the state its row shows. */
    private <T extends Activity> T open(MyOrderActivity orders, String number, String state, Class<T> page) throws Exception {
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lv_my_order)).getRefreshableView();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            List<String> row = texts(list.getChildAt(i));
            if (row.contains(number)) {
                // A row with the number but another state fails here with its texts as the
                // message, before anything opens.
                assertTrue(row.toString(), row.contains(state));
                list.performItemClick(list.getChildAt(i), i, 0);
                T opened = next(orders, page);
                idle(1500);
                return opened;
            }
        }
        throw new AssertionError("no order " + number);
    }

    /** Gives the stars and the text on the confirm page a detail page opens, and confirms; returns the toast. */
    private static String confirm(Activity detail, int star, String text) throws Exception {
        // The confirm button of a detail page opens OrderConfirmActivity3, both on the nurse's 执行中
        // page and on the user's 待确认 page.
        detail.findViewById(R.id.btn_confirm).performClick();
        OrderConfirmActivity3 confirm = next(detail, OrderConfirmActivity3.class);
        // the other side of the order is the one told
        assertEquals(((TextView) detail.findViewById(R.id.phone)).getText().toString(), confirm.getIntent().getStringExtra("phone"));
        // star is the id of one star button, such as R.id.star5.
        confirm.findViewById(star).performClick();
        ((EditText) confirm.findViewById(R.id.et_content)).setText(text);
        confirm.findViewById(R.id.btn_submit).performClick();
        idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1500);
        assertTrue(confirm.isFinishing());
        // The toast is returned rather than checked, since it differs by side: the nurse is told
        // the user was notified, and the user is thanked.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The evaluations others gave this person, from the Mine tab. */
    private static List<String> received(MainActivity main) throws Exception {
        MyEvaluateActivity evaluations = fromMine(main, R.id.rl_my_comment, MyEvaluateActivity.class);
        // tab2 holds the evaluations received; the first tab holds those written.
        evaluations.findViewById(R.id.tab2).performClick();
        idle(1500);
        return texts(((PullToRefreshListView) evaluations.findViewById(R.id.lv_my_comment)).getRefreshableView());
    }

    /** The nurse, logged in, who has taken GN201901060002 (接单). */
    private MainActivity nurseWithTakenOrder() throws Exception {
        keep("legacyOrders", "legacyEvaluations");
        // Gives order 5002 to nurse 10002 and sets status 1, which the nurse's list shows as 执行中.
        StoreChanges.set(server.store, "legacyOrders", "orderId", "5002", "nurseId", "10002");
        StoreChanges.set(server.store, "legacyOrders", "orderId", "5002", "status", 1);
        MainActivity nurse = login("13900139000", "care2024");
        idle(500);
        return nurse;
    }

    @Test
    public void nurseFinishesATakenOrderThenTheUserConfirmsIt() throws Exception {
        MainActivity nurse = nurseWithTakenOrder();
        DoingOrderAcitvity3 doing = open(orders(nurse), "GN201901060002", "执行中", DoingOrderAcitvity3.class);
        assertEquals("已通知用户确认订单", confirm(doing, R.id.star5, "家属很配合，按时到达"));
        // After the nurse's confirm, the row reads 待确认 on the nurse's list too and opens
        // PleaseOrderConfirm3.
        open(orders(nurse), "GN201901060002", "待确认", PleaseOrderConfirm3.class);
        // the user confirms it in turn
        MainActivity main = login("13800138000", "nurse123");
        idle(500);
        PleaseOrderConfirm3 detail = open(orders(main), "GN201901060002", "待确认", PleaseOrderConfirm3.class);
        // The user's page names the nurse, 李建国, who took the order.
        assertEquals("李建国", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // The nurse's review is somewhere on the page, read from all texts of its window.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("家属很配合，按时到达"));
        assertEquals("订单已确认，感谢您的评价", confirm(detail, R.id.star4, "准时到达，讲解耐心"));
        // Confirmed by both sides, the row reads 已完成 and opens CompletedOrderActivity3.
        CompletedOrderActivity3 done = open(orders(main), "GN201901060002", "已完成", CompletedOrderActivity3.class);
        assertEquals("GN201901060002", ((TextView) done.findViewById(R.id.completed_order_ordernumber)).getText().toString());
        // the fee and the task description each keep their own place
        assertEquals("￥598", ((TextView) done.findViewById(R.id.charge)).getText().toString());
        assertEquals("术后复查，需协助轮椅出行", ((TextView) done.findViewById(R.id.completed_order_brief)).getText().toString());
        // each side finds the other's evaluation among the ones received
        List<String> user = received(main);
        assertTrue(user.toString(), user.contains("家属很配合，按时到达") && user.contains("订单号  GN201901060002"));
        // The nurse logs in again to read the evaluations the nurse received.
        List<String> nurses = received(login("13900139000", "care2024"));
        assertTrue(nurses.toString(), nurses.contains("准时到达，讲解耐心") && nurses.contains("订单号  GN201901060002"));
    }

    /** A finished order of the other kinds: its phone row dials the nurse. */
    @Test
    public void completedOrderDialsTheOtherSide() throws Exception {
        keep("legacyOrders");
        // type 1 with status 3: the row reads 已完成 and opens CompletedOrderActivity12, not the
        // CompletedOrderActivity3 of the flow above.
        StoreChanges.set(server.store, "legacyOrders", "orderId", "5004", "type", 1);
        StoreChanges.set(server.store, "legacyOrders", "orderId", "5004", "status", 3);
        MainActivity main = login("13800138000", "nurse123");
        idle(500);
        CompletedOrderActivity12 done = open(orders(main), "GN201901030004", "已完成", CompletedOrderActivity12.class);
        // The phone row shows the nurse's number, 13900139000.
        assertEquals("13900139000", ((TextView) done.findViewById(R.id.phone)).getText().toString());
        done.findViewById(R.id.call_telephone).performClick();
        // The tap must start a direct ACTION_CALL, not a dialer, to tel: plus the shown number.
        Intent call = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900139000", call.getDataString());
    }

    @Test
    public void emptyReviewIsNotSent() throws Exception {
        MainActivity nurse = nurseWithTakenOrder();
        DoingOrderAcitvity3 doing = open(orders(nurse), "GN201901060002", "执行中", DoingOrderAcitvity3.class);
        // Same path as confirm, but et_content is left empty.
        doing.findViewById(R.id.btn_confirm).performClick();
        OrderConfirmActivity3 confirm = next(doing, OrderConfirmActivity3.class);
        confirm.findViewById(R.id.star5).performClick();
        confirm.findViewById(R.id.btn_submit).performClick();
        idle(300);
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        // Passes when no dialog is showing or the showing one is not the confirm question; the
        // toast alone must stop the submit.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse("the confirm dialog opened", shown != null && shown.isShowing()
                && texts(shown.getWindow().getDecorView()).contains("您是否确定已经完成订单并通知用户?"));
        // The review page stays open for the missing text.
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void userAppealsAnOrderAndSeesTheAppeal() throws Exception {
        MainActivity main = login("13800138000", "nurse123");
        idle(500);
        // GN201901040005 is seeded as 待确认 for this user; no store change is made before login.
        PleaseOrderConfirm3 detail = open(orders(main), "GN201901040005", "待确认", PleaseOrderConfirm3.class);
        detail.findViewById(R.id.btn_appeal).performClick();
        AppealDoingActivity appeal = next(detail, AppealDoingActivity.class);
        idle(1500);
        Spinner reasons = (Spinner) appeal.findViewById(R.id.sp_reason);
        // Item 1 of the reason spinner is 服务态度差.
        assertEquals("服务态度差", reasons.getAdapter().getItem(1));
        reasons.setSelection(1);
        ((EditText) appeal.findViewById(R.id.edit_reason)).setText("护士中途离开，未陪同缴费");
        appeal.findViewById(R.id.btn_submit).performClick();
        idle(1500);
        assertEquals("申诉已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(appeal.isFinishing());
        // the order is under appeal; its page shows the appeal
        AppealActivity3 shown = open(orders(main), "GN201901040005", "申诉中", AppealActivity3.class);
        assertEquals("服务态度差", ((TextView) shown.findViewById(R.id.reason)).getText().toString());
        assertEquals("护士中途离开，未陪同缴费", ((TextView) shown.findViewById(R.id.content)).getText().toString());
    }
}
