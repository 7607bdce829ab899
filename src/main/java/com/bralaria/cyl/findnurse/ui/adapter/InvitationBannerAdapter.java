/*
 * Shows a list of image URL strings, one per item, each loaded by Glide into the item's image
 * view.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bumptech.glide.Glide;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class InvitationBannerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public InvitationBannerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_invitationbanner;
    }

    @Override
    protected void covert(VH vh, String item, int position) {
        ImageView imageView = (ImageView) vh.getView(R.id.iv_invitation_img);
        // The Glide request is started with MyApplication.mContext rather than the adapter's
        // context.
        Glide.with(MyApplication.mContext)
                .load(item)
                .into(imageView);
    }
}
