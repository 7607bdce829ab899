/*
 * Handles the WeChat Pay result delivered to this activity and, on a successful payment, records a
 * recharge with the backend and may then publish an order. onCreate and onNewIntent pass the
 * intent to the SDK, which calls back onResp. onResp fills Ordernum through genOutTradNo, picks
 * the amount from preferences and calls requestCharge, whose success callback uses fromPay and
 * pay_type to choose publishOrder1, publishOrder or neither, and then the next screen. All methods
 * share the inherited pref/editor storage, one HttpUtils client and the intent field.
 */
package com.bralaria.cyl.findnurse.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MyOrderActivity;
import com.bralaria.cyl.findnurse.ui.nurse.PersonalAccountActivity;
import com.bralaria.cyl.findnurse.utils.DateUtils;
import com.bralaria.cyl.findnurse.utils.LogUtil;
import com.bralaria.cyl.findnurse.utils.MD5;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created once in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate
     * having run first.
     */
    private IWXAPI api;
	/**
	 * Read once in onCreate; "1" sends a successful charge into the order-publishing branch, and
	 * any other value, including the "" default, goes to the account screen.
	 */
	private String fromPay;
	/**
	 * Shared by all the network callbacks; each assigns it just before calling startActivity.
	 */
	private Intent intent;
	private HttpUtils http;
	private String whichPay;
	/**
	 * Copied from the pay_mode preference in onResp: 0 selects recharge_money and 1 selects
	 * actual_money.
	 */
	private int payMode;
	private String recharge_money;
	/**
	 * Written by genOutTradNo and sent as the SN query value by requestCharge, so it must be set
	 * before requestCharge runs.
	 */
	private String Ordernum;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		fromPay = pref.getString("fromPay", "");
		http = new HttpUtils();
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The SDK parses the launch intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
	}
	
	/**
	 * Hashes the current millis and a random long joined by "-" (for example "1234567890123--5")
	 * with MD5.getMessageDigest. onResp ignores the return value and relies on the field.
	 */
	private String genOutTradNo() {
		Random r = new Random();
		long array = r.nextLong();
		Ordernum = MD5.getMessageDigest((System.currentTimeMillis() + "-" + array).getBytes());
		return Ordernum;
	}
	
	/**
	 * Reports the payment with a GET request whose query holds the stored credentials, the amount
	 * `number`, the operate mode and Ordernum, with the token sent as a header.
	 */
	public void requestCharge(String number, String mode) {  
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		// Only the time has its space replaced with %20 before it goes into the query.
		// String.format inserts the other values without encoding.
		String time = (DateUtils.formatTime2String(
				System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")).replaceAll(" ", "%20");
		String urlString = "account/inMoney?phone=%s&personPwd=%s&personId=%s&money=%s&operateMode=%s&SN=%s&payTime=%s";
		urlString = String.format(urlString, phone, personPwd, personId, number,
				mode,Ordernum,time);
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						// The result is handled on the UI thread because it closes the dialog,
						// shows toasts and starts activities.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								int code;
								try {
									JSONObject jsonObject = new JSONObject(json);
									code = jsonObject.getInt("resultcode");
									// resultcode 1 means success and 0 shows the server's msg. Any
									// other code only closes the dialog, and a parse failure is
									// just printed.
									if (code == 1) {
										// After an order payment, pay_type "0" publishes a
										// home-care order and returns to MainActivity with
										// CLEAR_TOP. Any other pay_type publishes a normal order
										// and opens MyOrderActivity. Both branches write "0" to
										// the stored fromPay, but the field keeps "1" while this
										// activity lives.
										if (fromPay.equals("1")){
											if (pref.getString("pay_type","").equals("0")){
												// The publish request is asynchronous, so the
												// startActivity below runs without waiting for its
												// result.
												publishOrder1();
												intent = new Intent(WXPayEntryActivity.this,MainActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.putExtra("zhuce", "login");
												editor.putString("fromPay", "0");
												editor.commit();
											}else{
												publishOrder();
												intent = new Intent(WXPayEntryActivity.this,MyOrderActivity.class);
												intent.putExtra("zhuce", "login");
												intent.putExtra("order_pay", "orderPay");
												editor.putString("fromPay", "0");
												editor.commit();
											}
										}else{
											intent = new Intent(WXPayEntryActivity.this,PersonalAccountActivity.class);
											intent.putExtra("SUCCESS", "success");
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										}
										// Each branch inside code 1 assigns intent, so it is never
										// null here.
										startActivity(intent);
									}else if (code == 0) {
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

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this payment result instead
		// of the original launch intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled, and all other response types are ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// errCode 0 is the SDK's success value. Cancel and error codes show a failure toast
			// and close the activity.
			if (resp.errCode == 0){   //用户同意支付
				genOutTradNo();
				payMode = pref.getInt("pay_mode", 0);
				// Any pay_mode other than 0 or 1 leaves recharge_money at its previous value,
				// which is null on the first callback.
				switch (payMode){
				case 0:
					recharge_money = pref.getString("recharge_money", "");
					break;
				case 1:
					recharge_money = pref.getString("actual_money", "");
					break;
				}
				// Sends "1" as operateMode. The success toast appears right away, before the
				// server confirms the charge.
				requestCharge(recharge_money,"1");
				PromptUtil.showToast("支付成功");
			}else{   //支付失败
				PromptUtil.showToast("支付失败");
				finish();
			}
		}
	}
	
	/**
	 * Posts a normal order as form fields taken from the pay_* and voucher preferences. nurseId is
	 * nurse_personid only when isfornurse is "true", otherwise "0".
	 */
	public void publishOrder() {  // 普通订单发布
		showProgressDialog();
		String userphone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String nurseId;
		if (pref.getString("isfornurse", "").equals("true")) {
			nurseId = pref.getString("nurse_personid", "");
		} else {
			nurseId = "0";
		}
		String locationId = pref.getString("filter_locationid", "");
		String urlString = "order/newOrder";
		LogUtil.i("out", urlString);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", userphone);
		params.addBodyParameter("personPwd", personPwd);
		params.addBodyParameter("personId", personId);
		params.addBodyParameter("nurseId", nurseId);
		params.addBodyParameter("title", pref.getString("pay_title", ""));
		params.addBodyParameter("locationId", locationId);
		params.addBodyParameter("cost", pref.getString("pay_cost", ""));
		params.addBodyParameter("hospitalId", pref.getString("pay_hospitalId", ""));
		params.addBodyParameter("departmentId", pref.getString("pay_officeId", ""));
		params.addBodyParameter("orderDesc", pref.getString("pay_brief",""));
		params.addBodyParameter("subId", pref.getString("pay_subId", ""));
		params.addBodyParameter("type", pref.getString("pay_type", ""));
		params.addBodyParameter("voucherUseId", pref.getString("voucher_id", ""));
		
		// Authentication uses the same stored token header as requestCharge.
		params.addHeader("token", pref.getString("userinfo_token", ""));
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								int code;
								try {
									JSONObject jsonObject = new JSONObject(json);
									code = jsonObject.getInt("resultcode");
									// Codes 0, 2 and 3 all show the server's msg. Any other code
									// only closes the dialog.
									if (code == 1) {
										PromptUtil.showToast("发布成功");
										if (whichPay != null){
											intent = new Intent(WXPayEntryActivity.this,PersonalAccountActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.putExtra("SUCCESS", "success");
											startActivity(intent);
										}
									} else if (code == 0) {
										PromptUtil.showToast(jsonObject
												.getString("msg"));
									} else if (code == 3) {
										PromptUtil.showToast(jsonObject
												.getString("msg"));
									} else if (code == 2) {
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

	/**
	 * Posts a home-care order. The cost comes from actual_money, the same key onResp charges when
	 * pay_mode is 1, and the type comes from health_type. Unlike publishOrder, it sends no
	 * password.
	 */
	public void publishOrder1() { // 发布居家订单
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personId = pref.getString("userinfo_personId", "");
		String title = pref.getString("pay_title", "");
		String cost = pref.getString("actual_money", "");
		String type = pref.getString("health_type", "");
		String urlString = "health/newHealthOrder";
		RequestParams params = new RequestParams();
		params.addBodyParameter("personId", personId);
		params.addBodyParameter("title", title);
		params.addBodyParameter("cost", cost);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("type", type);
		// The alias is always the fixed literal "123456", never a stored value.
		params.addBodyParameter("alias", "123456");
		params.addHeader("token", pref.getString("userinfo_token", ""));
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								int code;
								try {
									JSONObject jsonObject = new JSONObject(json);
									code = jsonObject.getInt("resultcode");
									// Handles codes the same way as publishOrder: success shows a
									// toast, and codes 0, 2 and 3 show msg.
									if (code == 1) {
										PromptUtil.showToast("发布成功");
										if (whichPay != null){
											intent = new Intent(WXPayEntryActivity.this,PersonalAccountActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.putExtra("SUCCESS", "success");
											startActivity(intent);
										}
									} else if (code == 0) {
										PromptUtil.showToast(jsonObject
												.getString("msg"));
									} else if (code == 3) {
										PromptUtil.showToast(jsonObject
												.getString("msg"));
									} else if (code == 2) {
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
						// A network failure only closes the dialog and toasts. The charge already
						// recorded by requestCharge is not undone.
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});

	}
	
}
