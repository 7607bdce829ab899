package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head image: the picture is cut to a circle with a 2dp border line, drawn once a border
 * colour is set with setBorderColor (e.g. white, or gold for PLUS members).
 */
public class CircleCornerImageView extends RoundImageView {

    public CircleCornerImageView(Context context) {
        super(context);
        init();
    }

    public CircleCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setCircle(true);
        setBorderWidth(2 * getResources().getDisplayMetrics().density);
    }
}
