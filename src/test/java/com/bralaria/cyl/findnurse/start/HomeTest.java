/*
 * Checks the main screen's three tabs: the home tab's content before and after a city is chosen,
 * and that the studio and mine tabs open. The city choice is driven by hand in a fixed order. The
 * request that `MainActivity` starts for a result is read from its shadow, `ChooseCityActivity` is
 * built from that same intent, and its result is then delivered back with `receiveResult`.
 * Fragments are reached through their `getInstance` methods, and started screens are read through
 * `CatalogueTest.started`.
 */
package com.bralaria.cyl.findnurse.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ChooseCityActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.LoginActivity;
import com.bralaria.cyl.findnurse.ui.home.fragment.HomeFragment;
import com.bralaria.cyl.findnurse.ui.mine.fragment.MineFragment;
import com.bralaria.cyl.findnurse.ui.studio.fragment.StudioFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** B7: the home tab shows the server's data for the chosen city; the other two tabs open. */
public class HomeTest extends AppTestBase {

    @Before
    public void freshClicks() throws Exception {
        // Clears the click time left by the previous test, so the first tab or button click here
        // is not dropped.
        Ui.forgetLastClick();
    }

    @Test
    public void homeShowsFunctionsInstitutionsServicesAndFollowsTheChosenCity() throws Exception {
        // location allowed (the stand-in has no fix), so the city list can load
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        // The home texts are read from the fragment's own view, not the whole window, so the tab
        // bar's labels do not mix in.
        View home = HomeFragment.getInstance().getView();
        List<String> shown = texts(home);
        // with no city known yet the server answers for every city
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("上门护理", "康复理疗", "找机构", "定制服务",
                "北京东城社区护理中心", "上海徐汇居家护理站", "上门打针", "伤口换药")));

        // The location label starts the city chooser for a result, which is why the next line
        // reads `getNextStartedActivityForResult` instead of a plain start.
        main.findViewById(R.id.tv_home_location).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChooseCityActivity.class.getName(), request.intent.getComponent().getClassName());
        // Built from the intent `MainActivity` sent, so the chooser sees the same extras it would
        // in the app.
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, request.intent).setup().get();
        idle(2000);
        Ui.tap(choose.getWindow().getDecorView(), "上海");
        // Tapping a city finishes the chooser at once with its result set.
        assertTrue(choose.isFinishing());
        // Robolectric does not carry a result between separately built activities, so the
        // chooser's code and intent are handed to `MainActivity` here.
        shadowOf(main).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        idle(2000);

        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_home_location)).getText().toString());
        // The choice is both shown on the label and stored under `HOME_LOCATION_CITY`, where the
        // search tests set it directly.
        assertEquals("上海", SpUtils.keygetValue("HOME_LOCATION_CITY"));
        shown = texts(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("上海徐汇居家护理站", "伤口换药")));
        // the recommended experts are not by city; the institutions and services are
        List<String> works = texts(home.findViewById(R.id.vp_home_hospital));
        // Each list is read on its own view, so a match in one section cannot hide a leftover in
        // another.
        assertFalse(works.toString(), works.contains("北京东城社区护理中心"));
        List<String> services = texts(home.findViewById(R.id.rv_home_recommend_service));
        assertFalse(services.toString(), services.contains("上门打针"));
    }

    @Test
    public void studioAndMineTabsOpen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        // Tab pages are indexed 0 home, 1 studio and 2 mine, which the item checks below rely on.
        ViewPager pages = main.findViewById(R.id.vp_main_tabs);
        main.findViewById(R.id.ll_main_tab_studio).performClick();
        idle(2000);
        assertEquals(1, pages.getCurrentItem());
        View studio = StudioFragment.getInstance().getView();
        // `isShown` is true only if the view and all its ancestors are visible, so it confirms the
        // studio page is on screen.
        assertTrue(studio.isShown());
        assertTrue(texts(studio).toString(), texts(studio).contains("王丽伤口造口工作室"));
        main.findViewById(R.id.ll_main_tab_mine).performClick();
        idle(2000);
        assertEquals(2, pages.getCurrentItem());
        View mine = MineFragment.getInstance().getView();
        assertTrue(mine.isShown());
        // logged out, the user's own pages ask for login first
        mine.findViewById(R.id.tv_mine_my_order).performClick();
        idle(500);
        // Uses `CatalogueTest.started` because the login screen may be started from the activity
        // or from the application.
        assertEquals(LoginActivity.class.getName(), CatalogueTest.started(main));
    }
}
