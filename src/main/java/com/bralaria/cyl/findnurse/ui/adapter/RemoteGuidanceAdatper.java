/*
 * Lists remote guidance offers in a RecyclerView. BaseQuickAdapter calls covert for each row,
 * using the layout from getLayoutId. Each row shows an image, a name, a duration, a description
 * and a price split into a whole part and a decimal part, plus an order button. One adapter-wide
 * schedule flag enables or dims every order button at once. Tapping an enabled button passes that
 * row's item to the registered OnOrderClickListener.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.RemoteGuidanceModel;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.CodeUtils;

public class RemoteGuidanceAdatper extends BaseQuickAdapter<RemoteGuidanceModel.GuidancePriceBean, RecyclerView.ViewHolder> {

    private OnOrderClickListener onOrderClickListener;
    /**
     * Only 0 disables ordering, because covert tests schedule == 0; any other value enables the
     * buttons.
     */
    private int schedule = 1;   //  1:可预约 0:不可预约

    public RemoteGuidanceAdatper(Context context) {
        super(context);
    }

    public void setOnOrderClickListener(OnOrderClickListener onOrderClickListener) {
        this.onOrderClickListener = onOrderClickListener;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
        // Every row is rebound so that all order buttons pick up the new flag at once.
        notifyDataSetChanged();
    }

    @Override
    protected void covert(VH vh, final RemoteGuidanceModel.GuidancePriceBean item, int position) {
        vh.loadImage(R.id.iv_item_remote_guidance_thumb, item.getLogoUrl());
        vh.setText(R.id.tv_item_remote_guidance_title, item.getGuidanceName());
        // The service time and the unit are joined directly, so 30 and "分钟" show as "指导时长：30分钟".
        vh.setText(R.id.tv_item_remote_guidance_duration, String.format("指导时长：%s%s", item.getServiceTime(), item.getUnit()));
        vh.setText(R.id.tv_item_remote_guidance_desc, item.getIntroduce());

        // A price that cannot be parsed becomes 0. A formatted "99.50" is split so that "99" goes
        // to the large price view and ".50/次" goes to the unit view.
        String price = CodeUtils.formatAmount(CodeUtils.convertToDouble(item.getPrice(), 0d));
        if (price.contains(".")) {
            String[] tmp = price.split("\\.");
            vh.setText(R.id.tv_item_remote_guidance_price, tmp[0]);
            vh.setText(R.id.tv_item_remote_guidance_price_unit, String.format(".%s/次", tmp[1]));
        } else {
            vh.setText(R.id.tv_item_remote_guidance_price, price);
        }

        // 是否可以预约的体现
        TextView tvOrder = (TextView)vh.getView(R.id.tv_item_remote_guidance_order);
        if (schedule == 0) {
            // mutate() gives this view its own drawable copy, so the alpha change does not spread
            // to other views that share the background. 51 of 255 is about 20% opacity.
            tvOrder.getBackground().mutate().setAlpha(51);
            tvOrder.setEnabled(false);
        } else {
            tvOrder.getBackground().mutate().setAlpha(255);
            tvOrder.setEnabled(true);
        }
        // The listener is attached only while the button is enabled. Tapping it forwards the bound
        // item, and only when a listener has been registered.
        if (tvOrder.isEnabled()) {
            vh.getView(R.id.tv_item_remote_guidance_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderClickListener != null) {
                        onOrderClickListener.order(item);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.item_remote_guidance;
    }

    /**
     * 订单点击回调
     */
    public interface OnOrderClickListener {
        /**
         * Receives the row's price bean, so the host knows which guidance option was chosen.
         */
        void order(RemoteGuidanceModel.GuidancePriceBean item);
    }
}
