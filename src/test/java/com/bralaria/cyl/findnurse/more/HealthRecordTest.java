/*
 * Walks the seed user's health-record screens by clicking from one screen to the next and picking
 * up each started activity with next. The path runs from the record list to a person's detail,
 * then to the nursing record, and back on the detail to its consent tab and consent form. One test
 * sets a record's agreement list to JSON null in the stub store through StoreChanges.set. It keeps
 * the value that call returns and writes it back in a finally block. Another test follows a
 * follow-up scheme through its questionnaire to the WebView URL. The last test logs in as the
 * second account, which has no records, and expects the empty placeholder.
 */
package com.bralaria.cyl.findnurse.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.FollowUpActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.FollowUpDetailsActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.HealthRecordActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.HealthRecordDetailActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.InformedConsentActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.NursingRecordActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.StoreChanges;

/** B25: health records → a person's nursing records and consent forms. */
@Config(qualifiers = "h1600dp")
public class HealthRecordTest extends AppTestBase {

    @Test
    public void recordListOpensPersonWithNursingRecordAndConsentForm() throws Exception {
        Login.seedUser();
        HealthRecordActivity list = Robolectric.buildActivity(HealthRecordActivity.class).setup().get();
        idle(1500);
        View root = list.getWindow().getDecorView();
        // The first assertion passes the collected texts as its message, so a failure prints
        // everything the screen showed.
        assertTrue(texts(root).toString(), texts(root).contains("王秀兰"));
        assertTrue(texts(root).contains("76岁"));
        assertTrue(texts(root).contains("已实名"));
        assertTrue(texts(root).contains("身份证 - 110101195003121220"));
        // This clicks the person's row view and opens the detail screen for that person.
        root.findViewById(R.id.ll_healthrecord_view).performClick();
        HealthRecordDetailActivity detail = next(list, HealthRecordDetailActivity.class);
        idle(1500);
        View d = detail.getWindow().getDecorView();
        assertTrue(texts(d).toString(), texts(d).contains("服务项目：PICC 导管维护"));
        assertTrue(texts(d).contains("第1次服务"));
        // The nursing-record link on the detail's first tab opens the record screen.
        d.findViewById(R.id.tv_nursingrecord_detail).performClick();
        NursingRecordActivity record = next(detail, NursingRecordActivity.class);
        idle(1500);
        View n = record.getWindow().getDecorView();
        assertTrue(texts(n).toString(), texts(n).contains("居家护理评估记录"));
        assertTrue(texts(n).contains("1、导管外露长度"));
        assertTrue(texts(n).contains("(1)无变化"));
        assertTrue(texts(n).contains("关联签署 - 《居家护理服务知情同意书》"));
        // the record's own service and signing times are shown, not left blank
        assertTrue(texts(n).toString(), texts(n).stream().anyMatch(t -> t.startsWith("服务时间：2024-01-15")));

        // the consent form tab of the person lists the signed form, which opens with its text
        idle(1000);
        // The detail activity stays alive under the record screen, and d is still its decor view,
        // so the tab switch and the later text checks work on it directly.
        d.findViewById(R.id.ll_healthrecorddetail_tab2).performClick();
        idle(1500);
        assertTrue(texts(d).toString(), texts(d).contains("签署关系：子女"));
        // The consent-form link is clicked on the detail screen, so next is given detail as the
        // host.
        d.findViewById(R.id.tv_informedconsent_detali).performClick();
        InformedConsentActivity consent = next(detail, InformedConsentActivity.class);
        idle(1500);
        View c = consent.getWindow().getDecorView();
        assertTrue(texts(c).toString(), texts(c).contains("居家护理服务知情同意书"));
        assertTrue(texts(c).contains("关联订单 - FN202401150001"));
        assertTrue(texts(c).contains("签署人关系：子女"));
    }

