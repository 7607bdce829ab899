/*
 * Drives account closing end to end against the stub server, through Robolectric activities.
 * closeAccount walks from settings through the security centre and the closing screen to the
 * confirmation screen. There it requests an SMS code and types in the code the server's store
 * holds for the phone. One test closes a fresh account and checks it is logged out and counts as
 * new at the next SMS login. The other gives the account a balance first and checks that closing
 * is refused and the login kept. loginResultIsNewUser calls the Retrofit service directly, so the
 * server's record of the account decides its answer.
 */
package com.bralaria.cyl.findnurse.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.mine.activity.SecondaryConfirmationActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SecurityCenterActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SettingActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.UnsubscribeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.PaidState;

/** B6: closing the account: settings → security centre → close account → confirm with an SMS code. */
public class UnsubscribeTest extends AccountTestBase {

    /** Walks to the confirmation screen and confirms with the SMS code the dialog had sent. */
    private SecondaryConfirmationActivity closeAccount(String phone) throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.ll_setting_modify_securitycenter));
        SecurityCenterActivity center = next(setting, SecurityCenterActivity.class);
        click(center.findViewById(R.id.tv_setting_unsubscribe));
        UnsubscribeActivity unsubscribe = next(center, UnsubscribeActivity.class);
        // The closing screen masks the middle four digits: for 13800138000 the expected text
        // carries 138****8000, taken from substring(0, 3) and substring(7), so it assumes an
        // eleven-digit number.
        assertEquals("将" + phone.substring(0, 3) + "****" + phone.substring(7) + "的账号注销",
                ((TextView) unsubscribe.findViewById(R.id.tv_unsubscribe_phone)).getText().toString());
        click(unsubscribe.findViewById(R.id.tv_unsubscribe_confim));
        SecondaryConfirmationActivity confirm = next(unsubscribe, SecondaryConfirmationActivity.class);

        // This click only asks the server to send a code; the code is read from the stub store
        // further down, after the dialog has opened.
        click(confirm.findViewById(R.id.tv_secondaryconfirmation_confim));
        idle(1500);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code dialog is a DialogFragment found by its tag, spelled as the screen registers
        // it; a different tag would give null and fail on getView().
        View dialog = ((DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("dialogUnsubcribe")).getView();
        ((EditText) dialog.findViewById(R.id.et_unsubcribe_code)).setText(server.store.smsCode(phone));
        click(dialog.findViewById(R.id.tv_unsubcribe_confim));
        // Gives the confirm request and its result time to reach the screen before the caller
        // reads the result text.
        idle(1500);
        return confirm;
    }

    @Test
    public void accountIsClosedAndLoggedOut() throws Exception {
        String phone = loginNewAccount();
        // The account was created by loginNewAccount just above, so it has no balance and closing
        // is expected to go through.
        SecondaryConfirmationActivity confirm = closeAccount(phone);

        assertEquals("您的账号已注销，即将跳转登录页",
                ((TextView) confirm.findViewById(R.id.tv_secondaryconfirmation_result)).getText().toString());
        // Closing must also clear the stored login flag, not just show the message.
        assertFalse(SpUtils.getLoginStatus());
        // the account is gone: a new login with this number starts a new account
        assertTrue(loginResultIsNewUser(phone));
    }

    @Test
    public void accountWithBalanceCannotBeClosed() throws Exception {
        String phone = loginNewAccount();
        // A balance of 50 on the server side is what the screen lists as the reason the account
        // cannot be closed.
        PaidState.setBalance(server.store, phone, 50);
        SecondaryConfirmationActivity confirm = closeAccount(phone);

        assertEquals("抱歉，由于以下原因，账号无法注销",
                ((TextView) confirm.findViewById(R.id.tv_secondaryconfirmation_result)).getText().toString());
        // Only the balance reason is shown; the order reason row stays hidden because the new
        // account has no orders.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_secondaryconfirmation_userbalance).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_secondaryconfirmation_orderresult).getVisibility());
        assertTrue(SpUtils.getLoginStatus());
        // The account still exists, so a fresh SMS login finds it and isNewUser is false.
        assertFalse(loginResultIsNewUser(phone));
    }

    /**
     * Logs in by SMS through the API directly and reports whether the server treated the number as
     * a new user.
     */
    private static boolean loginResultIsNewUser(String phone) {
        com.bralaria.cyl.findnurse.http.IMineService api = com.bralaria.cyl.findnurse.http.IApiWrapper.getInstance()
                .getRetrofit().create(com.bralaria.cyl.findnurse.http.IMineService.class);
        // Requesting a code first makes the store hold one for this phone; smsCode(phone) on the
        // next line reads it, and blocking with first() keeps the two calls in order.
        api.sendPhoneCode(phone, "0010", null, null, "4").toBlocking().first();
        return api.phoneSmsLogin(phone, server.store.smsCode(phone), "4", "0010", "", "", "", "", "", "", "", "", "2", "0",
                "DeviceId").toBlocking().first().result.isNewUser;
    }
}
