package com.bralaria.cyl.findnurse.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu of the circle page's "more" button with two entries, 我的帖子 (ITEM1) and 我的评论
 * (ITEM2). A tap closes the menu and reports the entry and its text.
 */
public class PopupMenu extends PopupWindow {

    public enum MENUITEM {
        ITEM1, ITEM2
    }

    private final Activity activity;
    private OnItemClickListener onItemClickListener;

    public PopupMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(createItem(MENUITEM.ITEM1, "我的帖子"));
        content.addView(createItem(MENUITEM.ITEM2, "我的评论"));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and a background let the back key or a tap outside close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView createItem(final MENUITEM item, final String text) {
        float density = activity.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) (20 * density), (int) (12 * density), (int) (20 * density), (int) (12 * density));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(item, text);
                }
            }
        });
        return textView;
    }

    /**
     * Opens the menu under the activity's view with this id, its right edge on the view's right
     * edge (the button sits at the right of the title bar).
     */
    public void showLocation(int viewId) {
        View anchor = activity.findViewById(viewId);
        if (anchor != null) {
            View content = getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(MENUITEM item, String text);
    }
}
