/*
 * Shows the user's orders in a pull-to-refresh list, loading them page by page from a REST service
 * and opening a detail screen for a tapped order. The endpoint depends on the saved tag_my_order
 * preference: order/orderExe when it equals "hushi", order/myOrder otherwise. getData parses each
 * reply into maps, and addPage merges them into mData so that rows stay grouped in ascending page
 * order even when replies arrive out of order. A tap saves the order's id, state and type to
 * preferences, then picks a detail activity from the person type, the state and whether type is 3.
 * onNewIntent can later reload every page up to the tapped row.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.MyOrderListAdapter;
import com.bralaria.cyl.findnurse.ui.user.myorder.AppealActivity12;
import com.bralaria.cyl.findnurse.ui.user.myorder.AppealActivity3;
import com.bralaria.cyl.findnurse.ui.user.myorder.ClosedOrderActivity12;
import com.bralaria.cyl.findnurse.ui.user.myorder.ClosedOrderActivity3;
import com.bralaria.cyl.findnurse.ui.user.myorder.CompletedOrderActivity12;
import com.bralaria.cyl.findnurse.ui.user.myorder.CompletedOrderActivity3;
import com.bralaria.cyl.findnurse.ui.user.myorder.DoingOrderAcitvity3;
import com.bralaria.cyl.findnurse.ui.user.myorder.DoingOrderActivity12;
import com.bralaria.cyl.findnurse.ui.user.myorder.MissedOrdersActivity12;
import com.bralaria.cyl.findnurse.ui.user.myorder.MissedOrdersActivity3;
import com.bralaria.cyl.findnurse.ui.user.myorder.PleaseOrderConfirm12;
import com.bralaria.cyl.findnurse.ui.user.myorder.PleaseOrderConfirm3;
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

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * 我的订单
	 */
	private MyOrderListAdapter mAdapter;
	private PullToRefreshListView myOrderListView;
	/**
	 * Status names indexed by the server's integer status in getData: 0 awaiting acceptance, 1 in
	 * progress, 2 awaiting confirmation, 3 completed, 4 closed, 5 cancelled.
	 */
	private static final String[] state = { "待接单", "执行中", "待确认", "已完成", "已关闭", "已取消" };

	/**
	 * Rows backing mAdapter; every map added by addPage also carries an order_page key, which
	 * addPage's insertion search reads back.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	private HttpUtils http;

	private String orderId;

	/**
	 * Holds one reply's parsed rows only until addPage copies them into mData; it is cleared right
	 * after.
	 */
	private List<Map<String, Object>> mDataOk = new ArrayList<Map<String, Object>>();
	/**
	 * Non-null when the activity was started with an order_pay extra; it sends back navigation to
	 * MainActivity instead of simply finishing.
	 */
	private String orderPay;
	/**
	 * Highest page number merged so far; pull-up asks for page + 1 and pull-down resets it to 0.
	 */
	private int page = 0;
	/**
	 * Set in onNewIntent from the returned position extra; x is the last page to reload.
	 */
	private int position;
	private int x;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order1);
		initView();
		http = new HttpUtils();
		// An expiry of 0 makes cached responses expire at once, so repeated GETs for the same page
		// go to the server.
		http.configCurrentHttpCacheExpiry(0);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		if (data != null) {
			orderPay = data.getString("order_pay");
		}

		myOrderListView = (PullToRefreshListView) findViewById(R.id.lv_my_order);
		mAdapter = new MyOrderListAdapter(this, mData);
		myOrderListView.setAdapter(mAdapter);
		myOrderListView.setOnItemClickListener(this);

		// Initial load of page 0 from whichever endpoint the tag_my_order preference selects.
		if (mData.size() == 0) {
			if (pref.getString("tag_my_order", "").equals("hushi")) {
				requestNurseOrder("0");
			} else {
				requestMyOrder("0");
			}
		}

		// BOTH enables pull-down, which reloads from page 0, and pull-up, which fetches the next
		// page.
		myOrderListView.setMode(PullToRefreshBase.Mode.BOTH);
		myOrderListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing rows and resetting page first keeps the fresh page 0 from being
						// merged behind the old rows.
						mData.clear();
						page = 0;
						if (pref.getString("tag_my_order", "").equals("hushi")) {
							requestNurseOrder("0");
						} else {
							requestMyOrder("0");
						}

						// Runs before the reply arrives, so the list shows empty until the
						// callback adds page 0.
						mAdapter.notifyDataSetChanged();

						// The refresh indicator is closed straight away, not when the HTTP reply
						// lands.
						new FinishRefresh().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (pref.getString("tag_my_order", "").equals("hushi")) {
							// page only advances when addPage merges a non-empty reply, so after
							// an empty or failed reply the next pull asks for the same page again.
							requestNurseOrder(String.valueOf(page + 1));
						} else {
							requestMyOrder(String.valueOf(page + 1));
						}

						mAdapter.notifyDataSetChanged();

						new FinishRefresh().execute();
					}
				});

	}

	/**
	 * The background step does nothing; it exists so that onRefreshComplete runs later on the UI
	 * thread in onPostExecute instead of inside the refresh listener callback.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myOrderListView.onRefreshComplete();
		}
	}

	private void initView() {
		setTitle("我的订单");
		hideBack();
	}

	/**
	 * 获取用户订单
	 */
	public void requestMyOrder(final String page) {
		// Credentials and page number travel in the query string and the saved token in a header;
		// the progress dialog opened here is closed in both callbacks.
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "order/myOrder?phone=%s&personPwd=%s&personId=%s&p=%s";
		urlString = String.format(urlString, phone, personPwd, personId, page);
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/service/rest/"
				+ urlString, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				// Parsing and every change to mData and the adapter happen inside this Runnable on
				// the UI thread.
				MyOrderActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						closeProgressDialog();


						String json = responseInfo.result;
						Log.e("JSONSS", json);
						JSONObject j;
						try {
							j = new JSONObject(json);
							int a = j.getInt("resultcode");
							// resultcode 1 carries data; 0 shows the server's msg; any other value
							// is ignored silently.
							if (a == 1) {
								// An empty result array only shows a "no more data" toast and
								// leaves page unchanged.
								if (j.getJSONArray("result").length() > 0) {
									mDataOk = getData(j);
									if (mDataOk.size() >= 0) {
										// The page string of this request decides where the rows
										// go, not the order in which replies arrive.
										addPage(page, mDataOk);
										mDataOk.clear();
										mAdapter.notifyDataSetChanged();
									}
								} else {
									PromptUtil.showToast("没有更多数据");
								}

							} else if (a == 0) {
								PromptUtil.showToast(j.getString("msg"));

							}
						} catch (Exception e) {
							// Any failure here, such as an unparsable body or a missing key, is
							// only printed, and the list keeps its previous rows.
							e.printStackTrace();
						}

					}
				});
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				// Network failure shows a "check your network connection" toast; mData and page
				// stay as they were.
				PromptUtil.showToast("请检查网络连接");;
			}
		});
	}

	/**
	 * 护士端的订单列表
	 *
	 */
	public void requestNurseOrder(final String page) {
		// Same flow as requestMyOrder but against order/orderExe, and the raw reply is not logged.
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "order/orderExe?phone=%s&personPwd=%s&personId=%s&p=%s";
		urlString = String.format(urlString, phone, personPwd, personId, page);
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/service/rest/"
				+ urlString, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {

				MyOrderActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						JSONObject j;
						try {
							j = new JSONObject(json);
							int a = j.getInt("resultcode");
							if (a == 1) {
								if (j.getJSONArray("result").length() > 0) {
									mDataOk =  getData(j);
									if (mDataOk.size() >= 0) {
										addPage(page, mDataOk);
										mDataOk.clear();
										mAdapter.notifyDataSetChanged();
									}

								}else{
									PromptUtil.showToast("没有更多数据");
								}
							} else if (a == 0) {
								PromptUtil.showToast(j.getString("msg"));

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
				PromptUtil.showToast("请检查网络连接");;
			}
		});
	}

	/**
	 * 得到用户的订单数据
	 */
	private List<Map<String, Object>> getData(JSONObject jo) {
		// Builds one map per element of result. A JSONException stops the loop but returns the
		// rows already built, so a malformed element drops itself and every element after it.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		JSONArray ja;
		try {
			ja = jo.getJSONArray("result");

			for (int i = 0; i < ja.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// order_id and order_number both hold orderNumber; order_id1 holds orderId, which
				// onItemClick saves as the selected order.
				map.put("order_id", String.valueOf((ja.getJSONObject(i)
						.getString("orderNumber"))));
				map.put("order_title", ja.getJSONObject(i).getString("title"));
				map.put("order_time", ja.getJSONObject(i).getString("createTime"));
				map.put("order_id1", String.valueOf((ja.getJSONObject(i)
						.getString("orderId"))));
				map.put("order_number", ja.getJSONObject(i).getString("orderNumber"));
				map.put("order_type", ja.getJSONObject(i).getInt("type"));
				// Reads three nested levels: location, its plocation, and that plocation's
				// plocation; if any level is missing, the loop ends with a JSONException.
				map.put("order_location_qv", ja.getJSONObject(i)
						.getJSONObject("location").getString("content"));
				map.put("order_location_shi", ja.getJSONObject(i)
						.getJSONObject("location").getJSONObject("plocation")
						.getString("content"));
				map.put("order_location_sheng", ja.getJSONObject(i)
						.getJSONObject("location").getJSONObject("plocation")
						.getJSONObject("plocation").getString("content"));

				map.put("order_cost", ja.getJSONObject(i).getInt("cost"));
				map.put("order_imgurl", ja.getJSONObject(i).getString("imgUrl"));

				// A complaint overrides the status and gives 申诉中 (under appeal), which onItemClick
				// routes to the appeal screens.
				if (ja.getJSONObject(i).getBoolean("isComplain")) {
					map.put("order_state", "申诉中");

				} else {
					// status is used directly as an index into state.
					map.put(
							"order_state",
							state[ja.getJSONObject(i)
									.getInt("status")]);
				}

				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Inserts items after every row of page n or lower and tags them with n. Example: with rows
	 * from pages 0 and 2 loaded, a late reply for page 1 lands between them, and page stays 2.
	 */
	private void addPage(String p, List<Map<String, Object>> items) {
		int n = Integer.parseInt(p);
		int at = 0;
		// The cast assumes every row in mData was tagged by addPage; rows from the same page
		// number go after existing ones, so a repeated page is appended next to its earlier copy.
		while (at < mData.size() && (Integer) mData.get(at).get("order_page") <= n) {
			at++;
		}
		for (Map<String, Object> item : items) {
			item.put("order_page", n);
		}
		mData.addAll(at, items);
		page = Math.max(page, n);
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// mData is indexed with position - 1, so each clicked row sits one place below its entry
		// in mData.
		editor.putString("orderId", mData.get(position - 1).get("order_id1").toString());
		// This local state hides the static array of status names for the rest of the method.
		final String state = mData.get(position - 1).get("order_state")
				.toString();
		final String type = mData.get(position - 1).get("order_type")
				.toString();
		editor.putString("orderState", state);
		editor.putString("ordertype", type);
		// commit writes synchronously, so the detail activity started below can read orderId,
		// orderState and ordertype.
		editor.commit();

		// The nurse branch covers five states; tapping an order that is awaiting acceptance or
		// cancelled opens nothing.
		if (pref.getString("userinfo_persontype", "").equals("护士")) {
			if (state.equals("执行中")) {
				if (type.equals("3")) {
					myIntent(DoingOrderAcitvity3.class);
				} else {
					myIntent(DoingOrderActivity12.class);
				}

			} else if (state.toString().equals("待确认")) {
				if (type.equals("3")) {
					myIntent(PleaseOrderConfirm3.class);
				} else {
					myIntent(PleaseOrderConfirm12.class);
				}

			} else if (state.equals("申诉中")) {
				if (type.equals("3")) {
					myIntent(AppealActivity3.class);
				} else {
					myIntent(AppealActivity12.class);
				}

			} else if (state.equals("已完成")) {
				if (type.equals("3")) {
					myIntent(CompletedOrderActivity3.class);
				} else {
					myIntent(CompletedOrderActivity12.class);
				}

			} else if (state.equals("已关闭")) {
				if (type.equals("3")) {
					myIntent(ClosedOrderActivity3.class);
				} else {
					// myIntents sends the raw click position, which onNewIntent later turns into a
					// page count.
					myIntents(ClosedOrderActivity12.class, position);
				}

			}
		} else {
			// Other person types also open screens for orders awaiting acceptance and for
			// cancelled orders.
			if (state.equals("执行中")) {
				if (type.equals("3")) {
					myIntent(DoingOrderAcitvity3.class);
				} else {
					myIntent(DoingOrderActivity12.class);
				}

			} else if (state.toString().equals("待确认")) {
				if (type.equals("3")) {
					myIntent(PleaseOrderConfirm3.class);
				} else {
					myIntent(PleaseOrderConfirm12.class);
				}

			} else if (state.equals("申诉中")) {
				if (type.equals("3")) {
					myIntent(AppealActivity3.class);
				} else {
					myIntent(AppealActivity12.class);
				}

			} else if (state.equals("已完成")) {
				if (type.equals("3")) {
					myIntent(CompletedOrderActivity3.class);
				} else {
					myIntent(CompletedOrderActivity12.class);
				}

			} else if (state.equals("已关闭")) {
				if (type.equals("3")) {
					myIntent(ClosedOrderActivity3.class);
				} else {
					myIntents(ClosedOrderActivity12.class, position);
				}

			} else if (state.equals("待接单")) {
				if (type.equals("3")) {

					myIntent(MissedOrdersActivity3.class);
				} else {

					myIntent(MissedOrdersActivity12.class);
				}
			} else if (state.equals("已取消")) {
				// Cancelled orders reuse the missed-order screens but also pass the click
				// position.
				if (type.equals("3")) {
					myIntents(MissedOrdersActivity3.class, position);
				} else {
					myIntents(MissedOrdersActivity12.class, position);
				}

			}
		}

	}

	/**
	 * Starts cls with the click position as an extra and plays the left-push animation.
	 */
	public void myIntents(Class<?> cls, int position) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.setClass(MyOrderActivity.this, cls);
		// With REORDER_TO_FRONT, an existing instance of cls in the task is brought forward
		// instead of a new one being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null && !extras.equals("")) {
			String a = extras.getString("SUCCESS");
			position = extras.getInt("position");
			// 每页15条，重新加载到被点击条目所在的页
			x = position /15 ;
			if ("success".equals(a)) {
				mData.clear();
				page = 0;
				if (pref.getString("tag_my_order", "").equals("hushi")) {
					// All requests are sent at once; addPage orders the replies by page whatever
					// their arrival order, and once every page returns rows, page ends at x.
					for (int i = 0; i <= x; i++) {
						String y = String.valueOf(i);
						requestNurseOrder(y);
					}

				} else {
					for (int i = 0; i <= x; i++) {
						String y = String.valueOf(i);
						requestMyOrder(y);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}

	}


	@Override
    protected void onResume() {
		super.onResume();
		// A "cancled" flag only redraws the current rows; nothing is fetched again.
		if (pref.getString("cancled", "").equals("true")) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * After the base handling, it returns to an existing MainActivity by clearing the activities
	 * above it, but only when opened with order_pay.
	 */
	@Override
	public void OnMySelfClick(View view) {
		super.OnMySelfClick(view);
		if (orderPay != null) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Handles only the first back press event, ignoring repeats: with order_pay it returns to
	 * MainActivity, otherwise it finishes this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (orderPay != null) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				this.finish();
			}
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
