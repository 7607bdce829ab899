package com.bralaria.cyl.findnurse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.bralaria.cyl.findnurse.R;

/**
 * Slideshow of the older home page: the slides are the child views the layout puts inside it.
 * While playing, the next slide pushes in from the right every five seconds, and after the last
 * one the first comes back.
 */
public class SlideShowView extends ViewFlipper {
    private static final int INTERVAL = 5000;

    public SlideShowView(Context context) {
        super(context);
        init(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setFlipInterval(INTERVAL);
        setInAnimation(context, R.anim.push_left_in);
        setOutAnimation(context, R.anim.push_left_out);
    }

    public void startPlay() {
        startFlipping();
    }

    public void stopPlay() {
        stopFlipping();
    }
}
