/*
 * Shows one order's details and lets the user cancel it. onCreate binds views, builds the
 * image-loading options, creates the HTTP client and fetches order/orderDetail using the order id
 * and credentials stored in shared preferences. On resultcode 1, setTextView fills the screen from
 * the publisher's data and the publisher's personId is saved as t_person_id. Tapping the button
 * opens a confirmation dialog whose positive choice calls cancelOrder; a successful reply to that
 * request disables the button. The button's starting state comes from the stored orderState, not
 * from the server.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class MissedOrdersActivity12 extends BaseActivity {
	private TextView titleTv;
	private TextView contentTv;
	private TextView orderidTv;
	private TextView moneyTv;
	private Button cancelBtn;
	private HttpUtils http;
	private DisplayImageOptions options; 
	/**
	 * Starts at "0" and becomes "1" only after the server confirms a cancellation.
	 */
	private String flag ="0";
	private TextView publisherTv,phoneTv,describeTv,publishTime,orderState,detailTitle;
	private ImageView imageView;
	public MissedOrdersActivity12() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_missed_orders1);
		initView();
		setImageLoadOptions();
		// Both requestMissionDetail and cancelOrder send through this client; a button click can
		// only reach cancelOrder after onCreate has set it.
		http = new HttpUtils();
		requestMissionDetail();
	}
	private void setImageLoadOptions(){
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shabai) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.shabai) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}
	private void initView() {
		setTitle("订单详情");
		hideBack();
		titleTv = (TextView) findViewById(R.id.tv_titile);
		contentTv = (TextView) findViewById(R.id.tv_content);
		cancelBtn = (Button) findViewById(R.id.btn);
		cancelBtn.setOnClickListener(this);

		orderidTv = (TextView) findViewById(R.id.tv_ordernumber);
		moneyTv = (TextView) findViewById(R.id.charge);
		publisherTv = (TextView) findViewById(R.id.tv_name);
		phoneTv = (TextView) findViewById(R.id.phone);
		describeTv = (TextView) findViewById(R.id.tv_brief);
		publishTime = (TextView) findViewById(R.id.tv_time);
		orderState = (TextView) findViewById(R.id.tv_state);
		imageView = (ImageView) findViewById(R.id.picture);
		detailTitle = (TextView) findViewById(R.id.detail_title);
		// A stored state of "已取消" starts the button disabled with that label; any other value,
		// including an empty one, leaves it enabled as the cancel action. Both branches set white
		// text, so the colour is the same in either state.
		if (pref.getString("orderState", "").equals("已取消")) {
			cancelBtn.setEnabled(false);
			cancelBtn.setText("已取消");
			cancelBtn.setTextColor(getResources().getColor(R.color.white));
		}else {
			cancelBtn.setEnabled(true);
			cancelBtn.setText("取消订单");
			cancelBtn.setTextColor(getResources().getColor(R.color.white));
		}
	}
	/**
	 * Same detail request as DoingOrderActivity12, but only the publisher's id is persisted from
	 * the response.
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
		params.addHeader("token",
				pref.getString("userinfo_token", ""));
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						MissedOrdersActivity12.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								closeProgressDialog();
								JSONObject jsonObject;
								
								String result = responseInfo.result;
								try {
									jsonObject = new JSONObject(result);
									int resultcode = jsonObject
											.getInt("resultcode");
									// resultcode 1 fills the views, 0 shows the server's msg, and
									// any other code shows nothing; a missing field outside
									// setTextView ends in the parse-failure toast.
									if (resultcode == 1) {
										setTextView(jsonObject);
										editor.putString(
												"t_person_id",
												String.valueOf(jsonObject
														.getJSONObject("result")
														.getJSONObject(
																"publisher")
														.getInt("personId")));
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
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});
	}
	/**
	 * Sends the same credentials as the detail request but puts personId before orderId in the
	 * query; the progress dialog is closed in both callbacks.
	 */
	public void cancelOrder(){
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String applyId = pref.getString("orderId", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "order/cancleOrder?phone=%s&personPwd=%s&personId=%s&orderId=%s";
		urlString = String.format(urlString, phone, personPwd, personId,
				applyId);
		
		RequestParams params = new RequestParams();
		params.addHeader("token",
				pref.getString("userinfo_token", ""));
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						MissedOrdersActivity12.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								closeProgressDialog();
								JSONObject jsonObject;
								
								String result = responseInfo.result;
								try {
									jsonObject = new JSONObject(result);
									int resultcode = jsonObject
											.getInt("resultcode");
									// Success only changes the button locally; the orderState
									// preference is not touched, so on reopening the button's
									// state still depends on what that preference holds.
									if (resultcode == 1) {
										PromptUtil.showToast(jsonObject.getString("msg"));
										flag = "1";
										cancelBtn.setEnabled(false);
										cancelBtn.setText("已取消");
									} else if (resultcode == 0) {
										PromptUtil.showToast(jsonObject.getString("msg"));
									}
								} catch (Exception e) {
									// Unlike the detail request, a malformed reply here only
									// prints the stack trace and shows no toast.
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
	 * Always shows the publisher's name and phone, whatever the viewer's role.
	 */
	private void setTextView(JSONObject jo){
		try {
			orderidTv.setText(String.valueOf(jo.getJSONObject("result")
					.getString("orderNumber")));
			String cost = jo.getJSONObject("result").getString("cost");
			moneyTv.setText("￥"+cost);
			publisherTv.setText(jo.getJSONObject("result").getJSONObject("publisher")
					.getString("name"));
			phoneTv.setText(jo.getJSONObject("result").getJSONObject("publisher")
					.getString("phone"));
			describeTv.setText(jo.getJSONObject("result").getString("orderDesc"));
			publishTime.setText(jo.getJSONObject("result").getString("createTime"));
			// The state label is read from preferences, like the button state in initView.
			orderState.setText(pref.getString("orderState", ""));
			// An ordertype of "1" picks the first label and icon and retitles the description
			// header; other types keep the layout's header text.
			if (pref.getString("ordertype", "").equals("1")) {
				titleTv.setText("自由下单");
				imageView.setImageResource(R.mipmap.dd_ziyou);
				detailTitle.setText("任务描述");
			} else {
				titleTv.setText("护理咨询");
				imageView.setImageResource(R.mipmap.dd_zixun);
			}
			contentTv.setText(jo.getJSONObject("result").getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// Cancelling needs a second confirmation; the dialog tells the user the commission
			// goes back to their account, and the negative button only dismisses it.
			new AlertDialog.Builder(this)
			.setTitle("友情提示")
			.setMessage("您的佣金将会返还到您的账户中，请到我的账户中查看余额!")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the positive choice sends the cancel request.
					cancelOrder();
				}
			}).create().show();
			break;
		default:
			break;
		}
	}
}
