/*
 * Checks that micro-class rows in three places show the right class, and that tapping a class row
 * starts WebViewActivity on that class's H5 address. logIn runs before each test: it resets
 * statics, logs in, and stores Beijing as the home city. The user id it gets back feeds
 * assertOpensClassPage. That helper rebuilds the expected address prefix from the stored access
 * token, the user id and the class id, so it must run right after the row's click.
 */
package com.bralaria.cyl.findnurse.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.home.activity.AllAirClassActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalMicroclassFragment;
import com.bralaria.cyl.findnurse.ui.specialist.activity.ExpertHomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** B24: micro-class lists (institution tab, the all-classes screen) open the class's H5 page for the logged-in user. */
public class MicroClassTest extends AppTestBase {
    /**
     * Set by logIn before each test; used in the expected H5 address.
     */
    private String userId;

    @Before
    public void logIn() throws Exception {
        CareSupport.resetStatics();
        userId = CareSupport.login(server.getBaseUrl(), "13800138000", "nurse123");
        SpUtils.keyputValue("HOME_LOCATION_CITY", "北京");
    }

    /** The H5 address the row opened: the class's page with the user's token and id and the class id. */
    private void assertOpensClassPage(Activity from, String detailUrl, String classId) {
        // Takes the start queued by the row's click. The caller must click first, or this finds no
        // intent.
        Intent web = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra(WebViewActivity.WEB_URL);
        // the token the login stored
        String token = from.getSharedPreferences("user.info", 0).getString("ACCESS_TOKEN", "");
        // With an empty token, the prefix would still match "token=&id=...". Requiring a token
        // rules that out.
        assertFalse(token.isEmpty());
        assertTrue(url, url.startsWith(detailUrl + "?token=" + token + "&id=" + userId + "&device=2&classId=" + classId + "&"));
    }

    @Test
    public void institutionTabListsPaidVideoClassAndOpensItsPage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens institution 30001 straight from a bare activity, without going through the list.
        NewHospitalActivity.open(from, "30001", "", "", "北京", "");
        NewHospitalActivity page = next(from, NewHospitalActivity.class);
        idle(3000);
        ViewPager vp = page.findViewById(R.id.vp_newhospital);
        // Matching is by identity: the loop moves the pager to the page whose fragment is this
        // same instance. That way the fragment's view is the one being loaded.
        HospitalMicroclassFragment tab = HospitalMicroclassFragment.getInstance();
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            if (((FragmentPagerAdapter) vp.getAdapter()).getItem(i) == tab) {
                vp.setCurrentItem(i);
            }
        }
        idle(1500);
        RecyclerView rv = tab.getView().findViewById(R.id.rlv_hospitalairclass);
        // The institution's micro-class tab lists exactly one class.
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertTrue(texts(row).contains("PICC 带管期间的日常注意事项"));
        // unpaid: the price shows split at the point (CodeUtils.formatAmount keeps 9.9 as "9.9")
        assertEquals("9", ((TextView) row.findViewById(R.id.tv_item_expert_micro_class_price1)).getText().toString());
        assertEquals(".9", ((TextView) row.findViewById(R.id.tv_item_expert_micro_class_price2)).getText().toString());
        row.findViewById(R.id.ll_microclass_video).performClick();
        assertOpensClassPage(page, "https://h5.example/classroom/41002", "41002");
    }

    @Test
    public void allClassesScreenListsChannelArticlesAndOpensTheirPage() throws Exception {
        AllAirClassActivity all = Robolectric.buildActivity(AllAirClassActivity.class).setup().get();
        idle(3000);
        RecyclerView rv = all.findViewById(R.id.rlv_knowledge_list);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        // a free class placed on top: its title leaves room for the top mark and no price shows
        assertTrue(texts(row).contains("\u3000\u3000   压疮的预防与居家护理"));
        // isShown is false when the view or any ancestor is not visible, so a hidden price
        // container fails this check.
        assertFalse(row.findViewById(R.id.ll_item_expert_micro_class_price).isShown());
        row.findViewById(R.id.ll_microclass_article).performClick();
        assertOpensClassPage(all, "https://h5.example/classroom/41001", "41001");
    }

    @Test
    public void expertHomePageListsTheExpertsArticleClass() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens expert 35001 directly. The class is then looked for in the first row of the
        // expert's page.
        ExpertHomePageActivity.open(from, "35001");
        ExpertHomePageActivity page = next(from, ExpertHomePageActivity.class);
        idle(3000);
        RecyclerView rv = page.findViewById(R.id.rv_expert_homepage);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The message prints the whole list's texts if the first row lacks the title.
        assertTrue(texts(rv).toString(), texts(rv.getChildAt(0)).contains("压疮的预防与居家护理"));
    }
}
