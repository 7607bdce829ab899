/*
 * Drives fingerprint login and its security-centre switch against the stub server. Robolectric
 * reports no fingerprint hardware, so each attempt ends on the app's not-supported branch.
 * openSwitch reaches the switch page through real clicks, and serverSaysOn reads the server's flag
 * through the app's own Retrofit client, so each test checks local storage and the backend
 * together. Tests that use the switch first log in a fresh account, because loginNewAccount writes
 * the session keys the screens read.
 */
package com.bralaria.cyl.findnurse.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.ui.home.activity.FingerprintloginActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.LoginActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SecurityCenterActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SettingForgetPasswordActivity;
import com.bralaria.cyl.findnurse.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * B3: fingerprint (device number) login and its switch in the security centre. Robolectric's
 * fingerprint service reports no hardware, so the app's "not supported" path is what runs.
 */
public class FingerprintTest extends AccountTestBase {

    /**
     * Reaches the switch page the way a user does. AccountTestBase.click waits 1100 ms before each
     * tap so the app's one-second click filter does not drop it. The extra idle gives the new page
     * a second before the caller taps on it.
     */
    private SettingForgetPasswordActivity openSwitch() throws Exception {
        SecurityCenterActivity center = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        click(center.findViewById(R.id.tv_setting_modify_forgetpassword));
        SettingForgetPasswordActivity page = next(center, SettingForgetPasswordActivity.class);
        idle(1000);
        return page;
    }

    /**
     * Asks the backend directly, outside any screen, so a test can tell whether the switch changed
     * only local storage or also reached the server.
     */
    private static boolean serverSaysOn() {
        return IApiWrapper.getInstance().getRetrofit().create(IApiService.class).getFingerprintStatus("")
                .toBlocking().first().result.fingerprint;
    }

    @Test
    public void fingerprintLoginWithoutHardwareSaysNotSupportedAndGoesBackToLogin() throws Exception {
        // FINGERPRINT_LOGIN is set to 1 before the login screen is built. The test then expects
        // the login screen to hand over to the fingerprint screen without any click.
        SpUtils.keyputValue("FINGERPRINT_LOGIN", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FingerprintloginActivity fingerprint = next(login, FingerprintloginActivity.class);
        idle(500);
        assertEquals("您的设备不支持指纹识别", ShadowToast.getTextOfLatestToast());
        assertFalse(SpUtils.getLoginStatus());

        click(fingerprint.findViewById(R.id.iv_fingerprint_cut));
        // The switch-away icon closes only the fingerprint screen. The login screen underneath
        // stays open, so the user can log in another way.
        assertTrue(fingerprint.isFinishing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void switchingOnWithoutHardwareLeavesItOff() throws Exception {
        loginNewAccount();
        SettingForgetPasswordActivity page = openSwitch();
        click(page.findViewById(R.id.iv_setting_forget_password_switch));
        idle(500);
        assertEquals("您的设备不支持指纹识别", ShadowToast.getTextOfLatestToast());
        // Both checks matter: a refused switch-on must leave the local flag at 0 and the server
        // flag off.
        assertEquals(0, SpUtils.keygetValue("FINGERPRINT_LOGIN", 0));
        assertFalse(serverSaysOn());
    }

    @Test
    public void switchingOffAfterConfirmDisablesItOnTheServer() throws Exception {
        // The flag is turned on both on the server, for this device's id, and in local storage.
        // That makes the switch page open in the on state that the test then turns off.
        loginNewAccount();
        // switched on earlier on this device
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class)
                .enableFingerprint(DeviceUtils.getUniqueDeviceId(), "1").toBlocking().first();
        SpUtils.keyputValue("FINGERPRINT_LOGIN", 1);
        SettingForgetPasswordActivity page = openSwitch();

        click(page.findViewById(R.id.iv_setting_forget_password_switch));
        idle(300);
        // Turning the switch off asks for confirmation in a dialog fragment tagged
        // cancelAuthenticate. The longer idle after the confirm tap leaves time for the disable
        // call to answer.
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("cancelAuthenticate");
        click(confirm.getView().findViewById(R.id.tv_dialog_comment_confirm));
        idle(1500);
        assertEquals("关闭指纹登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SpUtils.keygetValue("FINGERPRINT_LOGIN", 0));
        assertFalse(serverSaysOn());
    }
}
