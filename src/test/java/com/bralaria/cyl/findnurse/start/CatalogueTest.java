/*
 * Drives the service catalogue and the search screen the way a user would, from the home screen
 * down to whichever detail or login screen a tap opens. The `catalogue` helper opens the home grid
 * entry and returns the `AllServiceActivity` that the tap started. `started` reads which screen a
 * tap opened, so each test taps, waits with `idle`, and then compares class names. The logged-in
 * state and the stored city are set through `Ui.login` and `SpUtils` before any screen is built.
 * The click-time reset runs before every test, so the first tap is not taken for a repeat of the
 * previous test's last tap.
 */
package com.bralaria.cyl.findnurse.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.AllServiceActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.LoginActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.NewServiceDetailActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.SearchActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.ServiceDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** B8: the service catalogue, searching services and institutions, and the order-flow check before a detail. */
public class CatalogueTest extends AppTestBase {

    @Before
    public void freshClicks() throws Exception {
        // Runs before each test because taps in the previous test leave a click time behind, and
        // the first tap here would otherwise be dropped.
        Ui.forgetLastClick();
    }

    /** Opens the catalogue the way the user does: the product's entry in the home grid. */
    private AllServiceActivity catalogue(String product) throws Exception {
        // `setup()` takes the activity through create, start, resume and visible, and `idle` gives
        // the home screen time to load before the grid is searched for the product text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        // `Ui.tap` fails with the list of shown texts if the product is not in the grid, so a
        // missing entry reports what was there.
        Ui.tap(main.findViewById(R.id.vp_home_function), product);
        AllServiceActivity all = next(main, AllServiceActivity.class);
        idle(2000);
        return all;
    }

    /** The screen the app opened last (the system's permission prompt is not one of the app's). */
    static String started(android.app.Activity from) {
        // Takes the activity's own started intents first, then the application's, and skips any
        // intent without a component. For a queue of a prompt intent with no component followed by
        // `LoginActivity`, it returns the `LoginActivity` class name. Each call consumes the
        // intents it reads, so a later call sees only screens started after it. It returns null
        // when nothing was started.
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
            if (i == null) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } while (i != null && i.getComponent() == null);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void homeGridOpensTheCatalogueOfStandardServices() throws Exception {
        // Entering through the 上门护理 grid entry still shows every catalogue category label.
        AllServiceActivity all = catalogue("上门护理");
        View screen = all.getWindow().getDecorView();
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("上门护理", "康复理疗", "母婴护理",
                "上门打针", "PICC 维护", "伤口换药")));
        // only standard services are catalogue products
        assertFalse(shown.toString(), shown.contains("找机构"));

        // Picking a category filters the list: 术后康复训练 appears under 康复理疗 and 上门打针 no longer shows.
        Ui.tap(screen, "康复理疗");
        idle(1500);
        shown = texts(screen);
        assertTrue(shown.toString(), shown.contains("术后康复训练"));
        assertFalse(shown.toString(), shown.contains("上门打针"));

        // logged out, a service leads to the login first
        Ui.tap(screen, "术后康复训练");
        idle(500);
        // No `Ui.login` ran in this test, so the service tap is expected to open the login screen
        // rather than a detail.
        assertEquals(LoginActivity.class.getName(), started(all));
    }

    @Test
    public void orderFlowOfTheInstitutionDecidesWhichDetailOpens() throws Exception {
        // Logs in first, since a logged-out tap would lead to the login screen, as in the test
        // above.
        Ui.login();
        AllServiceActivity all = catalogue("康复理疗");
        View screen = all.getWindow().getDecorView();
        // 北京朝阳康复护理院 takes orders in the older flow
        Ui.tap(screen, "术后康复训练");
        idle(1500);
        assertEquals(ServiceDetailActivity.class.getName(), started(all));

        // The earlier `started` call consumed the first intent, so the check after this second tap
        // sees only the screen the 上门打针 tap opens.
        Ui.tap(screen, "上门护理");
        idle(1500);
        Ui.tap(screen, "上门打针");
        idle(1500);
        assertEquals(NewServiceDetailActivity.class.getName(), started(all));
    }

    @Test
    public void searchFindsServicesByKeyword() throws Exception {
        // The city is stored before `MainActivity` is built, so the search runs for 上海.
        SpUtils.keyputValue("HOME_LOCATION_CITY", "上海");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        main.findViewById(R.id.tv_home_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        idle(1500);
        View screen = search.getWindow().getDecorView();
        List<String> shown = texts(screen);
        // popular services are offered before anything is typed
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("上门打针", "PICC 维护", "伤口换药")));

        EditText input = search.findViewById(R.id.et_search);
        // A search action on an empty box shows this toast instead of running a search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        // Typing alone, with no search action, already lists the suggestions checked below.
        input.setText("换药");
        idle(1500);
        shown = texts(screen);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("PICC 维护", "伤口换药")));

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(2000);
        // Only the result list is read, so texts elsewhere on the screen cannot satisfy the city
        // check.
        shown = texts(search.findViewById(R.id.rv_searchresult));
        // services of the chosen city only
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("上海徐汇居家护理站", "伤口换药")));
        assertFalse(shown.toString(), shown.contains("北京东城社区护理中心"));
    }

    @Test
    public void searchFindsInstitutionsOfTheChosenCity() throws Exception {
        SpUtils.keyputValue("HOME_LOCATION_CITY", "北京");
        // `TYPE` 2 opens the search screen directly, without going through the home screen, in its
        // institution mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("TYPE", 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle(1000);
        EditText input = search.findViewById(R.id.et_search);
        input.setText("护理");
        idle(1500);
        List<String> shown = texts(search.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("北京东城社区护理中心", "北京朝阳康复护理院")));
        assertFalse(shown.toString(), shown.contains("上海徐汇居家护理站"));

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(2000);
        shown = texts(search.findViewById(R.id.rv_searchresult));
        assertTrue(shown.toString(), shown.contains("北京东城社区护理中心"));
        assertFalse(shown.toString(), shown.contains("上海徐汇居家护理站"));
        // Running the search keeps the user on the result list and starts no other screen.
        assertNull(started(search));
    }
}
