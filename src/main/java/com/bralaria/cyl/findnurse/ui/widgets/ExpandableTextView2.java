package com.bralaria.cyl.findnurse.ui.widgets;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text (the coupon scope) that ends in "…" when it does not fit. Tapping it then shows
 * all lines, tapping again folds it back; each change is reported to the
 * OnExpandStateChangeListener. Text that fits on one line does not react to taps.
 */
public class ExpandableTextView2 extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 1;

    private boolean expanded;
    private OnExpandStateChangeListener listener;

    public ExpandableTextView2(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded && !isEllipsized()) {
                    return;
                }
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                if (listener != null) {
                    listener.onExpandStateChanged(expanded);
                }
            }
        });
    }

    /**
     * New text (e.g. a recycled list row) starts folded again.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (expanded) {
            expanded = false;
            setMaxLines(COLLAPSED_LINES);
        }
        super.setText(text, type);
    }

    private boolean isEllipsized() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        return layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    public void setListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean isExpanded);
    }
}
