/*
 * Toggles a collapsible LinearLayout between hidden and expanded by animating its layout height
 * over 300 ms while the arrow rotates to match. toggle reads the view's visibility to pick a
 * direction, so the view must start GONE to expand on the first call.
 */
package com.bralaria.cyl.findnurse.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * @描述: 展开/收起动画：隐藏的布局在 0 与 height 之间改变高度，箭头随之旋转 180°
 */
public class HiddenAnimUtils {

    private static final long DURATION = 300;

    private LinearLayout hideView;
    private ImageView arrowView;
    private int height;

    /**
     * @param height 展开后的高度，单位 px
     */
    public static HiddenAnimUtils newInstance(LinearLayout hideView, ImageView arrowView, int height) {
        return new HiddenAnimUtils(hideView, arrowView, height);
    }

    private HiddenAnimUtils(LinearLayout hideView, ImageView arrowView, int height) {
        this.hideView = hideView;
        this.arrowView = arrowView;
        this.height = height;
    }

    public void toggle() {
        // Only GONE counts as collapsed; any other visibility, INVISIBLE included, is taken as
        // expanded and collapses.
        if (hideView.getVisibility() == View.GONE) {
            // Made visible before animating up from 0, since a GONE view is not laid out or drawn.
            hideView.setVisibility(View.VISIBLE);
            animateHeight(0, height, false);
            // Rotation is absolute, so repeated toggles alternate between 180 and 0 instead of
            // accumulating.
            arrowView.animate().rotation(180).setDuration(DURATION).start();
        } else {
            // Collapse starts from the measured height, which may differ from the height given at
            // creation.
            animateHeight(hideView.getHeight(), 0, true);
            arrowView.animate().rotation(0).setDuration(DURATION).start();
        }
    }

    private void animateHeight(int from, int to, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = hideView.getLayoutParams();
                // Each frame writes a fixed pixel height and re-applies the params to request
                // layout; after expanding, the height stays fixed at the target.
                params.height = (int) animation.getAnimatedValue();
                hideView.setLayoutParams(params);
            }
        });
        if (hideAtEnd) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding only at the end keeps the shrinking view on screen until it reaches
                    // 0.
                    hideView.setVisibility(View.GONE);
                }
            });
        }
        animator.start();
    }
}
