/*
 * Binds notice messages into the same card layout as marketing messages. The publish time is
 * labelled today, yesterday, or month-day by comparing its yyyy-MM-dd text with the formatted
 * current date. A second line always shows the full yy-MM-dd HH:mm time. The unread indicator
 * follows the read flag.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.MessageCenterListModel;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.text.SimpleDateFormat;

public class MessageNoticeListAdapter extends BaseQuickAdapter<MessageCenterListModel.ListModel, RecyclerView.ViewHolder> {

    private long dateNow;

    public MessageNoticeListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected void covert(VH vh, MessageCenterListModel.ListModel item, int position) {
        QMUILinearLayout ll = (QMUILinearLayout) vh.getView(R.id.ll_item_message_marketing);
        ll.setRadiusAndShadow(UIUtils.getIdDimenOfPx(R.dimen.dp_4), UIUtils.getIdDimenOfPx(R.dimen.dp_4), 0.04F);

        vh.setText(R.id.tv_item_message_marketing_title, item.title);

        // Refreshed on every bind, so rows bound after midnight compare against the new day.
        dateNow  = CodeUtils.dateTimeMillis();

        // A label matches only when CodeUtils.formatDate renders the same yyyy-MM-dd shape as this
        // formatter.
        if (new SimpleDateFormat("yyyy-MM-dd"). format(item.publishTime).equals(CodeUtils.formatDate(dateNow))){
            vh.setText(R.id.tv_item_message_order_time,"今天");
        }else  if (new SimpleDateFormat("yyyy-MM-dd"). format(item.publishTime).equals(CodeUtils.formatDate(dateNow-86400000L))){
            vh.setText(R.id.tv_item_message_order_time,"昨天");
        }else{
            vh.setText(R.id.tv_item_message_order_time,new SimpleDateFormat("MM-dd"). format(item.publishTime));
        }

        // Unlike the marketing adapter's state flag, here a read value of 0 shows the indicator.
        vh.setVisible(R.id.item_message_list_is_read, item.read == 0);
        vh.setText(R.id.tv_item_message_marketing_details, new SimpleDateFormat("yy-MM-dd HH:mm"). format(item.publishTime));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_messae_marketing;
    }
}
