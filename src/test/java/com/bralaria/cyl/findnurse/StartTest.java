package com.bralaria.cyl.findnurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.SplashActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchAsksConsentThenShowsWelcomePagesThenMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View dialog = splash.getSupportFragmentManager().findFragmentByTag("login_tip").getView();
        View agree = dialog.findViewById(R.id.tv_dialog_login_tip_agree);
        idle(5500);
        agree.performClick();
        // agreeing needs the box ticked first
        assertTrue(splash.getSupportFragmentManager().findFragmentByTag("login_tip").isAdded());
        dialog.findViewById(R.id.iv_dialog_login_tips).performClick();
        agree.performClick();
        idle(4000);
        assertEquals(1, SpUtils.keygetValue("PAGE_STATISTICS", 0));
        WelcomeActivity welcome = next(splash, WelcomeActivity.class);
        assertTrue(splash.isFinishing());
        welcome.findViewById(R.id.tv_start).performClick();
        idle(500);
        next(welcome, MainActivity.class);
        assertFalse(SpUtils.getWelcomeStatus());
    }
}
