package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical news ticker: shows one line of a list at a time and, once startAutoScroll is called,
 * moves on to the next line every three seconds with the old line sliding up and out and the new
 * one sliding in from below. After the last line it starts again at the first.
 */
public class UpDownTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final long INTERVAL = 3000;
    private static final long ANIM_DURATION = 500;

    private final List<String> textList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private float textSizeSp = 14;
    private int textColor = 0xFF333333;
    private OnClickUpDownViewListener onClickUpDownViewListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 1) {
                index = (index + 1) % textList.size();
                setText(textList.get(index));
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public UpDownTextView(Context context) {
        this(context, null);
    }

    public UpDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickUpDownViewListener != null) {
                    onClickUpDownViewListener.onClick(getCurrentView());
                }
            }
        });
    }

    private Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        textView.setTextColor(textColor);
        return textView;
    }

    /**
     * Replaces the lines and shows the first one at once.
     */
    public void setTextList(List<String> list) {
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        index = 0;
        setCurrentText(textList.isEmpty() ? "" : textList.get(0));
    }

    /**
     * Size in sp of both line views.
     */
    public void setTextSize(int size) {
        textSizeSp = size;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Colour value (not a resource id) of both line views.
     */
    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * Starts the line changes; calling it again restarts the three-second wait. A list of one
     * line does not move.
     */
    public void startAutoScroll() {
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    public void setOnClickUpDownViewListener(OnClickUpDownViewListener onClickUpDownViewListener) {
        this.onClickUpDownViewListener = onClickUpDownViewListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }

    public interface OnClickUpDownViewListener {
        /**
         * tv is the line view showing when tapped.
         */
        void onClick(View tv);
    }
}