    /** A record that comes without its agreement list still shows its answers and service details; only the agreement rows hide. */
    @Test
    public void recordWithoutAgreementsStillShowsItsAnswers() throws Exception {
        Login.seedUser();
        // StoreChanges.set replaces agreementInfos on the orderQuestions row whose orderQuestionId
        // is 22001 and returns the previous value, which is kept for the restore below.
        JsonElement agreements = StoreChanges.set(server.store, "orderQuestions", "orderQuestionId", "22001", "agreementInfos", JsonNull.INSTANCE);
        try {
            Activity host = Login.host();
            // The record screen is opened straight from a host with the person's data, and its
            // last argument, 22001, is the row changed above.
            NursingRecordActivity.open(host, "王秀兰", "女", 76, 1, 1, "110101195003121220", "22001");
            NursingRecordActivity record = next(host, NursingRecordActivity.class);
            idle(1500);
            View n = record.getWindow().getDecorView();
            assertTrue(texts(n).toString(), texts(n).contains("1、导管外露长度"));
            assertTrue(texts(n).contains("服务项目：PICC 导管维护"));
            assertTrue(texts(n).contains("服务单号：FN202401150001"));
            // Only the agreement title row is checked for GONE, while the answer and service lines
            // above must still be present.
            assertEquals(View.GONE, n.findViewById(R.id.ll_nursingrecord_informedconsenttitle).getVisibility());
        } finally {
            // The restore runs in finally, so the stub store gets its agreement list back even
            // when an assertion fails.
            StoreChanges.set(server.store, "orderQuestions", "orderQuestionId", "22001", "agreementInfos", agreements);
        }
    }

    @Test
    public void followUpSchemeOpensQuestionnaireToFill() throws Exception {
        Login.seedUser();
        Activity host = Login.host();
        FollowUpActivity.open(host, "");
        FollowUpActivity list = next(host, FollowUpActivity.class);
        idle(1500);
        View root = list.getWindow().getDecorView();
        // The list must show the person, the diagnosis and the scheme with its progress counter.
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("王秀兰", "2 型糖尿病", "糖尿病院后随访方案（1/3）")));
        RecyclerView schemes = root.findViewById(R.id.rv_item_follow_up_programme);
        // Clicking the first scheme row opens the scheme's details screen.
        schemes.getChildAt(0).performClick();
        FollowUpDetailsActivity details = next(list, FollowUpDetailsActivity.class);
        idle(1500);
        View d = details.getWindow().getDecorView();
        assertTrue(texts(d).toString(), texts(d).containsAll(Arrays.asList("糖尿病院后随访方案", "刘芳     内分泌科", "出院一月随访问卷")));
        RecyclerView questionnaires = d.findViewById(R.id.rv_follow_up_details_questionnaire);
        // the second questionnaire is not filled in yet: it opens the form with the user's id
        questionnaires.getChildAt(1).findViewById(R.id.tv_item_follow_up_questionnaire_to_fill).performClick();
        // The questionnaire click starts a WebView, and the shadow returns that intent instead of
        // launching it.
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page address comes from the WEB_URL extra. It is checked by substring for the page
        // name and the contiguous id and userId pair, so whatever comes before &id is free.
        String url = web.getStringExtra(WebViewActivity.WEB_URL);
        assertTrue(url, url.contains("followupcont.html") && url.contains("&id=24202&userId=10001"));
    }

    @Test
    public void personWithoutRecordsShowsEmptyPlaceholder() throws Exception {
        // This second account has no health records on the stub backend, which is what this test
        // relies on.
        Login.as("13900139000", "care2024");
        HealthRecordActivity list = Robolectric.buildActivity(HealthRecordActivity.class).setup().get();
        idle(1500);
        View root = list.getWindow().getDecorView();
        // The empty layout's visibility and its message text are both checked.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_healthrecord_empty).getVisibility());
        assertTrue(texts(root).contains("当前没有任何健康档案哦"));
    }
}
