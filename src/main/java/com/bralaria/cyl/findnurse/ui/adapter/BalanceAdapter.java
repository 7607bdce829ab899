/*
 * Binds balance transaction entries to `item_balance` rows. Each row gets a pay-type icon and
 * label chosen from `payType`, the goods name as title and a formatted time. The row also gets a
 * signed amount whose sign comes from `operate` and whose colour follows that sign.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.BalanceModel;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;

/**
 * 余额列表适配器
 */

public class BalanceAdapter extends BaseQuickAdapter<BalanceModel.ResultBean.PageBean.ListBean, RecyclerView.ViewHolder> {


    public BalanceAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_balance;
    }

    @Override
    protected void covert(VH holder, BalanceModel.ResultBean.PageBean.ListBean listBean, int position) {
        ImageView drawables = holder.getView(R.id.iv_item_balance_pay_type);
        // These defaults, the balance label and icon, apply to `payType` 3 and to any code not
        // listed, including 0.
        String payTypeString = "余额";
        Integer drawable = R.drawable.balance_pay_type_balance;
        switch (listBean.getPayType()) {
            case 1: //支付宝
                drawable = R.drawable.balance_pay_type_zhifubao;
                payTypeString = "支付宝";
                break;
            case 2: //微信
                drawable = R.drawable.balance_pay_type_wx;
                payTypeString = "微信";
                break;
            case 3:
                //余额支付
                break;
            case 4: //银联支付
                drawable = R.drawable.balance_pay_type_bankcard;
                payTypeString = "银联";
                break;
            case 5:
                drawable = R.drawable.balance_pay_type_vip;
                payTypeString = "VIP卡";
                break;
            case 6:
                drawable = R.drawable.balance_pay_type_disabled;
                payTypeString = "养老助残卡";
                break;
            default:
                break;
        }
        GlideUtils.loadNoDefaultImage(getContext(), drawable, drawables);
        holder.setText(R.id.tv_item_balance_title, listBean.getGoodsName());

        TextView tv_balance_desc = holder.getView(R.id.tv_item_balance_desc);
        holder.setText(R.id.tv_item_balance_time, CodeUtils.formatDateMillisecond(listBean.getCreateTime()));

        TextView tv_balance_price = holder.getView(R.id.tv_balance_price);
        StringBuilder s = new StringBuilder();
        // `operate` 1 and 3 prefix "-", 2, 4 and 5 prefix "+", and any other value gets no sign.
        switch (listBean.getOperate()) {
            case 1:
                s.append("-");
                break;
            case 2:
                s.append("+");
                break;
            case 3:
                s.append("-");
                break;
            case 4:
                s.append("+");
                break;
            case 5:
                s.append("+");
                break;
            default:
                break;
        }
        // The pay-type label is hidden for an empty goods name, for names containing the
        // offline-refund text, and for `payType` 0. In all other cases it shows the label chosen
        // above.
        if (TextUtils.isEmpty(listBean.getGoodsName()) || listBean.getGoodsName().contains("线下退款") || listBean.getPayType() == 0) {
            tv_balance_desc.setVisibility(View.GONE);
        } else {
            tv_balance_desc.setText(payTypeString);
            tv_balance_desc.setVisibility(View.VISIBLE);
        }
        // Example: `operate` 1 and a formatted amount "25" give "-¥25.00", while "25.5" already
        // has a point and stays "-¥25.5".
        s.append("¥");
        String s1 = CodeUtils.formatAmount2String(listBean.getAmount());
        s.append(s1);
        if (!s1.contains(".")) {
            s.append(".00");
        }
        tv_balance_price.setText(s.toString());
        // Colour depends on any "-" in the built text, including one from the formatted amount.
        // Debits get 333333, while credits and unsigned amounts get FC7849.
        int transactionNet = s.indexOf("-");
        if (transactionNet >= 0) {
            tv_balance_price.setTextColor(UIUtils.getIdColor(R.color.color333333));
        } else {
            tv_balance_price.setTextColor(UIUtils.getIdColor(R.color.colorFC7849));
        }
    }
}
