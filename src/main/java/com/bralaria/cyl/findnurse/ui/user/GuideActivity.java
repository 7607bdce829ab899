/*
 * Runs a swipe guide with one full-screen image per entry of PAGES and a matching row of indicator
 * dots. Each page selection from the ViewPager goes through OnViewChange, which lights the current
 * dot and shows the start button only on the last page. Tapping that button opens MainActivity and
 * closes the guide. The adapter, the dots and the last-page check all take the page count from
 * PAGES.length.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;

/**
 * 首次运行的引导页：左右滑动浏览，最后一页进入主界面
 */
public class GuideActivity extends BaseActivity implements OnViewChangeListener {

    /**
     * Adding a drawable here adds both a page and its dot, because every count in the class comes
     * from this array's length.
     */
    private static final int[] PAGES = {R.drawable.welcome_01, R.drawable.welcome_02, R.drawable.welcome_03};

    private ImageView[] points;
    private Button startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new GuideAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                OnViewChange(position);
            }
        });

        LinearLayout pointLayout = (LinearLayout) findViewById(R.id.ll_point);
        // Dots are built in code, one per page, with 8 raw pixels of padding on each side.
        points = new ImageView[PAGES.length];
        for (int i = 0; i < PAGES.length; i++) {
            points[i] = new ImageView(this);
            points[i].setPadding(8, 0, 8, 0);
            pointLayout.addView(points[i]);
        }

        startBtn = (Button) findViewById(R.id.btn_start);
        // The activity itself is the click listener, and onClick tells the button apart by its id.
        startBtn.setOnClickListener(this);
        // The first page is set up by hand here, after points and startBtn exist, because
        // OnViewChange uses both; with three pages, dot 0 lights up and the button stays hidden
        // because 0 is not 2.
        OnViewChange(0);
    }

    /** 当前页的圆点点亮；最后一页显示进入按钮 */
    @Override
    public void OnViewChange(int num) {
        for (int i = 0; i < points.length; i++) {
            points[i].setImageResource(i == num ? R.drawable.iv_pageindicator_on : R.drawable.iv_pageindicator_off);
        }
        // The last index is PAGES.length - 1, which is 2 for three pages.
        startBtn.setVisibility(num == PAGES.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("zhuce", "login");
                // CLEAR_TOP drops any activities that sit above an existing MainActivity in the
                // task, and finish removes the guide, so Back does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing the two
            // references is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh ImageView is made for each page the pager asks for, and destroyItem removes
            // it again; CENTER_CROP fills the page and crops the overflow.
            ImageView page = new ImageView(GuideActivity.this);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setImageResource(PAGES[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
