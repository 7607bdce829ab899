/*
 * Drives the institution screens end to end. It stores a Beijing city and coordinates, opens the
 * institution list, taps its first row, and checks the institution page's name, tab titles, follow
 * toggle and introduction screen. openFirstInstitution does the list part and returns the opened
 * page, so the test carries on from it. reset runs before each test, and the test logs in before
 * it opens the list.
 */
package com.bralaria.cyl.findnurse.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.AppTestBase;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.ui.hospital.activity.HospitalIntroduceActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.HospitalListActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.NewHospitalActivity;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.CombinedpackageFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalColumnFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalMicroclassFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalStudioFragment;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalpcialistsFragment;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** B21: institution list, institution page with its tabs, following it, its introduction. */
public class InstitutionTest extends AppTestBase {

    @Before
    public void reset() throws Exception {
        CareSupport.resetStatics();
    }

    /**
     * Returns the page of the list's first row after three checks: the list has exactly two rows,
     * it includes 北京东城社区护理中心, and the first row's distance has one decimal and a km suffix. For
     * example, 3.2km matches, while 3km or 3.25km fail.
     */
    private NewHospitalActivity openFirstInstitution() throws Exception {
        // The city and coordinates are written before the list activity is built, so its first
        // load already has them.
        SpUtils.keyputValue("HOME_LOCATION_CITY", "北京");
        SpUtils.keyputValue("HOME_LOCCATION_LAT", "39.93");
        SpUtils.keyputValue("HOME_LOCCATION_LOT", "116.42");
        HospitalListActivity list = Robolectric.buildActivity(HospitalListActivity.class).setup().get();
        idle(2000);
        RecyclerView rv = list.findViewById(R.id.rv_hospital);
        // The count comes from the adapter, but the text and click checks below only see rows that
        // are laid out as child views.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(texts(rv).contains("北京东城社区护理中心"));
        String distance = ((TextView) rv.getChildAt(0).findViewById(R.id.tv_hospitallist_distance)).getText().toString();
        assertTrue(distance, distance.matches("\\d+\\.\\dkm"));
        // The tap goes to the row's ll_hospitallist_item view, not the row root.
        rv.getChildAt(0).findViewById(R.id.ll_hospitallist_item).performClick();
        NewHospitalActivity page = next(list, NewHospitalActivity.class);
        // The wait comes before the caller reads the page's name and tabs.
        idle(3000);
        return page;
    }

    @Test
    public void listOpensInstitutionWithTabsFollowAndIntroduction() throws Exception {
        CareSupport.login(server.getBaseUrl(), "13800138000", "nurse123");
        NewHospitalActivity page = openFirstInstitution();
        assertEquals("北京东城社区护理中心", ((TextView) page.findViewById(R.id.tv_newhospital_workname)).getText().toString());
        // each tab's title names the page it shows
        java.util.Map<Class<?>, String> titles = java.util.Map.of(HospitalColumnFragment.class, "成员机构", HospitalpcialistsFragment.class, "服务项目",
                CombinedpackageFragment.class, "组合套餐", HospitalStudioFragment.class, "专家工作室", HospitalMicroclassFragment.class, "微课堂");
        ViewPager vp = page.findViewById(R.id.vp_newhospital);
        SlidingTabLayout tabs = page.findViewById(R.id.tl_newhospital1);
        assertTrue(vp.getAdapter().getCount() > 1);
        // Each page's fragment class is looked up in titles. A fragment class missing from the map
        // gives null, so an unexpected tab fails the equality check instead of being skipped.
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            Class<?> tab = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getClass();
            assertEquals(titles.get(tab), tabs.getTitleView(i).getText().toString());
        }
        TextView attention = page.findViewById(R.id.tv_attention);
        assertEquals("关注", attention.getText().toString());
        // Two taps check both directions of the toggle, 关注 to 已关注 and back. Each tap is followed
        // by an idle before the label is read.
        page.findViewById(R.id.ll_attention).performClick();
        idle(1500);
        assertEquals("已关注", attention.getText().toString());
        page.findViewById(R.id.ll_attention).performClick();
        idle(1500);
        assertEquals("关注", attention.getText().toString());

        // The introduction screen is checked only for the institution's name somewhere in its view
        // tree.
        page.findViewById(R.id.rl_newhospital_presentation).performClick();
        HospitalIntroduceActivity intro = next(page, HospitalIntroduceActivity.class);
        idle(2000);
        assertTrue(texts(intro.getWindow().getDecorView()).contains("北京东城社区护理中心"));
    }
}
