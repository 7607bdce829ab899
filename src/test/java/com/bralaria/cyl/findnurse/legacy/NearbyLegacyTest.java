package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.enterprise.NurseDetailActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.NurseEvaluateActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StoreChanges;

/** A3/A5: the nurse's position reaches the stand-in, and a user's nearby map shows the nurse and opens the nurse's page. */
public class NearbyLegacyTest extends LegacyTestBase {

    @After
    public void nurseBackAtSeedPosition() {
        StoreChanges.set(server.store, "legacyNurses", "nurseId", "10002", "lat", 39.915);
        StoreChanges.set(server.store, "legacyNurses", "nurseId", "10002", "lon", 116.417);
    }

    /** The device's last location fix, as its GPS would leave it. */
    private static void deviceAt(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** The first child of the group (itself included) that shows a text containing the given one. */
    private static View showing(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showing(((ViewGroup) v).getChildAt(i), text) != null) {
                    return ((ViewGroup) v).getChildAt(i);
                }
            }
        }
        return null;
    }

    @Test
    public void nurseLocatedInShanghaiIsFoundOnAShanghaiUsersMap() throws Exception {
        // the nurse opens the app in Shanghai (the seed puts the nurse in Beijing)
        deviceAt(31.2304, 121.4737);
        login("13900139000", "care2024");
        idle(2000);

        // a user nearby opens the 附近 tab: the nurse's marker, its info window, the nurse's page
        deviceAt(31.2330, 121.4760);
        MainActivity main = login("13800138000", "nurse123");
        idle(500);
        main.findViewById(R.id.ll_tab_mission).performClick();
        idle(2500);
        ViewGroup map = (ViewGroup) main.findViewById(R.id.map);
        // a marker is its icon alone; the name shows only in the info window a tap opens
        assertNull("text under a marker", showing(map, "李建国"));
        View marker = map.getChildCount() == 1 ? map.getChildAt(0) : null;
        assertTrue("no marker on the map", marker instanceof ImageView);
        marker.performClick();
        idle(300);
        View window = showing(map, "李建国");
        assertNotNull("no info window", window);
        window.performClick();
        NurseDetailActivity detail = next(main, NurseDetailActivity.class);
        idle(1500);
        assertEquals("李建国", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // the page shows the profile the nurse keeps under Mine
        assertEquals("主管", ((TextView) detail.findViewById(R.id.tv_jobtitle)).getText().toString());
        assertEquals("从事临床护理十二年，擅长 PICC 维护与术后护理。", ((TextView) detail.findViewById(R.id.tv_brief)).getText().toString());
    }

    @Test
    public void nurseEvaluationsListEachOrder() throws Exception {
        login("13800138000", "nurse123");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("nurse_id", "10002").commit();
        NurseEvaluateActivity page = Robolectric.buildActivity(NurseEvaluateActivity.class).setup().get();
        idle(1500);
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.lv_my_comment)).getRefreshableView();
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void nurseWhoseNameHasACommaIsShownWholeAndOnce() throws Exception {
        keep("users");
        // the nurse has saved a name with a comma in the profile form
        StoreChanges.set(server.store, "users", "id", "10002", "name", "李,建国");
        deviceAt(39.916, 116.418);
        MainActivity main = login("13800138000", "nurse123");
        idle(500);
        main.findViewById(R.id.ll_tab_mission).performClick();
        idle(2500);
        ViewGroup map = (ViewGroup) main.findViewById(R.id.map);
        assertEquals("markers on the map", 1, map.getChildCount());
        map.getChildAt(0).performClick();
        idle(300);
        View window = showing(map, "李,建国");
        assertNotNull("no info window with the whole name", window);
        assertEquals("李,建国", ((TextView) window.findViewById(R.id.name)).getText().toString());
        // the next location fix, 20 s on, draws the nurse's marker anew, not a second one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        idle(2000);
        assertEquals("markers after the next location fix", 1, map.getChildCount());
    }
}
