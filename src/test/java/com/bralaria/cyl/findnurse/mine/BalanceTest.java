/*
 * Drives the balance screen and the recharge and PLUS-card exchange screens it leads to, for a new
 * logged-in account per test. Each test opens the screen under test from a bare host activity and
 * clicks through it. It idles the main looper so server replies are bound before views are read.
 * Reopening the balance at the end reads the amount the server kept, not what the old screen still
 * shows.
 */
package com.bralaria.cyl.findnurse.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.mine.activity.BalanceActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PlusExchangeActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** B17: the balance, a recharge the payment stand-in leaves unpaid, and a PLUS card redemption. */
public class BalanceTest extends MineTestBase {

    /**
     * The plain host activity only serves as the context to start from. The one-second idle lets
     * the balance request answer before the caller reads the amount.
     */
    private BalanceActivity openBalance() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        BalanceActivity.open(mine);
        BalanceActivity balance = next(mine, BalanceActivity.class);
        idle(1000);
        return balance;
    }

    private static String shown(BalanceActivity balance) {
        return ((TextView) balance.findViewById(R.id.tv_balance_price)).getText().toString();
    }

    @Test
    public void unpaidAlipayRechargeLeavesTheBalance() throws Exception {
        login();
        BalanceActivity balance = openBalance();
        // A new account starts with nothing, so 0.00 is the baseline the end of the test compares
        // against.
        assertEquals("0.00", shown(balance));

        click(balance.findViewById(R.id.tv_recharge));
        RechargeActivity recharge = next(balance, RechargeActivity.class);
        idle(1000);
        RecyclerView tiles = recharge.findViewById(R.id.recy_recharge);
        click(row(tiles, "500元").findViewById(R.id.ll_itemactivity));
        idle(300);
        // Looking the tile up again binds the list afresh after the click. It throws an
        // AssertionError if the 500 tile is no longer listed.
        row(tiles, "500元");
        assertEquals("立即支付 ¥500", ((TextView) recharge.findViewById(R.id.tv_recharge_prepaidphoneimmediately)).getText().toString());
        // The payment channel row is chosen before the pay button is pressed. The expected toast
        // and the still-open page then show that the recharge did not complete.
        click(recharge.findViewById(R.id.ll_recharge_ali));
        click(recharge.findViewById(R.id.tv_recharge_prepaidphoneimmediately));
        idle(1500);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());

        // A newly opened BalanceActivity fetches the amount again, so this checks the stored
        // balance is still zero.
        assertEquals("0.00", shown(openBalance()));
    }

    @Test
    public void customAmountIsPaidAsTyped() throws Exception {
        login();
        BalanceActivity balance = openBalance();
        click(balance.findViewById(R.id.tv_recharge));
        RechargeActivity recharge = next(balance, RechargeActivity.class);
        idle(1000);
        RecyclerView tiles = recharge.findViewById(R.id.recy_recharge);
        click(row(tiles, "自定义金额").findViewById(R.id.ll_itemactivity));
        // rows binds every adapter position into a fresh view, and the last one is taken as the
        // row that holds the amount field. The label asserted next shows that the typed amount
        // reaches the activity's pay button with its decimal kept as typed.
        List<View> shown = rows(tiles);
        ((EditText) shown.get(shown.size() - 1).findViewById(R.id.et_custom_amount)).setText("50.5");
        assertEquals("立即支付 ¥50.5", ((TextView) recharge.findViewById(R.id.tv_recharge_prepaidphoneimmediately)).getText().toString());
    }

    @Test
    public void wrongPlusCardIsRefused() throws Exception {
        login();
        BalanceActivity balance = openBalance();
        click(balance.findViewById(R.id.tv_rechargeexchange));
        PlusExchangeActivity exchange = next(balance, PlusExchangeActivity.class);
        idle(500);
        ((EditText) exchange.findViewById(R.id.ced_plusexchange_cardid)).setText("PC00000001");
        ((EditText) exchange.findViewById(R.id.ced_plusexchange_password)).setText("12345678");
        click(exchange.findViewById(R.id.tv_plusexchange_save));
        idle(1000);
        // The refusal shows in a dialog fragment found by this tag, not as a toast. Its view's
        // texts are searched for the message.
        DialogFragment dialog = (DialogFragment) exchange.getSupportFragmentManager().findFragmentByTag("mine_home_request_permission");
        assertTrue(texts(dialog.getView()).contains("卡密错误兑换失败"));
        assertFalse(exchange.isFinishing());
    }
}
