/*
 * One mutable holder class shared by all the list adapters: each adapter fills only the fields its
 * own row layout has and stores the holder as the row view's tag for reuse. Fields no adapter sets
 * stay null.
 */
package com.bralaria.cyl.findnurse.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.utils.XCRoundRectImageView;
import com.bralaria.cyl.findnurse.view.RoundImageView;

public final class ViewHolder {
	public RoundImageView roundImageView1;
	public TextView title112;
	public TextView tishi112;
	/**
	 * What each titleN means depends on the adapter: title1 is the order number in
	 * MyOrderListAdapter but the author name in TieziListAdapter.
	 */
	public TextView title1;
	public TextView title2;
	public TextView title3;
	public TextView title4;
	public TextView title5;
	public TextView title6;
	public TextView title7;
	public TextView title8;
	public TextView money112;
	public TextView state112;
	public Button btn;
	/**
	 * img1 is the avatar in the comment and post adapters but the type icon in the order and
	 * health adapters.
	 */
	public ImageView img1;
	public ImageView img2;
	public ImageView img3;
	public ImageView img4;
	// 评分星级图标
	public ImageView star1;
	public ImageView star2;
	public ImageView star3;
	public ImageView star4;
	public ImageView star5;
	public ImageView star6;
	public RatingBar ratingBar;
	public XCRoundRectImageView img;//任务类型图标
	public LinearLayout ll1;
	public LinearLayout ll2;
}
