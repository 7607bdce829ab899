package com.bralaria.cyl.findnurse.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** B32 (privacy switches) and B33 (update check) on the settings screen. */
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

    /**
     * The download itself (DownLoadAPKService) is not reached here: on API 35 the app first asks
     * Environment.isExternalStorageManager(), which fails inside Robolectric's platform.
     */
    @Test
    public void newerVersionIsOfferedInTheUpdateDialog() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle(1500);
        assertEquals("可供更新版本4.3.8", ((TextView) setting.findViewById(R.id.tv_setting_versionnumber)).getText().toString());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_setting_update).getVisibility());
        DialogFragment dialog = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("dialogVersiontitle");
        assertEquals("版本：4.3.8", ((TextView) dialog.getView().findViewById(R.id.tv_update_version)).getText().toString());
        assertEquals("1. 新增远程视频指导\n2. 优化下单流程",
                ((TextView) dialog.getView().findViewById(R.id.dialog_version_description)).getText().toString());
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
