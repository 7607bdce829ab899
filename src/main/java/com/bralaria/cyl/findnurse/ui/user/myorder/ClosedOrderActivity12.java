/*
 * Shows the details of a closed order together with the picture attached to its complaint. On
 * creation it binds the views and fires two GET requests through one shared HttpUtils. One loads
 * the order details and the other loads the complaint. Both read the account, hashed password,
 * order id and person id from preferences and send the stored token as a header. The order-detail
 * reply fills the text views and writes the counterpart's id and name back to preferences for
 * other screens. The complaint reply loads its picture URL into an image view with cached display
 * options.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.db.MyDatabaseHelper;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ClosedOrderActivity12 extends BaseActivity {

	private MyDatabaseHelper dbHelper; // 数据库
	private HttpUtils http;
	private boolean isCmplain; //判断是否申述
	private boolean record;
	private ImageView imageView;
	private TextView type;
	private TextView title;
	private TextView orderNumber;
	private TextView charge;
	private TextView name;
	private TextView phone;
	private TextView state;
	private TextView time;
	private TextView detail;
	private ImageView closedOrder_imageView1;
	private ImageView closedOrder_imageView2;
	private ImageView closedOrder_imageView3;
	private DisplayImageOptions options; // 图片设置
	/**
	 * Person id of the other party, set in setTextView to the publisher for a nurse and to the
	 * executor otherwise.
	 */
	private String who; // 对方的用户id
	private TextView tv_person;
	private String personType; // 发布人的身份



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_closed_order12);

		// Opens the local chat database helper at schema version 3.
		dbHelper = new MyDatabaseHelper(this, "RecentChat.db", null,
				3);

		http = new HttpUtils();
		setImageLoadOptions();
		initView();
		// Both requests run at once, and each shows and closes the progress dialog on its own.
		requestMissionDetail(); // 查询订单详情
		requestAppealDetail();
	}
	
	/**
	 * 界面控件初始化
	 */
	private void initView()
	{
		setTitle("订单详情");
		hideBack();
		tv_person = (TextView) findViewById(R.id.tv_person);
		// A nurse sees the other party labelled as publisher, and any other person type sees it
		// labelled as receiver.
		if (!pref.getString("userinfo_persontype", "").equals("护士")) {
			tv_person.setText("接单人");
		}
		else {
			tv_person.setText("发布人");
		}
		imageView = (ImageView)findViewById(R.id.picture);
		type = (TextView)findViewById(R.id.tv_type);
		title = (TextView)findViewById(R.id.tv_titles);
		charge = (TextView)findViewById(R.id.charge);
		phone = (TextView)findViewById(R.id.phone);
		name = (TextView)findViewById(R.id.tv_name);
		state = (TextView)findViewById(R.id.tv_state);
		time = (TextView)findViewById(R.id.tv_time);
		orderNumber = (TextView) findViewById(R.id.tv_ordernumber);
		detail = (TextView)findViewById(R.id.tv_brief);
		closedOrder_imageView1 = (ImageView)findViewById(R.id.closedOrder_imageView1);
	}

	/**
	 * 设置图片载入参数
	 *
	 */
	private void setImageLoadOptions() {
		// Empty URIs show the shabai drawable. Images are cached in memory and on disk, and
		// RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shabai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}


	/*
	 * 查询订单详情
	 */
	public void requestMissionDetail() {

		showProgressDialog();

		String phone = pref.getString("userinfo_account", "");// 手机号

		String personPwd = pref.getString("userinfo_password_md5", "");// MD5加密后的密码

		String applyId = pref.getString("orderId", "");

		String personId =  pref.getString("userinfo_personId", "");

		String urlString = "order/orderDetail?"
				+ "phone=%s"
				+ "&personPwd=%s"
				+ "&orderId=%s"
				+ "&personId=%s";
		// Arguments follow the placeholder order: phone, password, order id, person id.
		urlString = String.format(urlString, phone, personPwd,applyId,personId);

		RequestParams params = new RequestParams();

		String token = pref.getString("userinfo_token", "");// token

		params.addHeader("token", token);

		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {

									JSONObject jsonObject = new JSONObject(
											json);
									int code = jsonObject.getInt("resultcode"); // 1成功,0失败
									// Code 1 fills the views and saves ids, code 0 shows the
									// server message, and other codes are silently ignored.
									if (code == 1) {
										setTextView(jsonObject);
										personType = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("personType");
										// t_person_id is always the publisher's id, whatever the
										// viewer's role.
										editor.putString("t_person_id", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
										// For a nurse the counterpart is the publisher, and
										// otherwise it is the executor; the counterpart's id and
										// name are saved for other screens.
										if (pref.getString("userinfo_persontype", "").equals("护士")) {
											editor.putString("opposite_personId", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
											editor.putString("nurse_name", jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
										}
										else {
											editor.putString("opposite_personId", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId")));
											editor.putString("nurse_name", jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
										}
										// commit writes the preferences synchronously on the main
										// thread.
										editor.commit();

									} else if (code == 0) {
										PromptUtil.showToast(jsonObject
												.getString("msg"));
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

	/*
	 * 查询申述详情图片
	 */
	public void requestAppealDetail() {

		showProgressDialog();

		String phone = pref.getString("userinfo_account", "");// 手机号

		String personPwd = pref.getString("userinfo_password_md5", "");// MD5加密后的密码

		String applyId = pref.getString("orderId", "");

		String personId =  pref.getString("userinfo_personId", "");//用户id

		String urlString = "order/orderComplain?"
				+ "phone=%s"
				+ "&personPwd=%s"
				+ "&personId=%s"
				+ "&orderId=%s";
		// Here person id comes before order id, matching this URL's placeholder order, which
		// differs from requestMissionDetail.
		urlString = String.format(urlString, phone, personPwd,personId,applyId);


		RequestParams params = new RequestParams();

		String token = pref.getString("userinfo_token", "");// token

		params.addHeader("token", token);

		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {

									JSONObject jsonObject = new JSONObject(
											json);
									int code = jsonObject.getInt("resultcode"); // 1成功
									// Any other code, or a reply without a picture, leaves the
									// image view unchanged.
									if (code == 1) {
										setAppealTextView(jsonObject);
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

	private void setTextView(JSONObject jsonObject) {

		try {
			// Order type "1" is shown as a free order, and any other value as a nursing
			// consultation.
			if (pref.getString("ordertype", "").equals("1")) {
				type.setText("自由下单");
				imageView.setImageResource(R.mipmap.dd_ziyou);
			}else {
				type.setText("护理咨询");
				imageView.setImageResource(R.mipmap.dd_zixun);
			}

			title.setText(jsonObject.getJSONObject("result").getString("title"));
			orderNumber.setText(String.valueOf(jsonObject.getJSONObject("result").getString("orderNumber")));
			charge.setText("￥" + jsonObject.getJSONObject("result").getString("cost"));
			if (pref.getString("userinfo_persontype", "").equals("护士")) {
				name.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
				phone.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone"));
				who = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId"));
			}else {
				name.setText(jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
				phone.setText(jsonObject.getJSONObject("result").getJSONObject("executor").getString("phone"));
				who = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId"));
			}

			time.setText(jsonObject.getJSONObject("result").getString("createTime"));
			// The state text comes from preferences, not from the server reply.
			state.setText(pref.getString("orderState", ""));
			detail.setText(jsonObject.getJSONObject("result").getString("orderDesc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置申述详情图片
     */
	private void setAppealTextView(JSONObject jsonObject) {

		try {
			// The picture URL is passed as is; an empty one shows the placeholder set in
			// setImageLoadOptions.
			String pictureUrl1 = jsonObject.getJSONObject("result").getString("picture");
			ImageLoader.getInstance().displayImage(pictureUrl1, closedOrder_imageView1, options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
