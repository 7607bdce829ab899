package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MyOrderActivity;
import com.bralaria.cyl.findnurse.ui.user.myorder.MissedOrdersActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;

public class MyOrdersLegacyTest extends LegacyTestBase {

    @Test
    public void userSeesOwnOrdersAndOpensAnOpenOne() throws Exception {
        MainActivity main = login("13800138000", "nurse123");
        idle(500);
        main.findViewById(R.id.ll_tab_mine).performClick();
        idle(1000);
        main.findViewById(R.id.rl_my_order).performClick();
        MyOrderActivity orders = next(main, MyOrderActivity.class);
        idle(1500);
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.lv_my_order)).getRefreshableView();
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("GN201901050001") && shown.contains("GN201901070003"));
        assertTrue(shown.contains("北京市") && shown.contains("东城区"));
        // an order no nurse has taken yet opens the "waiting" page
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains("待接单")) {
                list.performItemClick(row, i, 0);
                next(orders, MissedOrdersActivity3.class);
                return;
            }
        }
        throw new AssertionError("no open order in " + shown);
    }
}
