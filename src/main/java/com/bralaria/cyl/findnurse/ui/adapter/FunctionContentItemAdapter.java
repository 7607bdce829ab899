/*
 * Shows one home product as its title plus an icon loaded through GlideUtils from the item's icon
 * URL, inside each page that FunctionAdapter builds.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.HomeModel;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.GlideUtils;

/**
 * 功能：首页标题栏分类
 */
public class FunctionContentItemAdapter extends BaseQuickAdapter<HomeModel.Result.ProductListBean, RecyclerView.ViewHolder> {


    /**
     * Package-private, so only classes in this package create it, as FunctionAdapter does for each
     * page.
     */
    FunctionContentItemAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected void covert(VH holder, final HomeModel.Result.ProductListBean item, int position) {
        holder.setText(R.id.tv_item_home_function_content, item.getTitle());
        ImageView imageView = (ImageView) holder.getView(R.id.iv_item_home_function_content);
        GlideUtils.loadImage(getContext(), item.getIconUrl(), imageView);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_home_function_content;
    }

}
