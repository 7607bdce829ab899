/*
 * Fetches and shows the profile of the person whose id is stored under the jiedanren preference.
 * The yonghu flag chooses between the nurse endpoint and the user endpoint. onCreate binds the
 * views, builds the image options and starts the request. A success with result code 1 fills the
 * text fields and loads the head picture through Universal Image Loader; every other outcome shows
 * a toast.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.db.MyDatabaseHelper;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
	private MyDatabaseHelper dbHelper;
	private boolean record;
	private String urlString, urlString1;
	private DisplayImageOptions options;
	private ImageView headImg;
	private MyApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		// Opens the helper on the database named RecentChat.db with schema version 3.
		dbHelper=new MyDatabaseHelper(this,"RecentChat.db",null,3);

		initView();
		// The options must exist before the response arrives, because setTextView passes them to
		// ImageLoader.
		setImageLoadOptions();
		requestNurseDetail();
	}
	
	// 初始化
	private void initView() {
		setTitle("详细信息");
		Button chatBtn = (Button) findViewById(R.id.btn_send_message);
		chatBtn.setOnClickListener(this);
		headImg = (ImageView) findViewById(R.id.img_headpic);
		
	}
	
	// 加载图片初始化
	private void setImageLoadOptions() {
		// An empty URI and a failed load both show the shabai drawable. RGB_565 uses two bytes per
		// pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shabai)
				.showImageOnFail(R.drawable.shabai).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 请求网络，显示详细信息
	 */
	public void requestNurseDetail() {
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		// The id sent is the jiedanren value, not the logged-in user's own id.
		String personId = pref.getString("jiedanren", "");
		// Only "1" selects getNurse; any other value, including a missing key, selects getUser.
		if(pref.getString("yonghu", "").equals("1")){//护士
			urlString1 = "pc/getNurse?phone=%s&personPwd=%s&personId=%s";
		} else {//其他（用户）
			urlString1 = "pc/getUser?phone=%s&personPwd=%s&personId=%s";
		}
		urlString = String.format(urlString1, phone, personPwd, personId);		
		RequestParams params = new RequestParams();		
		// 把token放到headers里面
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();		
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						// The views are touched only on the main thread.
						runOnUiThread(new Runnable() {
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(json);
									int resultcode = jsonObject
											.getInt("resultcode");
									// Any other result code shows the failure toast and leaves the
									// fields as the layout set them.
									if (resultcode == 1) {											
										setTextView(jsonObject);
									} else {
										PromptUtil.showToast("获取信息失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
									PromptUtil.showToast("获取信息失败");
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
	 * 显示个人信息
	 * 
	 * @param jsonObject
	 */
	private void setTextView(JSONObject jsonObject) {
		TextView nameTv = (TextView) findViewById(R.id.tv_name);
		TextView sexTv = (TextView) findViewById(R.id.tv_sex);
		TextView locationTv = (TextView) findViewById(R.id.tv_location);
		TextView briefTv = (TextView) findViewById(R.id.tv_brief);
		TextView vipTv = (TextView) findViewById(R.id.tv_vip);
		TextView gradeTv = (TextView) findViewById(R.id.tv_grade);
		TextView phone = (TextView) findViewById(R.id.tv_phone);
		// The first missing key aborts the remaining updates without a toast. For example, a
		// missing location leaves phone, brief, grade and picture unset.
		try{
			nameTv.setText(jsonObject.getJSONObject("result").getString("name"));
			sexTv.setText(jsonObject.getJSONObject("result").getString("sex"));
			locationTv.setText(jsonObject.getJSONObject("result").getJSONObject("location").getString("content"));
			phone.setText(jsonObject.getJSONObject("result").getString("phone"));
			briefTv.setText(jsonObject.getJSONObject("result").getString("brief"));
			// Shows the grade followed by progress, so grade 3 with 40 of 100 points displays as
			// 3（40/100）.
			gradeTv.setText(jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("grade")+"（"+ jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("currentScore")+ "/"+jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("lvlupScore") +"）");
			// The VIP label is hidden only when isVIP is false; otherwise it keeps its layout
			// visibility.
			if(jsonObject.getJSONObject("result").getJSONObject("personInfo").getBoolean("isVIP") == false){
				vipTv.setVisibility(View.INVISIBLE);
			}
			ImageLoader.getInstance().displayImage(jsonObject.getJSONObject("result").getString("headPicture"), headImg, options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
