/*
 * Shows one order's details and the review attached to it, loading both from a REST backend when
 * the screen is created. onCreate binds the views and builds the image options, then starts two
 * independent GET requests; their callbacks move to the UI thread and fill the views through
 * setTextView and setAppealTextView. The order-detail reply also fills nick, url, who and
 * phoneUser and writes the other party's id and name into shared preferences. The click handler
 * reads those fields and the shown text to open the dialer, chat, confirmation or appeal screen. A
 * stored person type of "护士" shows the publisher, and any other type shows the executor.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.db.DbOpenHelper;
import com.bralaria.cyl.findnurse.huanxin.ChatActivity;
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

/**
 * pref, editor, setTitle, hideBack and the progress-dialog helpers are not declared here and come
 * from BaseActivity. Because views register this activity as their listener, BaseActivity must act
 * as a View.OnClickListener, and onClick below handles every button.
 */
public class PleaseOrderConfirm3 extends BaseActivity {
	private TextView type, title, charge, name, phone, nameAppeal, state, time,
			orderNumber, addressTv, hosptialTv, departmentTv, contentAppeal,
			createTimeAppeal;
	private RelativeLayout callTelephone;
	private DisplayImageOptions options;
	private ImageView imageView, img1, img2, img3, img4, img5, imageView1;
	private TextView detail;
	/**
	 * nick, url, who and phoneUser stay null until the order-detail request succeeds, so clicks
	 * before then see null values.
	 */
	private String nick, url, who, personType;
	private TextView tv_person;
	private boolean record;
	private String phoneUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_please_order_confirm3);
		initView();
		setImageLoadOptions();
		// The two requests run independently, so their replies may arrive in either order. Each
		// reply touches its own views only.
		requestMissionDetail();
		requestMyEvaluate();
	}

	private void initView() {
		setTitle("订单详情");
		hideBack();

		Button btn_sendmessage = (Button) findViewById(R.id.btn_sendmessage);
		btn_sendmessage.setOnClickListener(this);
		Button btn_appeal = (Button) findViewById(R.id.btn_appeal);
		btn_appeal.setOnClickListener(this);
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		tv_person = (TextView) findViewById(R.id.tv_person);
		// Only a "护士" user hides the confirm button. INVISIBLE keeps its layout space, so the
		// other buttons do not shift.
		if (!(pref.getString("userinfo_persontype", "").equals("护士"))) {
			tv_person.setText("接单人");
		} else {
			btn_confirm.setVisibility(View.INVISIBLE);
			tv_person.setText("发布人");
		}
		imageView1 = (ImageView) findViewById(R.id.img_headpicture);
		img1 = (ImageView) findViewById(R.id.star1);
		img2 = (ImageView) findViewById(R.id.star2);
		img3 = (ImageView) findViewById(R.id.star3);
		img4 = (ImageView) findViewById(R.id.star4);
		img5 = (ImageView) findViewById(R.id.star5);
		imageView = (ImageView) findViewById(R.id.picture);
		type = (TextView) findViewById(R.id.tv_type);
		title = (TextView) findViewById(R.id.tv_titles);
		charge = (TextView) findViewById(R.id.charge);
		phone = (TextView) findViewById(R.id.phone);
		callTelephone = (RelativeLayout) findViewById(R.id.call_telephone);
		callTelephone.setOnClickListener(this);
		name = (TextView) findViewById(R.id.tv_name);
		state = (TextView) findViewById(R.id.tv_state);
		time = (TextView) findViewById(R.id.tv_time);
		orderNumber = (TextView) findViewById(R.id.tv_ordernumber);
		detail = (TextView) findViewById(R.id.tv_brief);
		contentAppeal = (TextView) findViewById(R.id.content);
		createTimeAppeal = (TextView) findViewById(R.id.dingdan);
		nameAppeal = (TextView) findViewById(R.id.name);
		addressTv = (TextView) findViewById(R.id.tv_address);
		hosptialTv = (TextView) findViewById(R.id.tv_hospital);
		departmentTv = (TextView) findViewById(R.id.tv_keshi);

		LinearLayout rl_publisher = (LinearLayout) findViewById(R.id.rl_publisher);
		rl_publisher.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Stores the counterpart's id under "jiedanren", plus a flag key that depends on the role:
		// "yonghu"=1 for "用户" and "hushi"=2 otherwise. who is still null if the detail request has
		// not succeeded.
		case R.id.rl_publisher:
			if (pref.getString("userinfo_persontype", "").equals("用户")) {
				editor.putString("jiedanren", who);
				editor.putString("yonghu", "1");
				editor.commit();
			} else {
				editor.putString("jiedanren", who);
				editor.putString("hushi", "2");
				editor.commit();
			}
			break;

		case R.id.call_telephone:
			// The number comes from the phone TextView that setTextView filled, so an empty label
			// means no call is started. ACTION_CALL dials at once rather than opening the dialer.
			String s = phone.getText().toString();
			if (s != null && !s.isEmpty()) {
				Intent intent_phone = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + s));
				startActivity(intent_phone);
			}
			break;
		case R.id.btn_sendmessage:
			// Adds a local contact row for phoneUser only when the lookup cursor is empty, so
			// repeated taps do not add duplicates. The cursor and database are closed before the
			// chat screen starts.
			DbOpenHelper db = new DbOpenHelper(this);
			db.open();
			Cursor c = db.getContact(phoneUser);
			if (!c.moveToFirst()) {
				db.insertContact(phoneUser, nick, url);
			}
			c.close();
			db.close();
			Intent intent2 = new Intent(this, ChatActivity.class);
			intent2.putExtra("userId", phoneUser);
			startActivity(intent2);
			break;
		case R.id.btn_confirm:
			// Passes the displayed text as-is, so "costs" carries the "￥" prefix added in
			// setTextView, for example "￥598". REORDER_TO_FRONT brings an existing instance of the
			// target forward instead of stacking a new one.
			Intent intent = new Intent(this, OrderConfirmActivity3.class);
			intent.putExtra("costs", charge.getText().toString());
			intent.putExtra("phone", phone.getText().toString());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;
		case R.id.btn_appeal:
			// The appeal screen receives the counterpart's phone number as shown on screen, which
			// is empty if the detail has not loaded.
			String orderTelephone = phone.getText().toString();
			Intent intent1 = new Intent(this, AppealDoingActivity.class);
			intent1.putExtra("phone", orderTelephone);
			intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	private void setImageLoadOptions() {
		// A null or empty image URL shows the shabai drawable. RGB_565 stores each pixel in 2
		// bytes instead of the 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(
				R.drawable.shabai).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void requestMissionDetail() {
		// Builds the query from the stored account, password hash, orderId and personId. The same
		// token header is sent with both requests.
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String applyId = pref.getString("orderId", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "order/orderDetail?phone=%s&personPwd=%s&orderId=%s&personId=%s";
		urlString = String.format(urlString, phone, personPwd, applyId,
				personId);
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.1:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						// runOnUiThread moves the view updates onto the main thread, because views
						// may only be changed there.
						PleaseOrderConfirm3.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									// resultcode 1 means success and 0 shows the server's msg. Any
									// other code is ignored with no feedback.
									if (code == 1) {
										setTextView(jsonObject);
										personType = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("personType");
										// t_person_id always holds the publisher's id whatever the
										// viewer's role. opposite_personId and nurse_name hold the
										// other party's id and name, which is the publisher for
										// "护士" and the executor otherwise.
										editor.putString(
												"t_person_id",
												String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
										if (pref.getString("userinfo_persontype", "").equals("护士")) {
											editor.putString(
													"opposite_personId",
													String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
											editor.putString(
													"nurse_name",
													jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
										} else {
											editor.putString(
													"opposite_personId",
													String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId")));
											editor.putString(
													"nurse_name",
													jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
										}
										// commit writes the preference changes synchronously.
										// Without it the puts above would not be saved.
										editor.commit();
									} else if (code == 0) {
										PromptUtil.showToast(jsonObject.getString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									PromptUtil.showToast("订单数据解析失败");
								}
							}
						});
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure closes the dialog and asks the user to check the
						// network. The detail views keep their layout defaults.
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});
	}

	public void requestMyEvaluate() {
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String applyId = pref.getString("orderId", "");
		String personId = pref.getString("userinfo_personId", "");
		// Unlike the detail URL, this query puts personId before orderId, and the format arguments
		// are ordered to match.
		String urlString = "order/ownerEvl?phone=%s&personPwd=%s&personId=%s&orderId=%s";
		urlString = String.format(urlString, phone, personPwd, personId,
				applyId);
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.1:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						PleaseOrderConfirm3.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									// Any other code, or a parse error, leaves the review section
									// as laid out, with no message to the user.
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

	// 设置显示信息
	private void setTextView(JSONObject jsonObject) {
		try {
			// getInt drops a fractional cost. A cost of 598.5 would become "598" here and pick the
			// 598 banner, while charge shows the raw "￥598.5".
			String cost = String.valueOf(jsonObject.getJSONObject("result").getInt("cost"));
			addressTv.setText(jsonObject.getJSONObject("result").getJSONObject("location").getString("content"));
			// hospital and department are optional in the reply. When either object is absent its
			// label is set to an empty string instead of throwing.
			hosptialTv.setText(jsonObject.getJSONObject("result").optJSONObject("hospital") == null ? "" : jsonObject.getJSONObject("result").getJSONObject("hospital").getString("content"));
			departmentTv.setText(jsonObject.getJSONObject("result").optJSONObject("department") == null ? "" : jsonObject.getJSONObject("result").getJSONObject("department").getString("content"));
			orderNumber.setText(String.valueOf(jsonObject.getJSONObject("result").getString("orderNumber")));
			charge.setText("￥" + jsonObject.getJSONObject("result").getString("cost"));
			// The same role test as elsewhere picks which party's name, picture, phone and id feed
			// both the labels and the fields used by the chat and publisher-row clicks.
			if (pref.getString("userinfo_persontype", "").equals("护士")) {
				nick = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name");
				url = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("headPicture");
				name.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
				phoneUser = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone");
				phone.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone"));
				who = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId"));
			} else {
				nick = jsonObject.getJSONObject("result").getJSONObject("executor").getString("name");
				url = jsonObject.getJSONObject("result").getJSONObject("executor").getString("headPicture");
				name.setText(jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
				phoneUser = jsonObject.getJSONObject("result").getJSONObject("executor").getString("phone");
				phone.setText(jsonObject.getJSONObject("result").getJSONObject("executor").getString("phone"));
				who = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId"));
			}
			time.setText(jsonObject.getJSONObject("result").getString("createTime"));
			// The state label comes from the "orderState" preference, not from this response.
			state.setText(pref.getString("orderState", ""));
			detail.setText(jsonObject.getJSONObject("result").getString("orderDesc"));
			// The cost string selects a banner. For example, "898" gives dd_898, and any unlisted
			// value such as "100" gives dd_ziyou.
			if (cost.equals("298")) {
				imageView.setImageResource(R.mipmap.dd_298);
			} else if (cost.equals("598")){
				imageView.setImageResource(R.mipmap.dd_598);
			}else if (cost.equals("898")){
				imageView.setImageResource(R.mipmap.dd_898);
			}else if (cost.equals("1398")){
				imageView.setImageResource(R.mipmap.dd_1398);
			}else if (cost.equals("2998")){
				imageView.setImageResource(R.mipmap.dd_2998);
			}else{
				imageView.setImageResource(R.mipmap.dd_ziyou);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 设置评价信息
	private void setAppealTextView(JSONObject jsonObject) {
		try {
			createTimeAppeal.setText(jsonObject.getJSONObject("result").getString("createTime"));
			nameAppeal.setText(jsonObject.getJSONObject("result").getJSONObject("writer").getString("name"));
			contentAppeal.setText(jsonObject.getJSONObject("result").getString("content"));
			String pictureUrl = jsonObject.getJSONObject("result").getJSONObject("writer").getString("headPicture");
			// The reviewer's head picture loads asynchronously with the shared options. An empty
			// URL falls back to the shabai drawable.
			ImageLoader.getInstance().displayImage(pictureUrl, imageView1, options);
			// starlevel n shows n p_xing_1 icons followed by 5−n p_xing_2 icons, so level 3 gives
			// three of the first and two of the second. A level outside 1–5 leaves the stars as
			// laid out.
			int level = jsonObject.getJSONObject("result").getInt("starlevel");
			if (level == 1) {
				img1.setImageResource(R.mipmap.p_xing_1);
				img2.setImageResource(R.mipmap.p_xing_2);
				img3.setImageResource(R.mipmap.p_xing_2);
				img4.setImageResource(R.mipmap.p_xing_2);
				img5.setImageResource(R.mipmap.p_xing_2);
			} else if (level == 2) {
				img1.setImageResource(R.mipmap.p_xing_1);
				img2.setImageResource(R.mipmap.p_xing_1);
				img3.setImageResource(R.mipmap.p_xing_2);
				img4.setImageResource(R.mipmap.p_xing_2);
				img5.setImageResource(R.mipmap.p_xing_2);
			} else if (level == 3) {
				img1.setImageResource(R.mipmap.p_xing_1);
				img2.setImageResource(R.mipmap.p_xing_1);
				img3.setImageResource(R.mipmap.p_xing_1);
				img4.setImageResource(R.mipmap.p_xing_2);
				img5.setImageResource(R.mipmap.p_xing_2);
			} else if (level == 4) {
				img1.setImageResource(R.mipmap.p_xing_1);
				img2.setImageResource(R.mipmap.p_xing_1);
				img3.setImageResource(R.mipmap.p_xing_1);
				img4.setImageResource(R.mipmap.p_xing_1);
				img5.setImageResource(R.mipmap.p_xing_2);
			} else if (level == 5) {
				img1.setImageResource(R.mipmap.p_xing_1);
				img2.setImageResource(R.mipmap.p_xing_1);
				img3.setImageResource(R.mipmap.p_xing_1);
				img4.setImageResource(R.mipmap.p_xing_1);
				img5.setImageResource(R.mipmap.p_xing_1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
