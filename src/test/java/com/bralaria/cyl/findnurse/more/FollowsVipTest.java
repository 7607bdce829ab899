/*
 * Drives the follow, equities and VIP screens under Robolectric against the stub backend, logging
 * the seed user in at the start of each test. The first test makes one follow through the
 * institution page's attention control and one through the API, then reads both tabs of the
 * my-hospital screen and undoes the two follows. The VIP test clicks the mine tab's VIP entry
 * twice. Without a card it expects a WebView on the service-card page. After PaidState gives the
 * seed phone a card, it expects the card screen, and the card is cleared again at the end.
 */
package com.bralaria.cyl.findnurse.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.GoldnurseVipActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyEquitiesActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyHospitalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubserver.PaidState;

/** B31: followed institutions and studios; equities; the VIP card entry. */
@Config(qualifiers = "h1600dp")
public class FollowsVipTest extends AppTestBase {

    @Test
    public void followedInstitutionAndStudioAreListed() throws Exception {
        Login.seedUser();
        SpUtils.keyputValue("HOME_LOCATION_CITY", "北京");
        Activity host = Login.host();
        // The institution page is started from a bare host activity, and next is given that host
        // and the expected class to get the started screen.
        NewHospitalActivity.open(host, "30001", "", "", "北京", "");
        NewHospitalActivity hospital = next(host, NewHospitalActivity.class);
        idle(2000);
        // This click follows institution 30001 through the UI, and the followWork call at the end
        // undoes that follow.
        hospital.findViewById(R.id.ll_attention).performClick();
        idle(1000);
        // The studio follow goes straight to the API, and toBlocking().first() waits for its
        // single response so the follow exists before the list below loads.
        IApiWrapper.getApiService().followWorkExpertStudio("36001", "1").toBlocking().first();

        // The list is built only after both follows, so its first load already includes them.
        MyHospitalActivity mine = Robolectric.buildActivity(MyHospitalActivity.class).setup().get();
        idle(1500);
        View root = mine.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("北京东城社区护理中心"));
        // Switching to the studio tab keeps the same decor view, so texts(root) is read again to
        // see the new rows.
        mine.findViewById(R.id.ll_myhospital_studio).performClick();
        idle(1500);
        assertTrue(texts(root).toString(), texts(root).contains("王丽伤口造口工作室"));
        // the server is shared by the whole run: give the follows back
        IApiWrapper.getApiService().followWork("30001", "2").toBlocking().first();
        // This undoes the studio follow made by followWorkExpertStudio above.
        IApiWrapper.getApiService().unFollowWorkExpertStudio("36001").toBlocking().first();
    }

    @Test
    public void noEquitiesShowsEmptyPage() throws Exception {
        Login.seedUser();
        MyEquitiesActivity equities = Robolectric.buildActivity(MyEquitiesActivity.class).setup().get();
        idle(1500);
        // The seed user has no equities on the backend, so the empty layout must be the one shown.
        assertEquals(View.VISIBLE, equities.findViewById(R.id.rl_equities_empty).getVisibility());
    }

    @Test
    public void vipEntryOpensShopWithoutCardAndCardWithOne() throws Exception {
        Login.seedUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        main.findViewById(R.id.ll_main_tab_mine).performClick();
        idle(1500);
        main.findViewById(R.id.ll_mine_my_vip).performClick();
        idle(1000);
        // The shadow records the intent the VIP click started instead of launching it, so the
        // target and extras can be read from that intent.
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        // The extras are checked through their string form, so the test only needs the
        // service-card path to appear in some extra, whatever its key.
        assertTrue(String.valueOf(shop.getExtras()), String.valueOf(shop.getExtras()).contains("service-card/index"));

        // This gives the seed phone a card named 金牌护理年卡 in the stub store, so the second click on
        // the VIP entry takes the card-holder path.
        PaidState.setVipCard(server.store, "13800138000", "金牌护理年卡");
        idle(1100);
        main.findViewById(R.id.ll_mine_my_vip).performClick();
        idle(1000);
        GoldnurseVipActivity card = next(main, GoldnurseVipActivity.class);
        idle(1500);
        View root = card.getWindow().getDecorView();
        // The card screen must show both the card name and the holder's name, which come from the
        // backend.
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("金牌护理年卡", "王秀兰")));
        // Passing null removes the card again, so other tests see the seed user without one.
        PaidState.setVipCard(server.store, "13800138000", null);
    }
}
