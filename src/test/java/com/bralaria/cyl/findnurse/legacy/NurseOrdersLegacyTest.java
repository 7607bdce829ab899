/*
 * Drives the nurse's order screens through Robolectric: sign in as a nurse, read the
 * pull-to-refresh order list, open a row into the PeiZhen detail page, take the order, and check
 * the filter page's spinners and the location it saves. Each test signs in first and calls idle
 * after each step that waits on a network answer, so lists and detail pages are filled before
 * anything is asserted. The helpers orders and openFirst find the ListView inside the
 * pull-to-refresh wrapper and click the first row after its header views. The list must already be
 * loaded when they are called.
 */
package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MissionFilterActivity;
import com.bralaria.cyl.findnurse.ui.nurse.PeiZhen;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NurseOrdersLegacyTest extends LegacyTestBase {

    /**
     * getRefreshableView returns the plain ListView inside the wrapper with id lv_my_comment. Its
     * adapter counts header and footer views along with the order rows.
     */
    private ListView orders(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.lv_my_comment)).getRefreshableView();
    }

    /** Opens the first open order of the list, as a click on it does. */
    private PeiZhen openFirst(MainActivity main) throws Exception {
        ListView list = orders(main);
        // Header views come before the rows in both child and adapter positions, so the header
        // count is the index of the first real order. With one header, index 1 is clicked.
        int first = list.getHeaderViewsCount();
        // performItemClick is given the child view at that index, so the list must already show
        // its rows; on an empty list getChildAt returns null.
        list.performItemClick(list.getChildAt(first), first, 0);
        PeiZhen detail = next(main, PeiZhen.class);
        // The detail page fills its text views after it starts, so this wait comes before any
        // caller reads them.
        idle(1000);
        return detail;
    }

    private String text(android.app.Activity a, int id) {
        // The view with this id is cast to TextView; an id missing from the activity makes
        // findViewById return null and the call throw.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void nurseTakesAnOpenOrderAndFindsItUnderMine() throws Exception {
        MainActivity main = login("13900139000", "care2024");
        idle(1500);
        // the open hospital-escort orders are listed with their time, title and place
        assertTrue(texts(orders(main)).stream().anyMatch(t -> t.endsWith("陪诊")));
        PeiZhen detail = openFirst(main);
        // The order number is kept so that the same order can be recognised later under the second
        // tab.
        String number = text(detail, R.id.tv_ordernumber);
        assertEquals("待接单", text(detail, R.id.tv_state));
        assertEquals("张晓梅", text(detail, R.id.tv_name));
        detail.findViewById(R.id.jiedan).performClick();
        idle(1000);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        // A successful take closes the detail page.
        assertTrue(detail.isFinishing());
        // the taken order is under "mine" and shows as being carried out
        main.findViewById(R.id.tab2).performClick();
        idle(1000);
        PeiZhen mine = openFirst(main);
        assertEquals(number, text(mine, R.id.tv_ordernumber));
        assertEquals("执行中", text(mine, R.id.tv_state));
    }

    @Test
    public void filterOffersPlacesHospitalsAndDepartments() throws Exception {
        MainActivity main = login("13900139000", "care2024");
        idle(500);
        main.findViewById(R.id.btn_title_right).performClick();
        com.bralaria.cyl.findnurse.ui.nurse.MissionFilterActivity filter = next(main, com.bralaria.cyl.findnurse.ui.nurse.MissionFilterActivity.class);
        idle(1500);
        // Once the filter has loaded, the three cascaded spinners show these values without any
        // choice by the user.
        assertEquals("东城区", ((android.widget.Spinner) filter.findViewById(R.id.sp_location3)).getSelectedItem());
        assertEquals("北京协和医院", ((android.widget.Spinner) filter.findViewById(R.id.sp_hospital)).getSelectedItem());
        assertEquals("心内科", ((android.widget.Spinner) filter.findViewById(R.id.sp_office)).getSelectedItem());
    }

    @Test
    public void anotherProvinceShowsTheDistrictItFilters() throws Exception {
        MainActivity main = login("13900139000", "care2024");
        idle(500);
        main.findViewById(R.id.btn_title_right).performClick();
        MissionFilterActivity filter = next(main, MissionFilterActivity.class);
        idle(1500);
        Spinner districts = filter.findViewById(R.id.sp_location3);
        // A district is chosen before the province changes, so the check below shows that the
        // province change replaces it.
        districts.setSelection(1);
        idle(500);
        ((Spinner) filter.findViewById(R.id.sp_location1)).setSelection(1);
        idle(1500);
        // 上海 → 上海市: the district shown is the one the filter keeps
        assertEquals("黄浦区", districts.getSelectedItem());
        // The stored filter_locationid must follow the district now shown; "" is only the fallback
        // when nothing was written.
        assertEquals("21", PreferenceManager.getDefaultSharedPreferences(filter).getString("filter_locationid", ""));
    }

    /** The app opened again, as the start screen opens it for a signed-in nurse. */
    private ActivityController<MainActivity> reopened() throws Exception {
        login("13900139000", "care2024");
        // The extra zhuce=login is passed as the start screen passes it, and setup runs create,
        // start and resume, so the list loads for the stored sign-in.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("zhuce", "login")).setup();
        idle(1500);
        return app;
    }

    /** Opens the filter and goes back to the list with 东城区, 北京协和医院, 心内科 as offered. */
    private void filterAsOffered(ActivityController<MainActivity> app) throws Exception {
        app.get().findViewById(R.id.btn_title_right).performClick();
        MissionFilterActivity filter = next(app.get(), MissionFilterActivity.class);
        idle(1500);
        // Main is paused before the filter's back arrow and resumed after it, as on a real return
        // to the list; the resume is when main must reload with the filter's choices.
        app.pause();
        filter.findViewById(R.id.ll_title_left).performClick();
        app.resume();
        idle(1500);
    }

    @Test
    public void backFromTheFilterListsOnlyTheMatchingOrders() throws Exception {
        ActivityController<MainActivity> app = reopened();
        filterAsOffered(app);
        ListView list = orders(app.get());
        // Header and footer views are subtracted from the adapter count so that only order rows
        // are counted: exactly one order matches the filter.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("GN201901050001", text(openFirst(app.get()), R.id.tv_ordernumber));
    }

    @Test
    public void filterChosenUnderMineNarrowsMine() throws Exception {
        ActivityController<MainActivity> app = reopened();
        app.get().findViewById(R.id.tab2).performClick();
        idle(1500);
        // Both orders are under mine before filtering; after filtering, only the 协和医院 order may
        // remain.
        assertTrue(texts(orders(app.get())).containsAll(Arrays.asList("协和医院心内科复查陪诊", "中日友好医院心内科陪诊")));
        filterAsOffered(app);
        List<String> mine = texts(orders(app.get()));
        // The listed texts are passed as the failure message, so a failure shows what the list
        // held.
        assertTrue(mine.toString(), mine.contains("协和医院心内科复查陪诊") && !mine.contains("中日友好医院心内科陪诊"));
    }

    @Test
    public void orderTakenMeanwhileIsRefused() throws Exception {
        MainActivity main = login("13900139000", "care2024");
        idle(1500);
        PeiZhen first = openFirst(main);
        // Both detail pages show the same open order before either takes it, so the second take
        // reaches the server after the first has succeeded.
        PeiZhen second = openFirst(main);
        first.findViewById(R.id.jiedan).performClick();
        idle(1000);
        second.findViewById(R.id.jiedan).performClick();
        idle(1000);
        assertEquals("该订单已被接走", ShadowToast.getTextOfLatestToast());
        // A refused take leaves the detail page open.
        assertEquals(false, second.isFinishing());
    }

    /** The enterprise's filter pages (nothing in the present code opens them) offer their choices. */
    @Test
    public void enterpriseFiltersOfferTheirChoices() throws Exception {
        login("13600136000", "kangning2024");
        // The page is started directly, under the enterprise account just signed in.
        android.app.Activity nurses = Robolectric.buildActivity(com.bralaria.cyl.findnurse.ui.enterprise.NurseFilterActivityQ.class).setup().get();
        idle(1500);
        android.widget.Spinner titles = nurses.findViewById(R.id.sp_jobtitle);
        // The job-title spinner holds six entries, with "主管护师" at index 3.
        assertEquals(6, titles.getCount());
        assertEquals("主管护师", titles.getItemAtPosition(3));
        android.app.Activity jobs = Robolectric.buildActivity(com.bralaria.cyl.findnurse.ui.enterprise.RecruitFilterActivityQ.class).setup().get();
        idle(1500);
        assertEquals("随时到岗", ((android.widget.Spinner) jobs.findViewById(R.id.sp_time)).getItemAtPosition(1));
    }
}
