/*
 * Extends the widgets RoundImageView and switches it to circle mode in every constructor, so the
 * image is round whether the view is built from code or inflated from a layout.
 */
package com.bralaria.cyl.findnurse.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head image of the older screens: a {@link com.bralaria.cyl.findnurse.ui.widgets.RoundImageView}
 * in circle mode.
 */
public class RoundImageView extends com.bralaria.cyl.findnurse.ui.widgets.RoundImageView {

    public RoundImageView(Context context) {
        super(context);
        setCircle(true);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCircle(true);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCircle(true);
    }
}
