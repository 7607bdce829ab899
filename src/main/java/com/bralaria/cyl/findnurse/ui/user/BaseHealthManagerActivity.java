/*
 * Shows one health-management package handed in through the launching intent and starts checkout
 * for it. onCreate finds the views, then reads price, id and content from the extras and picks the
 * two images from id. Tapping next when the preferences record a login stores the price as both
 * pay_cost and actual_money, sets pay_mode, and opens PayTypeChoose. Without a login, a dialog
 * offers LoginTempActivity instead. requestVoucher asks the server about the user's vouchers, then
 * either offers CouponActivity or clears voucher_id and goes straight to PayTypeChoose.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.enterprise.PayTypeChoose;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 购买基础健康管理包
 *
 */
public class BaseHealthManagerActivity extends BaseActivity {
	/**
	 * Kept as the string from the extras; it is shown in tvPrice and copied unchanged into
	 * pay_cost and actual_money on checkout.
	 */
	private String price;// 价格
	/**
	 * Must be present whenever the intent carries extras, because setImage calls equals on it.
	 */
	private String id;// id
	private String content;// 内容
	private String type;
	private TextView tvPrice;
	private TextView tvContent;
	private TextView tvNext;
	/**
	 * rtop is the view at R.id.top (header image) and img the one at R.id.rl; only setImage
	 * changes them.
	 */
	private ImageView rtop, img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_health_manager);
		// Views must be found before the extras are read, since the lines below write into tvPrice
		// and tvContent.
		init();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			price = bundle.getString("price");
			id = bundle.getString("id");
			content = bundle.getString("content");
			// Example: price "99" is shown as "总价：￥99元".
			tvPrice.setText("总价：￥" + price + "元");
			tvContent.setText(content);
			setImage();
		}
	}

	/**
	 * Ids "4" to "7" set both images, "1" to "3" set only the header, and any other id leaves both
	 * as the layout has them; e.g. "5" gives jichu_tj above b_b2_jichu_1470.
	 */
	private void setImage() {
		if (id.equals("4")) {
			rtop.setImageResource(R.mipmap.tuandui_tj);
			img.setImageResource(R.mipmap.b_b1_tuanti_905);
		} else if (id.equals("5")) {
			rtop.setImageResource(R.mipmap.jichu_tj);
			img.setImageResource(R.mipmap.b_b2_jichu_1470);
		} else if (id.equals("6")) {
			rtop.setImageResource(R.mipmap.gaoji_tj);
			img.setImageResource(R.mipmap.b_b3_gaoji_2701);
		} else if (id.equals("7")) {
			rtop.setImageResource(R.mipmap.vip_tj);
			img.setImageResource(R.mipmap.b_b4_vip_1856);
		} else if (id.equals("1")) {
			rtop.setImageResource(R.mipmap.jichu);
		} else if (id.equals("2")) {
			rtop.setImageResource(R.mipmap.gaoji);
		} else if (id.equals("3")) {
			rtop.setImageResource(R.mipmap.vip);
		}
	}

	private void init() {
		setTitle("管理详情");
		hideBack();
		rtop = (ImageView) findViewById(R.id.top);
		img = (ImageView) findViewById(R.id.rl);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvContent = (TextView) findViewById(R.id.content);
		tvNext = (TextView) findViewById(R.id.next);
		// next is the only view wired to onClick in this class.
		tvNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// A missing isLogin key counts as logged out.
			if (pref.getBoolean("isLogin", false)) {
				// 总的金额
				editor.putString("pay_cost", price);
				// actual_money starts equal to the full cost; CouponActivity replaces it when a
				// voucher is applied.
				editor.putString("actual_money", price);
				// 支付类型
				editor.putInt("pay_mode", 1);
				// commit writes synchronously, so the values are stored before PayTypeChoose
				// starts.
				editor.commit();
				Intent intent = new Intent(this, PayTypeChoose.class);
				intent.putExtra("pay", "pay");
				intent.putExtra("fromPay", "1");
				startActivity(intent);
				// Leaving here skips the login dialog below, which is reached only when not logged
				// in.
				break;
			} 

			AlertDialog dialog = new AlertDialog.Builder(BaseHealthManagerActivity.this)
					.setTitle("提示")
					.setMessage("预约前请先登录哦！")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("登陆", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							myIntent(LoginTempActivity.class);
						}
					}).create();
			dialog.show();
			break;

		default:
			break;
		}
	}

	// 代金劵列表获取
	public void requestVoucher() {
		// Closed again in both onSuccess and onFailure.
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		// The account, password hash and person id come from preferences and default to empty
		// strings when absent.
		String urlString = "voucher/listVoucherUseByPid?phone=%s&personPwd=%s&personId=%s";
		urlString = String.format(urlString, phone, personPwd, personId);
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The callback result is handled on the UI thread because it shows dialogs
						// and toasts.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									// resultcode 1 offers the voucher choice, 0 skips vouchers,
									// and any other value only closes the progress dialog; a
									// missing key throws and lands in the catch below.
									int code = jsonObject.getInt("resultcode");
									if (code == 1) {
										// 判断是否有代金劵
										AlertDialog dialog = new AlertDialog.Builder(
												BaseHealthManagerActivity.this)
												.setTitle("优惠券选择")
												.setMessage("是否使用优惠券？")
												.setNegativeButton(
														"不使用优惠券",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// An empty voucher_id means the payment goes ahead
																// without a voucher.
																editor.putString(
																		"voucher_id",
																		"");
																editor.commit();
																Intent intent = new Intent(
																		BaseHealthManagerActivity.this,
																		PayTypeChoose.class);
																intent.putExtra(
																		"pay",
																		"pay");
																intent.putExtra(
																		"fromPay",
																		"1");
																startActivity(intent);
															}
														})
												.setPositiveButton(
														"使用优惠券",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// intent() adds fromPay "1", which CouponActivity
																// passes on to PayTypeChoose.
																intent(CouponActivity.class);
															}
														}).create();
										dialog.show();
									} else if (code == 0) {
										// 跳过代金劵，下一步
										editor.putString("voucher_id", "");
										editor.commit();
										intent(PayTypeChoose.class);
									}
								} catch (Exception e) {
									// Reached for a body that is not JSON or lacks resultcode.
									e.printStackTrace();
									PromptUtil.showToast("数据异常，请稍后重试");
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
	 * Starts cls with only the fromPay extra, unlike onClick, which also adds "pay".
	 */
	private void intent(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("fromPay", "1");
		startActivity(intent);
	}
}
