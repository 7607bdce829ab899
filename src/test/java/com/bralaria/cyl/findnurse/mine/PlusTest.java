/*
 * Tests the PLUS membership screens for a new logged-in account, making an account a member by
 * writing to the server store through PaidState when a test needs one. PlusMemberActivity is the
 * hub. Tests open it from a bare host activity and reach OpenPlusActivity,
 * MembershipCouponActivity or GetPlusRecord2Activity by clicking its views. They idle the main
 * looper so replies are shown before they are read. Membership is checked on a newly opened hub,
 * which loads the state from the server again.
 */
package com.bralaria.cyl.findnurse.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.dialog.DialogPlusPay;
import com.bralaria.cyl.findnurse.ui.mine.activity.GetPlusRecord2Activity;
import com.bralaria.cyl.findnurse.ui.mine.activity.MembershipCouponActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.OpenPlusActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PlusMemberActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaidState;

/** B18: PLUS membership — buying it through the WeChat stand-in stays unpaid; monthly coupons are for members only. */
public class PlusTest extends MineTestBase {

    /**
     * Passes two empty strings to open; the idle lets the membership state load.
     */
    private PlusMemberActivity openPlus() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        PlusMemberActivity.open(mine, "", "");
        PlusMemberActivity plus = next(mine, PlusMemberActivity.class);
        idle(1000);
        return plus;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidPurchaseLeavesTheUserNoMember() throws Exception {
        login();
        // Registers a package under this name with the shadow package manager before the screens
        // open, so an installed-app check on the pay path finds it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        PlusMemberActivity plus = openPlus();
        assertEquals("未开通PLUS会员", text(plus, R.id.tv_plusmember_state));

        click(plus.findViewById(R.id.tv_plusmember_open));
        OpenPlusActivity open = next(plus, OpenPlusActivity.class);
        idle(1000);
        assertEquals("未开通金牌PLUS会员", text(open, R.id.tv_openplus_state));
        click(open.findViewById(R.id.tv_openplus_pay));
        idle(300);
        // The confirm dialog is found by its tag and clicked directly, not through the click
        // helper.
        DialogFragment confirm = (DialogFragment) open.getSupportFragmentManager().findFragmentByTag("dialogCancelpay");
        confirm.getView().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        idle(2000);
        // WeChat never reports the payment, so no "opened" dialog and no membership
        assertFalse(open.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogPlusPay));
        assertEquals("未开通PLUS会员", text(openPlus(), R.id.tv_plusmember_state));
    }

    @Test
    public void monthlyCouponIsClaimedOnlyByMembers() throws Exception {
        login();
        PlusMemberActivity plus = openPlus();
        click(plus.findViewById(R.id.tv_plusmember_listcoupon));
        MembershipCouponActivity rights = next(plus, MembershipCouponActivity.class);
        idle(1000);
        // row binds each right and throws an AssertionError if none shows this text. For a
        // non-member, the row's button is visible and leads to OpenPlusActivity.
        View right = row(rights.findViewById(R.id.rv_menbershipcoupon), "每月 20 元服务券");
        assertEquals(View.VISIBLE, right.findViewById(R.id.tv_plusmember_openplus).getVisibility());
        click(right.findViewById(R.id.tv_plusmember_openplus));
        next(rights, OpenPlusActivity.class);

        // plus is still the hub opened above, so the claim page is first reached as a non-member.
        click(plus.findViewById(R.id.tv_plusmember_get));
        GetPlusRecord2Activity record = next(plus, GetPlusRecord2Activity.class);
        idle(1000);
        RecyclerView exclusive = record.findViewById(R.id.rv_getexclusiverecord);
        // For a non-member the exclusive coupon list binds no rows.
        assertEquals(0, rows(exclusive).size());

        // 30 days ahead in milliseconds: 30 × 86400000 = 2592000000. This exceeds the int maximum
        // 2147483647, so the L suffix keeps the product in long.
        PaidState.setPlusMember(server.store, phone, System.currentTimeMillis() + 30L * 86400000L);
        plus = openPlus();
        // A member's state line ends with the expiry wording instead of the not-opened text.
        assertTrue(text(plus, R.id.tv_plusmember_state).endsWith("到期"));
        click(plus.findViewById(R.id.tv_plusmember_get));
        record = next(plus, GetPlusRecord2Activity.class);
        idle(1000);
        exclusive = record.findViewById(R.id.rv_getexclusiverecord);
        View coupon = row(exclusive, "每月 20 元服务券");
        assertEquals("领取", ((TextView) coupon.findViewById(R.id.tv_plusmember_openplus)).getText().toString());
        click(coupon.findViewById(R.id.tv_plusmember_openplus));
        idle(1000);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The row is bound again from the adapter after the claim, so its button and texts reflect
        // the new state.
        coupon = row(exclusive, "每月 20 元服务券");
        assertEquals("已领", ((TextView) coupon.findViewById(R.id.tv_plusmember_openplus)).getText().toString());
        assertTrue(texts(coupon).contains("已领完"));
    }

    @Test
    public void claimPageShowsTheCurrentAndNextCycle() throws Exception {
        login();
        // One year ahead: 365 × 86400000 = 31536000000 ms, again kept in long by the L suffix.
        PaidState.setPlusMember(server.store, phone, System.currentTimeMillis() + 365L * 86400000L);
        PlusMemberActivity plus = openPlus();
        click(plus.findViewById(R.id.tv_plusmember_get));
        GetPlusRecord2Activity record = next(plus, GetPlusRecord2Activity.class);
        idle(1000);
        assertTrue(text(record, R.id.tv_atpresent_time).startsWith("当前领券周期："));
        assertTrue(text(record, R.id.tv_nextcycle_time).startsWith("下一领券周期："));
        assertEquals(View.VISIBLE, record.findViewById(R.id.tv_nextcycle_time).getVisibility());
    }
}
