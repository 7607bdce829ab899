/*
 * Shows a completed order together with its evaluation. onCreate binds the views and then starts
 * two independent GETs, order detail and ownerEvl, both built from the same preference values and
 * token header. Each callback parses on the UI thread and closes the progress dialog. The detail
 * response fills the order fields, stores the counterpart's id and name in preferences and sets
 * who. The evaluation response fills the writer's name, time, text, avatar and star row. onClick
 * reads who and the shown phone number, so taps made before the detail response arrives see null
 * or empty values.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/*
 * 完成订单界面
 */
public class CompletedOrderActivity12 extends BaseActivity {
	/**
	 * This is set from publisher.personType when a detail response succeeds.
	 */
	private String personType;
	private TextView name;
	private TextView time;
	private TextView title;
	private TextView state;
	private TextView charge;
	private TextView orderNumber;
	private TextView type;
	private TextView detail;

	private ImageView imageView;
	private ImageView imageView1;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private TextView tv_person;
	private TextView contentAppeal;
	private TextView detailTitle;
	private TextView createTimeAppeal;
	private TextView nameAppeal;

	private RelativeLayout callTelephone;
	private TextView phone;

	// 网络图片配置
	private DisplayImageOptions options;
	// 数据存储相关
	private MyDatabaseHelper dbHelper;
	private boolean record;
	/**
	 * Holds the counterpart's personId as a string, set in setTextView. It is null until the
	 * detail response arrives, and onClick stores it.
	 */
	private String who;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completed_order12);
		// 数据库相关
		dbHelper = new MyDatabaseHelper(this, "RecentChat.db", null, 3);
		initView();
		setImageLoadOptions();
		requestMissionDetail();
		// Neither request waits for the other. Both handlers set type and imageView, so whichever
		// response arrives last decides the label and the image.
		requestMyEvaluate();// 请求评价

	}

	private void initView() {
		setTitle("订单详情");
		hideBack();
		tv_person=(TextView) findViewById(R.id.tv_person);
		detailTitle=(TextView) findViewById(R.id.detail_title);
		// A nurse sees the other side labelled as the publisher (发布人), and any other role sees it
		// as the taker (接单人).
		if(!pref.getString("userinfo_persontype", "").equals("护士")){
			tv_person.setText("接单人");
		}else{
			tv_person.setText("发布人");
		}
		
		imageView1 = (ImageView) findViewById(R.id.img_headpicture);
		img1 = (ImageView) findViewById(R.id.star1);
		img2 = (ImageView) findViewById(R.id.star2);
		img3 = (ImageView) findViewById(R.id.star3);
		img4 = (ImageView) findViewById(R.id.star4);
		img5 = (ImageView) findViewById(R.id.star5);
		imageView=(ImageView) findViewById(R.id.picture);
		type=(TextView) findViewById(R.id.tv_type);
		title = (TextView) findViewById(R.id.tv_titles);
		charge = (TextView) findViewById(R.id.charge);
		phone = (TextView) findViewById(R.id.phone);
		callTelephone = (RelativeLayout) findViewById(R.id.call_telephone);
		// The click goes to onClick, which starts a call with the number shown in phone.
		callTelephone.setOnClickListener(this);
		name = (TextView) findViewById(R.id.tv_name);
		state = (TextView) findViewById(R.id.tv_state);
		time = (TextView) findViewById(R.id.tv_time);
		orderNumber = (TextView) findViewById(R.id.tv_ordernumber);
		detail = (TextView) findViewById(R.id.tv_brief);
		contentAppeal = (TextView) findViewById(R.id.content);
		createTimeAppeal = (TextView) findViewById(R.id.dingdan);
		nameAppeal = (TextView) findViewById(R.id.name);
		LinearLayout publisherRl = (LinearLayout) findViewById(R.id.rl_publisher);
		// The click goes to onClick, which only writes preference keys.
		publisherRl.setOnClickListener(this);
	}
	
	private void setImageLoadOptions() {
		// Used for the evaluation avatar. An empty URI shows shabai, and loaded images are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.shabai)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/*
	 * 请求任务详细内容
	 */
	public void requestMissionDetail() {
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
		// Each request creates its own HttpUtils instance.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								String result = responseInfo.result;
								JSONObject object;
								try {
									object = new JSONObject(result);
									int resultcode = object.getInt("resultcode");
									if (resultcode == 1) {
										setTextView(object);
										personType = object.getJSONObject("result").getJSONObject("publisher").getString("personType");
										// t_person_id always receives the publisher's id,
										// whichever role the user has.
										editor.putString("t_person_id",
												String.valueOf(object.getJSONObject("result")
														.getJSONObject("publisher").getInt("personId")));
										// For a nurse the counterpart is the publisher, and
										// otherwise it is the executor. It is stored under
										// opposite_personId and nurse_name.
										if(pref.getString("userinfo_persontype", "").equals("护士")){
											editor.putString("opposite_personId", String.valueOf(object.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
											editor.putString("nurse_name", object.getJSONObject("result").getJSONObject("publisher").getString("name"));
										}else {
											editor.putString("opposite_personId", String.valueOf(object.getJSONObject("result").getJSONObject("executor").getInt("personId")));
											editor.putString("nurse_name", object.getJSONObject("result")
													.getJSONObject("executor").getString("name"));
										}
										// If any lookup above throws, this commit is skipped and
										// the catch shows the parse-failure toast.
										editor.commit();
									}else if (resultcode == 0) {
										PromptUtil.showToast(object.getString("msg"));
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
		// Here personId comes before orderId, and the format arguments below follow that same
		// order.
		String urlString = "order/ownerEvl?phone=%s&personPwd=%s&personId=%s&orderId=%s";
		urlString = String.format(urlString, phone, personPwd, personId,
				applyId);

		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								String result = responseInfo.result;
								JSONObject object;
								try {
									object = new JSONObject(result);
									int resultcode = object.getInt("resultcode");
									// Non-1 resultcodes and parse errors are silent here; only a
									// network failure shows a toast.
									if (resultcode == 1) {
										setAppealTextView(object);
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
	 * 设置界面显示
	 */

	private void setTextView(JSONObject object) {
		
		try {
			
			// An ordertype of "1" marks an own order and renames the description header. Any other
			// value, including a missing key, shows the consultation label and image and leaves
			// the header as the layout text.
			if (pref.getString("ordertype", "").equals("1")) {
				type.setText("自有下单");
				imageView.setImageResource(R.mipmap.dd_ziyou);
				detailTitle.setText("任务描述");
			} else {
				type.setText("护理咨询");
				imageView.setImageResource(R.mipmap.dd_zixun);
			}
			title.setText(object.getJSONObject("result").getString("title"));
			orderNumber.setText(String.valueOf(object.getJSONObject("result").getString("orderNumber")));
			charge.setText("￥"+object.getJSONObject("result").getString("cost"));

			// who is set in the same branch that chooses the shown name and phone, so the three
			// always refer to the same person.
			if (pref.getString("userinfo_persontype", "").equals("护士")) {
				name.setText(object.getJSONObject("result").getJSONObject("publisher").getString("name"));
				phone.setText(object.getJSONObject("result").getJSONObject("publisher").getString("phone"));
				who = String.valueOf(object.getJSONObject("result").getJSONObject("publisher").getInt("personId"));
			} else {
				name.setText(object.getJSONObject("result").getJSONObject("executor").getString("name"));
				phone.setText(object.getJSONObject("result").getJSONObject("executor").getString("phone"));
				who = String.valueOf(object.getJSONObject("result").getJSONObject("executor").getInt("personId"));
			}

			time.setText(object.getJSONObject("result").getString("createTime"));
			// The state comes from preferences, not from the response.
			state.setText(pref.getString("orderState", ""));
			detail.setText(object.getJSONObject("result").getString("orderDesc"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setAppealTextView(JSONObject object) {
		try {
			if (pref.getString("ordertype", "").equals("1")) {
				type.setText("自由下单");
				imageView.setImageResource(R.mipmap.dd_ziyou);
			} else {
				type.setText("护理咨询");
				imageView.setImageResource(R.mipmap.dd_zixun);
			}
			createTimeAppeal.setText(object.getJSONObject("result").getString("createTime"));
			nameAppeal.setText(object.getJSONObject("result").getJSONObject("writer").getString("name"));
			contentAppeal.setText(object.getJSONObject("result").getString("content"));
			String pictureUrl = object.getJSONObject("result").getJSONObject("writer").getString("headPicture");
			// ImageLoader fetches the writer's headPicture asynchronously into imageView1 using
			// the options built earlier.
			ImageLoader.getInstance().displayImage(pictureUrl, imageView1, options); // 显示图片

			// The first level stars get p_xing_1 and the rest get p_xing_2. For example, 3 gives
			// three filled and two empty. Values outside 1 to 5 leave the stars as the layout
			// shows them.
			int level = object.getJSONObject("result").getInt("starlevel");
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
			} else if (level == 5){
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

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_publisher:
			// Both branches store who under jiedanren. A "用户" role also sets yonghu to "1", and
			// any other role sets hushi to "2". Nothing is started from here.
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
			String phoneNumber = phone.getText().toString();
			// getText().toString() does not return null, so the empty check is what skips calls
			// made before the detail response fills the number. ACTION_CALL needs the CALL_PHONE
			// permission.
			if (phoneNumber != null && !phoneNumber.isEmpty()) {
				Intent intent_phone = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phoneNumber));
				startActivity(intent_phone);
			}
			break;
		}
	}

}
