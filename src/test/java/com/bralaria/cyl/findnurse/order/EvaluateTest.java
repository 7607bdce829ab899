/*
 * Takes an order to its finished state and evaluates it from the detail screen. After the order is
 * paid, the test edits its row in the store to record nurse 35002 and schedule 4. It then goes
 * through the evaluation list to the evaluation screen. There it sets full stars with a raw touch
 * and enters text. It checks that submitting without a tag is refused and stores nothing. Once a
 * tag is chosen, the stored evaluation and the move to schedule 5 are checked.
 */
package com.bralaria.cyl.findnurse.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyEvaluationActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.OrderDetailsActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.ServiceEvaluationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaidState;

/** B13: evaluate a finished order from its detail screen. */
public class EvaluateTest extends OrderTestBase {

    /**
     * A down event and an up event 50 ms later, at x and at half the view's height, act like a
     * finger tap on a view that reads touch position, such as a rating bar.
     */
    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
    }

    @Test
    public void finishedOrderIsEvaluatedWithStarsAndTags() throws Exception {
        login("13800138000", "nurse123");
        String orderId = placeOrder(5, 0).getIntent().getStringExtra("orderId");
        PaidState.setOrderPaid(server.store, orderId);
        // there is no nurse side in the app: the server records the visit as done by nurse 刘芳
        JsonObject order = find("orders", "orderId", orderId);
        // These fields of the order's row make it read as visited by nurse 35002 and waiting for
        // an evaluation.
        order.addProperty("appointUserId", "35002");
        order.addProperty("schedule", 4);

        Activity orders = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailsActivity.open(orders, orderId);
        OrderDetailsActivity detail = next(orders, OrderDetailsActivity.class);
        idle(2000);
        detail.findViewById(R.id.tv_orderdetail_toevaluate).performClick();
        MyEvaluationActivity mine = next(detail, MyEvaluationActivity.class);
        idle(2000);
        // The pending tab's count shows that the order is the one waiting to be evaluated.
        assertTrue(texts(mine.getWindow().getDecorView()).contains("待评价(1)"));
        RecyclerView toEvaluate = mine.findViewById(R.id.rv_my_evaluation_content);
        tapRow(toEvaluate, "刘芳", R.id.tv_item_my_evaluation_to_be_to_evaluate);
        ServiceEvaluationActivity evaluation = next(mine, ServiceEvaluationActivity.class);
        idle(1500);

        View stars = evaluation.findViewById(R.id.rab_service_evaluation_score);
        // Tapping one pixel inside the right edge selects the last star, which is the top level
        // (5), shown as "非常满意".
        tap(stars, stars.getWidth() - 1);
        assertTrue(texts(evaluation.getWindow().getDecorView()).contains("非常满意"));
        ((EditText) evaluation.findViewById(R.id.et_service_evaluation)).setText("准时上门，操作很规范");
        // a tag has to be chosen
        evaluation.findViewById(R.id.tv_service_evaluation_submit).performClick();
        idle(500);
        assertEquals("请选择至少一项标签", ShadowToast.getTextOfLatestToast());
        // The refused submit must not write an evaluation to the order.
        assertFalse(find("orders", "orderId", orderId).has("evaluation"));

        RecyclerView tags = evaluation.findViewById(R.id.rv_service_evaluation_tag);
        // Tag rows only exist once the list is laid out, so the loop below has children to check.
        shown(tags);
        for (int i = 0; i < tags.getChildCount(); i++) {
            CheckBox tag = tags.getChildAt(i).findViewById(R.id.chk_item_service_evaluation_tag);
            // `contentEquals` compares the CharSequence from `getText` by its characters.
            if ("技术娴熟".contentEquals(tag.getText())) {
                tag.performClick();
            }
        }
        idle(1100);
        evaluation.findViewById(R.id.tv_service_evaluation_submit).performClick();
        idle(1500);
        assertEquals("提交评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(evaluation.isFinishing());
        order = find("orders", "orderId", orderId);
        // Submitting moves the order from schedule 4 to 5.
        assertEquals(5, order.get("schedule").getAsInt());
        JsonObject e = order.getAsJsonObject("evaluation");
        assertEquals(5, e.get("level").getAsInt());
        assertEquals("技术娴熟", e.get("tagName").getAsString());
        assertEquals("准时上门，操作很规范", e.get("content").getAsString());
        // The nurse id comes from the `appointUserId` set on the order above.
        assertEquals("35002", e.get("nurseId").getAsString());
        // the evaluated tab picks it up
        assertTrue(texts(mine.getWindow().getDecorView()).contains("已评价(1)"));
    }
}
