/*
 * Tests the Studio tab of the main screen and the studio detail page. It covers following and
 * unfollowing with the follower count, the introduction screen, the login guard on following, and
 * the department filter popup. openStudio is shared: it opens the tab, finds a laid-out row by its
 * text and returns the detail activity that row starts. reset runs before each test. Only the
 * first test logs in, so the second sees the guest path.
 */
package com.bralaria.cyl.findnurse.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.MainActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.LoginActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioDetailActivity;
import com.bralaria.cyl.findnurse.ui.studio.activity.StudioIntroduceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** B22: the Studio tab lists studios; a studio's page can be followed and unfollowed and shows its introduction. */
public class StudioTest extends AppTestBase {

    @Before
    public void reset() throws Exception {
        CareSupport.resetStatics();
    }

    /** Opens the Studio tab of the main screen and taps the studio with this name. */
    static StudioDetailActivity openStudio(String name) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab switch loads the studio list; the idle comes before rows are read.
        main.findViewById(R.id.ll_main_tab_studio).performClick();
        idle(2000);
        RecyclerView rv = main.findViewById(R.id.rv_studiofragment);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (texts(row).contains(name)) {
                row.findViewById(R.id.ll_studiofragment).performClick();
                StudioDetailActivity detail = next(main, StudioDetailActivity.class);
                idle(2500);
                return detail;
            }
        }
        throw new AssertionError(name + " not listed: " + texts(rv));
    }

    @Test
    public void studioTabOpensStudioThatCanBeFollowedAndIntroduced() throws Exception {
        // The login comes before the follow taps; without it, following starts the login screen,
        // as followingNeedsLoginFirst shows.
        CareSupport.login(server.getBaseUrl(), "13800138000", "nurse123");
        StudioDetailActivity detail = openStudio("王丽伤口造口工作室");
        assertEquals("王丽伤口造口工作室", ((TextView) detail.findViewById(R.id.tv_studiodetail_title)).getText().toString());
        TextView follow = detail.findViewById(R.id.tv_studiodetail_attentions);
        TextView count = detail.findViewById(R.id.tv_studiodetail_attention);
        // Trace of the count: it shows 1人关注 after following and 0人关注 after unfollowing, so the
        // studio starts the test with no followers.
        assertEquals("关注", follow.getText().toString());
        detail.findViewById(R.id.ll_studiodetail_attention).performClick();
        idle(1500);
        assertEquals("已关注", follow.getText().toString());
        assertEquals("1人关注", count.getText().toString());
        detail.findViewById(R.id.ll_studiodetail_attention).performClick();
        idle(1500);
        assertEquals("关注", follow.getText().toString());
        assertEquals("0人关注", count.getText().toString());

        // The introduction screen is checked only for the studio's name in its view tree.
        detail.findViewById(R.id.cv_studiodetail_introduce).performClick();
        StudioIntroduceActivity intro = next(detail, StudioIntroduceActivity.class);
        idle(1500);
        assertTrue(texts(intro.getWindow().getDecorView()).contains("王丽伤口造口工作室"));
    }

    @Test
    public void followingNeedsLoginFirst() throws Exception {
        // No login here, so the tap below meets the guard.
        StudioDetailActivity detail = openStudio("王丽伤口造口工作室");
        detail.findViewById(R.id.ll_studiodetail_attention).performClick();
        // The tap starts LoginActivity instead of changing the follow state. The count is still
        // read after an idle and must stay 0人关注.
        assertTrue(CareSupport.started(detail).contains(LoginActivity.class.getName()));
        idle(1000);
        assertEquals("0人关注", ((TextView) detail.findViewById(R.id.tv_studiodetail_attention)).getText().toString());
    }

    @Test
    public void departmentFilterListsOnlyItsStudios() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_main_tab_studio).performClick();
        idle(2000);
        RecyclerView rv = main.findViewById(R.id.rv_studiofragment);
        // Two studios before filtering; choosing 静脉治疗 below narrows this to one.
        assertEquals(2, rv.getAdapter().getItemCount());
        main.findViewById(R.id.ll_studiofragment_department).performClick();
        idle(1500);
        // The department picker is a popup window; the shadow's latest popup is the one just
        // opened.
        View popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup tags = popup.findViewById(R.id.fl_dialogd_tag);
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = tags.getChildAt(i).findViewById(R.id.tv_item_department_tag);
            // contentEquals compares the tag's CharSequence without building a String. The loop
            // stops at the first match; if nothing matches, no tag is picked.
            if ("静脉治疗".contentEquals(tag.getText())) {
                tag.performClick();
                break;
            }
        }
        // Statics are reset again between picking the tag and confirming it with 确定.
        CareSupport.resetStatics();
        popup.findViewById(R.id.tv_dialogd_sure).performClick();
        idle(1500);
        // The same RecyclerView instance is read again, so the filtered load replaces its
        // contents.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(texts(rv).toString(), texts(rv).contains("刘芳静脉治疗工作室"));
    }
}
