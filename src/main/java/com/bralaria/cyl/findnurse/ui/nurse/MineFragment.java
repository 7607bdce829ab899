/*
 * Builds the nurse's personal-center screen and fills it from the server. onCreateView inflates
 * the layout, binds the rows to this fragment's click handler and sets up the image options, then
 * fetches the profile. The fetch sends the account, stored password hash and person id from
 * preferences, with a token header, and parses the reply on the UI thread. A resultcode of 1 sets
 * the grade icon from the score and loads the head picture; 0 shows the server's message. Row
 * clicks open other screens or an in-app web page.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.huanxin.HistoryActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private View layoutView;
	private ImageView headImg;
	private ImageView gradeImg;
	/**
	 * Built once in setImageLoadOptions and reused for every head-picture load; it must exist
	 * before setTextView runs.
	 */
	private DisplayImageOptions options; // 用来显示头像

	public MineFragment() {

	}

	/**
	 * Order matters: initViews assigns headImg and gradeImg, and setImageLoadOptions builds
	 * options, before the request's reply can reach setTextView.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_mine_legacy, container, false);
		initViews();
		setImageLoadOptions();
		requestPesonalInformation();
		return layoutView;
	}

	private void initViews() {
		titleTv.setText("个人中心");
		hideBtn("both");

		LinearLayout myOrderRl = (LinearLayout) layoutView.findViewById(R.id.rl_my_order);
		LinearLayout _personal_RL = (LinearLayout) layoutView.findViewById(R.id.rl_personal_information);
		LinearLayout settingRl = (LinearLayout) layoutView.findViewById(R.id.rl_setting);
		LinearLayout commentRl = (LinearLayout) layoutView.findViewById(R.id.rl_my_comment);
		LinearLayout accountRl = (LinearLayout) layoutView.findViewById(R.id.rl_my_account);
		// 信息记录
		LinearLayout messageRl = (LinearLayout) layoutView.findViewById(R.id.rl_message);
		// 在线考试
		LinearLayout examinationRl = (LinearLayout) layoutView.findViewById(R.id.rl_examination);
		// These two rows and the view below are hidden and never given a click listener.
		examinationRl.setVisibility(View.GONE);
		// 健康管理
		LinearLayout healthManager = (LinearLayout) layoutView.findViewById(R.id.rl_health_manager);
		healthManager.setVisibility(View.GONE);
		LinearLayout onLine = (LinearLayout) layoutView.findViewById(R.id.rl_online);
		View view = layoutView.findViewById(R.id.view);
		view.setVisibility(View.GONE);

		// Every visible row routes to onClick below, which dispatches on the view id.
		myOrderRl.setOnClickListener(this);
		_personal_RL.setOnClickListener(this);
		settingRl.setOnClickListener(this);
		commentRl.setOnClickListener(this);
		accountRl.setOnClickListener(this);
		messageRl.setOnClickListener(this);
		onLine.setOnClickListener(this);

		headImg = (ImageView) layoutView.findViewById(R.id.img_headpic);
		gradeImg = (ImageView) layoutView.findViewById(R.id.grade);
	}

	/**
	 * A null, empty or failing picture URI falls back to the shabai drawable. RGB_565 decodes at 2
	 * bytes per pixel instead of 4, at the cost of alpha.
	 */
	private void setImageLoadOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shabai) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.shabai) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build(); // 构建完成
	}

	/**
	 * Reads the login data saved in preferences; any missing key is sent as an empty string in the
	 * query.
	 */
	public void requestPesonalInformation() {
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "pc/getNurse?phone=%s&personPwd=%s&personId=%s";
		urlString = String.format(urlString, phone, personPwd, personId);
		RequestParams params = new RequestParams();
		// The session token goes in a request header rather than the query string.
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				// The reply can arrive after the fragment has been detached, when getActivity
				// returns null, so the UI work is skipped.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A missing resultcode or malformed body throws and is only printed.
							// Codes other than 0 and 1 close the dialog and show nothing.
							int code = jsonObject.getInt("resultcode");
							if (code == 1) {
								setTextView(jsonObject);
							} else if (code == 0) {
								PromptUtil.showToast(jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				PromptUtil.showToast("请检查网络连接");
			}
		});
	}

	/**
	 * Score is read from result.personInfo.currentScore and the picture from result.headPicture. A
	 * non-numeric score makes parseInt throw NumberFormatException, which this catch does not
	 * handle; it reaches the caller's catch, so the head picture is then not loaded.
	 */
	private void setTextView(JSONObject jsonObject) {
		try {
			/**按积分设置等级图标*/
			String scoreString = jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("currentScore");
			if (scoreString != null && !scoreString.equals("")){
				int score = Integer.parseInt(scoreString);
				// Example: 499 gives tong, 500 and 999 give yin, 1000 or more gives jinpai. An
				// empty score leaves the icon as the layout set it.
				if (score < 500){
					gradeImg.setImageResource(R.mipmap.tong);
				}else if (score>=500 && score<1000){
					gradeImg.setImageResource(R.mipmap.yin);
				}else {
					gradeImg.setImageResource(R.mipmap.jinpai);
				}
			}

			ImageLoader.getInstance().displayImage(jsonObject.getJSONObject("result").getString("headPicture"), headImg, options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_my_order:// 我的订单
			// Written and committed before the launch, so the value is already persisted when the
			// order screen starts.
			editor.putString("tag_my_order", "hushi");
			editor.commit();
			myIntent(MyOrderActivity.class);
			break;
		case R.id.rl_personal_information:// 个人信息
			myIntent(PersonalInformationActivity.class);
			break;
		case R.id.rl_setting:// 系统设置
			myIntent(SettingActivity.class);
			break;
		case R.id.rl_my_comment:// 我的评价
			myIntent(MyEvaluateActivity.class);
			break;
		case R.id.rl_my_account:// 我的账户
			myIntent(PersonalAccountNurseActivity.class);
			break;
		case R.id.rl_online:// 在线考试
			// The web page gets the account as name and the person id as tel.
			String userphone = pref.getString("userinfo_account", "");
			String personId = pref.getString("userinfo_personId", "");
			WebActivity.startWebActivity(getActivity(), "在线考试",
					"http://203.0.113.10:8080/GoldenNurse/login.jsp?name=" + userphone + "&tel=" + personId);
			break;
		case R.id.rl_message:// 信息记录
			myIntent(HistoryActivity.class);
			break;
		default:
			break;
		}
	}
}
