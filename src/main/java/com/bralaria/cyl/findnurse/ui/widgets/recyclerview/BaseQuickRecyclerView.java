package com.bralaria.cyl.findnurse.ui.widgets.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for {@link BaseQuickAdapter}s. Without a layout manager from the layout it lays the
 * rows out as a vertical list. It adds an empty view that shows while the adapter has no rows, a
 * switch that stops finger scrolling, and a scroll listener with the scroll deltas.
 */
public class BaseQuickRecyclerView extends RecyclerView {

    private View emptyView;
    private boolean verScroll = true;
    private OnScrollChangedListener onScrollChangedListener;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public BaseQuickRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BaseQuickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseQuickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkEmpty();
    }

    /**
     * The empty view is shown while the adapter has no rows and hidden otherwise. It must already
     * be in the layout. The list itself stays visible, so a refresh layout around it can still be
     * pulled.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }

    /**
     * false stops a running fling and ignores finger scrolling until it is set back to true;
     * scrolling from code (scrollToPosition...) still works.
     */
    public void setVerScroll(boolean verScroll) {
        this.verScroll = verScroll;
        if (!verScroll) {
            stopScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return verScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return verScroll && super.onTouchEvent(e);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, dx, dy);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(RecyclerView scrollView, int dx, int dy);
    }
}
