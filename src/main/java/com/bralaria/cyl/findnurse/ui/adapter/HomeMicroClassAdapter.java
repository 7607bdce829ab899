/*
 * Binds home micro-class cards: each card gets rounded corners and a black shadow, then an article
 * or video look chosen by getType(), then its title.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.MicroClassModel;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

public class HomeMicroClassAdapter extends BaseQuickAdapter<MicroClassModel.ListBean, RecyclerView.ViewHolder> {
    public HomeMicroClassAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected void covert(VH holder, MicroClassModel.ListBean item, int position) {
        QMUILinearLayout view_home_micro_class_content = (QMUILinearLayout) holder.getView(R.id.ll_item_home_micro_class_content);
        view_home_micro_class_content.setShadowColor(Color.BLACK);
        // Applies a corner radius from dp_8, a shadow elevation from dp_4 and a shadow alpha of
        // 0.2 on every bind.
        view_home_micro_class_content.setRadiusAndShadow((int) UIUtils.getIdDimen(R.dimen.dp_8), (int) UIUtils.getIdDimen(R.dimen.dp_4), 0.2f);

        // Type 2 shows the play icon and the duration, sets the duration text and loads the
        // thumbnail from the video URL by passing 1000L to GlideUtils.glideLoadImgByVideo. Types
        // other than 1 and 2 skip every image and visibility change.
        switch (item.getType()) {
            case 1:
                //文章
                holder.loadImage(R.id.iv_item_home_micro_class_thumb, item.getCover());
                holder.setVisible(R.id.iv_item_home_micro_class_play, false);
                holder.setVisible(R.id.tv_item_home_micro_class_time, false);
                break;
            case 2:
                //视频
                holder.setVisible(R.id.iv_item_home_micro_class_play, true);
                holder.setVisible(R.id.tv_item_home_micro_class_time, true);
                holder.setText(R.id.tv_item_home_micro_class_time, item.getVideoTime());
                ImageView iv_item_home_micro_class_thumb = (ImageView) holder.getView(R.id.iv_item_home_micro_class_thumb);
                GlideUtils.glideLoadImgByVideo(getContext(), item.getUrl(), 1000L, iv_item_home_micro_class_thumb);
                break;
        }
        holder.setText(R.id.tv_item_home_micro_class_title, item.getTitle());
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Both types share one layout; the switch in covert only toggles views inside it.
        return R.layout.item_home_micro_class;
    }
}
