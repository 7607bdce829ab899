/*
 * Registers a friend through the SMS-login API, passing the seed user's invite code, and then logs
 * in as the seed user. As the seed user it checks the invitation screen's upload allowance and
 * rules dialog. It then checks that the rewards-record screen counts the friend and shows their
 * masked number.
 */
package com.bralaria.cyl.findnurse.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.model.LoginSuccessModel;
import com.bralaria.cyl.findnurse.ui.mine.activity.InvitationActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.RewardsRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** B28: invite friends → rules, upload allowance → invitation records. */
@Config(qualifiers = "h1600dp")
public class InvitationTest extends AppTestBase {

    @Test
    public void invitedFriendShowsInRecords() throws Exception {
        // a friend signs up by SMS code with the inviter's code
        IMineService mine = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        // Asking for a code makes the stub backend issue one for this phone, which
        // server.store.smsCode reads back on the next line.
        mine.sendPhoneCode("13700137000", "2", "", "", "4").toBlocking().first();
        LoginSuccessModel friend = mine.phoneSmsLogin("13700137000", server.store.smsCode("13700137000"), "4", "0010", "", "", "", "", "", "",
                "U10001", "", "2", "0", "DeviceId").toBlocking().first();
        // A resultcode of "1" means the login worked, the same check Login.as makes.
        assertEquals("1", friend.resultcode);

        // The friend's login only called the API and stored nothing in preferences, so the seed
        // user's session is set up here before the screens open.
        Login.seedUser();
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        idle(2000);
        TextView uploads = invitation.findViewById(R.id.tv_invitation_uploadnum);
        // All three uploads are still left, so this text reads the full allowance.
        assertEquals("最多可上传3次，剩余3次", uploads.getText().toString());
        invitation.findViewById(R.id.tv_invitation_activityrules).performClick();
        idle(500);
        // The rules dialog is looked up by the tag it is shown with in the support fragment
        // manager.
        DialogFragment rules = (DialogFragment) invitation.getSupportFragmentManager().findFragmentByTag("dialogActivityrules");
        WebView rule = rules.getDialog().findViewById(R.id.web_activityrules);
        // The rules text reaches the WebView through loadDataWithBaseURL, which the shadow
        // records, so its data can be searched.
        assertTrue(shadowOf(rule).getLastLoadDataWithBaseURL().data.contains("每成功邀请一位好友完成首单，双方各得 20 元余额奖励。"));
        rules.dismiss();
        idle(1100);

        // This control opens the rewards-record screen, and the activityId extra tells that screen
        // which activity's records to load.
        invitation.findViewById(R.id.tv_invitation_promotionrules).performClick();
        RewardsRecordActivity records = next(invitation, RewardsRecordActivity.class);
        assertEquals("55001", records.getIntent().getStringExtra("activityId"));
        idle(1500);
        View root = records.getWindow().getDecorView();
        // The count must be exactly 1, the friend registered at the top of this test.
        assertEquals("1", ((TextView) records.findViewById(R.id.tv_people_num)).getText().toString());
        // The friend's number is listed with its middle four digits masked.
        assertTrue(texts(root).toString(), texts(root).contains("137****7000"));
    }
}
