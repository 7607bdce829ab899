/*
 * Lists the replies to a post: each map gives name, time, content and an avatar URL to one
 * item_tiezi_reply row. Rows without an avatar fall back to the caller's local pictures in turn.
 * The caller supplies the image options and a ListItemClickHelp, which receives taps on the row's
 * reply view with the row and its position.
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
import com.bralaria.cyl.findnurse.other.ListItemClickHelp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * @Description:帖子回复列表适配器，行内“回复”的点击交给 ListItemClickHelp
 * 
 */
public class TieziReplyListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 视图容器
	private List<Map<String, Object>> mData;
	private String[] imageUrls; // 没有头像时轮流显示的本地图片
	private DisplayImageOptions options;
	private ListItemClickHelp callback;

	public TieziReplyListAdapter(Context context, List<Map<String, Object>> data, String[] imageUrls,
			DisplayImageOptions options, ListItemClickHelp callback) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.imageUrls = imageUrls;
		this.options = options;
		this.callback = callback;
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// 视图缓冲器
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tiezi_reply, null);
			viewholder.img1 = (ImageView) convertView.findViewById(R.id.head_picture);
			viewholder.title1 = (TextView) convertView.findViewById(R.id.name);
			viewholder.title2 = (TextView) convertView.findViewById(R.id.time);
			viewholder.title3 = (TextView) convertView.findViewById(R.id.content);
			viewholder.title4 = (TextView) convertView.findViewById(R.id.tv_reply);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.title1.setText((String) mData.get(position).get("name"));
		viewholder.title2.setText((String) mData.get(position).get("time"));
		viewholder.title3.setText((String) mData.get(position).get("content"));
		// 显示头像
		String headPicUrl = (String) mData.get(position).get("headPicture");
		if (headPicUrl == null || headPicUrl.isEmpty()) {
			// Cycles the fallbacks by position: with three pictures, position 4 takes index 1. An
			// empty array leaves the URL null, so the caller's options decide what an empty URI
			// shows.
			headPicUrl = imageUrls.length > 0 ? imageUrls[position % imageUrls.length] : null;
		}
		ImageLoader.getInstance().displayImage(headPicUrl, viewholder.img1, options);

		final View item = convertView;
		// This is set again on every call because a recycled row still holds the listener of the
		// position it showed before. The final copies of position and the row view tie each tap to
		// the current row. callback must not be null once a reply view is tapped.
		viewholder.title4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(item, v, position, v.getId());
			}
		});
		return convertView;
	}
}
