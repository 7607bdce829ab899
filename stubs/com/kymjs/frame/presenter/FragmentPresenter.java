// Stand-in for the TheMVP presenter/delegate frame (com.kymjs.frame, not served by any registry),
// written from what the app's delegates and presenters call.
package com.kymjs.frame.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kymjs.frame.view.IDelegate;

/**
 * Fragment half of a presenter: the delegate exists from onCreate on, its view is built in
 * onCreateView, and widgets/listeners are set up once the view exists.
 */
public abstract class FragmentPresenter<T extends IDelegate> extends Fragment {
    protected T viewDelegate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (viewDelegate == null) {
            viewDelegate = ActivityPresenter.newDelegate(getDelegateClass());
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewDelegate.create(inflater, container, savedInstanceState);
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDelegate.initWidget();
        bindEvenListener();
    }

    protected void bindEvenListener() {
    }

    protected abstract Class<T> getDelegateClass();
}
