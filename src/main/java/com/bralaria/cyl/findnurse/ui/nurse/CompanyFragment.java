/*
 * Home screen with a slideshow and four service tiles, each sized to half the screen width. A
 * shared-preferences flag isStart is set when the view is built and cleared in onDestroy. onResume
 * replays the slideshow only while that flag is set, and onStop always stops it. The first three
 * tiles store a service type id and name before opening their screen, except for users whose
 * stored person type matches the compared value. The fourth tile opens registration, and the more
 * button starts a phone call intent.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.user.HealthManageActivity;
import com.bralaria.cyl.findnurse.ui.user.PublishTypeActivity3;
import com.bralaria.cyl.findnurse.ui.user.WriteOrder;
import com.bralaria.cyl.findnurse.utils.ScreenUtils;
import com.bralaria.cyl.findnurse.utils.px2dp;
import com.bralaria.cyl.findnurse.view.SlideShowView;

public class CompanyFragment extends BaseFragment implements View.OnClickListener{
	private View layoutView;

	private SlideShowView slideShowView;
	private RelativeLayout zixunRl;
	private RelativeLayout yiyuanfuwuRl;
	private RelativeLayout shangmenRl;
	private RelativeLayout qiyeruzhuRl;
	private RelativeLayout yiyuanruzhuRl;
	private LinearLayout gerenLl;
	private LinearLayout quanziLl;
	private LinearLayout fujinLl;
	private LinearLayout zhaopinLl;

	@Override
	public void onResume() {
		super.onResume();
		// This restarts playback that onStop halted. It only happens after initFuckingViews has
		// set the flag and before onDestroy clears it.
		if(pref.getBoolean("isStart", false))
			slideShowView.startPlay();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Clears the flag written at view creation, so a later onResume cannot rely on a stale
		// value.
		editor.putBoolean("isStart", false);
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		slideShowView.stopPlay();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_company, container,
				false);
		initViews();
		initFuckingViews(layoutView);
		
		
		
		return layoutView;
	}

	private void initViews() {
		setTitle("首页");
		hideBtn("both");
		setMoreImg();
		setRightImage();
	}

	private void initFuckingViews(View v) {
		slideShowView = (SlideShowView) v.findViewById(R.id.relativeLayout39);
		// Committed here and read back in onResume to decide whether the slideshow should play.
		editor.putBoolean("isStart", true);
		editor.commit();

		zixunRl = (RelativeLayout)v.findViewById(R.id.rl_zixunfuwu);
		zixunRl.setOnClickListener(this);
		yiyuanfuwuRl = (RelativeLayout)v.findViewById(R.id.rl_yiyuanfuwu);
		yiyuanfuwuRl.setOnClickListener(this);
		shangmenRl = (RelativeLayout)v.findViewById(R.id.rl_shangmenfuwu);
		shangmenRl.setOnClickListener(this);
		yiyuanruzhuRl = (RelativeLayout)v.findViewById(R.id.rl_yiyuanruzhu);
		yiyuanruzhuRl.setOnClickListener(this);
		
		// The same half-screen width is applied to all four tiles, so two tiles fit side by side.
		int width = getWidth();
		
		ViewGroup.LayoutParams lp = zixunRl.getLayoutParams();
		ViewGroup.LayoutParams lp1 = yiyuanfuwuRl.getLayoutParams();
		ViewGroup.LayoutParams lp2 = shangmenRl.getLayoutParams();
		ViewGroup.LayoutParams lp3 = yiyuanruzhuRl.getLayoutParams();
		
		
		
		lp.width = width;
		lp1.width = width;
		lp2.width = width;
		lp3.width = width;
		
		zixunRl.setLayoutParams(lp);
		yiyuanfuwuRl.setLayoutParams(lp1);
		shangmenRl.setLayoutParams(lp2);
		yiyuanruzhuRl.setLayoutParams(lp3);
		
	}
	private int screenWidth;
	private int getWidth(){
		screenWidth = ScreenUtils.getScreenWidth(getActivity());
		int screenWidthDp = px2dp.px2dip(getActivity(), screenWidth);
		// Integer division rounds down: a 411dp screen gives 205dp per tile, which is then
		// converted back to pixels.
		int photoWidthDp = screenWidthDp / 2;
		int photoWidth = px2dp.dip2px(getActivity(), photoWidthDp);
		return photoWidth;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_zixunfuwu:
				// For other person types, the service type (1) and its name are stored before
				// opening WriteOrder. Matching users keep whatever values were stored earlier.
				// Both branches pass the same extra.
				if(!pref.getString("userinfo_persontype", "").equals("护士")){
					editor.putInt("service_type", 1);
					editor.putString("service_type_name", "健康管理");
					editor.commit();
					Intent intent = new Intent(getActivity(), WriteOrder.class);
					intent.putExtra("1", "1");
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), WriteOrder.class);
					intent.putExtra("1", "1");
					startActivity(intent);
				}
				break;
			case R.id.rl_yiyuanfuwu:
				if(!pref.getString("userinfo_persontype", "").equals("护士")){
				// Same pattern with service type 3 before PublishTypeActivity3.
				editor.putInt("service_type", 3);
				editor.putString("service_type_name", "陪诊服务");
				editor.commit();
				myIntent(PublishTypeActivity3.class);
				}else{
					myIntent(PublishTypeActivity3.class);
				}
				break;
			case R.id.rl_shangmenfuwu:
				if(!pref.getString("userinfo_persontype", "").equals("护士")){
				// Same pattern with service type 2 before HealthManageActivity.
				editor.putInt("service_type", 2);
				editor.putString("service_type_name", "其他服务");
				editor.commit();
				myIntent(HealthManageActivity.class);
				}else{
					myIntent(HealthManageActivity.class);
				}
				break;
			case R.id.rl_yiyuanruzhu:
				myIntent(RegisterS1Activity.class);
				break;
			case R.id.img_more:
				// The CALL action dials straight away instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent intent_phone=new Intent("android.intent.action.CALL",Uri.parse("tel:4000000000"));
				startActivity(intent_phone);
				break;
		}
	}
	
	@Override
	public void onPause() {
		// Only delegates to the base class. Stopping the slideshow is handled in onStop.
		super.onPause();
	}
	
}
