package com.bralaria.cyl.findnurse.ui.widgets.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.utils.GlideUtils;

/**
 * Holder of every {@link BaseQuickAdapter} row. Views are looked up once per row and cached by
 * id, so binding the same row again does not search the tree.
 */
public class VH extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public VH(View itemView) {
        super(itemView);
    }

    /**
     * The view with this id inside the row, typed as the caller assigns it. A missing id returns
     * null.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public void setText(int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
    }

    /**
     * color is a colour value (e.g. from getResources().getColor), not a resource id.
     */
    public void setTextColor(int id, int color) {
        TextView textView = getView(id);
        textView.setTextColor(color);
    }

    /**
     * false hides the view with GONE, so it gives up its space.
     */
    public void setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible(int id) {
        return getView(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Loads the url with Glide, with the app's default placeholder and error image.
     */
    public void loadImage(int id, String url) {
        ImageView imageView = getView(id);
        GlideUtils.loadImage(itemView.getContext(), url, imageView);
    }
}
