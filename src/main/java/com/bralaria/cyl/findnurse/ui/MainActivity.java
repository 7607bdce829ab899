/*
 * Hosts the three main pages in a ViewPager and keeps the bottom bar's icons and text colours in
 * step with the page shown. Taps on a tab, swipes and EventMainPage events all end in
 * setCurrentPage or selectTab, which repaint every tab as on or off. The activity registers with
 * the event bus at the end of onCreate and unregisters in onDestroy. A city-choice result that
 * reaches this activity is handed to the HomeFragment singleton.
 */
package com.bralaria.cyl.findnurse.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.constant.ICodeConstant;
import com.bralaria.cyl.findnurse.event.EventMainPage;
import com.bralaria.cyl.findnurse.ui.adapter.MainTabAdapter;
import com.bralaria.cyl.findnurse.ui.home.fragment.HomeFragment;
import com.bralaria.cyl.findnurse.ui.mine.fragment.MineFragment;
import com.bralaria.cyl.findnurse.ui.studio.fragment.StudioFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：首页、工作室、我的三个标签页
 * <p>
 * EventMainPage(n) switches to tab n (0 首页, 1 工作室, 2 我的).
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Icons by tab index: 0 home, 1 studio, 2 mine. This order must match mTabIcons, mTabTexts and
     * the fragment list.
     */
    private static final int[] TAB_ICONS_ON = {R.mipmap.shouye_1, R.mipmap.quanzi_1, R.mipmap.wode_1};
    private static final int[] TAB_ICONS_OFF = {R.mipmap.shouye_2, R.mipmap.quanzi_2, R.mipmap.wode_2};

    private ViewPager mViewPager;
    private ImageView[] mTabIcons;
    private TextView[] mTabTexts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are singletons with private constructors, which the FragmentManager
        // cannot re-create, so no saved fragment state is handed on.
        super.onCreate(null);
        setContentView(R.layout.activity_main_tabs);

        mViewPager = findViewById(R.id.vp_main_tabs);
        // Both arrays are filled in the same tab order as the icon tables, because selectTab
        // indexes all four with the same i.
        mTabIcons = new ImageView[]{findViewById(R.id.iv_main_tab_home), findViewById(R.id.iv_main_tab_studio),
                findViewById(R.id.iv_main_tab_mine)};
        mTabTexts = new TextView[]{findViewById(R.id.tv_main_tab_home), findViewById(R.id.tv_main_tab_studio),
                findViewById(R.id.tv_main_tab_mine)};
        int[] tabIds = {R.id.ll_main_tab_home, R.id.ll_main_tab_studio, R.id.ll_main_tab_mine};
        for (int i = 0; i < tabIds.length; i++) {
            // The index is copied into a final local so each listener keeps its own page number,
            // which the lambda cannot take from the changing loop variable.
            final int page = i;
            findViewById(tabIds[i]).setOnClickListener(v -> setCurrentPage(page));
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.getInstance());
        fragments.add(StudioFragment.getInstance());
        fragments.add(MineFragment.getInstance());
        mViewPager.setAdapter(new MainTabAdapter(getSupportFragmentManager(), fragments));
        // All three pages stay alive, so switching back does not rebuild them.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        // Keeps the bar correct when the user swipes between pages rather than tapping a tab.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the initial page, so tab 0 is marked by hand.
        selectTab(0);

        // Registered last, so an event delivered on the main thread finds the views and adapter
        // already set up.
        EventBus.getDefault().register(this);
    }

    /**
     * Out-of-range pages are ignored.
     */
    private void setCurrentPage(int page) {
        // With three tabs, an EventMainPage carrying 3 or -1 returns here and the shown page stays
        // as it was.
        if (page < 0 || page >= mTabIcons.length) {
            return;
        }
        // Passing false switches without the slide animation. If the page changes, onPageSelected
        // also calls selectTab, so the call below matters only when the page was already current.
        mViewPager.setCurrentItem(page, false);
        selectTab(page);
    }

    private void selectTab(int page) {
        for (int i = 0; i < mTabIcons.length; i++) {
            // Exactly one tab gets the on icon and bottom_bar_text1; every other tab gets the off
            // icon and checked_none.
            boolean selected = i == page;
            mTabIcons[i].setImageResource(selected ? TAB_ICONS_ON[i] : TAB_ICONS_OFF[i]);
            mTabTexts[i].setTextColor(ContextCompat.getColor(this,
                    selected ? R.color.bottom_bar_text1 : R.color.checked_none));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainPage(EventMainPage event) {
        if (event == null) {
            return;
        }
        setCurrentPage(event.getCurrentPage());
    }

    /**
     * The home page starts the city choice from this activity (request ACTION_SELECT_CITY); its
     * result belongs to the home page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded. It goes straight to the HomeFragment singleton, the
        // same instance the pager shows.
        if (requestCode == ICodeConstant.ACTION_SELECT_CITY) {
            HomeFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
