/*
 * Shows the nurse's account: cash balance, voucher balance, their sum, and a list of past
 * transactions, plus buttons to recharge, open vouchers or withdraw. Loading is a chain of three
 * GET requests to the same REST base: requestBalence fills the balance, and on success calls
 * requestVochers. That fills the voucher amount and total, and on success calls
 * requestAccountHistory, which fills the list. A failure or non-success code at any step stops the
 * later steps. The step that shows the progress dialog and the step that closes it are not always
 * the same request.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.PersonalAccountListAdapter;
import com.bralaria.cyl.findnurse.ui.enterprise.PayTypeChoose;
import com.bralaria.cyl.findnurse.utils.ConfigUtil;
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

public class PersonalAccountNurseActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 组件
	private TextView balance, balances, daijinjuan;
	/**
	 * Each button is wired to this activity's onClick in initView.
	 */
	private Button mRecharge, mVoucher, mWithdrawals;
	
	/**
	 * Pull gestures are disabled in onCreate, so the list only changes when requestAccountHistory
	 * succeeds.
	 */
	private PullToRefreshListView accountListView;
	/**
	 * Recreated each time the recharge dialog opens; the confirm handler reads whichever instance
	 * is current.
	 */
	private EditText numberEdit;

	// 业务
	private HttpUtils http;
	/**
	 * Holds the last confirmed recharge amount as typed, before it is stored as recharge_money.
	 */
	private String number;
	private PersonalAccountListAdapter mAdapter;

	/**
	 * The adapter keeps this same list object, so refreshes clear and refill it in place instead
	 * of replacing it.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Temporary holder for freshly parsed rows, copied into mData and then emptied.
	 */
	private List<Map<String, Object>> mDataOk = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_account_nurse);

		initView();

		http = new HttpUtils();
		// Expiry 0 keeps repeated GETs of the same URL from being answered out of the library's
		// cache, so each visit reloads fresh figures.
		http.configCurrentHttpCacheExpiry(0);
		
		// Resets the shared pay_mode preference to 0 each time the screen is created; the recharge
		// confirm writes the same value again.
		editor.putInt("pay_mode", 0);
		editor.commit();

		// Starts the balance → vouchers → history chain; the list adapter below is what the last
		// step refreshes.
		requestBalence();

		accountListView = (PullToRefreshListView) findViewById(R.id.personal_pullrefreshlistview);
		mAdapter = new PersonalAccountListAdapter(this, mData);
		accountListView.setAdapter(mAdapter);
		accountListView.setOnItemClickListener(this);
		// With refresh disabled, reloading the list depends only on the request chain.
		accountListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	/**
	 * Only called from requestBalence's success path, after the balance text is set, because it
	 * parses that text.
	 */
	private void requestVochers() {
		String url_key = "account/getCouponById?";
		String personId = pref.getString("userinfo_personId", "");
		String params = "personId=" + personId;
		String url = url_key + params;
		
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("token", pref.getString("userinfo_token", ""));
		// 发送get请求
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + url, requestParams,
				new RequestCallBack<String>() {

					// 加载成功
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// 倘若当前提示进度还存在，则关闭
								closeProgressDialog();
								// 处理返回的数据
								String json = responseInfo.result;// 返回数据
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									if (code == 1) {
										// 获取代金券余额总数
										daijinjuan = (TextView) findViewById(R.id.nuser_daijinquanyue);
										int nu = 0;
										// An empty top array leaves the voucher amount at 0.
										// Otherwise only the first entry's money_surplus is shown,
										// read as an int.
										if(jsonObject.getJSONObject("result").getJSONArray("top").length()>0)
										{
											nu = jsonObject.getJSONObject("result").getJSONArray("top").getJSONObject(0).getInt("money_surplus");
										}
										daijinjuan.setText(String.valueOf(nu));
										
										balances = (TextView) findViewById(R.id.tv_balance);
										
										// Parses the balance shown by requestBalence. For example,
										// "120.5" plus voucher 30 sets the total to "150.5".
										// Non-numeric text throws, the catch below swallows it,
										// and the history is then not requested.
										String number = balance.getText().toString().trim();
										double nb = Double.parseDouble(number);
										String numbesr = daijinjuan.getText().toString().trim();
										double nbs = Double.parseDouble(numbesr);
										double count = nb+nbs;
										balances.setText(count+"");
										
										// 从服务器获得记录
										requestAccountHistory();
									} else if (code == 0) {
										// On code 0 the server's msg is shown. Other codes do
										// nothing, and the chain ends here.
										PromptUtil.showToast(jsonObject.getString("msg"));
									}
								} catch (Exception e) {
									// Any JSON or parse failure lands here silently, leaving the
									// fields as they were and the history unloaded.
									e.printStackTrace();
								}
							}
						});
					}

					// 加载失败
					public void onFailure(HttpException e, String s) {
						// 倘若当前提示进度还存在，则关闭
						closeProgressDialog();
						// 提示请检查网络连接
						PromptUtil.showToast("请检查网络连接");
					}

				});
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		setTitle("我的账户");
		// 隐藏后退按钮
		hideBack();

		// The cash balance view is bound here because both balance callbacks read or write it.
		balance = (TextView) findViewById(R.id.nuser_yue);
		mRecharge = (Button) findViewById(R.id.nuser_chongzhi);
		mVoucher = (Button) findViewById(R.id.nuser_daijinquan);
		mWithdrawals= (Button) findViewById(R.id.nuser_tixian);
		
		mRecharge.setOnClickListener(this);
		mVoucher.setOnClickListener(this);
		mWithdrawals.setOnClickListener(this);
	}

	/**
	 * 列表数据
	 */
	private List<Map<String, Object>> getData(JSONObject jsonObject) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); ++i) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title",
						ConfigUtil.ACCOUNT_OPERATE[jsonArray.getJSONObject(i)
								.getInt("operate")]);
				map.put("time", jsonArray.getJSONObject(i)
						.getString("createTime"));
				// The operate value is read again here, separately from the title lookup above.
				switch (jsonArray.getJSONObject(i).getInt("operate")) {
				case 1:// 提现
					map.put(
							"money",
							"-"
									+ String.valueOf(jsonArray.getJSONObject(i)
											.getDouble("money")));
					break;

				case 2:// 充值
					map.put(
							"money",
							"+"
									+ String.valueOf(jsonArray.getJSONObject(i)
											.getDouble("money")));
					break;

				case 3:// 支付
					map.put(
							"money",
							"-"
									+ String.valueOf(jsonArray.getJSONObject(i)
											.getDouble("money")));
					break;

				case 4:// 返款
					map.put(
							"money",
							"+"
									+ String.valueOf(jsonArray.getJSONObject(i)
											.getDouble("money")));
					break;
				}
				list.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/*
	 * 功能：请求用户的余额
	 */
	public void requestBalence() {
		// Opens the progress dialog that this callback closes. requestVochers closes it again
		// without opening one.
		showProgressDialog();
		// 获得参数
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		// 设置url
		String urlString = "account/getBalance?phone=%s&personPwd=%s&personId=%s";
		// The three stored login values are substituted into the query in order: phone, password
		// hash, personId.
		urlString = String.format(urlString, phone, personPwd, personId);
		// 设置请求
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		// 发送get请求
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {

					// 加载成功
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// 倘若当前提示进度还存在，则关闭
								closeProgressDialog();
								// 处理返回的数据
								String json = responseInfo.result;// 返回数据
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									// Only code 1 continues the chain to the voucher request.
									if (code == 1) {
										balance
												.setText(String
														.valueOf(jsonObject
																.getJSONObject("result")
																.getString(
																		"balance")));
										// 发送代金券的请求
										requestVochers();
									} else if (code == 0) {
										PromptUtil.showToast(jsonObject.getString("msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}

					// 加载失败
					public void onFailure(HttpException e, String s) {
						// 倘若当前提示进度还存在，则关闭
						closeProgressDialog();
						// 提示请检查网络连接
						PromptUtil.showToast("请检查网络连接");
					}

				});
	}

	/*
	 * 功能：请求用户的交易记录
	 */
	public void requestAccountHistory() {
		// Opens a fresh progress dialog for the history load, closed by this request's own
		// callbacks.
		showProgressDialog();
		// 获得参数
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		// 设置url
		String urlString = "account/listHistory?phone=%s&personPwd=%s&personId=%s";
		urlString = String.format(urlString, phone, personPwd, personId);
		// 设置请求
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		// 发送get请求
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {

					// 加载成功
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// 倘若当前提示进度还存在，则关闭
								closeProgressDialog();
								// 处理返回的数据
								String json = responseInfo.result;// 返回数据
								try {
									JSONObject jsonObject = new JSONObject(json);

									int code = jsonObject.getInt("resultcode");
									if (code == 1) {
										// Clearing first makes a repeated load replace the list
										// rather than append to it.
										mData.clear();
										mDataOk.clear();
										// 获得列表数据
										mDataOk = getData(jsonObject);
										// 传递给adapter
										if (mDataOk.size() >= 0) {
											mData.addAll(mDataOk);
											mDataOk.clear();
											mAdapter.notifyDataSetChanged();
										}
									} else if (code == 0) {
										// 提示信息
										PromptUtil.showToast("您没有交易历史信息");
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}

					// 加载失败
					public void onFailure(HttpException e, String s) {
						// 倘若当前提示进度还存在，则关闭
						closeProgressDialog();
						// 提示请检查网络连接
						PromptUtil.showToast("请检查网络连接");
					}

				});
	}

	// 控件点击事件
	public void onClick(View v) {
		// The switch is keyed on the button ids bound in initView; any other view is ignored.
		switch (v.getId()) {

		case R.id.nuser_chongzhi:// 充值
			inputNumberDialog();
			break;

		case R.id.nuser_daijinquan:// 代金券
			Intent intent = new Intent(this,VouchersActivity.class);
			startActivity(intent);
			break;

		case R.id.nuser_tixian:// 提现
			Intent intent1 = new Intent(this,WithdrawActivity.class);
			startActivity(intent1);
			break;
		}
	}

	/**
	 * 输入充值金额的Dialog函数
	 */
	private void inputNumberDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请输入充值金额");
		builder.setTitle("提示");
		numberEdit = new EditText(this);
		numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		numberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 限制只能有一个小数点、最多两位小数，且不能有多余的前导0
				if (numberEdit.getText().toString().indexOf(".") >= 0) {
					// A second dot drops the last character, so "1.2." becomes "1.2". The trimmed
					// text is then checked for more than two decimals.
					if (numberEdit
							.getText()
							.toString()
							.indexOf(
									".",
									numberEdit.getText().toString()
											.indexOf(".") + 1) > 0) {
						numberEdit.setText(numberEdit
								.getText()
								.toString()
								.substring(
										0,
										numberEdit.getText().toString()
												.length() - 1));
						numberEdit.setSelection(numberEdit.getText().toString()
								.length());
						String[] parts = numberEdit.getText().toString()
								.split("\\.");
						if (parts.length > 1 && parts[1].length() > 2) {
							numberEdit.setText(numberEdit
									.getText()
									.toString()
									.substring(
											0,
											numberEdit.getText().toString()
													.length() - 1));
						}
					}
					// Works on s, the text as typed. "1.234" gives 5-1-1=3 decimals, so it is cut
					// to indexOf(".")+3, giving "1.23".
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							numberEdit.setText(s);
							numberEdit.setSelection(s.length());
						}
					}
					// A lone "." becomes "0." with the cursor after the dot.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						numberEdit.setText(s);
						numberEdit.setSelection(2);
					}
					// A leading 0 not followed by a dot collapses to "0". For example, "05."
					// becomes "0".
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							numberEdit.setText(s.subSequence(0, 1));
							numberEdit.setSelection(1);
							return;
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		builder.setView(numberEdit);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is taken exactly as typed, so an input such as "0." passes the empty
				// check.
				number = numberEdit.getText().toString();
				// 判断是否为空
				if (number.isEmpty()) {
					// 给出提示
					PromptUtil.showToast("充值金额不能为空");
				} else {
					// PayTypeChoose is started right after these values are committed.
					editor.putString(
							"recharge_money", number);
					editor.putInt("pay_mode", 0);
					editor.commit();
					
					Intent intent = new Intent(
							PersonalAccountNurseActivity.this,
							PayTypeChoose.class);
					startActivity(intent);
				}
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
