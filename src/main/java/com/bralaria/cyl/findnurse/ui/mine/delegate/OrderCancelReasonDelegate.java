/*
 * Shows the cancel-order form and checks the window's visible height on each global layout to
 * notice the soft keyboard. When the visible height drops by more than 200 pixels, the form is
 * scrolled to its bottom.
 */
package com.bralaria.cyl.findnurse.ui.mine.delegate;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.delegate.ToolbarDelegate;

public class OrderCancelReasonDelegate extends ToolbarDelegate {

    private NestedScrollView cancelSv;
    /**
     * Last visible window height in pixels; 0 means nothing has been measured yet.
     */
    private int rootViewVisibleHeight;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_cancel_reason;
    }

    @Override
    public void initWidget() {
        setShowLeft();
        setTitle("取消订单");
        cancelSv = get(R.id.sv_cancel);
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                //这个方法是用来判断rootView此时可见区域的大小
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                System.out.println("" + visibleHeight);

                // The first layout pass only records a baseline and does not react.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                //rootView可见区域高度没有改变，可以认为当前软件盘的开关状态没有改变
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }

                //说明软件盘被打开
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    rootViewVisibleHeight = visibleHeight;
                    cancelSv.fullScroll(View.FOCUS_DOWN);
                    return;
                }

                // 说明被关闭
                if ((visibleHeight - rootViewVisibleHeight) > 200) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }
}
