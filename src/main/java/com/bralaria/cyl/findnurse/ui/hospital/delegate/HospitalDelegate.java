/*
 * Hosts the four-tab hospital home page: a ViewPager of fragments with a row of four TextView tabs
 * whose array index matches the page index. initWidget binds the tabs and pager. The owner then
 * calls setFragmentManager before addFragment, which installs the adapter and shows page 0. Tab
 * taps go through onClick to setCurrentPage, and swipes go through the page-change listener; both
 * end in selectTab, which recolours the tabs. getUnReadFollow and hidePersonalTip drive the red
 * dot on the last tab separately from paging.
 */
package com.bralaria.cyl.findnurse.ui.hospital.delegate;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.BaseDelegate;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院主页：底部四个tab（首页、护理专家、微课堂、我的），内容区为ViewPager
 * <p>
 * The pages come from addFragment in the order of the tabs. The pager adapter hands out user
 * visible hints, which the page fragments load their data on.
 */
public class HospitalDelegate extends BaseDelegate implements View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * addFragment replaces this list wholesale, and the adapter reads it on every getItem and
     * getCount call, so its order must match the tabs array.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager contentVp;
    private TextView[] tabs;
    /**
     * Red dot on the "我的" tab: a follow-up is waiting.
     */
    private View personalTip;

    @Override
    public void initWidget() {
        super.initWidget();
        contentVp = get(R.id.vp_hospital_content);
        personalTip = get(R.id.v_hospital_tab_mine_tip);
        // Array order is the page order: index 0 is the first page and index 3 the last, and both
        // selectTab and onClick depend on it.
        tabs = new TextView[]{get(R.id.tv_hospital_tab_index), get(R.id.tv_hospital_tab_nursespecialists),
                get(R.id.tv_hospital_tab_microclass), get(R.id.tv_hospital_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Swiping changes the page without a tab click, so this listener keeps the tab colours in
        // step.
        contentVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * Must be called before addFragment, whose pager adapter uses this manager.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * The list order is the tab order; shows the first page.
     */
    public void addFragment(List<Fragment> fragments) {
        fragmentList = fragments;
        // A limit equal to the page count keeps every page's fragment alive while another page is
        // shown; four pages give a limit of four.
        contentVp.setOffscreenPageLimit(fragments.size());
        contentVp.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        setCurrentPage(0);
    }

    /**
     * 切换到指定页面
     */
    public void setCurrentPage(int position) {
        // The jump is immediate, with no smooth scroll. selectTab is also called here because
        // ViewPager fires onPageSelected only when the item actually changes, which is not the
        // case for page 0 right after a new adapter is set.
        contentVp.setCurrentItem(position, false);
        selectTab(position);
    }

    /**
     * Shows the follow-up dot when the logged-in user has a follow-up waiting; a logged-out user
     * gets no dot and no request.
     */
    public void getUnReadFollow() {
        if (!SpUtils.getLoginStatus()) {
            hidePersonalTip();
            return;
        }
        IMineService mineService = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        mineService.getUserInfo(SpUtils.getUserID())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<UserInfoModel>(getActivity(), false) {
                    @Override
                    public void onNext(UserInfoModel model) {
                        // resultcode is compared as a string; any other code leaves the dot as it
                        // was.
                        if ("1".equals(model.resultcode)) {
                            personalTip.setVisibility(model.result.getFollow() == 1 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    public void hidePersonalTip() {
        personalTip.setVisibility(View.GONE);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Only the tab at position gets the highlight colour and every other tab gets the
            // plain colour, so a position outside 0..3 highlights none.
            tabs[i].setTextColor(getActivity().getResources().getColor(i == position ? R.color.color9B70C2 : R.color.color666666));
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabs.length; i++) {
            // The clicked view is matched by identity; a view that is not one of the tabs falls
            // through and does nothing.
            if (tabs[i] == view) {
                setCurrentPage(i);
                return;
            }
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hospital;
    }
}
