package com.bralaria.cyl.findnurse.ui.widgets;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the invitation poster pager: the centred page is at full size and the
 * pages beside it shrink towards MIN_SCALE as they move away, e.g. a neighbour one page off is
 * drawn at 85 %.
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        page.setPivotY(height / 2f);
        // The pivot is the edge nearest the centre page, so a shrinking neighbour keeps hugging
        // the page margin.
        if (position < -1) {
            page.setPivotX(width);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setPivotX(position < 0 ? width : (position > 0 ? 0 : width / 2f));
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setPivotX(0);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
