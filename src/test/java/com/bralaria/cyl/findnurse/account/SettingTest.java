package com.bralaria.cyl.findnurse.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.service.DownLoadAPKService;
import com.bralaria.cyl.findnurse.ui.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;

/** B32 (privacy switches) and B33 (update check) on the settings screen. */
public class SettingTest extends AccountTestBase {

    @Test
    public void switchesFlipTheirStoredFlags() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // the screen's version check answers within this test, not in the next one's set-up
        idle(1500);
        int[] rows = {R.id.ll_setting_modify_history, R.id.ll_setting_modify_statistics, R.id.ll_setting_modify_pushregister};
        String[] keys = {"HISTORY", "PAGE_STATISTICS", "PUSH_REGISTER"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(0, SpUtils.keygetValue(keys[i], 0));
            click(setting.findViewById(rows[i]));
            assertEquals(keys[i], 1, SpUtils.keygetValue(keys[i], 0));
            click(setting.findViewById(rows[i]));
            assertEquals(keys[i], 0, SpUtils.keygetValue(keys[i], 0));
        }
    }

    @Test
    public void newerVersionIsOfferedInTheUpdateDialog() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle(1500);
        assertEquals("可供更新版本4.3.9", ((TextView) setting.findViewById(R.id.tv_setting_versionnumber)).getText().toString());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_setting_update).getVisibility());
        DialogFragment dialog = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("dialogVersiontitle");
        assertEquals("版本：4.3.9", ((TextView) dialog.getView().findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("1. 新增远程视频指导\n2. 优化下单流程",
                ((TextView) dialog.getView().findViewById(R.id.dialog_version_description)).getText().toString());
    }

    /**
     * The dialog's update button first asks Environment.isExternalStorageManager(), which fails
     * inside Robolectric's platform; the service is started here with what the screen hands it.
     */
    @Test
    public void offeredUpdateDownloadsAndOpensTheInstaller() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle(1500);
        Field url = SettingActivity.class.getDeclaredField("apkurl");
        url.setAccessible(true);
        // the system creates the providers the manifest declares, and the device has free space; Robolectric leaves both to the test
        ShadowStatFs.registerStats(setting.getFilesDir(), 1000, 1000, 1000);
        ProviderInfo okDownload = setting.getPackageManager().resolveContentProvider(setting.getPackageName() + ".com.liulishuo.okdownload", 0);
        Robolectric.setupContentProvider(Class.forName(okDownload.name).asSubclass(ContentProvider.class), okDownload.authority);
        // FileProvider takes its folders from the first context that asks; under Robolectric a service's
        // context can still carry an earlier test's data folder, so the screen asks first
        FileProvider.getUriForFile(setting, setting.getPackageName() + ".fileprovider", new File(setting.getFilesDir(), "goldnurseuser"));
        Intent start = new Intent(setting, DownLoadAPKService.class).putExtra("apkURL", (String) url.get(setting)).putExtra("version", "4.3.9");
        Robolectric.buildService(DownLoadAPKService.class, start).create().startCommand(0, 1);
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            idle(100);
            install = shadowOf(setting.getApplication()).getNextStartedActivity();
        }
        File apk = new File(setting.getFilesDir(), "goldnurseuser/findnurse4.3.9.apk");
        assertTrue(apk.length() > 0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Leaving the settings screen while the update dialog is up closes it without a crash. */
    @Test
    public void leavingSettingsWithTheUpdateDialogUp() throws Exception {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        idle(1500);
        c.get().finish();
        c.pause().stop().destroy();
    }
}
