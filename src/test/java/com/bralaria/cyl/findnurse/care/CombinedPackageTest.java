/*
 * Tests the service card flow against the stub server, logged in as a seeded user before each
 * test. A card bought from the institution page cannot be paid without WeChat, so the test checks
 * the order it leaves behind, unpaid, on the server. A bought card cannot be activated while
 * unpaid. Once the test marks it paid in the store, an activation request moves it to review. The
 * last test checks that choosing another day on the service time screen still offers the full hour
 * list. Orders are read back with a direct GET, outside the UI, sent with the userId the login
 * returned.
 */
package com.bralaria.cyl.findnurse.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.home.activity.SelectServiceTimeActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.CombinedPackageActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.CombinedpackageFragment;
import com.bralaria.cyl.findnurse.ui.mine.activity.ApplyActivationActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MineCombinedPackageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaidState;

/** B19: buying a service card from the institution page (WeChat only: stays unpaid), then activating a bought one. */
public class CombinedPackageTest extends AppTestBase {
    /**
     * Set by logIn and sent as the userId header on every direct backend read in lastOrder.
     */
    private String userId;

    @Before
    public void logIn() throws Exception {
        // Must run before any screen is built: the tab fragments are static singletons, and
        // buyingFromInstitutionTabLeavesOrderUnpaidWithoutWeChat compares the page's tab by
        // identity with getInstance().
        CareSupport.resetStatics();
        userId = CareSupport.login(server.getBaseUrl(), "13800138000", "nurse123");
        // Gives the home screens a stored city to work from; Beijing matches the city passed when
        // the institution page is opened.
        SpUtils.keyputValue("HOME_LOCATION_CITY", "北京");
    }

    private JsonObject lastOrder() throws Exception {
        // Only the first page of ten orders is read; the tests create at most one order each, so
        // it stays within that page.
        JsonObject page = CareSupport.get(server.getBaseUrl(), "/v438/user/act/client/package/order/getPackageOrderListPage.json?current=1&size=10", userId);
        var records = page.getAsJsonObject("result").getAsJsonArray("records");
        // Takes the last record as the newest order; if the page has no records, size() - 1 is -1
        // and get throws IndexOutOfBoundsException.
        return records.get(records.size() - 1).getAsJsonObject();
    }

    private MineCombinedPackageActivity myPackages() {
        // A new activity each time, so the list is loaded again from the server and shows the
        // current state after the store was changed.
        MineCombinedPackageActivity mine = Robolectric.buildActivity(MineCombinedPackageActivity.class).setup().get();
        idle(1500);
        return mine;
    }

