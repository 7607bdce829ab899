/*
 * NestedScrollView that forwards each scroll change to one optional listener as a scaled vertical
 * offset.
 */
package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class ListeneringScrollNestedScrollView extends NestedScrollView {


    /**
     * Holds a single listener: setting a new one replaces the old, and null stops the callbacks.
     */
    private OnScrollChangedListener onScrollChangedListener;


    public ListeneringScrollNestedScrollView(Context context) {
        super(context);
    }

    public ListeneringScrollNestedScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ListeneringScrollNestedScrollView(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The listener receives the current vertical scroll times 0.65, so a scroll of 200 px is
        // reported as 130.
        if (onScrollChangedListener != null) {

            //下面的比例设置越大滑动速度越快
            onScrollChangedListener.onScrollChanged(getScrollY() * 0.65f);
        }
    }


    public void setOnScrollChangedListener(OnScrollChangedListener listener) {

        onScrollChangedListener = listener;
    }



    //用于监测面板的滑动
    public interface OnScrollChangedListener {
        void onScrollChanged(float scrolly);
    }
}
