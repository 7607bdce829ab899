/*
 * Turns a list of string-keyed maps into rows of the item_health layout for a list view. The
 * constructor keeps the caller's list, and getCount and getItem read it directly by position.
 * getView inflates a row only when no recycled view is offered, caches its child views in a shared
 * ViewHolder stored as the view's tag, then on every call refills the texts and picks an icon from
 * the row's Id value.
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
 * 项目的首页适配器 =
 * 
 * @Description: 项目首页适配器
 * 
 */
public class HealthAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 视图容器
	/**
	 * Each map is one row; getView reads the keys title, content, Id, orderNum, price and imageUrl
	 * from it.
	 */
	private List<Map<String, Object>> data;

	public HealthAdapter(Context context, List<Map<String, Object>> data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	public int getCount() {// 返回数组的长度
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is simply the position, so a row's id shifts when rows are inserted or removed before
	 * it.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 视图缓冲器
		ViewHolder viewholder;
		// A recycled row already carries its holder in its tag, so the findViewById lookups run
		// only for newly inflated rows.
		if (convertView == null) {// 如果缓冲区为空
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_health, null);
			viewholder.title1 = (TextView) convertView
					.findViewById(R.id.title);
			viewholder.title2 = (TextView) convertView
					.findViewById(R.id.content);

			viewholder.title4 = (TextView) convertView.findViewById(R.id.count);
			viewholder.title5 = (TextView) convertView.findViewById(R.id.price);
			viewholder.title6 = (TextView) convertView.findViewById(R.id.id);
			viewholder.img1 = (ImageView) convertView
					.findViewById(R.id.img);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 加类中的参数赋给缓冲区：
		viewholder.title1.setText((String) data.get(position).get("title"));
		viewholder.title2.setText((String) data.get(position).get("content"));
		// String.valueOf turns a number or a missing key into text: Integer 3 becomes "3", and an
		// absent Id becomes "null", which matches no branch and falls through to a_vip_tj.
		String id = String.valueOf(data.get(position).get("Id"));
		String orderNum=String.valueOf(data.get(position).get("orderNum"));
		viewholder.title4.setText(orderNum);
		String price=String.valueOf(data.get(position).get("price"));
		viewholder.title5.setText(price);
		// The cast requires imageUrl to be a String or null; this view shows the URL as text
		// rather than loading it.
		viewholder.title6.setText((String) data.get(position).get("imageUrl"));
		// 通过对商品的判断，选择对应的图片
		if (id.equals("1")) {
			viewholder.img1.setImageResource(R.mipmap.a_jichu);
		} else if (id.equals("2")) {
			viewholder.img1.setImageResource(R.mipmap.a_gaoji);
		} else if (id.equals("3")) {
			viewholder.img1.setImageResource(R.mipmap.a_vip);
		} else if (id.equals("4")) {
			viewholder.img1.setImageResource(R.mipmap.a_tuandui_tj);
		} else if (id.equals("5")) {
			viewholder.img1.setImageResource(R.mipmap.a_jichu_tj);
		} else if (id.equals("6")) {
			viewholder.img1.setImageResource(R.mipmap.a_gaoji_tijian);
		} else{
			viewholder.img1.setImageResource(R.mipmap.a_vip_tj);
		}
		return convertView;
	}
}