    @Test
    public void buyingFromInstitutionTabLeavesOrderUnpaidWithoutWeChat() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens institution 30001 from a plain host activity; next() then builds the activity the
        // host started.
        NewHospitalActivity.open(from, "30001", "", "", "北京", "");
        NewHospitalActivity page = next(from, NewHospitalActivity.class);
        idle(3000);
        ViewPager vp = page.findViewById(R.id.vp_newhospital);
        // After resetStatics the institution page has created the instance getInstance() returns,
        // so the identity check below finds the card tab's position.
        CombinedpackageFragment tab = CombinedpackageFragment.getInstance();
        // Selects the card tab by scanning the pager adapter instead of assuming its index; if no
        // item matches, the pager stays on its first page.
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            if (((FragmentPagerAdapter) vp.getAdapter()).getItem(i) == tab) {
                vp.setCurrentItem(i);
            }
        }
        idle(1500);
        RecyclerView rv = tab.getView().findViewById(R.id.rv_fragmentcombinedpackage);
        assertTrue(texts(rv).contains("居家护理年卡"));
        // The first visible row is expected to be the 居家护理年卡 card checked just above.
        rv.getChildAt(0).findViewById(R.id.tv_itemcombinedpackage_purchase).performClick();
        CombinedPackageActivity buy = next(page, CombinedPackageActivity.class);
        idle(1500);
        assertEquals("居家护理年卡", ((TextView) buy.findViewById(R.id.tv_combinedpackage_title)).getText().toString());
        // The price is shown with a thousands separator, so 1980 reads as 1,980.
        assertEquals("1,980", ((TextView) buy.findViewById(R.id.tv_combinedpackage_price)).getText().toString());
        buy.findViewById(R.id.tv_shopnow).performClick();
        idle(2000);
        // Without a WeChat client the payment cannot start, so the toast is the only visible
        // outcome on screen.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        JsonObject order = lastOrder();
        assertEquals("居家护理年卡", order.get("productName").getAsString());
        // The order was still created on the server, with paymentStatus 0.
        assertEquals(0, order.get("paymentStatus").getAsInt());
    }

    @Test
    public void boughtCardIsActivatedOnRequestAndThenAwaitsReview() throws Exception {
        // an unpaid order cannot be activated
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens card 51001 directly, without going through the institution page, and starts a
        // purchase that stays unpaid as in the first test.
        CombinedPackageActivity.open(from, 1, "51001");
        CombinedPackageActivity buy = next(from, CombinedPackageActivity.class);
        idle(1500);
        buy.findViewById(R.id.tv_shopnow).performClick();
        idle(2000);
        MineCombinedPackageActivity mine = myPackages();
        RecyclerView rv = mine.findViewById(R.id.rv_minecombinedpackage);
        // The newest order is expected in the last attached row, awaiting activation.
        assertTrue(texts(lastRow(rv)).contains("待激活"));
        lastRow(rv).findViewById(R.id.ll_minepackage_time).performClick();
        ApplyActivationActivity apply = next(mine, ApplyActivationActivity.class);
        idle(1000);
        apply.findViewById(R.id.tv_applyactivation_submit).performClick();
        // The short idle lets the confirmation dialog appear before confirm() looks it up by tag.
        idle(300);
        confirm(apply);
        idle(1500);
        assertEquals("服务卡未支付，不能申请激活", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the activation screen open, so the user can go back.
        assertEquals(false, apply.isFinishing());

        // Marks the order paid directly in the stub store, standing in for a WeChat payment that
        // cannot happen here.
        PaidState.setOrderPaid(server.store, lastOrder().get("id").getAsString());
        mine = myPackages();
        rv = mine.findViewById(R.id.rv_minecombinedpackage);
        // Passes the list's texts as the failure message so a mismatch shows what the rows held.
        assertTrue(texts(rv).toString(), texts(lastRow(rv)).stream().anyMatch(t -> t.endsWith("支付成功")));
        lastRow(rv).findViewById(R.id.ll_minepackage_time).performClick();
        apply = next(mine, ApplyActivationActivity.class);
        ((TextView) apply.findViewById(R.id.ed_applyactivation_remark)).setText("已持医生证明");
        idle(1000);
        apply.findViewById(R.id.tv_applyactivation_submit).performClick();
        idle(300);
        confirm(apply);
        idle(2000);
        // An accepted request closes the activation screen.
        assertTrue(apply.isFinishing());
        // The row of the list already on screen is checked without rebuilding the activity, so the
        // list must show the new state itself.
        assertTrue(texts(lastRow(rv)).contains("待审核"));
        idle(1000);
        lastRow(rv).findViewById(R.id.ll_minepackage_time).performClick();
        // While the request is in review, tapping the row again gives a toast instead of opening
        // the activation screen.
        assertEquals("申请正在审核中", ShadowToast.getTextOfLatestToast());
        // The server stores auditStatus as a string, hence the comparison with "2".
        assertEquals("2", lastOrder().get("auditStatus").getAsString());
    }

    /** Booking a package visit: another day than the first still offers the package's hours (08:00 to 20:00). */
    @Test
    public void anotherDayOffersThePackagesHours() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SelectServiceTimeActivity.open(from, from, "30001", "", 3, "", "", "", "", "");
        SelectServiceTimeActivity time = next(from, SelectServiceTimeActivity.class);
        idle(1500);
        RecyclerView hours = time.findViewById(R.id.selecttime_hour);
        // Twenty-four hour slots on the first day offered.
        assertEquals(24, hours.getAdapter().getItemCount());
        RecyclerView days = time.findViewById(R.id.selecttime_week);
        // Child 1 is the second day in the week strip, so the change of day is tested, not a click
        // on the day already selected.
        days.getChildAt(1).findViewById(R.id.ll_newweek_item).performClick();
        idle(1500);
        hours = time.findViewById(R.id.selecttime_hour);
        // The same twenty-four slots must be there after switching days.
        assertEquals(24, hours.getAdapter().getItemCount());
    }

    /**
     * The last attached child is the last row the RecyclerView has laid out, which is the last
     * item only while the whole list fits on screen.
     */
    private static View lastRow(RecyclerView rv) {
        return rv.getChildAt(rv.getChildCount() - 1);
    }

    private static void confirm(ApplyActivationActivity apply) {
        // Looks up the confirmation dialog by its tag; this is the dialog the submit button opens.
        DialogFragment dialog = (DialogFragment) apply.getSupportFragmentManager().findFragmentByTag("dialogComment");
        View ok = dialog.getView().findViewById(R.id.tv_dialog_comment_confirm);
        ok.performClick();
    }
}
