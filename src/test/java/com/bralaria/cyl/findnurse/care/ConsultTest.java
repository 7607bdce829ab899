/*
 * Tests the free consultation button on a studio page, logged in as a seeded user. One test checks
 * that the chat screen is started with the studio expert's chat id and name, and that its back
 * button closes it. The other stores the expert's chat id as the user's own and expects a refusal
 * toast and no chat screen.
 */
package com.bralaria.cyl.findnurse.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.specialist.activity.DialogueDetailActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** B23: "免费咨询" on a studio page opens the chat page with the expert's chat id; nobody can consult themselves. */
public class ConsultTest extends AppTestBase {

    @Before
    public void logIn() throws Exception {
        CareSupport.resetStatics();
        CareSupport.login(server.getBaseUrl(), "13800138000", "nurse123");
    }

    @Test
    public void consultOpensChatWithStudioExpert() throws Exception {
        StudioDetailActivity detail = StudioTest.openStudio("王丽伤口造口工作室");
        detail.findViewById(R.id.tv_studiodetail_consultation).performClick();
        DialogueDetailActivity chat = next(detail, DialogueDetailActivity.class);
        // The chat screen is told which chat account to talk to through the foreignId extra.
        assertEquals("ease35001", chat.getIntent().getStringExtra("foreignId"));
        assertEquals("王丽", chat.getIntent().getStringExtra("name"));
        chat.findViewById(R.id.iv_dialogue_left).performClick();
        // The left icon acts as a back button and finishes the chat screen.
        assertEquals(true, chat.isFinishing());
    }

    @Test
    public void expertCannotConsultOwnStudio() throws Exception {
        // Giving the logged-in user the expert's own chat id makes them the studio's expert, for
        // the self-consultation check.
        SpUtils.keyputValue("USER_EASE_ID", "ease35001");
        StudioDetailActivity detail = StudioTest.openStudio("王丽伤口造口工作室");
        detail.findViewById(R.id.tv_studiodetail_consultation).performClick();
        assertEquals("您无法向自己发起咨询", ShadowToast.getTextOfLatestToast());
        // started() drains every intent the studio page has started, so the check covers any path
        // that might have opened the chat.
        assertFalse(CareSupport.started(detail).contains(DialogueDetailActivity.class.getName()));
    }
}
