/*
 * Shows the forum plates as a grid of round images with names, built from a server list.
 * onCreateView sets up the title bar and image options, then starts a GET request. A successful
 * response refills three parallel lists and listSize, and initDepartmentView rebuilds the grid
 * from them, four cells per row. Tapping a cell stores its plate id and name in shared preferences
 * before opening TieziListActivity. The more button opens a popup that leads to MyTieziActivity or
 * MyTieziCommentActivity.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.utils.ScreenUtils;
import com.bralaria.cyl.findnurse.utils.px2dp;
import com.bralaria.cyl.findnurse.view.PopupMenu;
import com.bralaria.cyl.findnurse.view.RoundImageView2;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class CircleFragment extends BaseFragment implements View.OnClickListener{
	private PopupMenu popupMenu;
	private View layoutView;
	
	
	
	private LinearLayout ll;
	/**
	 * PictureList, plateNameList and plateIdList are parallel: index i of each describes the same
	 * plate. They are cleared and refilled together in the response handler.
	 */
	private ArrayList PictureList = new ArrayList();
	private ArrayList plateNameList = new ArrayList();
	private ArrayList plateIdList = new ArrayList();
	private DisplayImageOptions options;
	/**
	 * Count of entries in the last response with resultcode 1; it bounds the loop in
	 * initDepartmentView.
	 */
	private int listSize;
	private int screenWidth;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_circle, container, false);
		initViews();
		setImageLoadOptions();
		requestQuanziList();
		return layoutView;
	}
	
	private void initViews(){
		setTitle("圈子");
		hideBtn("both");
		// The extra right-hand image is shown only when the stored isLogin flag is true.
		if(pref.getBoolean("isLogin", false))
			setRightImage1();
		popupMenu = new PopupMenu(getActivity());
		setMoreImg();
	}
	
	/**
	 * Rebuilds the grid from the parallel lists. Old children are removed first, so a repeated
	 * response replaces the rows instead of appending to them.
	 */
	private void initDepartmentView(){
		int imgWidth = getPhotoWidth();
		ll = (LinearLayout) layoutView.findViewById(R.id.ll_photo);
		ll.removeAllViews();
		LinearLayout ll_horizontal = null;
		for(int i=0;i<listSize;i++){
			// A new horizontal row starts at every index divisible by 4. With 10 plates, rows
			// start at i = 0, 4 and 8, giving 4 + 4 + 2 cells. Because i = 0 always opens a row,
			// ll_horizontal is set before its first use.
			if(i % 4 == 0){
				ll_horizontal = new LinearLayout(getActivity());
				ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
				ll.addView(ll_horizontal);
			}
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.quanzi_view, null);
			// The tag carries the plateId so the click handler can read it back from the clicked
			// view.
			view.setTag(plateIdList.get(i));
			RoundImageView2 photo = (RoundImageView2)view.findViewById(R.id.img_quanzi);
			String imageUrl = PictureList.get(i).toString();
			ImageLoader.getInstance().displayImage(imageUrl, photo, options);
			final TextView textView = (TextView)view.findViewById(R.id.tv_keshi);
			textView.setText(plateNameList.get(i).toString());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
			
			// A 10dp margin on the left, top and right of each image. Four cells therefore use
			// 80dp of margin, which getPhotoWidth subtracts.
			layoutParams.setMargins(px2dp.dip2px(getActivity(), 10), px2dp.dip2px(getActivity(), 10),
					px2dp.dip2px(getActivity(), 10), 0);
			photo.setLayoutParams(layoutParams);
			
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// Both values are committed before the activity starts, so the write finishes
					// first.
					editor.putString("plateId", view.getTag().toString());
					editor.putString("plateName", textView.getText().toString());
					editor.commit();
					myIntent(TieziListActivity.class);
				}
				
			});
			ll_horizontal.addView(view);
		}
	}
	
	/**
	 * 读取并显示圈子信息
	 */
	
	public void requestQuanziList(){
		showProgressDialog();
		String urlString = "forum/getPlate";
		HttpUtils http = new HttpUtils();
		
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						// The fragment may be detached by the time the response arrives. In that
						// case the response is dropped.
						if(getActivity() == null)
							return;
						getActivity().runOnUiThread(new Runnable(){
							public void run(){
								closeProgressDialog();
						        String json = responseInfo.result;
								try{
									JSONObject jsonObject = new JSONObject(json);
									// Only resultcode 1 replaces the data. Any other code leaves
									// the previous grid as it was, and parse errors are only
									// printed.
									if(jsonObject.getInt("resultcode")==1){									
										listSize = jsonObject.getJSONArray("result").length();
										PictureList.clear();
										plateNameList.clear();
										plateIdList.clear();
										for(int i=0;i<jsonObject.getJSONArray("result").length();i++){
											PictureList.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("picture"));
											plateNameList.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("name"));
											plateIdList.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("plateId"));
										}
										
										initDepartmentView();
									}
									
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
						

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The progress dialog is closed on failure too, and the toast asks the
						// user to check the network connection.
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});
	}
	
	/**
	 * An empty image URI shows the shabai drawable. Images are cached in memory and on disk, and
	 * RGB_565 uses two bytes per pixel.
	 */
	private void setImageLoadOptions(){
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.shabai)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	private int getPhotoWidth(){
		screenWidth = ScreenUtils.getScreenWidth(getActivity());
		int screenWidthDp = px2dp.px2dip(getActivity(), screenWidth);
		// Subtracts the 80dp of cell margins and splits the rest four ways. For example, a 360dp
		// screen gives (360 - 80) / 4 = 70dp, which is converted back to pixels.
		int photoWidthDp = (screenWidthDp - 80) / 4;
		int photoWidth = px2dp.dip2px(getActivity(), photoWidthDp);
		return photoWidth;
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.img_more:
				// The popup is anchored to the more button. ITEM1 opens MyTieziActivity and ITEM2
				// opens MyTieziCommentActivity.
				popupMenu.showLocation(R.id.img_more);
				popupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener(){
					@Override
					public void onClick(PopupMenu.MENUITEM item, String text) {
						switch(item){
							case ITEM1:
								myIntent(MyTieziActivity.class);
								break;
							case ITEM2:
								myIntent(MyTieziCommentActivity.class);
								break;
						}
					}
				});
				break;
		}
	}
}
