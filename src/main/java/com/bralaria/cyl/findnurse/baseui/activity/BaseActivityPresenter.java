/*
 * Base of the app's activity presenters, adding openActivity, which starts the given activity
 * class with a plain intent that carries no extras.
 */
package com.bralaria.cyl.findnurse.baseui.activity;

import android.content.Intent;

import com.kymjs.frame.presenter.ActivityPresenter;
import com.kymjs.frame.view.IDelegate;

/**
 * Activity基类
 */
public abstract class BaseActivityPresenter<T extends IDelegate> extends ActivityPresenter<T> {

    /**
     * 打开一个页面
     */
    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
