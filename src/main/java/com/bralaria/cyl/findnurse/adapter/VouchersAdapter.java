/*
 * Shows reward rows in the item_vouchers layout from a list of string maps. Row 0 is handled on
 * its own and reads money_unit and the optional money_surplus; every later row reads isFreeze,
 * name and money. The holder stored in each view's tag carries the four text views between binds,
 * and getItem returns the backing map itself.
 */
package com.bralaria.cyl.findnurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

import java.util.List;
import java.util.Map;

public class VouchersAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;
    /**
     * Kept only so getView can look up the colour resource for the state text.
     */
    private Context context;

    public VouchersAdapter(Context context, List<Map<String,Object>> data) {
        this.mInflater = LayoutInflater.from(context);
        mData =data;
        this.context=context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.bralaria.cyl.findnurse.adapter.ViewHolder holder = null;
        if (convertView == null) {

            holder=new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_vouchers, null);
            holder.title112=(TextView)convertView.findViewById(R.id.item_title);
            holder.money112=(TextView)convertView.findViewById(R.id.item_money);
            holder.state112=(TextView)convertView.findViewById(R.id.item_state);

            holder.tishi112=(TextView)convertView.findViewById(R.id.item_tishi);
            convertView.setTag(holder);
        }else {

            holder=(ViewHolder)convertView.getTag();
        }

        // money_change is read here but not used by any branch below.
        String money_unit=(String)mData.get(position).get("money_unit");
        String moneyChange=(String)mData.get(position).get("money_change");
        // A missing money_surplus counts as 0, so row 0 then takes the "未兑换" branch; a present
        // value must be a numeric string.
        int surplus=0;
        if(mData.get(position).get("money_surplus")!=null){
            surplus=Integer.parseInt((String)mData.get(position).get("money_surplus"));
        }

        // The first position always uses the registration layout of texts, whatever its map
        // contains; for example surplus 1 shows "已兑换" and any other value shows "未兑换".
        if(position==0){
            if(surplus==1){
                holder.title112.setText("注册认证为护士");
                holder.money112.setText(money_unit+"元");
                holder.state112.setText("已兑换");
                holder.tishi112.setText("(接单后自动抓换为现金金额)");
            }else {
                holder.title112.setText("注册认证为护士");
                holder.money112.setText(money_unit+"元");
                holder.state112.setText("未兑换");
                holder.tishi112.setText("(接单后自动抓换为现金金额)");
            }
        }else{
            // Only rows after the first need isFreeze; a value of 1 shows "已接单" and any other
            // number shows "未接单". A missing or non-numeric value throws.
            int isFreeze=Integer.parseInt((String)mData.get(position).get("isFreeze"));
            String name=(String)mData.get(position).get("name");
            String money=(String) mData.get(position).get("money");
            if(isFreeze==1){
                holder.title112.setText("推荐"+name+"注册认证为护士");
                holder.money112.setText(money+"元");
                holder.state112.setText("已接单");
                holder.state112.setTextColor(context.getResources().getColor(R.color.home));
                holder.tishi112.setText("(接单后自动抓换为现金金额)");
            }else {
                holder.title112.setText("推荐"+name+"注册认证为护士");
                holder.money112.setText(money+"元");
                holder.state112.setText("未接单");
                holder.state112.setTextColor(context.getResources().getColor(R.color.home));
                holder.tishi112.setText("(接单后自动抓换为现金金额)");
            }

        }

        return convertView;
    }

}
