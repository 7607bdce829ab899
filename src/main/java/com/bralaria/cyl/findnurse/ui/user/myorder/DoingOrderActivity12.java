/*
 * Shows the details of an order in progress and offers calling, chatting, confirming and
 * appealing. onCreate inflates the layout, binds views in initView, then calls
 * requestMissionDetail. That method reads the order id and credentials from shared preferences and
 * fetches order/orderDetail; on resultcode 1 it fills the views through setTextView and writes the
 * counterpart's id and name back to preferences. The counterpart is the order's publisher when the
 * stored person type equals "护士" and the executor otherwise. The click handlers rely on fields
 * filled by that response, so they only have data once the request has succeeded.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.content.Intent;
import android.database.Cursor;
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

import org.json.JSONException;
import org.json.JSONObject;

public class DoingOrderActivity12 extends BaseActivity {
	private TextView type;
	private TextView title, orderNumber, detilTitle;
	private TextView name, phone, state, time, charge, detail;
	private TextView tv_person;
	private RelativeLayout callTelephone;
	private ImageView imageView;

	private HttpUtils http;
	/**
	 * Counterpart's phone, name and head-picture URL, set by setTextView and used by the chat
	 * button to find or create a local contact; they stay null until the detail response arrives.
	 */
	private String phoneUser;
	private String nick;
	private String url;
	/**
	 * Counterpart's personId as a string, stored under "jiedanren" when the publisher row is
	 * tapped.
	 */
	private String who;
	/**
	 * Always the publisher's phone, whatever the viewer's role; it is handed to both the confirm
	 * and the appeal screens.
	 */
	private String orderTelephone;
	private String personType;
	private boolean record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doing_order12);
		// The client must exist before requestMissionDetail sends through it, and initView runs
		// first so setTextView has views to fill when the response comes back.
		http = new HttpUtils();
		initView();
		requestMissionDetail();
	}

	private void initView() {
		setTitle("订单详情");
		hideBack();
		Button button = (Button) findViewById(R.id.btn_sendmessage);
		Button btnAppeal = (Button) findViewById(R.id.btn_appeal);
		Button btnCnfm = (Button) findViewById(R.id.btn_confirm);
		button.setOnClickListener(this);
		btnAppeal.setOnClickListener(this);
		btnCnfm.setOnClickListener(this);
		tv_person = (TextView) findViewById(R.id.tv_person);
		detilTitle = (TextView) findViewById(R.id.detail_title);
		// Any person type other than "护士", including an empty one, hides the confirm button;
		// INVISIBLE keeps its space in the layout. The role label above the counterpart switches
		// to match.
		if (!pref.getString("userinfo_persontype", "").equals("护士")) {
			btnCnfm.setVisibility(View.INVISIBLE);
			tv_person.setText("接单人");
		} else {
			tv_person.setText("发布人");
		}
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
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rl_publisher);
		linearLayout.setOnClickListener(this);
	}

	public void requestMissionDetail() {
		// The progress dialog is closed in both the success and the failure callback.
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String applyId = pref.getString("orderId", "");
		String personId = pref.getString("userinfo_personId", "");
		// Credentials and ids travel as query parameters; a missing preference becomes an empty
		// value, for example "orderId=".
		String urlString = "order/orderDetail?phone=%s&personPwd=%s&orderId=%s&personId=%s";
		urlString = String.format(urlString, phone, personPwd, applyId,
				personId);

		RequestParams params = new RequestParams();
		params.addHeader("token",
				pref.getString("userinfo_token", ""));
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						// Parsing and all view updates go through runOnUiThread so the TextViews
						// are only touched on the main thread.
						DoingOrderActivity12.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								JSONObject jsonObject;

								String result = responseInfo.result;
								try {
									jsonObject = new JSONObject(result);
									int resultcode = jsonObject
											.getInt("resultcode");
									// Only resultcode 1 fills the screen; 0 shows the server's
									// msg, and any other code leaves the screen empty with no
									// message.
									if (resultcode == 1) {
										// setTextView catches its own JSONException, so a missing
										// field there only stops the later views from filling; the
										// lookups below throw into the outer catch, which shows
										// the parse-failure toast.
										setTextView(jsonObject);
										orderTelephone = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone");
										personType = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("personType");
										// t_person_id always comes from the publisher, while
										// opposite_personId and nurse_name below follow the same
										// role rule as setTextView.
										editor.putString(
												"t_person_id",
												String.valueOf(jsonObject
														.getJSONObject("result")
														.getJSONObject(
																"publisher")
														.getInt("personId")));
										if (pref.getString("userinfo_persontype", "").equals("护士")){
											editor.putString(
													"opposite_personId",
													String.valueOf(jsonObject
															.getJSONObject("result")
															.getJSONObject(
																	"publisher")
															.getInt("personId")));
											editor.putString("nurse_name",   jsonObject
													.getJSONObject("result")
													.getJSONObject(
															"publisher")
													.getString("name"));
										}else {
											editor.putString(
													"opposite_personId",
													String.valueOf(jsonObject
														.getJSONObject("result")
														.getJSONObject(
																"executor")
														.getInt("personId")));
											editor.putString("nurse_name",   jsonObject
													.getJSONObject("result")
													.getJSONObject(
															"executor")
													.getString("name"));
										}
										// commit writes the preferences synchronously, so later
										// screens reading these keys see the new values.
										editor.commit();
									} else if (resultcode == 0) {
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
						// On a network failure nothing is filled and the fields used by onClick
						// stay null.
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});
	}

	private void setTextView(JSONObject jo) {
		try {
			// An ordertype of "1" picks the first label and icon; only that branch retitles the
			// description header, so other types keep the layout's text.
			if (pref.getString("ordertype", "").equals("1")) {
				type.setText("自有下单");
				imageView.setImageResource(R.mipmap.dd_ziyou);
				detilTitle.setText("任务描述");
			} else {
				type.setText("护理咨询");
				imageView.setImageResource(R.mipmap.dd_zixun);
			}
			title.setText(jo.getJSONObject("result").getString("title"));
			orderNumber.setText(String.valueOf(jo.getJSONObject("result").getString("orderNumber")));
			charge.setText("￥" + jo.getJSONObject("result").getString("cost"));
			// Same role rule as initView: a "护士" viewer gets the publisher's name, picture, phone
			// and id, and any other viewer gets the executor's.
			if (pref.getString("userinfo_persontype", "").equals("护士")) {
				nick = jo.getJSONObject("result").getJSONObject("publisher").getString("name");
				url = jo.getJSONObject("result").getJSONObject("publisher").getString("headPicture");
				name.setText(jo.getJSONObject("result").getJSONObject("publisher").getString("name"));
				phoneUser = jo.getJSONObject("result").getJSONObject("publisher").getString("phone");
				phone.setText(jo.getJSONObject("result").getJSONObject("publisher").getString("phone"));
				who = String.valueOf(jo.getJSONObject("result").getJSONObject("publisher").getInt("personId"));
			} else {
				nick = jo.getJSONObject("result").getJSONObject("executor").getString("name");
				url = jo.getJSONObject("result").getJSONObject("executor").getString("headPicture");
				name.setText(jo.getJSONObject("result").getJSONObject("executor").getString("name"));
				phoneUser = jo.getJSONObject("result").getJSONObject("executor").getString("phone");
				phone.setText(jo.getJSONObject("result").getJSONObject("executor").getString("phone"));
				who = String.valueOf(jo.getJSONObject("result").getJSONObject("executor").getInt("personId"));
			}
			time.setText(jo.getJSONObject("result").getString("createTime"));
			// The state label comes from the stored orderState, not from the response.
			state.setText(pref.getString("orderState", ""));
			detail.setText(jo.getJSONObject("result").getString("orderDesc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only records who and a role flag in preferences and opens no screen. The check is
		// against "用户", so a person type that matches neither value takes the else branch.
		case R.id.rl_publisher:
			if(pref.getString("userinfo_persontype", "").equals("用户")){
				editor.putString("jiedanren", who);
				editor.putString("yonghu", "1");
			}else {
				editor.putString("jiedanren", who);
				editor.putString("hushi", "2");
			}
			editor.commit();
			break;
		case R.id.call_telephone:
			// The number is read from the displayed text, so before the response arrives it is
			// empty and the tap does nothing.
			String phoneNumber = phone.getText().toString();
			if (phoneNumber != null && !phoneNumber.isEmpty()) {
				// ACTION_CALL places the call directly rather than opening the dialer, and needs
				// the CALL_PHONE permission.
				Intent intent_phone = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phoneNumber));
				startActivity(intent_phone);
			} 
			break;
		case R.id.btn_sendmessage:
			DbOpenHelper dbhandler = new DbOpenHelper(this);
			dbhandler.open();
			// A contact is inserted only when the lookup by phone returns no row, so repeated taps
			// add no duplicates. The cursor and helper are closed before the chat screen starts,
			// keyed by the same phone.
			Cursor cursor = dbhandler.getContact(phoneUser);
			if (!cursor.moveToFirst()){
				dbhandler.insertContact(phoneUser, nick, url);
			}
			cursor.close();
			dbhandler.close();
			Intent intent2 = new Intent(this, ChatActivity.class);
			intent2.putExtra("userId", phoneUser);
			startActivity(intent2);
			break;
		case R.id.btn_confirm:
			Intent intent = new Intent(this, OrderConfirmActivity12.class);
			// The displayed strings are passed as they are, so the cost arrives with its currency
			// prefix, for example "￥50".
			intent.putExtra("costs", charge.getText().toString());
			intent.putExtra("types", type.getText().toString());
			intent.putExtra("titles", title.getText().toString());
			intent.putExtra("phone", orderTelephone);
			// REORDER_TO_FRONT brings an existing instance of the target activity forward instead
			// of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;
		case R.id.btn_appeal:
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

}
