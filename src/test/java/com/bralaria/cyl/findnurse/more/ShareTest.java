package com.bralaria.cyl.findnurse.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioIntroduceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** B29: sharing, with no WeChat on the phone and the Umeng stand-in refusing every share. */
public class ShareTest extends AppTestBase {

    @Test
    public void institutionShareSaysWeChatIsMissing() throws Exception {
        Login.seedUser();
        NewHospitalActivity.open(RuntimeEnvironment.getApplication(), "30001", "", "", "北京", "");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewHospitalActivity hospital = Robolectric.buildActivity(NewHospitalActivity.class, intent).setup().get();
        idle(2000);
        hospital.findViewById(R.id.tv_newhospital_share).performClick();
        idle(300);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studioShareEndsWithoutTargetAndIsCounted() throws Exception {
        Login.seedUser();
        StudioIntroduceActivity.open(RuntimeEnvironment.getApplication(), "36001");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StudioIntroduceActivity studio = Robolectric.buildActivity(StudioIntroduceActivity.class, intent).setup().get();
        idle(1500);
        studio.findViewById(R.id.ll_studiointroduce_share).performClick();
        idle(1000);
        // the stand-in ends the share in onError; the screen answers with its one share toast
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, Login.table(server.store, "shares").size());
    }
}
