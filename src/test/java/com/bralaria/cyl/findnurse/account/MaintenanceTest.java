/*
 * Puts the stub server into maintenance with a notice, then opens the login screen. The test
 * checks that the notice appears in the login title bar and that the maintenance screen is
 * started.
 */
package com.bralaria.cyl.findnurse.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.home.activity.LoginActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.SystemMaintenanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** B34: while the server is under maintenance its calls fail, and the app opens the maintenance page. */
public class MaintenanceTest extends AccountTestBase {

    @Test
    public void maintenanceNoticeIsShownAndMaintenancePageOpens() throws Exception {
        server.store.setMaintenance("系统升级中，预计 2 小时后恢复");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            idle(2000);
            assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_title).getVisibility());
            assertEquals("系统升级中，预计 2 小时后恢复", ((TextView) login.findViewById(R.id.tv_login_title)).getText().toString());
            next(login, SystemMaintenanceActivity.class);
        } finally {
            // The notice is cleared in finally, so a failed assertion cannot leave the server in
            // maintenance for later tests.
            server.store.setMaintenance("");
        }
    }
}
