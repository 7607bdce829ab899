/*
 * Declares two abstract load hooks that subclasses implement for deferred data loading.
 */
package com.bralaria.cyl.findnurse.baseui.delegate;

/**
 * 用于Fragment延迟加载数据
 */
public abstract class BaseLazyDelegate extends BaseDelegate {

    public abstract void onLazyLoad();
    public abstract void onvipLazyLoad();
}
