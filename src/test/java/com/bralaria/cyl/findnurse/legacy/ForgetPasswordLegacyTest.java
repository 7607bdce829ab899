/*
 * Tests the older password-reset screen reached from the login screen's forgot link. It covers
 * sending an SMS code, resetting with it, a wrong code, a mismatched repeat, and a number changed
 * in the users table. reset walks the whole flow, reading the issued code from server.store, and
 * expects the login screen to start again. The first test puts the seed password back in finally,
 * so later tests that share the server can still log in with care2024.
 */
package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.ForgetPassWordActivity;
import com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreChanges;

public class ForgetPasswordLegacyTest extends LegacyTestBase {
    /**
     * The account whose password these tests change and restore.
     */
    private static final String PHONE = "13900139000";

    /**
     * Opens the reset screen the way a user does, through the login screen's forgot link.
     */
    private ForgetPassWordActivity open() throws Exception {
        LoginTempActivity login = Robolectric.buildActivity(LoginTempActivity.class).setup().get();
        login.findViewById(R.id.forgot_paw).performClick();
        return next(login, ForgetPassWordActivity.class);
    }

    private void fill(ForgetPassWordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Runs the whole reset through the screen, which ends on the login screen. */
    private void reset(String password) throws Exception {
        ForgetPassWordActivity forget = open();
        fill(forget, R.id.edit_phone_num, PHONE);
        forget.findViewById(R.id.tv_get_code).performClick();
        idle(1000);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // The code is read from server.store, so it can only be read after the send above.
        fill(forget, R.id.edit_verify_code, server.store.smsCode(PHONE));
        fill(forget, R.id.edit_password, password);
        fill(forget, R.id.edit_re_password, password);
        forget.findViewById(R.id.btn_next).performClick();
        idle(1000);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // After a successful reset, the screen starts LoginTempActivity; next(...) takes that
        // start.
        next(forget, LoginTempActivity.class);
    }

    @Test
    public void resetsPasswordWithSmsCodeThenLogsInWithIt() throws Exception {
        reset("newpass1");
        try {
            // Logging in with the new password checks that the change was stored.
            login(PHONE, "newpass1");
        } finally {
            // the server is shared by all tests: give the seed password back the same way
            reset("care2024");
        }
    }

    @Test
    public void wrongCodeKeepsOldPassword() throws Exception {
        ForgetPassWordActivity forget = open();
        fill(forget, R.id.edit_phone_num, PHONE);
        forget.findViewById(R.id.tv_get_code).performClick();
        idle(1000);
        // Picks a code that differs from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        fill(forget, R.id.edit_verify_code, server.store.smsCode(PHONE).equals("000000") ? "111111" : "000000");
        fill(forget, R.id.edit_password, "newpass1");
        fill(forget, R.id.edit_re_password, "newpass1");
        forget.findViewById(R.id.btn_next).performClick();
        idle(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Nothing is started, and the login below checks that the old password still works.
        assertNull(shadowOf(forget).getNextStartedActivity());
        login(PHONE, "care2024");
    }

    @Test
    public void numberTheRegisterPageTakesGetsACode() throws Exception {
        // A copy of the users table is kept, so the phone change below is undone after the test.
        keep("users");
        // The account's phone is changed to 17712345678 in the users table, and the code is then
        // requested for that number.
        StoreChanges.set(server.store, "users", "phone", PHONE, "phone", "17712345678");
        ForgetPassWordActivity forget = open();
        fill(forget, R.id.edit_phone_num, "17712345678");
        forget.findViewById(R.id.tv_get_code).performClick();
        idle(1000);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mismatchedRepeatIsRefused() throws Exception {
        ForgetPassWordActivity forget = open();
        fill(forget, R.id.edit_phone_num, PHONE);
        fill(forget, R.id.edit_verify_code, "123456");
        fill(forget, R.id.edit_password, "newpass1");
        fill(forget, R.id.edit_re_password, "newpass2");
        forget.findViewById(R.id.btn_next).performClick();
        // The toast is read with no idle and no code ever requested, so the refusal happens on the
        // click itself.
        assertEquals("重新输入的新密码与原密码不符", ShadowToast.getTextOfLatestToast());
    }
}
