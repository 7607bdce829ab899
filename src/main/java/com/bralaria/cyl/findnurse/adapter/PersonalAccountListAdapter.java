/*
 * Binds account records to item_personal_account rows; each record is a map with title, time and
 * an optional money text. Row views are reused through a ViewHolder kept in the tag.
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

/**
 * @Description:我的账户中充值、提现、支付等收支记录的适配器
 * 
 */
public class PersonalAccountListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 视图容器
	/**
	 * Held as passed; the caller changes it and then notifies the adapter.
	 */
	private List<Map<String, Object>> mData;

	public PersonalAccountListAdapter(Context context, List<Map<String, Object>> data) {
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
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_personal_account, null);
			viewholder.title1 = (TextView) convertView.findViewById(R.id.title);
			viewholder.title2 = (TextView) convertView.findViewById(R.id.time);
			viewholder.title3 = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// title and time must be String or null, or the cast throws.
		viewholder.title1.setText((String) mData.get(position).get("title"));
		viewholder.title2.setText((String) mData.get(position).get("time"));
		// 其他类型的记录没有金额
		Object money = mData.get(position).get("money");
		// Setting an empty text when money is absent matters on recycled rows, which would
		// otherwise keep the previous record's amount. A present value must be a String.
		viewholder.title3.setText(money == null ? "" : (String) money);
		return convertView;
	}
}
