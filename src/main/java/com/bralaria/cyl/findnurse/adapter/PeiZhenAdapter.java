/*
 * Shows package entries in a list. Each map becomes one item_pei_zhen row: its text comes from
 * fixed keys, and its picture is loaded by Universal Image Loader with one shared set of display
 * options. Rows are recycled through a ViewHolder kept in the view's tag, so getView must set
 * every field again for each position.
 */
package com.bralaria.cyl.findnurse.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * @Description:陪诊套餐列表适配器（info/orderdef 的套餐）
 * 
 */
public class PeiZhenAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 视图容器
	/**
	 * This is the caller's own list, not a copy; after changing it the caller must call
	 * notifyDataSetChanged so the rows follow.
	 */
	private List<Map<String, Object>> data;
	private DisplayImageOptions options;

	public PeiZhenAdapter(Activity activity, List<Map<String, Object>> data) {
		this.mInflater = LayoutInflater.from(activity);
		this.data = data;
		// A missing or failing imageUrl shows dd_298. RGB_565 stores two bytes per pixel instead
		// of four, which halves the memory of each cached bitmap.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.dd_298)
				.showImageOnFail(R.mipmap.dd_298)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {// 返回数组的长度
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			convertView = mInflater.inflate(R.layout.item_pei_zhen, null);
			viewholder.img1 = (ImageView) convertView.findViewById(R.id.img);
			viewholder.title1 = (TextView) convertView.findViewById(R.id.title);
			viewholder.title2 = (TextView) convertView.findViewById(R.id.content);
			viewholder.title3 = (TextView) convertView.findViewById(R.id.time);
			viewholder.title4 = (TextView) convertView.findViewById(R.id.count);
			viewholder.title5 = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = data.get(position);
		viewholder.title1.setText((String) item.get("subName"));
		viewholder.title2.setText((String) item.get("content"));
		// These values are concatenated, not cast, so any type works. A missing key prints as
		// null, and serviceTime 2 gives 服务时长：2小时.
		viewholder.title3.setText("服务时长：" + item.get("serviceTime") + "小时");
		viewholder.title4.setText("已预约" + item.get("orderNum") + "次");
		viewholder.title5.setText("￥" + item.get("price"));
		ImageLoader.getInstance().displayImage((String) item.get("imageUrl"), viewholder.img1, options);
		return convertView;
	}
}
