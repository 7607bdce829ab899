/*
 * Exercises the coupon screens for a new logged-in account. Codes are redeemed on the conversion
 * screen and the result is read back from the unused tab of MyCouponActivity. Coupons are also
 * claimed from the offered list in SelectCouponActivity and looked for in its usable list. Helpers
 * open each screen from a bare host activity and idle the main looper so server replies are bound
 * before views are read. The last test replaces the main thread's uncaught-exception handler so
 * that any exception raised while the looper runs is recorded and asserted on.
 */
package com.bralaria.cyl.findnurse.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.home.activity.CouponConversionActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.SelectCouponActivity;
import com.bralaria.cyl.findnurse.ui.home.fragment.GetCouponFragment;
import com.bralaria.cyl.findnurse.ui.home.fragment.UsableCouponFragment;
import com.bralaria.cyl.findnurse.ui.mine.activity.MyCouponActivity;
import com.bralaria.cyl.findnurse.ui.mine.fragment.CouponFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** B16: my coupons, redeeming a code, and claiming a coupon while choosing one at checkout. */
public class CouponTest extends MineTestBase {

    private MyCouponActivity openMyCoupons() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        MyCouponActivity.open(mine);
        MyCouponActivity coupons = next(mine, MyCouponActivity.class);
        idle(1000);
        return coupons;
    }

    /**
     * The unused tab is taken as the first child of the radio group. Its label carries the count
     * in parentheses, which is what the tests compare.
     */
    private static String unusedTab(MyCouponActivity coupons) {
        return ((TextView) coupons.<RadioGroup>findViewById(R.id.rg_my_coupon_menu).getChildAt(0)).getText().toString();
    }

    /**
     * Each call clicks the conversion entry on the given MyCouponActivity, so two calls on one
     * screen start two conversion pages. The one-second idle lets the redeem request answer before
     * the toast and the finishing state are read.
     */
    private CouponConversionActivity redeem(MyCouponActivity coupons, String code) throws Exception {
        click(coupons.findViewById(R.id.tv_my_coupon_conversion));
        CouponConversionActivity conversion = next(coupons, CouponConversionActivity.class);
        ((EditText) conversion.findViewById(R.id.ced_couponconversion)).setText(code);
        click(conversion.findViewById(R.id.tv_couponconversion));
        idle(1000);
        return conversion;
    }

    @Test
    public void redeemedCodeIsAnUnusedCoupon() throws Exception {
        login();
        MyCouponActivity coupons = openMyCoupons();
        assertEquals("未使用(0)", unusedTab(coupons));

        CouponConversionActivity conversion = redeem(coupons, "HULI2024");
        assertEquals("兑换成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(conversion.isFinishing());

        // A newly opened screen loads the count and the list from the server again, instead of
        // relying on the first screen to update.
        MyCouponActivity again = openMyCoupons();
        assertEquals("未使用(1)", unusedTab(again));
        // The first CouponFragment found is taken as the unused list. Optional.get throws if the
        // activity holds none.
        Fragment unused = again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CouponFragment).findFirst().get();
        RecyclerView list = unused.getView().findViewById(R.id.rv_coupon_list);
        assertEquals(1, rows(list).size());
        View r0 = rows(list).get(0);
        // the 20 元 coupon of the code's batch
        assertTrue(texts(r0).toString(), texts(r0).contains("20"));
    }

    @Test
    public void unknownOrAlreadyRedeemedCodeIsRefused() throws Exception {
        login();
        MyCouponActivity coupons = openMyCoupons();
        CouponConversionActivity conversion = redeem(coupons, "NOSUCH99");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(conversion.isFinishing());

        // WELCOME10 is first redeemed successfully, which shows the code itself is valid. That
        // makes the second attempt hit the already-redeemed case.
        assertTrue(redeem(coupons, "WELCOME10").isFinishing());
        conversion = redeem(coupons, "WELCOME10");
        assertEquals("您已兑换过该优惠券", ShadowToast.getTextOfLatestToast());
        assertFalse(conversion.isFinishing());
    }

    @Test
    public void couponClaimedAtCheckoutBecomesUsable() throws Exception {
        login();
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // the three-visit package of 上门打针 (330 元), as its service detail page opens the coupon choice
        SelectCouponActivity.open(detail, "30001", "33102", "1", "", "", 1);
        SelectCouponActivity select = next(detail, SelectCouponActivity.class);
        idle(1500);
        // Both pages are looked up by type. Each holds its own list under the same view id.
        Fragment get = fragment(select, GetCouponFragment.class);
        Fragment usable = fragment(select, UsableCouponFragment.class);
        RecyclerView offered = get.getView().findViewById(R.id.recy_dialogd_coupon);
        RecyclerView mine = usable.getView().findViewById(R.id.recy_dialogd_coupon);
        assertEquals(0, rows(mine).size());
        // of the batches that can be claimed only the one for all services fits this package; it shows
        assertEquals(1, rows(offered).size());
        assertEquals(View.VISIBLE, rows(offered).get(0).getVisibility());

        click(rows(offered).get(0).findViewById(R.id.ll_item_coupon_cilcks));
        idle(1500);
        assertEquals("领取成功!", ShadowToast.getTextOfLatestToast());
        // Binding the offered list again after the claim gives zero rows, so a claimed batch
        // leaves what can still be claimed.
        assertEquals(0, rows(offered).size());
        // Switching to the usable tab and idling lets that page load. The claimed coupon now
        // appears where the list was empty before.
        click(select.findViewById(R.id.rb_coupon_usable));
        idle(1500);
        assertEquals(1, rows(mine).size());
    }

    @Test
    public void claimingBeforeTheUsableListWasShownRaisesNoError() throws Exception {
        login();
        // A one-element array lets the lambda record the throwable, since a captured local must be
        // effectively final.
        Throwable[] error = new Throwable[1];
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((t, e) -> error[0] = e);
        try {
            Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
            SelectCouponActivity.open(detail, "30001", "33102", "1", "", "", 1);
            SelectCouponActivity select = next(detail, SelectCouponActivity.class);
            idle(1500);
            RecyclerView offered = fragment(select, GetCouponFragment.class).getView().findViewById(R.id.recy_dialogd_coupon);
            // Claims straight away without ever selecting the usable tab, which is the situation
            // this test is about.
            click(rows(offered).get(0).findViewById(R.id.ll_item_coupon_cilcks));
            idle(1500);
        } finally {
            // The previous handler is restored even if a step throws, so later code on the same
            // thread keeps its normal handler.
            main.setUncaughtExceptionHandler(before);
        }
        assertEquals(null, error[0]);
    }

    /**
     * Returns the first attached fragment of the given type. Optional.get throws
     * NoSuchElementException when there is none.
     */
    private static Fragment fragment(SelectCouponActivity a, Class<? extends Fragment> type) {
        return a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }
}
