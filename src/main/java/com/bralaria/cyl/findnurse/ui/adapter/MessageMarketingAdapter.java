/*
 * Binds marketing messages into a rounded, lightly shadowed card showing the title, the creation
 * time as yy-MM-dd HH:mm, and an indicator that is visible only when the message state is 1.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.MessageClassifyModel;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.DateUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

public class MessageMarketingAdapter extends BaseQuickAdapter<MessageClassifyModel, RecyclerView.ViewHolder> {

    public MessageMarketingAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected void covert(VH vh, MessageClassifyModel item, int position) {
        QMUILinearLayout ll = (QMUILinearLayout) vh.getView(R.id.ll_item_message_marketing);
        // Radius and shadow elevation both use dp_4 converted to pixels, with shadow alpha 0.04;
        // this is reapplied on every bind.
        ll.setRadiusAndShadow(UIUtils.getIdDimenOfPx(R.dimen.dp_4), UIUtils.getIdDimenOfPx(R.dimen.dp_4), 0.04F);

        vh.setText(R.id.tv_item_message_marketing_title, item.getTitle());
        // getCreateTime must be non-null, as its getTime is called directly.
        vh.setText(R.id.tv_item_message_order_time, DateUtils.formatTime2String(item.getCreateTime().getTime(), "yy-MM-dd HH:mm"));
        vh.setVisible(R.id.item_message_list_is_read, item.getState() == 1);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_messae_marketing;
    }

}
