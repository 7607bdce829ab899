package com.bralaria.cyl.findnurse.baseui.fragment;

import com.kymjs.frame.presenter.FragmentPresenter;
import com.kymjs.frame.view.IDelegate;

/**
 * Fragment基类
 * <p>
 * onUserVisibleLoadData()在页面对用户可见时调用：ViewPager切到本页，或本页可见时回到前台
 */
public abstract class BaseFragmentPresenter<T extends IDelegate> extends FragmentPresenter<T> {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onResume the view may not exist yet; onResume then makes the call.
        if (isVisibleToUser && isResumed()) {
            onUserVisibleLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onUserVisibleLoadData();
        }
    }

    /**
     * 页面可见时加载数据
     */
    protected void onUserVisibleLoadData() {
    }
}
