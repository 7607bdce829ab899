// Stand-in for the TheMVP presenter/delegate frame (com.kymjs.frame, not served by any registry),
// written from what the app's delegates and presenters call.
package com.kymjs.frame.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * Base delegate: inflates getRootLayoutId() and looks views up by id, caching each one.
 */
public abstract class AppDelegate implements IDelegate {
    protected final SparseArray<View> mViews = new SparseArray<>();

    protected View rootView;

    public abstract int getRootLayoutId();

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment may build its view again; views of the old tree must not be handed out.
        mViews.clear();
        rootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void initWidget() {
    }

    /**
     * Finds a view under rootView; the result is kept so later lookups skip the search.
     */
    public <T extends View> T bindView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T get(int id) {
        return (T) bindView(id);
    }

    /**
     * Sets the same listener on every view id given.
     */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            get(id).setOnClickListener(listener);
        }
    }

    /**
     * The activity the view tree was inflated in.
     */
    public <T extends Activity> T getActivity() {
        return (T) rootView.getContext();
    }
}
