// Stand-in for the TheMVP presenter/delegate frame (com.kymjs.frame, not served by any registry),
// written from what the app's delegates and presenters call.
package com.kymjs.frame.presenter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kymjs.frame.view.IDelegate;

/**
 * Activity half of a presenter: creates the delegate named by getDelegateClass(), shows its view
 * and then lets the subclass bind listeners in bindEvenListener().
 */
public abstract class ActivityPresenter<T extends IDelegate> extends AppCompatActivity {
    protected T viewDelegate;

    public ActivityPresenter() {
        viewDelegate = newDelegate(getDelegateClass());
    }

    static <D> D newDelegate(Class<D> delegateClass) {
        try {
            return delegateClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("create IDelegate error", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        initToolbar();
        viewDelegate.initWidget();
        bindEvenListener();
    }

    /**
     * The delegate's toolbar (if any) becomes the action bar; its own title view replaces the
     * action bar title.
     */
    protected void initToolbar() {
        Toolbar toolbar = viewDelegate.getToolbar();
        if (toolbar != null) {
            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
            }
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    protected void bindEvenListener() {
    }

    protected abstract Class<T> getDelegateClass();
}
