/*
 * Wraps a subclass layout in a shared frame that holds an empty view, an error view and a data
 * container, and switches which of them is visible. create replaces rootView with that frame and
 * inflates getRootLayoutId into the data container. The set*View methods then toggle the three
 * children so that at most one is visible.
 */
package com.bralaria.cyl.findnurse.baseui.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralaria.cyl.findnurse.R;

/**
 * 带加载条和出错页面
 */
public abstract class BaseViewDelegate extends BaseDelegate {

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.create(inflater, container, savedInstanceState);
        //设置ev,erv,dv
        rootView = inflater.inflate(R.layout.base_delegate_view, container, false);
        FrameLayout frameLayout = get(R.id.dv_base_delegate);
        // The subclass layout ends up inside the dv_base_delegate frame, so hiding that frame
        // hides all subclass content.
        View dataView = inflater.inflate(getRootLayoutId(), container, false);
        frameLayout.addView(dataView);
    }

    public void setEmptyView() {
        get(R.id.ev_base_delegate).setVisibility(View.VISIBLE);
        get(R.id.erv_base_delegate).setVisibility(View.GONE);
        get(R.id.dv_base_delegate).setVisibility(View.GONE);
    }

    public void setErrorView(Throwable throwable) {
        if (throwable != null) {
            get(R.id.ev_base_delegate).setVisibility(View.GONE);
            get(R.id.erv_base_delegate).setVisibility(View.VISIBLE);
            get(R.id.dv_base_delegate).setVisibility(View.GONE);
        } else {
            // A null throwable is treated as no data, so the empty view is shown instead of the
            // error view.
            setEmptyView();
        }
    }

    public void setDataView() {
        get(R.id.ev_base_delegate).setVisibility(View.GONE);
        get(R.id.erv_base_delegate).setVisibility(View.GONE);
        get(R.id.dv_base_delegate).setVisibility(View.VISIBLE);
    }

    /**
     * All three views are hidden here.
     */
    public void setLoadingView() {
        get(R.id.ev_base_delegate).setVisibility(View.GONE);
        get(R.id.erv_base_delegate).setVisibility(View.GONE);
        get(R.id.dv_base_delegate).setVisibility(View.GONE);
    }

}
