/*
 * Spreads the home screen's product list across ViewPager pages. Each page holds a RecyclerView
 * driven by a FunctionContentItemAdapter that shows up to PER_PAGE_COUNT consecutive products.
 * getCount() and instantiateItem() use the same page size, so page n covers indexes from
 * n*PER_PAGE_COUNT up to the end of the list. A tap on a product is routed by its dataType to a
 * service list, a web page, customer service or the hospital list, and some routes check login
 * first.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.model.HomeModel;
import com.bralaria.cyl.findnurse.ui.home.activity.AllServiceActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.CustomServiceActivity;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.hospital.activity.HospitalListActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.OnItemClickListener;
import com.bralaria.cyl.findnurse.utils.SingleClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：首页标题栏分类
 */
public class FunctionAdapter extends PagerAdapter {


    /**
     * Home payload; instantiateItem reads it without a null check and relies on getCount()
     * returning 0, which means no pages are created, when it is null.
     */
    private HomeModel.Result homeModel;
    private Context mContext;
    /**
     * Products per page; it must be positive, because getCount() divides by it and takes the
     * remainder, and zero throws ArithmeticException.
     */
    private int PER_PAGE_COUNT;

    public FunctionAdapter(Context mContext, HomeModel.Result result, int pageCount) {
        this.mContext = mContext;
        this.homeModel = result;
        this.PER_PAGE_COUNT = pageCount;
    }

    @Override
    public int getCount() {
        if (homeModel == null) {
            return 0;
        }
        List<HomeModel.Result.ProductListBean> data = homeModel.getProductList();
        if (data == null || data.size() <= 0) {
            return 0;
        }
        int totalCount = data.size();
        // Rounds the page count up: 10 products with 8 per page give 10 / 8 + 1 = 2 pages, and 16
        // products give exactly 2.
        return totalCount % PER_PAGE_COUNT == 0 ? totalCount / PER_PAGE_COUNT : totalCount / PER_PAGE_COUNT + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the key and the view are
        // compared by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        List<HomeModel.Result.ProductListBean> data = homeModel.getProductList();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_function, null);
        container.addView(view);

        BaseQuickRecyclerView recyclerView = (BaseQuickRecyclerView) view.findViewById(R.id.rv_item_home_function);
        FunctionContentItemAdapter adapter = new FunctionContentItemAdapter(mContext);
        recyclerView.setAdapter(adapter);

        List<HomeModel.Result.ProductListBean> list = new ArrayList<>();
        // Slices out this page's products: with 10 products and 8 per page, page 1 starts at 8 and
        // its end of 16 is cut to 10, leaving 2 items.
        int startIndex = position * PER_PAGE_COUNT;
        int endIndex = startIndex + PER_PAGE_COUNT;
        int totalCount = data.size();
        if (endIndex > totalCount) {
            endIndex = totalCount;
        }
        list = data.subList(startIndex, endIndex);
        adapter.notifyDataChanged(list, true);
        adapter.setOnItemClickListener(new OnItemClickListener<HomeModel.Result.ProductListBean>() {
            @Override
            public void onItemClick(HomeModel.Result.ProductListBean o, int pos) {
                // Each dataType branch opens a screen only when SingleClick.isSingle() returns
                // false; dataType values other than 1 to 4 do nothing.
                if (o.dataType == 1) {//1 标准服务
                    if (!SingleClick.isSingle()) {
                        AllServiceActivity.open(mContext, o.getProductId(), o.getTitle(), "", "");
                    }
                }
                if (o.dataType == 2) {//2 自定义服务
                    if (!SingleClick.isSingle()) {
                        // For custom services with authRequired, a logged-out user is sent to
                        // WebViewActivity with an empty URL and nothing else happens; without
                        // authRequired there is no login check.
                        if (o.authRequired) {
                            if (!SpUtils.getLoginStatus()) {
                                //跳转登录界面
                                WebViewActivity.open(mContext, "");
                                return;
                            }
                        }
                        // needToken appends the access token as the only query parameter, so
                        // jumpUrl is used as an address with no query of its own.
                        if (o.needToken) {
                            WebViewActivity.open(mContext, o.jumpUrl + "?_iodc_access_token=" + SpUtils.getAccess_token(), false);
                        } else {
                            WebViewActivity.open(mContext, o.jumpUrl, false);
                        }
                    }
                }
                if (o.dataType == 3) {//3 客服
                    if (!SingleClick.isSingle()) {
                        // Customer service always requires login, unlike custom services, where it
                        // depends on authRequired.
                        if (!SpUtils.getLoginStatus()) {
                            //跳转登录界面
                            WebViewActivity.open(mContext, "");
                            return;
                        }
                        CustomServiceActivity.open(mContext);
                    }
                }
                if (o.dataType == 4) {//4 医院
                    if (!SingleClick.isSingle()) {
                        HospitalListActivity.open(mContext);
                    }
                }
            }
        });
        FunctionContentItemAdapter adapter2 = (FunctionContentItemAdapter) ((BaseQuickRecyclerView) view.findViewById(R.id.rv_item_home_function)).getAdapter();
        adapter2.notifyDataChanged(list);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added; that view is also the key object
        // passed in here.
        container.removeView((View) object);
    }

}
