/*
 * Binds a list of order maps to item_my_health rows, each showing an order id, title, formatted
 * time, state and a type icon. getView reuses recycled rows through the ViewHolder tag. It chooses
 * one of seven icons from order_type and turns order_time, a count of seconds, into a date string
 * on each bind.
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

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * 健康管理页面适配器 =
 * 
 * @Description: 健康管理页面适配器
 * 
 */
public class HealthManagerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 视图容器
	private List<Map<String, Object>> mData;

	public HealthManagerAdapter(Context context, List<Map<String, Object>> data) {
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
		return mData.get(position);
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
			convertView = mInflater.inflate(R.layout.item_my_health, null);
			viewholder.title1 = (TextView) convertView
					.findViewById(R.id.order_number);
			viewholder.title2 = (TextView) convertView
					.findViewById(R.id.order_type);
			viewholder.title3 = (TextView) convertView
					.findViewById(R.id.order_time);
			viewholder.title4 = (TextView) convertView
					.findViewById(R.id.order_state);
			viewholder.img1 = (ImageView) convertView
					.findViewById(R.id.img);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.title1.setText((String) mData.get(position).get("order_id"));
		viewholder.title2.setText((String)mData.get(position).get("order_title"));
		// String.valueOf lets order_type be an Integer or a String; a missing key becomes "null"
		// and gets the last icon.
		String type = String.valueOf(mData.get(position).get("order_type"));
		String cost = String.valueOf(mData.get(position).get("order_cost"));
		// Every branch sets an image, so a recycled row never keeps the previous row's icon.
		if (type.equals("1")) {
			viewholder.img1.setImageResource(R.mipmap.a_jichu);
		} else if (type.equals("2")) {
			viewholder.img1.setImageResource(R.mipmap.a_gaoji);
		} else if (type.equals("3")) {
			viewholder.img1.setImageResource(R.mipmap.a_vip);
		} else if (type.equals("4")) {
			viewholder.img1.setImageResource(R.mipmap.a_tuandui_tj);
		} else if (type.equals("5")) {
			viewholder.img1.setImageResource(R.mipmap.a_jichu_tj);
		} else if (type.equals("6")) {
			viewholder.img1.setImageResource(R.mipmap.a_gaoji_tijian);
		} else{
			viewholder.img1.setImageResource(R.mipmap.a_vip_tj);
		}
		
		// A missing order_time key makes toString throw, so every row must carry it.
		String str = mData.get(position).get("order_time").toString();
		// Integer.decode also accepts a sign and 0x or # hex prefixes; text beyond int range
		// throws NumberFormatException.
		int times = Integer.decode(str);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 这个就是把时间戳（秒）按照下面的格式进行转化，自己定义喜欢的格式就OK
		String data = sdf.format(times * 1000L);
		viewholder.title3.setText(data);
		viewholder.title4.setText((String) mData.get(position).get("order_state"));
		return convertView;
	}
}
