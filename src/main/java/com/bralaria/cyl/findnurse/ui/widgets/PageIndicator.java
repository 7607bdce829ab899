/*
 * Builds a row of small dot images inside a given LinearLayout and highlights the dot for the
 * ViewPager's selected page. Register it as the pager's page change listener and call setCount
 * once the page count is known; until then, selections change nothing. Positions past the count
 * wrap around by modulo.
 */
package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类的功能描述： PageIndicator监听ViewPager的切换动画，
 * 若ViewPager滑动到某个页面，该页面所在位置对应的圆点高亮
 *
 */
public class PageIndicator implements ViewPager.OnPageChangeListener {

    private Context context;
    private LinearLayout linearLayout;//包含小图标的容器
    private int mPageCount;//页面数量
    private List<ImageView> mImgList;//ImageView的集合
    private int img_select;//当前页Page图片
    private int img_unSelect;//普通页Page图片


    public PageIndicator(Context context, LinearLayout linearLayout) {
        mPageCount = 0;
        mImgList = new ArrayList<>();
        this.context = context;
        this.linearLayout = linearLayout;
        this.img_select = R.drawable.iv_pageindicator_on;
        this.img_unSelect = R.drawable.iv_pageindicator_off;
    }

    //只在页面数量尚未设置时创建指示器
    public void setCount(int mPageCount) {
        // Runs only while the count is still zero, so later calls are ignored once dots exist.
        // Passing 0 leaves it open for another call.
        if (this.mPageCount == 0) {
            this.mPageCount = mPageCount;

            //清空mImgList
            if (mImgList != null && mImgList.size() != 0) {
                mImgList.clear();
            }

            for (int i = 0; i < this.mPageCount; i++) {

                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // Each dot is 9 by 3 dp with 1 dp on either side, and only the first starts
                // highlighted.
                params.leftMargin = UIUtils.dip2Px(context, 1);
                params.rightMargin = UIUtils.dip2Px(context, 1);
                params.height = UIUtils.dip2Px(context, 3);
                params.width = UIUtils.dip2Px(context, 9);

                if (i == 0) {
                    imageView.setBackgroundResource(img_select);
                } else {
                    imageView.setBackgroundResource(img_unSelect);
                }

                linearLayout.addView(imageView, params);
                mImgList.add(imageView);
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int postion) {
        // With zero pages the loop never runs, so the modulo never divides by zero. With 3 dots,
        // position 5 highlights index 2 and clears the others.
        for (int i = 0; i < mPageCount; i++) {

            if ((postion % mPageCount) == i) {
                mImgList.get(i).setBackgroundResource(img_select);
            } else {
                mImgList.get(i).setBackgroundResource(img_unSelect);
            }

        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

}
