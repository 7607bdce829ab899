/*
 * Logs in through the screens a user would see, starting from the main screen's Mine tab, against
 * a stub server that knows one account by password and one phone by SMS code. openLoginFromMine
 * reaches the login form, and loginByPassword fills it in and submits it. The tests then read the
 * session back through SpUtils and check which screens are finishing. One test swaps a stub route
 * by reflection and traps uncaught exceptions on the test thread, restoring both in a finally
 * block so later tests see the normal server.
 */
package com.bralaria.cyl.findnurse.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.LoginActivity;
import com.bralaria.cyl.findnurse.ui.mine.fragment.MineFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** B2: log in by phone + password and by phone + SMS code, from the Mine tab's login gate. */
public class LoginTest extends AccountTestBase {

    /** Opens the login screen the way the Mine tab does for a logged-out user. */
    private LoginActivity openLoginFromMine(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_main_tab_mine).performClick();
        idle(1000);
        // Switching tabs may start permission requests. Dropping them makes the next screen read
        // here the login screen.
        skipPermissionRequests(main);
        // For a logged-out user, the my-orders entry opens the login screen instead of the orders.
        click(MineFragment.getInstance().getView().findViewById(R.id.tv_mine_my_order));
        LoginActivity login = next(main, LoginActivity.class);
        idle(1000);
        click(login.findViewById(R.id.iv_setting_tip_title));
        return login;
    }

    /** Fills in phone and password on the password form and taps log in. */
    static void loginByPassword(LoginActivity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        // The phone is typed before switching to password login, and the password only after the
        // switch. The password field is therefore filled on the form that is actually showing.
        click(login.findViewById(R.id.tv_login_switch_login_type));
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        click(login.findViewById(R.id.tv_login));
        // Two seconds cover the login call and the app's follow-up work before the caller reads
        // the stored session.
        idle(2000);
    }

    @Test
    public void passwordLoginStoresSessionAndReturnsToHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = openLoginFromMine(main);
        loginByPassword(login, "13800138000", "nurse123");

        assertTrue(SpUtils.getLoginStatus());
        // User id 10001 and the nickname are what the stub server returns for 13800138000.
        assertEquals("10001", SpUtils.getUserID());
        assertEquals("13800138000", SpUtils.getUserPhone());
        assertEquals("张晓梅", SpUtils.keygetValue("USER_NICKNAME"));
        assertTrue(login.isFinishing());
        // EventMainPage(0): the main screen went back to the home tab
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_main_tabs)).getCurrentItem());
    }

    /** A device id that fails to upload after the login leaves the app running and logged in. */
    @Test
    @SuppressWarnings("unchecked")
    public void failedDeviceIdUploadDoesNotStopTheLogin() throws Exception {
        // routes is private in StubServer, so the upload handler is replaced by reflection. put
        // returns the previous handler, which the finally block puts back.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        Map<String, StubServer.Handler> routes = (Map<String, StubServer.Handler>) f.get(server);
        String upload = "newUser/setPushAndTreckID.json";
        StubServer.Handler kept = routes.put(upload, r -> {
            throw new IllegalStateException("device ids are not taken now");
        });
        List<Throwable> uncaught = new ArrayList<>();
        // Exceptions that escape on this thread are collected here instead of failing the run
        // silently. The previous handler is restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LoginActivity login = openLoginFromMine(main);
            loginByPassword(login, "13800138000", "nurse123");
            assertTrue(SpUtils.getLoginStatus());
            assertTrue(login.isFinishing());
            // Comparing with an empty list makes a failure print the caught exceptions themselves.
            assertEquals(new ArrayList<Throwable>(), uncaught);
        } finally {
            routes.put(upload, kept);
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStaysLoggedOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = openLoginFromMine(main);
        // The password is one character off the right one. The server's message must appear as a
        // toast, and the login screen must stay open.
        loginByPassword(login, "13800138000", "nurse124");

        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtils.getLoginStatus());
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsCodeLoginLogsIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = openLoginFromMine(main);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13900139000");
        // Tapping send makes the stub server store a code for the phone. The test reads that code
        // back from server.store and types it in as a user would.
        click(login.findViewById(R.id.tv_login_send_code));
        idle(1500);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_login_code)).setText(server.store.smsCode("13900139000"));
        click(login.findViewById(R.id.tv_login));
        idle(2000);

        assertTrue(SpUtils.getLoginStatus());
        // The stub server maps 13900139000 to user 10002.
        assertEquals("10002", SpUtils.getUserID());
        assertTrue(login.isFinishing());
    }
}
