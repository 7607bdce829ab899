/*
 * Exercises the older settings pages: about, version check, logout, feedback, password change and
 * the health-order detail. Each test signs in through login with a known account, then opens the
 * page directly or through fromMine. keep is called before the tests that change the feedback,
 * users or versions table, and rows reads a table back to check what arrived. Toasts and dialogs
 * show the result of each server reply, so each click that sends a request is followed by idle.
 */
package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.AboutUsActivity;
import com.bralaria.cyl.findnurse.ui.nurse.ChangePasswordActivity;
import com.bralaria.cyl.findnurse.ui.nurse.HelpFeedbackActivity;
import com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.SettingActivity;
import com.bralaria.cyl.findnurse.ui.user.HealthManagersActivity;
import com.bralaria.cyl.findnurse.ui.user.MyHealthManagementActivity;
import com.bralaria.cyl.findnurse.other.MD5Encryption;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreChanges;

/** The older settings pages, opened from each role's Mine tab. */
public class SettingsLegacyTest extends LegacyTestBase {

    @Test
    public void mineTabSettingsOfferTheUpdateAndLogOut() throws Exception {
        MainActivity main = login("13900139000", "care2024");
        idle(500);
        // fromMine returns the SettingActivity opened from the rl_setting row of main's Mine tab.
        SettingActivity setting = fromMine(main, R.id.rl_setting, SettingActivity.class);
        setting.findViewById(R.id.rl_about_us).performClick();
        // the arrow at the top left closes the page
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        about.findViewById(R.id.ll_title_left).performClick();
        assertTrue(about.isFinishing());

        // the stand-in offers 4.3.9, newer than the app's 4.3.8
        setting.findViewById(R.id.rl_check_version).performClick();
        idle(1000);
        // The latest dialog is the one the version check just showed; it must be an AlertDialog.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("有更新的版本，请及时下载！", shadowOf(update).getMessage().toString());
        update.dismiss();

        setting.findViewById(R.id.btn_logout).performClick();
        idle(500);
        // Logging out finishes both the settings page and main, clears the stored person type, and
        // starts a new MainActivity.
        assertTrue(setting.isFinishing() && main.isFinishing());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(setting).getString("userinfo_persontype", ""));
        next(setting, MainActivity.class);
    }

    @Test
    public void signedInUserSendsFeedback() throws Exception {
        keep("feedback");
        login("13800138000", "nurse123");
        HelpFeedbackActivity help = Robolectric.buildActivity(HelpFeedbackActivity.class).setup().get();
        ((EditText) help.findViewById(R.id.feedback)).setText("希望增加夜间陪诊&上门换药");
        // The counter shows the typed length out of 500: the eight characters before "&", the "&"
        // and the four after it make 13.
        assertEquals("13/500", ((TextView) help.findViewById(R.id.count)).getText().toString());
        help.findViewById(R.id.btn_feedback).performClick();
        idle(1000);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(help.isFinishing());
        // the text after "&" arrives too
        assertEquals(1, rows("feedback", "content", "希望增加夜间陪诊&上门换药").size());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        login("13800138000", "nurse123");
        HelpFeedbackActivity help = Robolectric.buildActivity(HelpFeedbackActivity.class).setup().get();
        // Nothing is typed, so the page refuses and stays open.
        help.findViewById(R.id.btn_feedback).performClick();
        idle(1000);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(help.isFinishing());
    }

    /** The signed-in user's password page, sent with this old password and newpass1 twice. */
    private ChangePasswordActivity changePassword(String old) throws Exception {
        // The account signed in here has the password "nurse123", which the old-password field is
        // checked against.
        login("13800138000", "nurse123");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.edit_old_pwd)).setText(old);
        ((EditText) change.findViewById(R.id.edit_new_pwd)).setText("newpass1");
        ((EditText) change.findViewById(R.id.edit_new_pwd_confirm)).setText("newpass1");
        change.findViewById(R.id.btn_confirm).performClick();
        idle(1000);
        return change;
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        ChangePasswordActivity change = changePassword("not-mine");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong old password starts no page.
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void changedPasswordReplacesTheStoredOne() throws Exception {
        keep("users");
        ChangePasswordActivity change = changePassword("nurse123");
        // the login page it opens offers no old password, and the signed-in pages send the new one
        LoginTempActivity login = next(change, LoginTempActivity.class);
        assertEquals("", ((EditText) login.findViewById(R.id.edit_password)).getText().toString());
        // The stored password is MD5Encryption.doubleMd5crypt of the new one, the same form
        // computed here for the comparison.
        assertEquals(MD5Encryption.doubleMd5crypt("newpass1"),
                PreferenceManager.getDefaultSharedPreferences(login).getString("userinfo_password_md5", ""));
    }

    @Test
    public void upToDateAppIsOfferedNoUpdate() throws Exception {
        keep("versions");
        // Sets the server's version row for targerDev "2" to 4.3.8, so the server has nothing
        // newer than the app's version.
        StoreChanges.set(server.store, "versions", "targerDev", "2", "version", "4.3.8");
        login("13800138000", "nurse123");
        idle(1000);
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            // Fails on any shown AlertDialog that carries the update message; String.valueOf turns
            // a null message into "null" rather than throwing.
            assertFalse(shown instanceof AlertDialog && "有更新的版本，请及时下载！".equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage())));
        }
    }

    /** Reached from the user's Mine tab: the order's time arrives in seconds, as in the list. */
    @Test
    public void healthOrderDetailShowsTheOrderDay() throws Exception {
        login("13800138000", "nurse123");
        MyHealthManagementActivity orders = Robolectric.buildActivity(MyHealthManagementActivity.class).setup().get();
        idle(1000);
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.activity_my_health_management)).getRefreshableView();
        // The click passes adapter position 1 and no row view, so the detail page is opened from
        // that position alone.
        rows.performItemClick(null, 1, 0);
        HealthManagersActivity detail = next(orders, HealthManagersActivity.class);
        // Only the day is compared, so the hour and minute are not checked.
        assertTrue(((TextView) detail.findViewById(R.id.healthmanager_times)).getText().toString().startsWith("2019-01-03"));
    }
}
