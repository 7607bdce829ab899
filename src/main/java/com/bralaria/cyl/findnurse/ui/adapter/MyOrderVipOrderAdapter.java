/*
 * Binds each VIP card order (VipOrderModel.RecordsModel) into an item_my_viporder_list row: a
 * labelled creation time, status description, bound user name and id card, card name and order
 * channel. orderStatus only changes the colours of the time and status text and the header
 * background. Both branches hide the time row and give the button the same label. The button and
 * the status header open the same web order-detail page, built from orderId and vipOrderNo.
 */
package com.bralaria.cyl.findnurse.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.model.VipOrderModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.widgets.recyclerview.BaseQuickAdapter;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;

/**
 * 我的会员卡订单列表适配器
 */
public class MyOrderVipOrderAdapter extends BaseQuickAdapter<VipOrderModel.RecordsModel,RecyclerView.ViewHolder> {
    /**
     * Kept for resource lookups and for starting WebViewActivity.
     */
    private Context mContext;
    public MyOrderVipOrderAdapter(Context context) {
        super(context);

        mContext=context;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_my_viporder_list;
    }

    @Override
    protected void covert(com.bralaria.cyl.findnurse.ui.widgets.recyclerview.VH vh, VipOrderModel.RecordsModel item, int position) {
        // createTime is formatted by CodeUtils.formatDateMilliseconds and prefixed with a fixed
        // label.
        String time="下单时间："+ CodeUtils.formatDateMilliseconds(item.createTime);
        vh.setText(R.id.tv_item_my_viporder_list_createtime,time);

        LinearLayout linearLayout=(LinearLayout) vh.getView(R.id.ll_item_my_viporder_list_status);
        LinearLayout linearLayout1=(LinearLayout)vh.getView(R.id.ll_item_my_viporder_list_time);
        // Status 0 gets the color9B70C2 text and the f5f1f9 header shape; every other status gets
        // color333538 and the f8f8f8 shape. The time row is INVISIBLE rather than GONE in both
        // cases, so it still takes up its space.
        if(item.orderStatus==0){
            linearLayout1.setVisibility(View.INVISIBLE);
            vh.setText(R.id.tv_item_my_viporder_list_but,"查看");
            vh.setTextColor(R.id.tv_item_my_viporder_list_createtime,mContext.getResources().getColor(R.color.color9B70C2));
            vh.setTextColor(R.id.tv_item_my_viporder_list_orderstatus,mContext.getResources().getColor(R.color.color9B70C2));
            linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_top_10dp_f5f1f9));
        }else{
            linearLayout1.setVisibility(View.INVISIBLE);
            vh.setText(R.id.tv_item_my_viporder_list_but,"查看");
            vh.setTextColor(R.id.tv_item_my_viporder_list_createtime,mContext.getResources().getColor(R.color.color333538));
            vh.setTextColor(R.id.tv_item_my_viporder_list_orderstatus,mContext.getResources().getColor(R.color.color333538));
            linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_top_10dp_f8f8f8));
        }

        // Two spaces and ">" are appended to the status description; the header holding it is made
        // clickable below.
        vh.setText(R.id.tv_item_my_viporder_list_orderstatus,item.orderStatusDesc+"  >");
        vh.setText(R.id.tv_item_my_viporder_list_bindusername,item.bindUserName);
        vh.setText(R.id.tv_item_my_viporder_list_bindidcard,item.bindIdCard);
        vh.setText(R.id.tv_item_my_viporder_list_cardname,item.cardName);
        vh.setText(R.id.tv_item_my_viporder_list_orderchanneldesc,item.orderChannelDesc);


        // Both click targets build the same detail address from orderId and vipOrderNo and open it
        // through WebViewActivity with 2 and true. Each acts only when SingleClick.isSingle()
        // returns false.
        if(vh.isVisible(R.id.tv_item_my_viporder_list_but)) {
            vh.getView(R.id.tv_item_my_viporder_list_but).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if(!SingleClick.isSingle()){
                            String url="https://web.nursing-app.example/v2/pages/service-card/order-detail?id="+item.orderId+"&orderNo="+item.vipOrderNo;
                            WebViewActivity.open(mContext,url, 2,true);
                        }

                }
            });
        }

        if(vh.isVisible(R.id.ll_item_my_viporder_list_status)) {
            vh.getView(R.id.ll_item_my_viporder_list_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!SingleClick.isSingle()){


                            String url="https://web.nursing-app.example/v2/pages/service-card/order-detail?id="+item.orderId+"&orderNo="+item.vipOrderNo;
                            WebViewActivity.open(mContext,url, 2,true);




                    }

                }
            });
        }


    }
}
