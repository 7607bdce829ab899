/*
 * Lets the user pick a voucher to apply to a pending payment, or redeem a new one by code. On
 * creation it loads the user's vouchers into a pull-to-refresh list. For each voucher it builds a
 * display title and a payable amount from the stored order cost "pay_cost", or the marker
 * "error_money" when the voucher cannot apply. Tapping a usable row stores "voucher_id" and
 * "actual_money" and, after confirmation, opens PayTypeChoose. Entering a code first looks the
 * voucher up, then claims it on confirmation, then clears and reloads the list.
 */
package com.bralaria.cyl.findnurse.ui.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.VoucherListAdapter;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.LogUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText voucherEdit;
	private PullToRefreshListView tieziListView;
	/**
	 * Rows backing the adapter; each map holds "title", "time", "voucherId" and "actualMoney", all
	 * as strings.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Holds one parsed response page only until it is appended to mData and cleared.
	 */
	private List<Map<String, Object>> mDataOk = new ArrayList<Map<String, Object>>();

	private VoucherListAdapter mAdapter;
	/**
	 * Reset to 0 on pull-down but never included in a request URL.
	 */
	private int page = 0;
	/**
	 * Non-null only when the launching intent carried a "fromPay" extra; then it is passed on to
	 * PayTypeChoose as "1".
	 */
	private String fromPay;
	private Button confirmBtn;
	private RelativeLayout payRl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);
		// Stores pay_mode as 1 in shared preferences each time this screen is created.
		editor.putInt("pay_mode", 1);
		editor.commit();
		initView();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			fromPay = bundle.getString("fromPay");
		}

		tieziListView = (PullToRefreshListView) findViewById(R.id.lv_voucher);
		mAdapter = new VoucherListAdapter(this, mData);
		tieziListView.setAdapter(mAdapter);
		tieziListView.setOnItemClickListener(this);

		// mData was just created empty, so this first load runs on every creation.
		if (mData.size() == 0) {
			requestVoucher();
		}
		// 设置模式
		tieziListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// 监听下拉刷新动作
		tieziListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clears the rows before the reload so the new response replaces them
						// instead of appending after them.
						mData.clear();
						page = 0;
						requestVoucher();

						// requestVoucher returns before its response arrives, so this notify only
						// shows the now-empty list, and the spinner is stopped through
						// FinishRefresh without waiting for the data.
						mAdapter.notifyDataSetChanged();// 刷新ListView
						new FinishRefresh().execute();// 直接执行刷新完成
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
	}

	private void initView() {
		setTitle("选择代金券");
		hideBtn("right");
		hideBack();
		setRightBtn("支付");
		voucherEdit = (EditText) findViewById(R.id.edit_voucher);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		confirmBtn.setOnClickListener(this);
		payRl = (RelativeLayout) findViewById(R.id.rl_pay);
		payRl.setOnClickListener(this);
	}

	/**
	 * Fetches the user's vouchers with a GET whose query carries the stored account, password hash
	 * and person id, plus a token header, and appends the parsed rows to mData on the UI thread.
	 */
	public void requestVoucher() {
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "voucher/listVoucherUseByPid?phone=%s&personPwd=%s&personId=%s";
		urlString = String.format(urlString, phone, personPwd, personId);
		// 只记录路径，不记录账号和密码
		LogUtil.i("out", urlString.split("\\?")[0]);
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						// The xUtils callback result is handed to the UI thread before it touches
						// the dialog, the adapter or the toasts.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");

									// Only resultcode 1 is handled; any other code just closes the
									// progress dialog with no message.
									if (code == 1) {
										if (jsonObject.getJSONArray("result")
												.length() > 0) {
											// A NumberFormatException from parsing "pay_cost"
											// inside getData is not a JSONException, so it reaches
											// the catch below and no rows are added.
											mDataOk = getData(jsonObject);
											if (mDataOk.size() >= 0) {
												// Appends rather than replaces, so callers that want
												// a fresh list clear mData first, as the pull-down
												// listener and addVoucherByCode do.
												mData.addAll(mDataOk);
												mDataOk.clear();
												mAdapter.notifyDataSetChanged();
											}
										} else {
											// An empty "result" array on success only shows a
											// no-more-data toast.
											PromptUtil.showToast("没有更多数据");
										}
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
	 * Claims the voucher with the given code for this user, then reloads the list so the new
	 * voucher shows.
	 */
	public void addVoucherByCode(String voucherCode) {
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "voucher/getVoucherToPerson?phone=%s&personPwd=%s&personId=%s&voucherCode=%s";

		urlString = String.format(urlString, phone, personPwd, personId,
				voucherCode);
		// 只记录路径，不记录账号和密码
		LogUtil.i("out", urlString.split("\\?")[0]);
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									if (code == 1) {
										PromptUtil.showToast(jsonObject
												.getString("msg"));
										// Clearing before requestVoucher keeps the reload from
										// duplicating vouchers already shown.
										mData.clear();
										mAdapter.notifyDataSetChanged();
										requestVoucher();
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

	/**
	 * Looks up a voucher by code without claiming it, and offers it through voucherGetDialog using
	 * a title built the same way as the list rows.
	 */
	public void checkVoucher(String voucherCode) {
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "voucher/getVoucherByCode?phone=%s&personPwd=%s&personId=%s&voucherCode=%s";

		urlString = String.format(urlString, phone, personPwd, personId,
				voucherCode);

		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							final ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");

									if (code == 1) {
										int type = jsonObject
												.getJSONObject("result").getInt(
														"type");
										int money = jsonObject
												.getJSONObject("result").getInt(
														"money");
										double discount = jsonObject
												.getJSONObject("result")
												.getDouble("discount");
										int condition = jsonObject
												.getJSONObject("result").getInt(
														"condition");
										int category = jsonObject
												.getJSONObject("result").getInt(
														"category");

										// Only the title is built here, with no payable amount,
										// because the voucher is not yet the user's.
										String title = generateTitle(type,
												money, discount, condition,
												category);

										// Confirming the dialog re-reads the edit box, so a code
										// changed while the dialog is open is the one claimed.
										voucherGetDialog(title);
									} else if (code == 0) {
										PromptUtil.showToast("没有优惠券");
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
	 * 获取数据
	 */
	private List<Map<String, Object>> getData(JSONObject jsonObject) {
		// Any JSONException stops the loop but keeps the rows built so far, so a malformed entry
		// drops it and every entry after it.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("result");

			for (int i = 0; i < jsonArray.length(); i++) {
				// 优惠券类型 1:抵扣 2:折扣 3:满减 4:满折 5:服务类减 6:服务类折扣
				int type = jsonArray.getJSONObject(i).getJSONObject("voucher")
						.getInt("type");
				// 金额
				int money = jsonArray.getJSONObject(i).getJSONObject("voucher")
						.getInt("money");
				// 折扣
				double discount = jsonArray.getJSONObject(i)
						.getJSONObject("voucher").getDouble("discount");
				// 基于订单金额的条件
				int condition = jsonArray.getJSONObject(i)
						.getJSONObject("voucher").getInt("condition");
				// 服务类型 1:上门服务 2:医院服务 3:咨询服务
				int category = jsonArray.getJSONObject(i)
						.getJSONObject("voucher").getInt("category");
				// 生成标题
				String title = generateTitle(type, money, discount, condition,
						category);
				// 生成实际支付金额
				String actualMoney = generateMoney(type, money, discount,
						condition, category);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", title);
				map.put("time",
						jsonArray.getJSONObject(i).getJSONObject("voucher")
								.getString("validity"));
				// voucherId comes from the outer element's "id", not from the nested "voucher"
				// object that supplies the other fields.
				map.put("voucherId",
						String.valueOf(jsonArray.getJSONObject(i).getInt("id")));
				map.put("actualMoney", actualMoney);
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 生成标题
	 * 
	 * @param type
	 * @param money
	 * @param discount
	 * @param condition
	 * @param category
	 * @return 生成相对应的标题
	 */
	private String generateTitle(int type, int money, double discount,
			int condition, int category) {
		// Stays null for a type outside 1 to 6, and the row then shows no title.
		String title = null;// 结果
		String service = null;// 服务类型

		// service stays null for an unknown category, so types 5 and 6 would then begin with the
		// text "null".
		switch (category) {// 赋予服务类型的值
		case 1:
			service = "上门服务类";
			break;
		case 2:
			service = "医院服务类";
			break;
		case 3:
			service = "咨询服务类";
			break;
		default:
			break;
		}

		switch (type) {// 根据不同的type产生相应的标题
		case 1:
			title = "抵扣" + String.valueOf(money) + "元";
			break;
		case 2:
			// substring(2) keeps the digits after "0.": a discount of 0.85 gives "85", and 0.8
			// gives "8".
			title = "打"
					+ String.valueOf(discount).substring(2)
					+ "折";
			break;
		case 3:
			title = "满" + String.valueOf(condition) + "元减"
					+ String.valueOf(money) + "元";
			break;
		case 4:
			title = "满"
					+ String.valueOf(condition)
					+ "元打"
					+ String.valueOf(discount).substring(2) + "折";
			break;
		case 5:
			// Types 5 and 6 put the service category name in front of the amount or discount.
			title = service + "减" + String.valueOf(money) + "元";
			break;
		case 6:
			title = service
					+ "打"
					+ String.valueOf(discount).substring(2)
					+ "折";
			break;
		default:
			break;
		}
		return title;
	}

	/**
	 * 生成实际支付金额
	 * 
	 * @param type
	 * @param money
	 * @param discount
	 * @param condition
	 * @param category
	 * @return 生成实际支付金额
	 */
	private String generateMoney(int type, int money, double discount,
			int condition, int category) {
		// Returns a two-decimal amount string, "error_money" when the voucher cannot apply, or
		// null for an unknown type.
		String actualMoney = null;// 结果
		// An empty or non-numeric "pay_cost" throws NumberFormatException, which propagates out of
		// this method and out of getData.
		double orderMoneyD = Double.parseDouble(pref
				.getString("pay_cost", ""));

		switch (type) {
		case 1:
			// Flat deduction: with pay_cost 100 and money 20 the result is "80.00"; with money 120
			// it is below zero, so "error_money".
			double actualMoneyD = orderMoneyD - money;
			if (actualMoneyD <= 0) {
				actualMoney = "error_money";
			} else {
				actualMoney = String.format("%.2f", actualMoneyD);
			}
			break;
		case 2:
			// Percentage voucher, no minimum: pay_cost 100 with discount 0.85 gives "85.00".
			actualMoneyD = orderMoneyD * discount;
			actualMoney = String.format("%.2f", actualMoneyD);
			break;
		case 3:
			// Threshold vouchers apply only when the order reaches condition: pay_cost 150 with
			// condition 200 gives "error_money"; pay_cost 250 with money 30 gives "220.00".
			if (orderMoneyD < condition) {
				actualMoney = "error_money";
			} else {
				actualMoneyD = orderMoneyD - money;
				actualMoney = String.format("%.2f", actualMoneyD);
			}
			break;
		case 4:
			if (orderMoneyD < condition) {
				actualMoney = "error_money";
			} else {
				actualMoneyD = orderMoneyD * discount;
				actualMoney = String.format("%.2f", actualMoneyD);
			}
			break;
		case 5:
			// Service vouchers apply only when their category equals the stored "service_type",
			// which defaults to 0 and so matches no category from 1 to 3.
			if (category == pref.getInt("service_type", 0)) {
				actualMoneyD = orderMoneyD - money;
				actualMoney = String.format("%.2f", actualMoneyD);
				// The formatted string is overwritten when the deduction reaches zero or below,
				// matching the rule for type 1.
				if (actualMoneyD <= 0) {
					actualMoney = "error_money";
				}
			} else {
				actualMoney = "error_money";
			}
			break;
		case 6:
			if (category == pref.getInt("service_type", 0)) {
				actualMoneyD = orderMoneyD * discount;
				actualMoney = String.format("%.2f", actualMoneyD);
			} else {
				actualMoney = "error_money";
			}
			break;
		default:
			break;
		}

		return actualMoney;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The raw text, even an empty string, is sent as the voucher code.
			String voucherCode = voucherEdit.getText().toString();
			checkVoucher(voucherCode);
			break;

		case R.id.btn_title_right:
			// Paying without a voucher stores the full order cost as the amount to pay and an
			// empty voucher id.
			editor.putString("actual_money", pref.getString("pay_cost", ""));
			editor.putString("voucher_id", "");
			editor.commit();

			Intent intent = new Intent();
			intent.setClass(this, PayTypeChoose.class);
			// Reorder-to-front reuses an existing PayTypeChoose instance if one is in the task,
			// and finish() removes this screen from the stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			if (fromPay != null) {
				intent.putExtra("fromPay", "1");
			}
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Does no background work; it only makes onRefreshComplete run on the UI thread after the task
	 * finishes.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			tieziListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count the pull-to-refresh header row, so position - 1 indexes mData, and the
		// header itself would give -1.
		if (mData.get(position - 1).get("actualMoney").toString()
				.equals("error_money")) {
			PromptUtil.showToast("不符合使用代金券条件");
		} else {
			// The chosen voucher and its precomputed amount go to shared preferences before the
			// dialog, so they stay stored even if the user cancels.
			editor.putString("voucher_id", mData.get(position - 1)
					.get("voucherId").toString());
			editor.putString("actual_money",
					mData.get(position - 1).get("actualMoney").toString());
			editor.commit();
			confirmDialog();
		}
	}

	private void confirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定使用该代金券进行支付？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens PayTypeChoose through the base class helper, without the fromPay
						// extra used by the pay button path.
						myIntent(PayTypeChoose.class);
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Shows the voucher found by checkVoucher and claims it only if the user confirms.
	 */
	private void voucherGetDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你有一张" + title + "的优惠券，是否现在获取？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						addVoucherByCode(voucherEdit.getText().toString());
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

}
