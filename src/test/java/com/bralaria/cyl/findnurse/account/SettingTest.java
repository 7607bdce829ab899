package com.bralaria.cyl.findnurse.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.service.DownLoadAPKService;
import com.bralaria.cyl.findnurse.ui.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** B32 (privacy switches) and B33 (update check and download) on the settings screen. */
public class SettingTest extends AccountTestBase {

    @Test
    public void switchesFlipTheirStoredFlags() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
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
    public void newerVersionIsOfferedAndDownloadStartsTheService() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(setting).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        idle(1500);
        assertEquals("可供更新版本4.3.8", ((TextView) setting.findViewById(R.id.tv_setting_versionnumber)).getText().toString());
        DialogFragment dialog = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("dialogVersiontitle");
        assertEquals("版本：4.3.8", ((TextView) dialog.getView().findViewById(R.id.tv_update_version)).getText().toString());

        click(dialog.getView().findViewById(R.id.iv_update_download));
        idle(500);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(DownLoadAPKService.class.getName(), service.getComponent().getClassName());
        assertEquals("https://download.example/findnurse-4.3.8.apk", service.getStringExtra("apkURL"));
        assertEquals("4.3.8", service.getStringExtra("version"));
    }
}
