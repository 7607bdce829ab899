package com.bralaria.cyl.findnurse.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaria.cyl.findnurse.ui.widgets.RoundImageView;

/**
 * Rounded-rectangle image of the older screens (order type icons, escort pictures). Same as
 * {@link RoundImageView} with its default corner radius.
 */
public class XCRoundRectImageView extends RoundImageView {

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
