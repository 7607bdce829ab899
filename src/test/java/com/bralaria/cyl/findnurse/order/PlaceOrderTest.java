/*
 * Places service orders from the service detail screens and checks what reaches the backend's
 * orders table. The main test adds an address and a person for the user, then chooses each on its
 * own screen. Each choice is carried back by handing that screen's result intent to the detail
 * screen. The order then records the 10:30 time two days ahead and the 260 price. Other tests
 * cover the night fee kept after the time is confirmed again, refusal when no time is chosen, and
 * the package counter on the older flow. They also cover an older-flow order that names no person.
 */
package com.bralaria.cyl.findnurse.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.IsTheServicePersonActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentServiceOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.UsualAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** B9: view a service, choose time, address and person, and place the order. */
public class PlaceOrderTest extends OrderTestBase {

    /**
     * Opens the detail screen for service 31002 of centre 33002 at institution 30001 in Beijing,
     * then waits for its data.
     */
    private NewServiceDetailActivity openPicc() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NewServiceDetailActivity.open(home, "31002", "33002", "30001", 2, "", "", "", "", "", "北京", "");
        NewServiceDetailActivity a = next(home, NewServiceDetailActivity.class);
        idle(3000);
        return a;
    }

    @Test
    public void chooseTimeAddressAndPersonThenOrderOpensPayment() throws Exception {
        login("13800138000", "nurse123");
        // A second address for user 10001 that is not the default, so it only ends up on the order
        // if it is chosen.
        table("addresses").add(JsonObject.class.cast(com.google.gson.JsonParser.parseString("{\"id\":\"29101\",\"userId\":\"10001\",\"name\":\"张晓梅\","
                + "\"phone\":\"13800138000\",\"province\":\"北京市\",\"city\":\"北京\",\"area\":\"东城区\",\"detailaddress\":\"和平里东街 11 号\","
                + "\"houseNumber\":\"2 号楼\",\"defaultState\":0,\"status\":1}")));
        // A person the user can choose, also not the default.
        table("guests").add(JsonObject.class.cast(com.google.gson.JsonParser.parseString("{\"id\":\"29201\",\"guestId\":\"29201\",\"userId\":\"10001\","
                + "\"name\":\"赵桂芬\",\"idCard\":\"11010119480712002X\",\"sex\":\"女\",\"age\":78,\"phone\":\"13800138000\",\"defaultState\":0,"
                + "\"realNameState\":1,\"certificatesState\":1,\"cardType\":1,\"remark\":\"\"}")));
        NewServiceDetailActivity a = openPicc();
        a.findViewById(R.id.ll_newservice_time).performClick();
        idle(1500);
        // Slot 5 is 08:00 + 5 × 30 min = 10:30, on the day two days from today.
        chooseTime(a, 2, 5);
        // The expected date is two days of milliseconds from now.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
        assertTrue(((TextView) a.findViewById(R.id.tv_newservice_time)).getText().toString().contains("10:30"));

        a.findViewById(R.id.ll_newservice_address).performClick();
        UsualAddressActivity addresses = next(a, UsualAddressActivity.class);
        tapRow(addresses.findViewById(R.id.rv_addresslistusable), "和平里东街 11 号", R.id.ll_addresslist_item);
        assertTrue(addresses.isFinishing());
        // The address screen's result is handed to the detail screen by hand, since the test
        // starts no real activity stack to deliver it.
        shadowOf(a).receiveResult(new Intent(a, UsualAddressActivity.class), Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        idle(1500);
        assertEquals("和平里东街 11 号", ((TextView) a.findViewById(R.id.tv_newservice_addressdetail)).getText().toString());

        a.findViewById(R.id.ll_newservice_user).performClick();
        IsTheServicePersonActivity persons = next(a, IsTheServicePersonActivity.class);
        tapRow(persons.findViewById(R.id.rv_istheserviceperson), "赵桂芬", R.id.ll_intheserviceperson_item);
        // The person's choice comes back the same way as the address.
        shadowOf(a).receiveResult(new Intent(a, IsTheServicePersonActivity.class), Activity.RESULT_OK, shadowOf(persons).getResultIntent());
        idle(1500);

        a.findViewById(R.id.tv_appointmentnow).performClick();
        idle(2000);
        PaymentServiceOrderActivity pay = next(a, PaymentServiceOrderActivity.class);
        // The detail screen closes once the payment screen opens.
        assertTrue(a.isFinishing());
        JsonObject order = find("orders", "orderId", pay.getIntent().getStringExtra("orderId"));
        assertEquals("PICC 维护", order.get("goodsName").getAsString());
        assertEquals("29101", order.get("userAddressId").getAsString());
        assertEquals("29201", order.get("guestId").getAsString());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // The stored time is epoch millis. Formatting it in Asia/Shanghai must give the chosen day
        // at 10:30.
        assertEquals(day + " 10:30", f.format(new Date(order.get("appointmentTime").getAsLong())));
        // A daytime slot adds no night fee, so the price stays 260.
        assertEquals(260.0, order.get("payPrice").getAsDouble(), 0.001);
        idle(2000);
        assertTrue(texts(pay.getWindow().getDecorView()).contains("260"));
    }

    /** A night hour (20:00) adds the night fee, which stays when the time dialog is opened again and confirmed as it stands. */
    @Test
    public void nightHourKeepsItsFeeWhenConfirmedAgain() throws Exception {
        login("13800138000", "nurse123");
        NewServiceDetailActivity a = openPicc();
        a.findViewById(R.id.ll_newservice_time).performClick();
        idle(1500);
        // Slot 24 is 08:00 + 24 × 30 min = 20:00, a night hour, which adds a 30.00 fee.
        chooseTime(a, 2, 24);
        TextView fee = a.findViewById(R.id.tv_newservice_timeprice);
        assertEquals("夜班费 ¥30.00", fee.getText().toString());
        a.findViewById(R.id.ll_newservice_time).performClick();
        idle(1500);
        View dialog = timeDialog(a);
        // the dialog opens scrolled to the chosen hour, as on screen
        shown(dialog.findViewById(R.id.newselecttime_hour));
        // Confirms without touching any row, so the already chosen hour must stand.
        dialog.findViewById(R.id.tv_dialog_time_confirm).performClick();
        idle(1500);
        assertEquals(View.VISIBLE, fee.getVisibility());
        assertEquals("夜班费 ¥30.00", fee.getText().toString());
    }

    @Test
    public void orderWithoutTimeIsRefusedOnTheScreen() throws Exception {
        login("13800138000", "nurse123");
        // The count before ordering shows the refused tap adds no order.
        int before = table("orders").size();
        NewServiceDetailActivity a = openPicc();
        a.findViewById(R.id.tv_appointmentnow).performClick();
        idle(1000);
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        assertEquals(before, table("orders").size());
    }

    /** 上门打针's three-visit package with its injection kit: raising the packages takes the kits along, up to 30. */
    @Test
    public void addOnCountStopsAtThirty() throws Exception {
        login("13800138000", "nurse123");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The older detail screen, for service 31001 of centre 33001, has the package and add-on
        // dialog.
        ServiceDetailActivity.open(home, "31001", "33001", "30001", 2, "", "", "", "", "", "北京", "");
        ServiceDetailActivity a = next(home, ServiceDetailActivity.class);
        idle(3000);
        a.findViewById(R.id.ll_newservice_service).performClick();
        idle(1500);
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogServiceStuff")).getView();
        ViewGroup packages = dialog.findViewById(R.id.fl_newservice_packages);
        for (int i = 0; i < packages.getChildCount(); i++) {
            TextView chip = packages.getChildAt(i).findViewById(R.id.tv_item_search_hot);
            // Picks the three-visit package chip by its label.
            if (chip.getText().toString().equals("三次套餐")) {
                chip.performClick();
                break;
            }
        }
        idle(1500);
        // Ten taps on plus with the three-visit package chosen.
        for (int i = 0; i < 10; i++) {
            dialog.findViewById(R.id.iv_newservice_packagesplus).performClick();
        }
        // The total counts 33 visits, 11 three-visit packages, while the kit count below stops at
        // 30.
        assertEquals("共上门服务33次", ((TextView) dialog.findViewById(R.id.tv_newservice_packagessumtitle)).getText().toString());
        TextView kits = dialog.findViewById(R.id.tv_newservice_stuffsum);
        assertEquals("30", kits.getText().toString());
        // one package more and one less again: still 30
        dialog.findViewById(R.id.iv_newservice_packagesplus).performClick();
        dialog.findViewById(R.id.iv_newservice_packagessubtract).performClick();
        assertEquals("30", kits.getText().toString());
    }

    /** The older order flow names no person on its page; the person is added afterwards with the supplementary information. */
    @Test
    public void olderFlowOrdersWithoutAPerson() throws Exception {
        login("13800138000", "nurse123");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Service 31003 of centre 33003 at institution 30002, on the older screen.
        ServiceDetailActivity.open(home, "31003", "33003", "30002", 2, "", "", "", "", "", "北京", "");
        ServiceDetailActivity a = next(home, ServiceDetailActivity.class);
        idle(3000);
        a.findViewById(R.id.ll_newservice_time).performClick();
        idle(1500);
        // Slot 4 is 08:00 + 4 × 30 min = 10:00, two days ahead.
        chooseTime(a, 2, 4);
        // the visit is recorded: its agreement is ticked first
        a.findViewById(R.id.ll_newservice_agreement).performClick();
        idle(300);
        a.findViewById(R.id.tv_appointmentnow).performClick();
        idle(2000);
        PaymentServiceOrderActivity pay = next(a, PaymentServiceOrderActivity.class);
        JsonObject order = find("orders", "orderId", pay.getIntent().getStringExtra("orderId"));
        assertEquals("术后康复训练", order.get("goodsName").getAsString());
        // With no address chosen, the order carries address 20001 from the backend's data.
        assertEquals("20001", order.get("userAddressId").getAsString());
        // The older flow sends an empty person id instead of leaving it out.
        assertEquals("", order.get("guestId").getAsString());
    }
}
