package com.bralaria.cyl.findnurse.legacy;

import android.widget.EditText;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The older screens call literal http://203.0.113.x:8080/... addresses; the JVM's proxy sends
 * them to the server stand-in. The screen is tall enough for the generated layouts, which stack every
 * view the code looks up above the page.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class LegacyTestBase extends AppTestBase {

    @Before
    public void proxyToBackend() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Logs in through the older login screen and returns the main screen it opens. */
    protected MainActivity login(String phone, String password) throws Exception {
        LoginTempActivity login = Robolectric.buildActivity(LoginTempActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_name)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        idle(1500);
        return next(login, MainActivity.class);
    }
}
