/*
 * Shows task rows from item_mission, filling five text views and a rounded icon from each map.
 * Rows are recycled through a ViewHolder kept in the view tag. The icon depends on the type key,
 * and for type "3" also on the exact text of cost1.
 */
package com.bralaria.cyl.findnurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.XCRoundRectImageView;

import java.util.List;
import java.util.Map;

/**
 * 任务列表页面适配器 =
 * 
 * @Description: 任务列表页面适配器
 * 
 */
public class MissionListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 视图容器
	private List<Map<String, Object>> mData;

	public MissionListAdapter(Context context, List<Map<String, Object>> data) {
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
		// Returns null for every position; row data lives only in the list passed to the
		// constructor.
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
			convertView = mInflater.inflate(R.layout.item_mission, null);
			viewholder.title1 = (TextView) convertView.findViewById(R.id.mission_time);
			viewholder.title2 = (TextView) convertView.findViewById(R.id.mission_title);
			viewholder.title3 = (TextView) convertView.findViewById(R.id.mission_location);
			viewholder.title4 = (TextView) convertView.findViewById(R.id.type);
			// title5 is bound to order_id but filled from the orderId key below.
			viewholder.title5 = (TextView) convertView.findViewById(R.id.order_id);
			viewholder.img = (XCRoundRectImageView)convertView.findViewById(R.id.img_headpic);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 加类中的参数赋给缓冲区：
		viewholder.title1.setText((String) mData.get(position).get("mission_time"));
		viewholder.title2.setText((String) mData.get(position).get("mission_title"));
		viewholder.title3.setText((String) mData.get(position).get("mission_location"));
		viewholder.title4.setText((String) mData.get(position).get("type"));
		viewholder.title5.setText((String) mData.get(position).get("orderId"));
		// type must be present, since equals is called on it. "2" and "1" each set a fixed icon
		// and "3" picks by cost1; any other value sets no image, so a recycled row keeps the icon
		// it last showed.
		String type=(String) mData.get(position).get("type");
		if(type.equals("2")){
			viewholder.img.setImageResource(R.mipmap.dd_zixun);
		}else if(type.equals("3")){
			// cost1 is matched as exact text, so "0598" or "598.0" match nothing and get dd_298.
			String picName=(String) mData.get(position).get("cost1");
			if(picName.equals("298")){
				viewholder.img.setImageResource(R.mipmap.dd_298);
			}else if(picName.equals("598")){
				viewholder.img.setImageResource(R.mipmap.dd_598);
			}else if(picName.equals("898")){
				viewholder.img.setImageResource(R.mipmap.dd_898);
			}else if(picName.equals("1398")){
				viewholder.img.setImageResource(R.mipmap.dd_1398);
			}else if(picName.equals("2998")){
				viewholder.img.setImageResource(R.mipmap.dd_2998);
			}else{
				viewholder.img.setImageResource(R.mipmap.dd_298);
			}
		}
		else if(type.equals("1")){
			viewholder.img.setImageResource(R.mipmap.dd_ziyou);
		}
		return convertView;
	}

}
