/*
 * Covers both ways a session ends: the user logs out from settings, or the server ends the session
 * and the next screen that calls it logs the user out. Each test starts from a fresh account
 * written into SpUtils. endSessionUrl reads the address of the web page the app opens to end the
 * session.
 */
package com.bralaria.cyl.findnurse.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SettingActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.UsualAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** B5: logging out from the settings, and the forced logout when the server ends the session (103). */
public class LogoutTest extends AccountTestBase {

    /**
     * Takes started intents in order, passing over those with no component such as permission
     * requests, until it reaches the web view. It consumes every intent it passes and fails if the
     * queue runs out first.
     */
    private static String endSessionUrl(android.app.Activity from) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && WebViewActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i.getStringExtra(WebViewActivity.WEB_URL);
            }
        }
        throw new AssertionError("the end-session page was not opened");
    }

    @Test
    public void logoutEndsSessionAndClearsLogin() throws Exception {
        loginNewAccount();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle(1000);
        click(setting.findViewById(R.id.tv_setting_logout));

        // Only the redirect parameter is checked, not the whole address.
        assertTrue(endSessionUrl(setting).contains("post_logout_redirect_uri="));
        assertFalse(SpUtils.getLoginStatus());
        assertEquals("", SpUtils.getUserID());
        assertEquals("", SpUtils.getUserPhone());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void accountGoneElsewhereForcesLogout() throws Exception {
        // The account is closed through the API with the SMS code the server stored. The local
        // session keys are left as they were.
        String phone = loginNewAccount();
        // the account is closed on another device
        IApiWrapper.getInstance().getRetrofit().create(IMineService.class)
                .sendSmsForCancellation(phone, "0010", null, null, "4").toBlocking().first();
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class)
                .closeAnAccount(server.store.smsCode(phone), null, "4", "0010").toBlocking().first();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opening the usual-address list calls the server with the now-dead session, which is what
        // triggers the forced logout.
        click(setting.findViewById(R.id.tv_addaddress_manager));
        UsualAddressActivity page = next(setting, UsualAddressActivity.class);
        idle(1500);

        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The address page, not the settings screen, opened the web view, so its started intents
        // are the ones read.
        assertTrue(endSessionUrl(page).contains("post_logout_redirect_uri="));
        assertFalse(SpUtils.getLoginStatus());
        assertEquals("", SpUtils.getUserID());
    }
}
