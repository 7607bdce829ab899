/*
 * Lists the user's vouchers for the current order and lets one be applied, keeping the choice in
 * shared preferences for PayTypeChoose. onCreate clears any earlier choice, then requestVoucher
 * fetches the list. getData turns each entry into a row map whose title comes from generateTitle
 * and whose discounted price comes from generateMoney, computed against the stored pay_cost.
 * Tapping a usable row opens confirmDialog, which writes voucher_id, actual_money and used. The
 * next button returns to PayTypeChoose, passing fromPay through.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.VoucherListAdapter;
import com.bralaria.cyl.findnurse.ui.enterprise.PayTypeChoose;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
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

/**
 * 优惠券
 *
 */
public class CouponActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The adapter was built on this very list, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();// 数据
	/**
	 * Scratch list that getData's result passes through on its way into mData.
	 */
	private List<Map<String, Object>> mDataOk = new ArrayList<Map<String, Object>>();// 数据加载完成
	private VoucherListAdapter mAdapter;
	private PullToRefreshListView tieziListView;
	private Button next;// 下一步
	/**
	 * Set back to 0 on pull-down and raised by one on each pull-up.
	 */
	private int page = 0;// 记录页数
	/**
	 * Copied from the launching intent and handed on to PayTypeChoose by the next button.
	 */
	private String fromPay;// 记录来源
	private TextView price;// 实付款

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		// Each visit starts with no voucher applied: used "0" and an empty voucher_id, which
		// confirmDialog later overwrites.
		editor.putInt("pay_mode", 1);
		// 已经使用优惠券标记
		editor.putString("used", "0");
		editor.putString("voucher_id", "");
		editor.commit();
		// initView reads pay_cost, so the previous screen must have stored it.
		initView();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			fromPay = bundle.getString("fromPay");
		}
		tieziListView = (PullToRefreshListView) findViewById(R.id.lv_voucher);
		mAdapter = new VoucherListAdapter(CouponActivity.this, mData);
		tieziListView.setAdapter(mAdapter);
		tieziListView.setOnItemClickListener(this);
		// mData is freshly created, so the first load always runs.
		if (mData.size() == 0)
			requestVoucher();
		// 设置刷新模式
		tieziListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		tieziListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mData.clear();
						page = 0;
						requestVoucher();
						// This runs before the response arrives; the request callback notifies the
						// adapter again once rows are added.
						mAdapter.notifyDataSetChanged();
						// FinishRefresh does nothing in the background and calls onRefreshComplete
						// on the UI thread after this listener returns, without waiting for the
						// request.
						new FinishRefresh().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page++;
						requestVoucher();
						mAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
					}
				});
	}

	private void initView() {
		setTitle("代金券");
		hideBack();
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
		price = (TextView) findViewById(R.id.tv_price);
		// Shows the full order cost until a voucher is confirmed.
		price.setText("实付款：￥" + pref.getString("pay_cost", "") + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// 下一步的跳转
			Intent intent = new Intent();
			intent.setClass(this, PayTypeChoose.class);
			// REORDER_TO_FRONT brings an existing PayTypeChoose to the front instead of stacking a
			// new one, and finish() below removes this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			if (fromPay != null)
				intent.putExtra("fromPay", fromPay);
			startActivity(intent);
			finish();
			break;
		}
	}

	// 代金劵列表获取
	public void requestVoucher() {
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "voucher/listVoucherUseByPid?phone=%s&personPwd=%s&personId=%s";
		urlString = String.format(urlString, phone, personPwd, personId);
		RequestParams params = new RequestParams();
		// The same token header and credential query that the package screen sends.
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CouponActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									if (code == 1) {
										// Every successful response replaces the whole list, so
										// rows do not pile up across pull-ups.
										mData.clear();
										mDataOk.clear();
										// A missing "result" array throws into the catch; an empty
										// one leaves the list cleared and shows a toast.
										if (jsonObject.getJSONArray("result")
												.length() > 0) {
											mDataOk = getData(jsonObject);
											if (mDataOk.size() >= 0) {
												// Rows are copied into mData because that is the
												// list the adapter displays.
												mData.addAll(mDataOk);
												mDataOk.clear();
												mAdapter.notifyDataSetChanged();
											}
										} else {
											PromptUtil.showToast("没有更多数据");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									// The list may already be cleared at this point, so the
									// adapter is refreshed before the toast.
									mAdapter.notifyDataSetChanged();
									PromptUtil.showToast("数据加载失败");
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

	// 对网络返回的数据进行处理
	private List<Map<String, Object>> getData(JSONObject jsonObject) {
		// Returned empty if "result" is missing.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each entry has its own try, so a malformed entry is skipped while the rest are
				// still added.
				try {
				// 优惠券的详细信息
				// 优惠券类型
				int type = jsonArray.getJSONObject(i).getJSONObject("voucher")
						.getInt("type");
				// 面值
				int money = jsonArray.getJSONObject(i).getJSONObject("voucher")
						.getInt("money");
				// 折扣
				double discount = jsonArray.getJSONObject(i).getJSONObject(
						"voucher").getDouble("discount");
				// 条件
				int condition = jsonArray.getJSONObject(i).getJSONObject(
						"voucher").getInt("condition");
				// 抵用劵服务种类
				int category = jsonArray.getJSONObject(i).getJSONObject(
						"voucher").getInt("category");
				// Every value is stored as a string.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("time", jsonArray.getJSONObject(i)
						.getJSONObject("voucher").getString("validity"));
				map.put("price", String.valueOf(money));
				map.put("type", String.valueOf(type));
				map.put("discount", String.valueOf(discount));
				map.put("condition", String.valueOf(condition));
				map.put("category", String.valueOf(category));
				// 优惠劵标题
				String title = generateTitle(type, money, discount, condition,
						category);
				// 通过优惠券产生计算后的订单实际价格
				String actualMoney = generateMoney(type, money, discount,
						condition, category);
				map.put("title", title);
				// This id comes from the outer entry, not from the nested voucher object.
				map.put("voucherId",
						String.valueOf(jsonArray.getJSONObject(i).getInt("id")));
				// "error_money" marks a voucher that cannot apply to this order; onItemClick
				// checks for it.
				map.put("actualMoney", actualMoney);
				list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 获取优惠券标题
	private String generateTitle(int type, int money, double discount,
			int condition, int category) {
		// title stays null for a type outside 1 to 6, and service stays null for a category
		// outside 1 to 3.
		String title = null;
		String service = null;
		switch (category) {
		// 上门服务类
		case 1:
			service = "上门服务类";
			break;
		// 医院服务类
		case 2:
			service = "医院服务类";
			break;
		// 咨询服务类
		case 3:
			service = "咨询服务类";
			break;
		}
		switch (type) {
		// 抵扣金额
		case 1:
			title = "抵扣" + String.valueOf(money) + "元";
			break;
		// 折扣
		case 2:
			// The digits after "0." become the rate: discount 0.85 gives "0.85", then "85", then
			// "打85折".
			title = "打" + String.valueOf(discount).substring(2) + "折";
			break;
		// 满额减
		case 3:
			// Example: condition 100 and money 20 give "满100元减20元".
			title = "满" + String.valueOf(condition) + "元减"
					+ String.valueOf(money) + "元";
			break;
		// 满额打折
		case 4:
			title = "满" + String.valueOf(condition) + "元打"
					+ String.valueOf(discount).substring(2) + "折";
			break;
		// 按服务种类满减
		case 5:
			title = service + "减" + String.valueOf(money) + "元";
			break;
		// 按服务种类打折
		case 6:
			title = service + "打" + String.valueOf(discount).substring(2) + "折";
			break;
		}
		return title;
	}

	// 实际费用
	private String generateMoney(int type, int money, double discount,
			int condition, int category) {
		String actualMoney = null;
		// pay_cost must parse as a number; an empty value throws NumberFormatException, which
		// getData does not catch, so requestVoucher's catch shows the load-failed toast.
		double orderMoneyD = Double.parseDouble(pref.getString(
				"pay_cost", ""));
		double actualMoneyD;
		switch (type) {
		// Fixed deduction: cost 100 with money 30 gives "70.00", while money 100 leaves 0 and
		// gives "error_money".
		case 1:
			actualMoneyD = orderMoneyD - money;
			if (actualMoneyD <= 0)
				actualMoney = "error_money";
			else
				actualMoney = String.format("%.2f", actualMoneyD);
			break;
		case 2:
			// discount is a multiplier with no minimum spend: 100 × 0.85 gives "85.00".
			actualMoneyD = orderMoneyD * discount;
			actualMoney = String.format("%.2f", actualMoneyD);
			break;
		case 3:
			// Threshold: cost 80 with condition 100 gives "error_money"; cost 120 with money 20
			// gives "100.00".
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
			// service_type defaults to 0, which matches none of the categories generateTitle
			// names.
			if (category == pref.getInt("service_type", 0)) {
				actualMoneyD = orderMoneyD - money;
				actualMoney = String.format("%.2f", actualMoneyD);
				// The formatted value is replaced by "error_money" when the deduction leaves
				// nothing to pay.
				if (actualMoneyD <= 0)
					actualMoney = "error_money";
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
		}
		// Null for a type outside 1 to 6.
		return actualMoney;
	}

	/**
	 * Used only to end the pull-to-refresh spinner on the UI thread.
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
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// The first branch applies a voucher; the else branch removes an applied one and restores
		// the full price.
		if (pref.getString("used", "") != "1") {
			LinearLayout ll = (LinearLayout) view
					.findViewById(R.id.use_couppon);
			// 优惠券可使用
			if ("0".equals(ll.getTag())) {
				// The list's header row is counted as position 0, so the voucher for a row is at
				// position - 1 in mData.
				if (mData.get(position - 1).get("actualMoney").toString()
						.equals("error_money")) {
					PromptUtil.showToast("不符合使用代金券条件");
				} else {
					confirmDialog(position);
				}
			}
		} else {
			price.setText("实付款：￥" + pref.getString("pay_cost", "") + "元");
			editor.putString("actual_money",
					pref.getString("pay_cost", ""));
			editor.putString("voucher_id", "");
			editor.putString("used", "0");
			editor.commit();
			PromptUtil.showToast("已经取消使用优惠券");
		}
	}

	/**
	 * position arrives as given to onItemClick, header row included.
	 */
	private void confirmDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定使用该代金券进行支付？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// used "1" marks a voucher as applied, and actual_money becomes the
						// discounted price for PayTypeChoose.
						editor.putString("used", "1");
						editor.putString("voucher_id",
								mData.get(position - 1).get("voucherId")
										.toString());
						editor.putString("actual_money",
								mData.get(position - 1).get("actualMoney")
										.toString());
						editor.commit();
						price.setText("实付款：￥"
								+ pref.getString("actual_money", "") + "元");
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling restores the full cost and used "0" but leaves voucher_id
						// unchanged.
						editor.putString("actual_money",
								pref.getString("pay_cost", ""));
						editor.putString("used", "0");
						editor.commit();
						price.setText("实付款：￥"
								+ pref.getString("pay_cost", "") + "元");
					}
				});
		builder.create().show();
	}

}
