/*
 * Lists posts from item_tiezi with author, time, title, content, two count texts, an avatar and an
 * optional picture strip. Image loading goes through the Universal Image Loader with options built
 * once in the constructor. getView recycles rows through the ViewHolder tag, and on each bind it
 * shows or hides the picture strip depending on the picture value.
 */
package com.bralaria.cyl.findnurse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * @Description:帖子列表页面适配器 
 * 
 */
public class TieziListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 视图容器
	private List<Map<String, Object>> mData;
	/**
	 * Only caching and RGB_565 decoding are set here; no placeholder images are set, unlike
	 * MyCommentListAdapter.
	 */
	private DisplayImageOptions options;

	public TieziListAdapter(Context context, List<Map<String, Object>> data) {
		// 获得一个可以在此Context背景下工作的LayoutInflater对象
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		setImageLoadOptions();
	}

	@Override
	public int getCount() {// 返回数组的长度
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; row data is read from mData inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 视图缓冲器
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tiezi, null);
			viewholder.img1 = (ImageView) convertView
					.findViewById(R.id.head_picture);
			viewholder.img2 = (ImageView) convertView.findViewById(R.id.img1);
			viewholder.img3 = (ImageView) convertView.findViewById(R.id.img2);
			viewholder.img4 = (ImageView) convertView.findViewById(R.id.img3);
			viewholder.title1 = (TextView) convertView.findViewById(R.id.name);
			viewholder.title2 = (TextView) convertView.findViewById(R.id.time);
			viewholder.title3 = (TextView) convertView.findViewById(R.id.title);
			viewholder.title4 = (TextView) convertView
					.findViewById(R.id.content);
			viewholder.title5 = (TextView) convertView.findViewById(R.id.zan);
			viewholder.title6 = (TextView) convertView
					.findViewById(R.id.message);
			viewholder.ll1 = (LinearLayout) convertView
					.findViewById(R.id.ll_picture);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.title1.setText((String) mData.get(position).get("name"));
		viewholder.title2.setText((String) mData.get(position).get("time"));
		viewholder.title3.setText((String) mData.get(position).get("title"));
		viewholder.title4
				.setText((String) mData.get(position).get("content"));
		// zan and reply are cast to String, so the maps must hold them as text, not numbers.
		viewholder.title5.setText((String) mData.get(position).get("zan"));
		viewholder.title6.setText((String) mData.get(position).get("reply"));
		// 显示头像
		String headPIcUrl = (String) mData.get(position).get("headPicture");
		if (headPIcUrl != null && headPIcUrl != "") {
			ImageLoader.getInstance().displayImage(headPIcUrl, viewholder.img1,
					options);
		} else {
			ImageLoader.getInstance().displayImage(null, viewholder.img1,
					options);
		}
		// 处理图片
		String imgUrl = (String) mData.get(position).get("picture");
		if (imgUrl != null && !imgUrl.isEmpty() && !imgUrl.equals("none")) {
			ImageLoader.getInstance().displayImage(imgUrl, viewholder.img2,
					options);
			// Visibility is set in both branches so a recycled row never keeps the previous post's
			// strip state.
			viewholder.ll1.setVisibility(View.VISIBLE);
		} else {
			viewholder.ll1.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Called from the constructor, so options is ready before getView first runs.
	 */
	private void setImageLoadOptions() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

}
