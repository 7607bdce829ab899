/*
 * Covers renaming the profile, help search, feedback and complaints. Results are read from views,
 * toasts, activity results and the stub backend's tables, which Login.table returns. rename opens
 * the name page from the profile for a result, optionally types a name, presses back and returns
 * the finished page for its result to be checked. user and last read rows back from the store. The
 * rename test logs in as the second account and writes the old name back into that account's row
 * at the end.
 */
package com.bralaria.cyl.findnurse.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.mine.activity.ComplaintReportActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.FeedbackActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.HelpActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.HelpDetailActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.HelpMoreActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.ModifyPersonalNameActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.PersonalDataActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** B30: profile name, help pages, feedback and complaints. */
@Config(qualifiers = "h1600dp")
public class ProfileHelpTest extends AppTestBase {

    @Test
    public void renamedProfileIsSaved() throws Exception {
        // The second account is used so the seed user's name, used in other tests, is never
        // changed.
        Login.as("13900139000", "care2024");
        PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        idle(1500);
        TextView name = profile.findViewById(R.id.tv_personal_data_name);
        assertEquals("李建国", name.getText().toString());

        // leaving the name page unchanged gives no result
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rename(profile, null)).getResultCode());
        // The pause separates the two visits to the name page.
        idle(1100);
        ModifyPersonalNameActivity renamed = rename(profile, "李建华");
        assertEquals(Activity.RESULT_OK, shadowOf(renamed).getResultCode());
        // The finished page's result intent is handed back to the profile by its shadow, as
        // onActivityResult would deliver it.
        shadowOf(profile).receiveResult(renamed.getIntent(), Activity.RESULT_OK, shadowOf(renamed).getResultIntent());
        idle(1500);
        assertEquals("李建华", name.getText().toString());
        // The backend row for the account must hold the new name too, not only the screen.
        assertEquals("李建华", user("13900139000").get("name").getAsString());
        // the shared backend is left as the test found it
        user("13900139000").addProperty("name", "李建国");
    }

    @Test
    public void helpSearchOpensAnswer() throws Exception {
        Login.seedUser();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle(1500);
        // the first problem type (订单问题) opens to show its questions
        help.findViewById(R.id.iv_help1_open).performClick();
        idle(500);
        // The questions of the opened type must be shown before the search page is used.
        assertTrue(texts(help.getWindow().getDecorView()).contains("如何取消订单？"));
        help.findViewById(R.id.ll_help_more).performClick();
        HelpMoreActivity more = next(help, HelpMoreActivity.class);
        idle(1500);
        ((EditText) more.findViewById(R.id.et_helpmore_search)).setText("退款");
        // After typing, the pause gives the search time to run before the list is counted.
        idle(1500);
        RecyclerView rv = more.findViewById(R.id.rv_helpmore);
        // Only one question matches 退款.
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).findViewById(R.id.ll_help2_title).performClick();
        HelpDetailActivity detail = next(more, HelpDetailActivity.class);
        idle(1500);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("退款多久到账？"));
        WebView answer = detail.findViewById(R.id.wv_helpdetail_detail);
        // The answer body goes to the WebView through loadDataWithBaseURL, so the shadow's last
        // load holds it.
        assertTrue(shadowOf(answer).getLastLoadDataWithBaseURL().data.contains("1-7 个工作日内原路退回"));
    }

    @Test
    public void feedbackNeedsMoreThanFiveCharacters() throws Exception {
        Login.seedUser();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle(500);
        help.findViewById(R.id.tv_help_feedback).performClick();
        FeedbackActivity feedback = next(help, FeedbackActivity.class);
        EditText input = feedback.findViewById(R.id.et_feedback);
        // This text has three characters, under the page's minimum, so submitting must raise the
        // length toast and keep the page open.
        input.setText("太慢了");
        idle(1100);
        feedback.findViewById(R.id.tv_feedback_finish).performClick();
        idle(500);
        assertEquals("输入字数必须大于5", ShadowToast.getTextOfLatestToast());
        // The page must stay open after the rejected submit.
        assertFalse(feedback.isFinishing());
        input.setText("护士上门前能否提前电话联系？");
        idle(1100);
        feedback.findViewById(R.id.tv_feedback_finish).performClick();
        idle(1500);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A feedback the page accepts ends the page.
        assertTrue(feedback.isFinishing());
        // The last row of the feedback table is the one this submit added.
        assertEquals("护士上门前能否提前电话联系？", last("feedback").get("content").getAsString());
    }

    @Test
    public void complaintNeedsAReason() throws Exception {
        Login.seedUser();
        ComplaintReportActivity complaint = Robolectric.buildActivity(ComplaintReportActivity.class).setup().get();
        idle(1500);
        // Submitting before any reason is chosen must raise the toast that asks for a reason.
        complaint.findViewById(R.id.tv_report_submit).performClick();
        idle(300);
        assertEquals("请选择举报原因！", ShadowToast.getTextOfLatestToast());
        RecyclerView reasons = complaint.findViewById(R.id.rv_report_list);
        idle(1100);
        // The second reason row is chosen, which the stored reason below shows is 收费问题.
        reasons.getChildAt(1).findViewById(R.id.rl_report_item).performClick();
        ((EditText) complaint.findViewById(R.id.ed_report)).setText("多收了材料费");
        idle(1100);
        complaint.findViewById(R.id.tv_report_submit).performClick();
        idle(1500);
        assertEquals("投诉举报成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(complaint.isFinishing());
        JsonObject stored = last("complaints");
        // The reason is stored as the row's text, and the typed note goes into reasonSupplement.
        assertEquals("收费问题", stored.get("reason").getAsString());
        assertEquals("多收了材料费", stored.get("reasonSupplement").getAsString());
    }

    /** Opens the name page from the profile, types the name (null: leaves it) and goes back. */
    private static ModifyPersonalNameActivity rename(PersonalDataActivity profile, String newName) {
        // The name row starts the name page for a result, and the shadow keeps that request
        // instead of launching it.
        profile.findViewById(R.id.ll_personal_data_name).performClick();
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // The page is built from the requested intent so it receives whatever extras the profile
        // sent with it.
        ActivityController<ModifyPersonalNameActivity> c = Robolectric.buildActivity(ModifyPersonalNameActivity.class, started.intent).setup();
        if (newName != null) {
            ((EditText) c.get().findViewById(R.id.et_modify_personal_data_input)).setText(newName);
        }
        // Pressing back is what ends the page and sets its result, so no save control is clicked.
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        // The finished activity is returned so callers can read its result code and result intent
        // from its shadow.
        return c.get();
    }

    private static JsonObject user(String phone) {
        // Login.table copies the list but not its rows, so the row returned here is the store's
        // own object and addProperty on it changes the backend. A phone with no row makes get()
        // throw NoSuchElementException.
        return Login.table(server.store, "users").stream().filter(u -> phone.equals(u.get("phone").getAsString())).findFirst().get();
    }

    private static JsonObject last(String table) {
        java.util.List<JsonObject> rows = Login.table(server.store, table);
        // Rows are read in store order and the last is taken as the newest, so an empty table
        // makes get(-1) throw.
        return rows.get(rows.size() - 1);
    }
}
