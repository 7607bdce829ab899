package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line notice that scrolls its text from right to left, over and over. One round (the text
 * entering at the right edge until it has left at the left edge) takes the time given to
 * setRndDuration; startScroll starts it.
 */
public class SpanTextView extends AppCompatTextView {
    private Scroller scroller;
    private int rndDuration = 10000;
    private boolean scrolling;

    public SpanTextView(Context context) {
        super(context);
        init();
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(null);
    }

    /**
     * Milliseconds of one round, e.g. 18000 lets the text cross the view in 18 s.
     */
    public void setRndDuration(int rndDuration) {
        this.rndDuration = rndDuration;
    }

    /**
     * Starts (or restarts) the rounds with the current text. Called before the view has its size,
     * it starts once the view has been laid out.
     */
    public void startScroll() {
        scrolling = true;
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (scrolling && getWidth() > 0) {
                        startRound();
                    }
                }
            });
            return;
        }
        startRound();
    }

    private void startRound() {
        if (scroller == null) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
        }
        int viewWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int textWidth = (int) getPaint().measureText(getText().toString());
        // scrollX -viewWidth puts the text's start just past the right edge; textWidth puts its
        // end at the left edge.
        scroller.startScroll(-viewWidth, 0, textWidth + viewWidth, 0, rndDuration);
        scrollTo(-viewWidth, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null || !scrolling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else {
            startRound();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrolling = false;
        if (scroller != null) {
            scroller.abortAnimation();
        }
    }
}
