// Stand-in for the TheMVP presenter/delegate frame (com.kymjs.frame, not served by any registry),
// written from what the app's delegates and presenters call.
package com.kymjs.frame.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * The view half of a presenter: builds the view tree and hands it to the presenter.
 */
public interface IDelegate {

    void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View getRootView();

    /**
     * The toolbar of the page, or null when it has none.
     */
    Toolbar getToolbar();

    void initWidget();
}
