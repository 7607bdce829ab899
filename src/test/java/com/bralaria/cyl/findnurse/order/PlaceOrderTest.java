package com.bralaria.cyl.findnurse.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.IsTheServicePersonActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PaymentServiceOrderActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.UsualAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlaceOrderTest extends AppTestBase {

    @Test
    public void chooseTimeAddressAndPersonThenOrderOpensPayment() throws Exception {
        OrderSteps.login("13800138000", "nurse123");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // PICC 維护 of the Dongcheng centre
        NewServiceDetailActivity.open(home, "31002", "33002", "30001", 2, "", "", "", "", "", "北京", "");
        NewServiceDetailActivity a = next(home, NewServiceDetailActivity.class);
        idle(3000);
        a.findViewById(R.id.ll_newservice_time).performClick();
        idle(1500);
        OrderSteps.chooseTime(a, 1, 4, () -> idle(1500));
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));

        a.findViewById(R.id.ll_newservice_address).performClick();
        UsualAddressActivity addresses = next(a, UsualAddressActivity.class);
        idle(1500);
        androidx.recyclerview.widget.RecyclerView rv = addresses.findViewById(R.id.rv_addresslistusable);
        System.out.println("ADDR " + rv.getAdapter() + " " + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + texts(addresses.getWindow().getDecorView()) + rv.getWidth() + "x" + rv.getHeight() + " att=" + rv.isAttachedToWindow() + " ch=" + rv.getChildCount() + " vis=" + rv.isShown());
        OrderSteps.tapRow(addresses.findViewById(R.id.rv_addresslistusable), 0, R.id.ll_addresslist_item);
        assertTrue(addresses.isFinishing());
        shadowOf(a).receiveResult(new Intent(a, UsualAddressActivity.class), Activity.RESULT_OK, shadowOf(addresses).getResultIntent());

        a.findViewById(R.id.ll_newservice_user).performClick();
        IsTheServicePersonActivity persons = next(a, IsTheServicePersonActivity.class);
        idle(1500);
        OrderSteps.tapRow(persons.findViewById(R.id.rv_istheserviceperson), 0, R.id.ll_intheserviceperson_item);
        assertTrue(persons.isFinishing());
        shadowOf(a).receiveResult(new Intent(a, IsTheServicePersonActivity.class), Activity.RESULT_OK, shadowOf(persons).getResultIntent());
        idle(1500);
        System.out.println("TEXTS " + texts(a.getWindow().getDecorView()));

        a.findViewById(R.id.tv_appointmentnow).performClick();
        idle(2000);
        PaymentServiceOrderActivity pay = next(a, PaymentServiceOrderActivity.class);
        idle(2000);
        System.out.println("PTEXTS " + texts(pay.getWindow().getDecorView()));
        JsonObject order = OrderSteps.find(server.store, "orders", "orderId", pay.getIntent().getStringExtra("orderId"));
        System.out.println("ORDER " + order);
    }
}
