/*
 * Checks logging in on the login screen. A right phone and password lead to MainActivity, leave
 * the role, the person id and a login flag in the app's default shared preferences, and give the
 * nurse role a home screen without the recruiting tab. A wrong password keeps the user on the
 * login screen with an error toast, and an empty password is stopped with its own toast.
 */
package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginLegacyTest extends LegacyTestBase {

    @Test
    public void nurseLogsInAndGetsTheNurseTabs() throws Exception {
        // login, from the base class, returns the MainActivity reached; the preferences are read
        // right after it.
        MainActivity main = login("13900139000", "care2024");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("护士", pref.getString("userinfo_persontype", ""));
        // 10002 is this nurse's person id; MineLegacyTest reads the nurse's account history by the
        // same id.
        assertEquals("10002", pref.getString("userinfo_personId", ""));
        assertTrue(pref.getBoolean("isLogin", false));
        idle(500);
        // nurses have no recruiting tab and land on the order list
        assertEquals(View.GONE, main.findViewById(R.id.ll_tab_recruit).getVisibility());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.title)
                instanceof com.bralaria.cyl.findnurse.ui.nurse.MainFragmentNurse);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // Built by hand rather than through login, since this path must not leave the login
        // screen.
        LoginTempActivity login = Robolectric.buildActivity(LoginTempActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_name)).setText("13900139000");
        ((EditText) login.findViewById(R.id.edit_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        idle(1500);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // No started activity means the refused login never opened MainActivity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsNotSent() throws Exception {
        LoginTempActivity login = Robolectric.buildActivity(LoginTempActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_name)).setText("13900139000");
        login.findViewById(R.id.btn_login).performClick();
        idle(300);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
