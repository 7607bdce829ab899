/*
 * Binds the home screen's recommended service groups, where each outer row shows a group title and
 * a nested RecyclerView of service cards with a thumbnail, name and split price. Binding a row
 * builds a fresh inner adapter over that group's item list and wires two callbacks. Tapping "more"
 * hands the whole group to OnServiceMoreClickListener, and tapping an inner card passes six of its
 * fields to OnServiceItemClickListener. Both listener fields are read only when a click happens,
 * so they may be set before or after rows are bound, and a null listener makes the click do
 * nothing.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.HomeModel;
import com.bralaria.cyl.findnurse.ui.widgets.RoundImageView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickRecyclerView;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.OnItemClickListener;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.util.List;

public class HomeRecommendServiceAdapter extends BaseQuickAdapter<HomeModel.Result.HotGoodsListBean, RecyclerView.ViewHolder> {

    /**
     * Pixel edge of every square thumbnail, computed once in the constructor and read by each
     * inner item when its image loads.
     */
    private float thumbWidth = 0;

    private OnServiceMoreClickListener onServiceMoreClickListener;
    private OnServiceItemClickListener onRecommendServiceItemClickListener;

    public HomeRecommendServiceAdapter(Context context) {
        super(context);

        // Screen width minus two dp_15 margins and two dp_7 gaps, shared among three thumbnails.
        // For example, a 1080 px screen with dp_15 = 45 px and dp_7 = 21 px gives (1080 - 90 - 42)
        // / 3 = 316 px.
        thumbWidth = (UIUtils.getScreenWidth(context) -
                CodeUtils.getResources().getDimension(R.dimen.dp_15) * 2 - CodeUtils.getResources().getDimension(R.dimen.dp_7) * 2) / 3;
    }

    @Override
    protected void covert(VH vh, HomeModel.Result.HotGoodsListBean item, int position) {
        vh.setText(R.id.tv_item_recommend_service_title, item.getProductName());

        BaseQuickRecyclerView recyclerView = (BaseQuickRecyclerView) vh.getView(R.id.rv_item_recommend_service_item);
        // A new inner adapter is made on every bind, so a recycled row always shows the current
        // group's list and never the list of the group it showed before.
        HomeRecommendServiceItemAdapter adapter = new HomeRecommendServiceItemAdapter(getContext(), item.getList());
        recyclerView.setAdapter(adapter);

        vh.getView(R.id.tv_item_recommend_service_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onServiceMoreClickListener != null) {
                    onServiceMoreClickListener.onMore(item);
                }
            }
        });

        // The callback's item parameter shadows the outer group item and is the tapped ListBean;
        // its fields go out in the order OnServiceItemClickListener declares them.
        adapter.setOnItemClickListener(new OnItemClickListener<HomeModel.Result.HotGoodsListBean.ListBean>() {
            @Override
            public void onItemClick(HomeModel.Result.HotGoodsListBean.ListBean item, int position) {
                if (onRecommendServiceItemClickListener != null) {
                    onRecommendServiceItemClickListener.onClick(item.getProductId(), item.getWgpId(),item.getWorkId(),
                            item.getProductName(), item.getWorkCategoryId(), item.getImgUrl());
                }
            }
        });
    }

    public void setOnServiceMoreClickListener(OnServiceMoreClickListener onServiceMoreClickListener) {
        this.onServiceMoreClickListener = onServiceMoreClickListener;
    }

    public void setOnRecommendServiceItemClickListener(OnServiceItemClickListener onRecommendServiceItemClickListener) {
        this.onRecommendServiceItemClickListener = onRecommendServiceItemClickListener;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_home_recommend_service;
    }

    /**
     * Non-static so it can read the outer thumbWidth; binds one service card per ListBean of a
     * group.
     */
    private class HomeRecommendServiceItemAdapter extends BaseQuickAdapter<HomeModel.Result.HotGoodsListBean.ListBean, RecyclerView.ViewHolder> {

        public HomeRecommendServiceItemAdapter(Context context, List<HomeModel.Result.HotGoodsListBean.ListBean> list) {
            super(context, list);
        }

        @Override
        protected void covert(VH vh, HomeModel.Result.HotGoodsListBean.ListBean item, int position) {
            QMUILinearLayout mLinearLayout = (QMUILinearLayout) vh.getView(R.id.ll_item_home_recommend_service_content);

            RoundImageView imageView = (RoundImageView) vh.getView(R.id.iv_item_recommend_service_item_thumb);
            imageView.setRectAdius(20.0f);
            // Requests the image at thumbWidth by thumbWidth, with the float truncated to int; in
            // the example above that is 316 by 316.
            GlideUtils.loadImageSize(getContext(), item.getImgUrl(), imageView, (int) thumbWidth, (int) thumbWidth);

            vh.setText(R.id.tv_item_recommend_service_item_title, item.getGoodsName());

            // The amount is split at the dot so the integer part and the fraction use separate
            // labels. "12.50" shows "12." and "50", while a dotless "12" shows "12" and ".00", so
            // the dot sits in the first label in one case and in the second in the other.
            String price = CodeUtils.formatAmount(item.getGoodsPrice());
            if (price.indexOf(".") != -1) {
                String[] prices = price.split("\\.");
                if (prices != null && prices.length != 0) {
                    vh.setText(R.id.tv_item_recommend_service_item_price, prices[0] + ".");
                    vh.setText(R.id.tv_item_recommend_service_item_prices, prices[1]);
                }
            } else {
                vh.setText(R.id.tv_item_recommend_service_item_price, price);
                vh.setText(R.id.tv_item_recommend_service_item_prices, ".00");
            }
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_recommend_service_item;
        }
    }

    public interface OnServiceMoreClickListener {
        void onMore(HomeModel.Result.HotGoodsListBean item);
    }

    public interface OnServiceItemClickListener {
        /**
         * Parameters match the call order in covert: categoryId receives the item's work category
         * id and wrapImg its image URL.
         */
        void onClick(String productId, String wgpId, String workId, String productName, String categoryId, String wrapImg);
    }
}
