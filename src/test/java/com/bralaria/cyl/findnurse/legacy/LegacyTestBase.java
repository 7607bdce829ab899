package com.bralaria.cyl.findnurse.legacy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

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

    /** Copies of the stand-in's tables a test changes, put back after it: later tests use the same seed accounts. */
    private final Map<String, List<JsonObject>> kept = new HashMap<>();

    @After
    public void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @After
    public void tablesBack() throws Exception {
        synchronized (server.store) {
            for (Map.Entry<String, List<JsonObject>> e : kept.entrySet()) {
                table(e.getKey()).clear();
                table(e.getKey()).addAll(e.getValue());
            }
        }
    }

    /** Keeps a copy of these tables of the stand-in, to be put back when the test ends. */
    protected void keep(String... names) throws Exception {
        synchronized (server.store) {
            for (String name : names) {
                List<JsonObject> copy = new ArrayList<>();
                table(name).forEach(row -> copy.add(row.deepCopy()));
                kept.put(name, copy);
            }
        }
    }

    /** Copies of the rows of a stand-in table whose field has this value, in stored order (the store has no public reader). */
    protected static List<JsonObject> rows(String table, String field, String value) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.store) {
            for (JsonObject row : table(table)) {
                if (row.has(field) && value.equals(row.get(field).getAsString())) {
                    out.add(row.deepCopy());
                }
            }
        }
        return out;
    }

    /** The rows of a stand-in table; call under the store's lock. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> table(String name) throws Exception {
        Method t = Store.class.getDeclaredMethod("t", String.class);
        t.setAccessible(true);
        return (List<JsonObject>) t.invoke(server.store, name);
    }

    /** Opens the Mine tab's row and the page it starts, once the page has loaded. */
    protected static <T extends Activity> T fromMine(MainActivity main, int row, Class<T> page) throws Exception {
        main.findViewById(R.id.ll_tab_mine).performClick();
        idle(1000);
        main.findViewById(row).performClick();
        T opened = next(main, page);
        idle(2000);
        return opened;
    }

    /** Picks the row with this text in the list dialog shown last, as a tap on it. */
    protected static void choose(String text) {
        ListView list = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle(300);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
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
