/*
 * Follows the app's start: the welcome page hands over to the guide on the first run and straight
 * to main on later runs, and a guest on main sees the user's home page and is sent to login from
 * the Mine tab. The 2500 ms waits let the welcome page's hand-over run before next looks for the
 * page it started.
 */
package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.WelComeActivity;
import com.bralaria.cyl.findnurse.ui.user.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartLegacyTest extends LegacyTestBase {

    @Test
    public void firstRunShowsGuideThenMainAsGuest() throws Exception {
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        idle(2500);
        // The welcome page finishes itself when it hands over.
        assertTrue(welcome.isFinishing());
        GuideActivity guide = next(welcome, GuideActivity.class);
        View start = guide.findViewById(R.id.btn_start);
        // The start button stays hidden until the pager reaches index 2, the third page.
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle(300);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        MainActivity main = next(guide, MainActivity.class);
        idle(1000);
        // guests get the user's home page without the recruiting tab
        assertEquals(View.GONE, main.findViewById(R.id.ll_tab_recruit).getVisibility());
        assertTrue(texts(main.getWindow().getDecorView()).contains("首页"));
        // the version check offers the server's newer version
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void laterRunsGoStraightToMain() throws Exception {
        Activity first = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        idle(2500);
        next(first, GuideActivity.class);
        // A second start in the same test skips the guide, because the first run was already gone
        // through.
        WelComeActivity second = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        idle(2500);
        next(second, MainActivity.class);
    }

    @Test
    public void mineTabAsksGuestToLogIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(800);
        main.findViewById(R.id.ll_tab_mine).performClick();
        idle(200);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登陆，请先登录！", shadowOf(dialog).getMessage().toString());
        // The positive button of the sign-in dialog opens LoginTempActivity.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(200);
        next(main, com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity.class);
    }
}
