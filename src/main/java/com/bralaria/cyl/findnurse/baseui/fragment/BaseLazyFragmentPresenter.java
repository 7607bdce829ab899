/*
 * Fragment presenter that tells its BaseLazyDelegate when the page becomes visible: onLazyLoad the
 * first time and onvipLazyLoad every later time. Both the visibility hint and onResume can trigger
 * it.
 */
package com.bralaria.cyl.findnurse.baseui.fragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.bralaria.cyl.findnurse.baseui.delegate.BaseLazyDelegate;
import com.kymjs.frame.presenter.FragmentPresenter;

/**
 * 延迟加载的Fragment基类
 * <p>
 * 第一次对用户可见时调用delegate的onLazyLoad()，之后每次重新可见时调用onvipLazyLoad()。
 * delegate的类型取自子类声明的泛型参数，子类无需实现getDelegateClass()。
 */
public abstract class BaseLazyFragmentPresenter<T extends BaseLazyDelegate> extends FragmentPresenter<T> {

    private boolean isLoaded;

    @Override
    protected Class<T> getDelegateClass() {
        Class<?> cls = getClass();
        // Walks up to the class directly under this one. For A extends B extends
        // BaseLazyFragmentPresenter<D>, the loop stops at B and returns D. B must name a concrete
        // delegate class, or the cast fails.
        while (cls.getSuperclass() != BaseLazyFragmentPresenter.class) {
            cls = cls.getSuperclass();
        }
        Type type = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        return (Class<T>) type;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    private void onVisible() {
        if (!isLoaded) {
            isLoaded = true;
            viewDelegate.onLazyLoad();
        } else {
            viewDelegate.onvipLazyLoad();
        }
    }
}
