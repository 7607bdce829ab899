/*
 * Tests the older forum: reading a plate's posts as a member and as a guest, publishing a post,
 * refusing an empty one, opening the seeded post, and replying to it. openPlate opens the circle
 * tab and a plate by name. openSeededPost builds on it to open the plate's oldest post. The reply
 * test keeps copies of legacyPosts and legacyMessages, so the stored reply is rolled back after
 * it. Other tests may leave new posts in a plate, so the seeded post is found by position from the
 * end.
 */
package com.bralaria.cyl.findnurse.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.FaTieActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.TieziListActivity;
import com.bralaria.cyl.findnurse.ui.nurse.TieziListDetailActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForumLegacyTest extends LegacyTestBase {

    /** Opens the circle tab and the plate with this name. */
    private TieziListActivity openPlate(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.ll_tab_circle).performClick();
        idle(1500);
        ViewGroup rows = main.findViewById(R.id.ll_photo);
        assertTrue(texts(rows).contains("护理技术"));
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (texts(row.getChildAt(i)).contains(name)) {
                    row.getChildAt(i).performClick();
                }
            }
        }
        TieziListActivity list = next(main, TieziListActivity.class);
        idle(1000);
        return list;
    }

    @Test
    public void memberReadsPlateAndPublishesPost() throws Exception {
        MainActivity main = login("13800138000", "nurse123");
        idle(500);
        TieziListActivity list = openPlate(main, "护理技术");
        assertTrue(texts(list.getWindow().getDecorView()).contains("PICC 维护的几点体会"));
        list.findViewById(R.id.img_more).performClick();
        // img_more opens the post editor; the guest test checks that it is not visible without a
        // login.
        FaTieActivity post = next(list, FaTieActivity.class);
        ((EditText) post.findViewById(R.id.titles)).setText("夜班交接经验");
        ((EditText) post.findViewById(R.id.edit_content)).setText("交接时逐床核对输液和管路。");
        post.findViewById(R.id.btn_submit).performClick();
        idle(1000);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        // After success, the editor finishes itself.
        assertTrue(post.isFinishing());
        // the list reloads when the user comes back to it
        TieziListActivity again = Robolectric.buildActivity(TieziListActivity.class).setup().get();
        idle(1000);
        List<String> shown = texts(again.getWindow().getDecorView());
        assertTrue(shown.contains("夜班交接经验"));
        assertTrue(shown.contains("张晓梅"));
    }

    @Test
    public void guestReadsButCannotPost() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        TieziListActivity list = openPlate(main, "护理技术");
        assertTrue(texts(list.getWindow().getDecorView()).contains("PICC 维护的几点体会"));
        // Guests can read the plate, but its publish button is not visible.
        assertFalse(list.findViewById(R.id.img_more).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        MainActivity main = login("13800138000", "nurse123");
        idle(500);
        // The empty post is tried on the 职业发展 plate.
        TieziListActivity list = openPlate(main, "职业发展");
        list.findViewById(R.id.img_more).performClick();
        FaTieActivity post = next(list, FaTieActivity.class);
        post.findViewById(R.id.btn_submit).performClick();
        idle(1000);
        assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
        // On refusal, the editor stays open.
        assertFalse(post.isFinishing());
    }

    /** Opens the seeded post of the 护理技术 plate. */
    private TieziListDetailActivity openSeededPost(MainActivity main) throws Exception {
        TieziListActivity list = openPlate(main, "护理技术");
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_tiezi)).getRefreshableView();
        // the seeded post is the plate's oldest, so the last row (other tests may have posted here)
        int n = ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
        // No view is passed; the id is 0. The click still goes to the list's item click listener.
        rows.performItemClick(null, rows.getHeaderViewsCount() + n - 1, 0);
        TieziListDetailActivity detail = next(list, TieziListDetailActivity.class);
        idle(1000);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("PICC 维护的几点体会"));
        return detail;
    }

    @Test
    public void postWithoutPictureShowsNoPictureStrip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        TieziListDetailActivity detail = openSeededPost(main);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_picture).getVisibility());
    }

    @Test
    public void memberRepliesToAPost() throws Exception {
        // Both tables are copied before the reply, so the stored reply is removed when the test
        // ends.
        keep("legacyPosts", "legacyMessages");
        MainActivity main = login("13800138000", "nurse123");
        idle(500);
        TieziListDetailActivity detail = openSeededPost(main);
        assertTrue(texts(detail.findViewById(R.id.lv_reply)).contains("谢谢分享，很实用。"));
        ((EditText) detail.findViewById(R.id.edit_comment)).setText("请问冲管用多少毫升生理盐水？");
        detail.findViewById(R.id.btn_submit).performClick();
        idle(1500);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // After a successful reply, the comment box is cleared.
        assertEquals("", ((EditText) detail.findViewById(R.id.edit_comment)).getText().toString());
        // the reply is stored under the post and listed after the earlier one, with the member's name
        List<JsonObject> stored = rows("legacyMessages", "ptsId", "7001");
        assertEquals("10001", stored.get(stored.size() - 1).get("publisherId").getAsString());
        ListView replies = detail.findViewById(R.id.lv_reply);
        // Two rows: the seeded reply first and the new reply second, shown with the member's name.
        assertEquals(2, replies.getChildCount());
        List<String> last = texts(replies.getChildAt(1));
        assertTrue(last.toString(), last.contains("张晓梅") && last.contains("请问冲管用多少毫升生理盐水？"));
    }
}
