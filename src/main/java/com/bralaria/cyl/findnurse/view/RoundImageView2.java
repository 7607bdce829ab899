package com.bralaria.cyl.findnurse.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round picture of the older circle page (department icons); the same circle as
 * {@link RoundImageView}.
 */
public class RoundImageView2 extends RoundImageView {

    public RoundImageView2(Context context) {
        super(context);
    }

    public RoundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
