package com.bralaria.cyl.findnurse.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of popups built from one layout: the constructor inflates getLayoutId(), makes it the
 * content and hands it to initView. Both run inside this constructor, before the subclass's own
 * field initialisers, so initView must only assign fields that have none.
 */
public abstract class BasePopupWindow extends PopupWindow {
    private Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        setContentView(view);
        initView(view);
    }

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    public Context getContext() {
        return context;
    }
}
