/*
 * Shows coupons as rows of the item_voucher layout, one row per map in the list passed to the
 * constructor. Each map holds string values under the keys type, price, discount, condition,
 * category and time. getView reuses rows through a holder kept in each view's tag, maps category
 * to a service label and maps type to an amount, a unit and a short description. getItem returns
 * null, so callers can use only positions and ids.
 */
package com.bralaria.cyl.findnurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

import java.util.List;
import java.util.Map;

/**
 * 用来展示优惠券列表
 */
public class VoucherListAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;
    /**
     * Written by getView from each row's category and read only by types 5 and 6; a category other
     * than 1 to 3 leaves the label set by the previously bound row.
     */
    String service;

    public VoucherListAdapter(Context context, List<Map<String,Object>> data) {
        this.mInflater = LayoutInflater.from(context);
        mData =data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built only when no recycled view is given; otherwise the one stored at
        // setTag is reused, which avoids repeating the findViewById lookups.
        com.bralaria.cyl.findnurse.adapter.ViewHolder holder = null;
        if (convertView == null) {

            holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_voucher, null);
            holder.title1 = (TextView)convertView.findViewById(R.id.price);
            holder.title2 = (TextView)convertView.findViewById(R.id.tag);
            holder.title3 = (TextView)convertView.findViewById(R.id.tag1);
            holder.title4 = (TextView)convertView.findViewById(R.id.time);
            holder.ll1=(LinearLayout)convertView.findViewById(R.id.use_couppon);


            convertView.setTag(holder);
        }else {

            holder=(ViewHolder)convertView.getTag();
        }

        // type and category must be numeric strings; a missing or non-numeric value makes
        // Integer.parseInt throw and stops the row from binding.
        int type= Integer.parseInt((String) mData.get(position).get("type"));
        String price=(String) mData.get(position).get("price");
        String discount=(String) mData.get(position).get("discount");
        String condition=(String) mData.get(position).get("condition");
        int category=Integer.parseInt((String)mData.get(position).get("category"));
        switch (category){
            case 1:
                service="上门服务类";
                break;
            case 2:
                service="医院服务类";
                break;
            case 3:
                service="咨询服务类";
                break;

        }
        // Types outside 1 to 6 set none of the first three texts, so a recycled row keeps its
        // previous amount, unit and description.
        switch (type){
            case 1: //面值
                holder.title1.setText(price);
                holder.title2.setText("元");
                holder.title3.setText("(抵扣)");

                break;
            case 2://折扣
                // substring(2) drops the first two characters of discount; a value such as "0.85"
                // shows as "85", and a string shorter than two characters throws.
                holder.title1.setText(discount.substring(2));
                holder.title2.setText("折");
                holder.title3.setText("(打折)");

                break;
            case 3://满减
                holder.title1.setText(price);
                holder.title2.setText("元");
                holder.title3.setText("(满"+condition+"减"+price+")");
                break;
            case 4: //满折
                holder.title1.setText(discount.substring(2));
                holder.title2.setText("折");
                holder.title3.setText("(满"+condition+"减"+discount.substring(2)+")");
                break;
            case 5: //分类面值
                holder.title1.setText(price);
                holder.title2.setText("元");
                holder.title3.setText("("+service+")减");
                break;
            case 6: //分类折扣
                holder.title1.setText(discount.substring(2));
                holder.title2.setText("折");
                holder.title3.setText("("+service+")打折");
                break;
        }

        // time is shown as is for every type.
        holder.title4.setText((String) mData.get(position).get("time"));

        holder.ll1.setTag("0");

        return convertView;
    }

}
