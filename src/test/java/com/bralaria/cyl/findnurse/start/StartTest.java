/*
 * Runs `SplashActivity` for a first launch, for declining consent, and for later launches with and
 * without an advert. On a first launch, the consent dialog tagged `login_tip` must be ticked and
 * agreed before the welcome pages lead to `MainActivity`. Calling
 * `SpUtils.putWelcomeStatus(false)` before the splash is built makes it a later launch, where no
 * dialog shows and a 3-second skip countdown leads to `MainActivity`. The decline test installs a
 * temporary `SecurityManager` to catch the app's exit and puts the previous one back afterwards.
 * The no-advert test edits the server store through `StoreChanges` and restores it in `finally`,
 * so later tests see the seeded advert.
 */
package com.bralaria.cyl.findnurse.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.SplashActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Permission;

import stubserver.StoreChanges;

/** B1: first launch (consent, welcome pages), declining, and a later launch with the advert. */
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchAsksConsentThenShowsWelcomePagesThenMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent dialog is a fragment found by its tag, and its view holds the agree and
        // disagree buttons and the tick box.
        View dialog = splash.getSupportFragmentManager().findFragmentByTag("login_tip").getView();
        View agree = dialog.findViewById(R.id.tv_dialog_login_tip_agree);
        idle(5500);
        agree.performClick();
        // agreeing needs the box ticked first
        assertTrue(splash.getSupportFragmentManager().findFragmentByTag("login_tip").isAdded());
        // Ticks the consent box; only after this does the second agree click go through.
        dialog.findViewById(R.id.iv_dialog_login_tips).performClick();
        agree.performClick();
        idle(4000);
        // Agreeing counts one in `PAGE_STATISTICS`, while declining leaves it at 0, as the decline
        // test checks.
        assertEquals(1, SpUtils.keygetValue("PAGE_STATISTICS", 0));
        WelcomeActivity welcome = next(splash, WelcomeActivity.class);
        assertTrue(splash.isFinishing());
        // the start button shows on the last page
        View start = welcome.findViewById(R.id.tv_start);
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) welcome.findViewById(R.id.vp_welcome)).setCurrentItem(2);
        // Index 2 is the third and last welcome page, where the start button becomes visible.
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        idle(500);
        next(welcome, MainActivity.class);
        // After start the welcome status is false, which is the state the later-launch tests set
        // by hand.
        assertFalse(SpUtils.getWelcomeStatus());
    }

    @Test
    public void decliningTheConsentEndsTheApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View dialog = splash.getSupportFragmentManager().findFragmentByTag("login_tip").getView();
        // Keeps the current manager so `finally` can restore it, so later tests do not run with
        // one that throws on exit.
        SecurityManager before = System.getSecurityManager();
        // An array so the anonymous manager can record the exit code for the check after the
        // click.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every permission check, so installing and later replacing this manager is not
            // itself refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                // `System.exit` consults `checkExit` first, so recording the code and throwing
                // stops the JVM from ending while still showing the exit was asked for.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            dialog.findViewById(R.id.tv_dialog_login_tip_disagree).performClick();
            // Reached only if the disagree click returned normally, meaning no exit was asked for.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals(0, status[0]);
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(splash.isFinishing());
        // Declining does not count a page visit.
        assertEquals(0, SpUtils.keygetValue("PAGE_STATISTICS", 0));
        idle(3000);
        // Even after more time passes, declining starts no further screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterLaunchShowsTheAdvertCountdownThenMain() throws Exception {
        SpUtils.putWelcomeStatus(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("login_tip"));
        View skip = splash.findViewById(R.id.layout_time);
        TextView time = splash.findViewById(R.id.tv_main_time);
        // The countdown starts at three seconds; the text has two spaces before 跳过.
        assertEquals("3秒  跳过", time.getText().toString());
        idle(1200);
        // the server has an advert for this app, so the skip countdown shows
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertFalse(splash.isFinishing());
        // 1200 ms plus 2500 ms is 3700 ms, past the 3-second countdown, so `MainActivity` has
        // opened by now.
        idle(2500);
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    /** With no advert for the app the server answers success without one; the countdown still leads on. */
    @Test
    public void laterLaunchWithoutAnAdvertStillOpensMain() throws Exception {
        String ad = "https://img.example/ad/splash-app.png";
        // Setting the advert record's `type` to 9 leaves the app with no advert, and `finally`
        // puts 1 back for later tests.
        StoreChanges.set(server.store, "adverts", "adImg", ad, "type", "9");
        try {
            SpUtils.putWelcomeStatus(false);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle(4000);
            next(splash, MainActivity.class);
        } finally {
            StoreChanges.set(server.store, "adverts", "adImg", ad, "type", "1");
        }
    }

    @Test
    public void skipOpensMainAtOnce() throws Exception {
        SpUtils.putWelcomeStatus(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(800);
        splash.findViewById(R.id.layout_time).performClick();
        // Skipping drops the countdown straight to 0 and opens `MainActivity` without waiting.
        assertEquals("0秒  跳过", ((TextView) splash.findViewById(R.id.tv_main_time)).getText().toString());
        next(splash, MainActivity.class);
    }

    @Test
    public void tappingTheCountdownTextSkipsOnce() throws Exception {
        SpUtils.putWelcomeStatus(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1500);
        // The time text also skips, not only the surrounding `layout_time` area.
        splash.findViewById(R.id.tv_main_time).performClick();
        next(splash, MainActivity.class);
        // the countdown does not open the main screen a second time
        idle(1500);
        // After another 1500 ms the countdown would have run out, and no second screen has been
        // started.
        assertNull(CatalogueTest.started(splash));
    }
}
