// Stand-in for Youth Banner 1.x (not served by any registry): a looping ViewPager carousel with a row of indicator dots.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * With n > 1 images the pager holds n + 2 pages: page 0 repeats the last image and page n + 1
 * the first, so page p shows image (p - 1 + n) % n and the loop jumps back silently at either
 * end. Subclasses read indicatorImages, mIndicatorMargin, mIndicatorWidth and mIndicatorHeight
 * by reflection.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int UNSELECTED_COLOR = 0x88FFFFFF;

    private List<ImageView> indicatorImages = new ArrayList<>();
    private int mIndicatorMargin;
    private int mIndicatorWidth;
    private int mIndicatorHeight;

    private int delayTime = 2000;
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private final List<Object> imageUrls = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private int count;
    private int currentItem;
    private int lastIndicator;
    private boolean playing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && playing) {
                currentItem = currentItem % (count + 1) + 1;
                viewPager.setCurrentItem(currentItem);
                handler.postDelayed(task, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the size and margin of the dots are set here; the layout attributes the library reads
     * from attrs, such as delay_time or indicator_width, are ignored, so XML settings have no
     * effect.
     */
    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mIndicatorWidth = screenWidth / 80;
        mIndicatorHeight = screenWidth / 80;
        mIndicatorMargin = (int) (4 * context.getResources().getDisplayMetrics().density);

        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = mIndicatorMargin * 2;
        addView(indicator, indicatorParams);
        viewPager.addOnPageChangeListener(this);
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Replaces the images and rebuilds the pages and dots; the first image is shown.
     */
    public void update(List<?> imageUrls) {
        // Unlike the library's update, which calls start and so begins turning pages, this only
        // resumes auto-play if start was already called; call start to have the pages turn.
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        count = this.imageUrls.size();
        buildPages();
        buildIndicators();
        viewPager.setAdapter(new BannerPagerAdapter());
        currentItem = count > 1 ? 1 : 0;
        viewPager.setCurrentItem(currentItem, false);
        if (playing) {
            startAutoPlay();
        }
    }

    /**
     * Starts turning the pages every delay; a touch pauses it until the finger lifts.
     */
    public Banner start() {
        // Only begins auto-play; the pages are built by update alone, whereas the library's start
        // also builds the pages from the images given before it.
        playing = true;
        startAutoPlay();
        return this;
    }

    private void startAutoPlay() {
        handler.removeCallbacks(task);
        if (count > 1) {
            handler.postDelayed(task, delayTime);
        }
    }

    private void buildPages() {
        pages.clear();
        if (count == 0 || imageLoader == null) {
            return;
        }
        int pageCount = count > 1 ? count + 2 : 1;
        for (int i = 0; i < pageCount; i++) {
            final int index = toRealPosition(i);
            ImageView imageView = imageLoader.createImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), imageUrls.get(index), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(index);
                    }
                }
            });
            pages.add(imageView);
        }
    }

    private void buildIndicators() {
        indicator.removeAllViews();
        indicatorImages.clear();
        if (count < 2) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);
            params.leftMargin = mIndicatorMargin;
            params.rightMargin = mIndicatorMargin;
            // Dots are white ovals drawn here, opaque when selected and half-transparent
            // otherwise; the library takes them from drawable resources or its indicator_drawable
            // attributes.
            dot.setImageDrawable(dot(i == 0 ? SELECTED_COLOR : UNSELECTED_COLOR));
            indicatorImages.add(dot);
            indicator.addView(dot, params);
        }
        lastIndicator = 0;
    }

    private static GradientDrawable dot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private int toRealPosition(int position) {
        return count > 1 ? (position - 1 + count) % count : 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (playing) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(task);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            startAutoPlay();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        if (indicatorImages.isEmpty()) {
            return;
        }
        int selected = toRealPosition(position);
        indicatorImages.get(lastIndicator).setImageDrawable(dot(UNSELECTED_COLOR));
        indicatorImages.get(selected).setImageDrawable(dot(SELECTED_COLOR));
        lastIndicator = selected;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (count > 1 && state == ViewPager.SCROLL_STATE_IDLE) {
            // Leave the repeated end pages for the real ones they copy.
            if (currentItem == 0) {
                viewPager.setCurrentItem(count, false);
            } else if (currentItem == count + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
