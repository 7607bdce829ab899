/*
 * Opens two screens with a signed-in user and taps their share buttons, where the share never
 * reaches a target. On the institution page the tap only gets a toast saying WeChat is not
 * installed. On the studio page the share ends with a single toast, and the backend's `shares`
 * table gets one row.
 */
package com.bralaria.cyl.findnurse.more;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioIntroduceActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** B29: sharing, with no WeChat on the phone and the Umeng stand-in refusing every share. */
@Config(qualifiers = "h1600dp")
public class ShareTest extends AppTestBase {

    @Test
    public void institutionShareSaysWeChatIsMissing() throws Exception {
        Login.seedUser();
        // The home city is set to the same city the institution page is opened with.
        SpUtils.keyputValue("HOME_LOCATION_CITY", "北京");
        Activity host = Login.host();
        NewHospitalActivity.open(host, "30001", "", "", "北京", "");
        NewHospitalActivity hospital = next(host, NewHospitalActivity.class);
        // Gives the institution page time to load its data before the share button is tapped.
        idle(2000);
        hospital.findViewById(R.id.tv_newhospital_share).performClick();
        idle(300);
        // The toast says WeChat is not installed, and it is the only outcome the test checks for
        // this screen.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studioShareEndsWithoutTargetAndIsCounted() throws Exception {
        Login.seedUser();
        Activity host = Login.host();
        StudioIntroduceActivity.open(host, "36001");
        StudioIntroduceActivity studio = next(host, StudioIntroduceActivity.class);
        idle(1500);
        studio.findViewById(R.id.ll_studiointroduce_share).performClick();
        idle(1000);
        // the stand-in ends the share in onError; the screen answers with its one share toast
        assertEquals(1, ShadowToast.shownToastCount());
        // The share is recorded on the server even though it ended without a target.
        assertEquals(1, Login.table(server.store, "shares").size());
    }
}
