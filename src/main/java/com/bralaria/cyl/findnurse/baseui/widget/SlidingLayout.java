/*
 * Lets the user close an activity by dragging its whole window content to the right from the left
 * edge. bindActivity moves the window's content view inside this layout. onInterceptTouchEvent
 * claims horizontal drags that start in the leftmost tenth of the width, and onTouchEvent moves
 * the content with the finger by changing the view's scroll offset. On release the Scroller
 * animates the offset back to zero or out by a full width, and computeScroll steps that animation
 * and finishes the activity once the content is fully off screen. dispatchDraw paints a shadow
 * strip along the content's left edge.
 */
package com.bralaria.cyl.findnurse.baseui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.bralaria.cyl.findnurse.R;

public class SlidingLayout extends FrameLayout {

    /**
     * Width in dp; initView multiplies it by the display density, so at density 3 the strip is 18
     * px wide.
     */
    private static final int SHADOW_WIDTH = 6;
    /**
     * Set by bindActivity and needed by computeScroll to finish the activity after a close swipe.
     */
    private Activity mActivity;
    //滑动控制
    private boolean isConsumed = false;

    private Scroller mScroller;

    private Drawable mLeftShadow;
    private int mShadowWidth;

    private int mLastInterceptX;
    private int mLastInterceptY;

    /**
     * Only this down position decides whether an intercepted drag started at the edge.
     */
    private int mInterceptDownX;

    private int mTouchDownX;
    private int mLastTouchX;
    private int mLastTouchY;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mScroller = new Scroller(context);
        mLeftShadow = getResources().getDrawable(R.drawable.shape_0dp_00000000_50000000);
        mShadowWidth = (int) (getResources().getDisplayMetrics().density * SHADOW_WIDTH);
    }

    public void bindActivity(Activity bindActivity) {
        mActivity = bindActivity;
        // 把activity的decorView 一级的contenview 取出来
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        // Whatever the decor view holds at index 0 is moved into this layout, and this layout
        // takes its place, so scrolling this layout moves the whole window content.
        View childAt = decorView.getChildAt(0);
        decorView.removeView(childAt);
        //把自己add到 父容器的管理下
        addView(childAt);
        decorView.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInterceptDownX = x;
                mLastInterceptX = x;
                mLastInterceptY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastInterceptX;
                int deltaY = y - mLastInterceptY;
                // Example: on a 1080 px wide layout the down point must be under 108 px, and the
                // move must be more horizontal than vertical.
                if ((mInterceptDownX < getWidth() / 10)//按下位置在左侧边缘
                        && Math.abs(deltaX) > Math.abs(deltaY)) {
                    intercept = true;
                    // Once intercepted, the rest of the gesture goes to onTouchEvent without an
                    // ACTION_DOWN, so its down and last positions are seeded here to keep the
                    // first delta continuous.
                    mTouchDownX = mInterceptDownX;
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                mLastInterceptX = x;
                mLastInterceptY = y;
                break;
            case MotionEvent.ACTION_UP:
                mLastInterceptX = 0;
                mLastInterceptY = 0;
                mInterceptDownX = 0;
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currX = (int) event.getX();
        int currY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = currX;
                mLastTouchX = currX;
                mLastTouchY = currY;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = currX - mLastTouchX;
                int deltaY = currY - mLastTouchY;
                // isConsumed latches after the first qualifying move, so later moves keep dragging
                // even if they turn more vertical.
                if (!isConsumed && mTouchDownX < getWidth()/10
                        && Math.abs(deltaX) > Math.abs(deltaY)) {
                    isConsumed = true;
                }
                if (isConsumed) {
                    // dx is negative when the finger moves right, which lowers scrollX and shifts
                    // the content right; a move that would push scrollX above zero snaps it to
                    // zero instead.
                    int dx = mLastTouchX - (int) event.getX();
                    if (getScrollX() + dx >= 0) {
                        //防止滑动超出左侧
                        scrollTo(0, 0);
                    } else {
                        //跟手滑动
                        scrollBy(dx, 0);
                    }
                }
                mLastTouchX = currX;
                mLastTouchY = currY;
                break;
            case MotionEvent.ACTION_UP:
                isConsumed = false;
                mLastTouchY = 0;
                mLastTouchX = 0;
                mTouchDownX = 0;
                // -getScrollX() is how far the content has moved right; on a 1080 px layout a
                // release under 360 px springs back, and 360 px or more closes.
                if (-getScrollX() < getWidth() / 3) {
                    scrollBack();
                } else {
                    scrollClose();
                }
                break;
        }
        // Always true, so this layout keeps the gesture even when no child handled its down event.
        return true;
    }

    /**
     * 回弹复位
     */
    private void scrollBack() {
        int startX = getScrollX();
        int dx = -getScrollX();
        int duration = 300;
        mScroller.startScroll(startX, 0, dx, 0, duration);
        invalidate();
    }

    /**
     * 滑出并关闭页面
     */
    private void scrollClose() {
        int startX = getScrollX();
        // Ends at -getWidth(): from scrollX -400 on a 1080 px layout, dx is -680.
        int dx = -getScrollX() - getWidth();
        int duration = 300;
        mScroller.startScroll(startX, 0, dx, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The activity is finished only after the animation ends with the content a full width off
        // screen.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else {
            if (-getScrollX() >= getWidth()){
                mActivity.finish();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    private void drawShadow(Canvas canvas) {
        mLeftShadow.setBounds(0, 0, mShadowWidth, getHeight());
        canvas.save();
        // The canvas here is already shifted by the scroll, so this places the strip just left of
        // the content, where it shows only while the content is dragged right.
        canvas.translate(-mShadowWidth, 0);
        mLeftShadow.draw(canvas);
        canvas.restore();
    }
}
