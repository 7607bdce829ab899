/*
 * Binds order maps to item_my_order rows with number, type label, time, state, three location
 * texts and an icon. Recycled rows come back with their ViewHolder in the tag. order_type sets
 * both the label and the icon, and for type "3" the exact order_cost text chooses among five cost
 * icons.
 */
package com.bralaria.cyl.findnurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;

import java.util.List;
import java.util.Map;

/**
 * 我的订单页面适配器 =
 * 
 * @Description: 我的订单页面适配器
 * 
 */
public class MyOrderListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 视图容器
	private List<Map<String, Object>> mData;

	public MyOrderListAdapter(Context context, List<Map<String, Object>> data) {
		// 获得一个可以在此Context背景下工作的LayoutInflater对象
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
	}

	@Override
	public int getCount() {// 返回数组的长度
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
		// 视图缓冲器
		ViewHolder viewholder;
		if (convertView == null) {// 如果缓冲区为空
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_order, null);
			viewholder.title1 = (TextView) convertView
					.findViewById(R.id.order_number);
			viewholder.title2 = (TextView) convertView
					.findViewById(R.id.order_type);
			viewholder.title3 = (TextView) convertView
					.findViewById(R.id.order_time);
			viewholder.title4 = (TextView) convertView
					.findViewById(R.id.order_state);
			viewholder.title5 = (TextView) convertView
					.findViewById(R.id.order_sheng);
			viewholder.title6 = (TextView) convertView
					.findViewById(R.id.order_shi);
			viewholder.title7 = (TextView) convertView
					.findViewById(R.id.order_xian);
			viewholder.img1 = (ImageView) convertView
					.findViewById(R.id.img);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 加类中的参数赋给缓冲区：
		viewholder.title1.setText((String) mData.get(position)
				.get("order_number"));
		// String.valueOf makes Integer or String types compare alike; an absent key becomes "null"
		// and matches no branch.
		final String type = String.valueOf(mData.get(position).get(
				"order_type"));
		String cost=String.valueOf(mData.get(position).get(
				"order_cost"));
		// 通过对任务类型的判断，选择对应的图片
		if(type.equals("2")){
			viewholder.img1.setImageResource(R.mipmap.dd_zixun);
			viewholder.title2.setText("护理咨询");
		}else if(type.equals("3")){
			viewholder.title2.setText("陪诊");
			if(cost.equals("298")){
				viewholder.img1.setImageResource(R.mipmap.dd_298);
			}else if(cost.equals("598")){
				viewholder.img1.setImageResource(R.mipmap.dd_598);
			}else if(cost.equals("898")){
				viewholder.img1.setImageResource(R.mipmap.dd_898);
			}else if(cost.equals("1398")){
				viewholder.img1.setImageResource(R.mipmap.dd_1398);
			}else if(cost.equals("2998")){
				viewholder.img1.setImageResource(R.mipmap.dd_2998);
			}else{
				viewholder.img1.setImageResource(R.mipmap.dd_ziyou);
			}
		}
		else if(type.equals("1")){
			viewholder.img1.setImageResource(R.mipmap.dd_ziyou);
			viewholder.title2.setText("自由下单");
		}
		// order_time is shown as stored, with no seconds-to-date conversion as in
		// HealthManagerAdapter; the cast requires a String or null.
		viewholder.title3.setText((String) mData.get(position).get("order_time"));
		viewholder.title4.setText((String) mData.get(position).get(
				"order_state"));
		// The three location keys fill three separate views and are read by their exact names,
		// including order_location_qv.
		viewholder.title5.setText((String) mData.get(position).get(
				"order_location_sheng"));
		viewholder.title6.setText((String) mData.get(position).get(
				"order_location_shi"));
		viewholder.title7.setText((String) mData.get(position).get(
				"order_location_qv"));
		return convertView;
	}

}
