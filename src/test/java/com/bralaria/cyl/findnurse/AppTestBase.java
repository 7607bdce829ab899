package com.bralaria.cyl.findnurse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.home.fragment.HideFragment;
import com.bralaria.cyl.findnurse.ui.home.fragment.HomeFragment;
import com.bralaria.cyl.findnurse.ui.mine.fragment.MineFragment;
import com.bralaria.cyl.findnurse.ui.studio.fragment.StudioFragment;
import com.bralaria.cyl.findnurse.utils.SingleClick;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the backend stand-in: the server is started once and the app's
 * base-URL setting points at it before any Retrofit service is built.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static StubServer server;

    private static final TimeZone HOST_ZONE = TimeZone.getDefault();

    /** The phone, like the backend, keeps China time: days and appointment times mean the same on both. */
    @Before
    public void chinaTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void hostTime() {
        TimeZone.setDefault(HOST_ZONE);
    }

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("findnurse.api.base", server.getBaseUrl());
        // SpUtils keeps the preferences of the first application it saw; each test has a new one
        Field sp = SpUtils.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.set(null, null);
        // FileProvider keeps the folders of the first application it saw; each test has new ones
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // SingleClick keeps the time of the last click; each test's clock starts anew
        Field last = SingleClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        // the tab pages are singletons; each test's activity gets new ones
        for (Class<?> c : new Class<?>[]{HomeFragment.class, StudioFragment.class, MineFragment.class, HideFragment.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Lets the main looper and the app's background requests run for a while. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the app started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Every text that is shown in the view tree. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
