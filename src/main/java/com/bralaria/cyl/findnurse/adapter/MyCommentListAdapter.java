/*
 * Renders the user's comment rows from item_my_comment: name, time, order number, comment text, a
 * five-star rating and an avatar loaded by the Universal Image Loader. The constructor builds one
 * set of display options before any row is bound. getView recycles rows through the ViewHolder
 * tag, sets star images by the rating score and hands the picture URL, or null, to ImageLoader.
 */
package com.bralaria.cyl.findnurse.adapter;

import android.content.Context;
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
 * @Description:我的评价页面适配器 
 * 
 */
public class MyCommentListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 视图容器
	private List<Map<String, Object>> mData;
	/**
	 * Holds only the comment of the row bound most recently; each getView overwrites it.
	 */
	private String content;
	private Context context;
	/**
	 * An empty URI or a failed load shows pingjia_touxiang; images are cached in memory and on
	 * disk and decoded as RGB_565, two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	public MyCommentListAdapter(Context context,List<Map<String, Object>> data) {
		// 获得一个可以在此Context背景下工作的LayoutInflater对象
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.context = context;
		// Runs in the constructor so options is set before the first getView uses it.
		setImageLoadOptions();
	}
	private void setImageLoadOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.pingjia_touxiang)
				.showImageOnFail(R.mipmap.pingjia_touxiang)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
			convertView = mInflater.inflate(R.layout.item_my_comment, null);
			viewholder.img1 = (ImageView) convertView.findViewById(R.id.img_headpicture);
			viewholder.title1 = (TextView) convertView.findViewById(R.id.tv_name);
			viewholder.title2 = (TextView) convertView.findViewById(R.id.time);
			viewholder.title3 = (TextView) convertView.findViewById(R.id.dingdan);
			viewholder.title5 = (TextView) convertView.findViewById(R.id.content);
			viewholder.star1= (ImageView) convertView.findViewById(R.id.star1);
			viewholder.star2= (ImageView) convertView.findViewById(R.id.star2);
			viewholder.star3= (ImageView) convertView.findViewById(R.id.star3);
			viewholder.star4= (ImageView) convertView.findViewById(R.id.star4);
			viewholder.star5= (ImageView) convertView.findViewById(R.id.star5);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.title1.setText((String) mData.get(position).get("name"));
		viewholder.title2.setText((String)mData.get(position).get("time"));
		// The order number is shown after a fixed label prefix; a missing number key appends the
		// text "null".
		viewholder.title3.setText("订单号  "+(String)mData.get(position).get("number"));
		content=(String)mData.get(position).get("comment");
		viewholder.title5.setText(content);
		// toString lets rating be an Integer or a String, but non-numeric text throws
		// NumberFormatException and a missing key throws on toString.
		int ratingScore=Integer.parseInt(mData.get(position).get("rating").toString());
		// The count of p_xing_1 stars equals the score and the rest are p_xing_2, so 3 gives stars
		// one to three as p_xing_1 and four to five as p_xing_2. Scores outside 1 to 5 change no
		// star, leaving the images of the recycled row.
		if(ratingScore==5){
			viewholder.star1.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star2.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star3.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star4.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star5.setImageResource(R.mipmap.p_xing_1);	
		}else if(ratingScore==4){
			viewholder.star1.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star2.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star3.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star4.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star5.setImageResource(R.mipmap.p_xing_2);	
		}else if(ratingScore==3){
			viewholder.star1.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star2.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star3.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star4.setImageResource(R.mipmap.p_xing_2);	
			viewholder.star5.setImageResource(R.mipmap.p_xing_2);	
		}else if(ratingScore==2){
			viewholder.star1.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star2.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star3.setImageResource(R.mipmap.p_xing_2);	
			viewholder.star4.setImageResource(R.mipmap.p_xing_2);	
			viewholder.star5.setImageResource(R.mipmap.p_xing_2);	
		}else if(ratingScore==1){
			viewholder.star1.setImageResource(R.mipmap.p_xing_1);	
			viewholder.star2.setImageResource(R.mipmap.p_xing_2);	
			viewholder.star3.setImageResource(R.mipmap.p_xing_2);	
			viewholder.star4.setImageResource(R.mipmap.p_xing_2);	
			viewholder.star5.setImageResource(R.mipmap.p_xing_2);	
		}
		// When picture is absent, no load starts and the image view shows the empty-URI placeholder.
		String imgUrl=(String) mData.get(position).get("picture");
		if (imgUrl != null && imgUrl != "") {
			// Calling displayImage in both branches means every bind gives the avatar view a new
			// load request for this row's value.
			ImageLoader.getInstance().displayImage(imgUrl, viewholder.img1,
					options);
		} else {
			ImageLoader.getInstance().displayImage(null, viewholder.img1,
					options);
		}
		return convertView;
	}
}
