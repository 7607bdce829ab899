/*
 * Shows a list of image URLs as a swipeable, zoomable gallery that starts at a given position,
 * with a page counter and left/right arrow buttons. initView finds the views and calls initdeta,
 * which builds one PhotoView per URL, starts a Glide load into each and hands the list to
 * BrowsePicAdapter. The index field is shared by the page-change listener and the arrow handler,
 * so swiping and tapping arrows track the same current position. Tapping a photo dismisses the
 * dialog.
 */
package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.widgets.PhotoViewPager;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class BrowsePicDialog extends BaseFragmentDialog implements View.OnClickListener {
    /**
     * Current page position; it starts as the constructor argument and is updated on every page
     * selection and arrow tap.
     */
    private int index;
    private PhotoViewPager mViewPager;
    private ImageView iv_browsepic_left;
    private ImageView iv_browsepic_right;
    private TextView tv_browsepic_page;
    private List<String> mImgUrls = new ArrayList<>();
    private Context mContext;
    private BrowsePicAdapter mAdapter;
    /**
     * Holds every page view for the dialog's life; the adapter reads from this same list instead
     * of creating views.
     */
    private List<View> mViews = new ArrayList<>();

    public BrowsePicDialog(Context mContext, List<String> imgUrls, int index) {
        this.mContext = mContext;
        this.mImgUrls = imgUrls;
        this.index = index;
    }

    @Override
    public void initView(View view) {
        mViewPager = view.findViewById(R.id.vp_images);
        tv_browsepic_page = view.findViewById(R.id.tv_browsepic_page);
        iv_browsepic_left = view.findViewById(R.id.iv_browsepic_left);
        iv_browsepic_right = view.findViewById(R.id.iv_browsepic_right);
        iv_browsepic_left.setOnClickListener(this);
        iv_browsepic_right.setOnClickListener(this);
        // Clears FLAG_ALT_FOCUSABLE_IM on the dialog's window, which changes how the window
        // relates to the input method; getDialog() must already return the dialog at this point.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        initdeta();
    }

    /**
     * Builds the page views in URL order, so page i shows mImgUrls.get(i).
     */
    private void initdeta() {
        for (int i = 0; i < mImgUrls.size(); i++) {
            LogUtils.dNormal("size" + mImgUrls.size() + "mImgUrls" + mImgUrls.get(i));
            PhotoView photoView = new PhotoView(mContext);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView imageView, float v, float v1) {
                    dismiss();
                }
            });
            photoView.setZoomable(true);
            // The image arrives asynchronously; until onResourceReady runs, the page is an empty
            // PhotoView.
            Glide.with(mContext).load(mImgUrls.get(i)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                    photoView.setImageDrawable(resource);
                }
            });
            mViews.add(photoView);
        }
        mAdapter = new BrowsePicAdapter(mViews);
        mViewPager.setAdapter(mAdapter);
        // Jumps to the starting page without animation; for 3 URLs and index 1 the counter below
        // reads "(2/3)".
        mViewPager.setCurrentItem(index, false);
        tv_browsepic_page.setText("(" + (index + 1) + "/" + mImgUrls.size() + ")");
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                index = i;
                tv_browsepic_page.setText("(" + (i + 1) + "/" + mImgUrls.size() + ")");
                // reset zoom of all pages when the page changes
                int childCount = mViewPager.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    PhotoView photoView = (PhotoView) mViewPager.getChildAt(j);
                    if (photoView != null) {
                        PhotoViewAttacher mAttacher = photoView.getAttacher();
                        // Animates each attached page back to its minimum scale, so a page zoomed
                        // earlier is not still zoomed when swiped back to.
                        mAttacher.setScale(mAttacher.getMinimumScale(), 0, 0, true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_browsepic_left:
                // Clamped at the first page: with index 0 a left tap leaves index at 0 and
                // re-selects the same page.
                if (index != 0) {
                    index--;
                }
                mViewPager.setCurrentItem(index, false);
                break;
            case R.id.iv_browsepic_right:
                // Clamped at the last page: with 3 images and index 2 a right tap keeps index 2;
                // otherwise index moves up and onPageSelected updates the counter.
                if (index < mImgUrls.size() - 1) {
                    index++;
                }
                mViewPager.setCurrentItem(index, false);
                break;
        }
    }

    @Override
    protected int bindView() {
        return R.layout.dialog_images_brower;
    }

    @Override
    protected int setAnimation() {
        return 2;
    }

    /**
     * Pages come from a list of prebuilt views, so instantiateItem adds the stored view and
     * returns it as the page key, and isViewFromObject matches by identity.
     */
    class BrowsePicAdapter extends PagerAdapter {
        private List<View> views;

        public BrowsePicAdapter(List<View> mViews) {
            views = mViews;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list and is re-added unchanged when the page
            // is instantiated again, keeping its loaded image.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }
}
