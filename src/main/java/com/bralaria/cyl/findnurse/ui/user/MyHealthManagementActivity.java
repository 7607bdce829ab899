/*
 * Lists the signed-in user's health-management orders in a pull-to-refresh list and opens a detail
 * screen for a tapped row. Orders are loaded from the server one page at a time. Pulling down
 * clears mData and reloads page 0, and pulling up asks for the next page. Each successful response
 * is parsed by getData into row maps, then merged by addPage, which keeps rows ordered by page
 * number and advances the page field. mData is the list the adapter draws, so each change to it is
 * followed by notifyDataSetChanged on the main thread. A new intent with a "success" flag reloads
 * every page up to the one holding a given row position.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.HealthManagerAdapter;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MainActivity;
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

public class MyHealthManagementActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView myOrderListView;
    /**
     * Rows drawn by the adapter; each carries an Integer "order_page" set by addPage, and the list
     * is kept in ascending page order.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * Holds the rows of the latest response only between getData and addPage; it is cleared right
     * after they are copied into mData.
     */
    private List<Map<String, Object>> mDataOk = new ArrayList<>();
    //配置提供的数据状态，以便和具体显示的内容一一对应
    private static final String[] state = {"处理中", "已完结"};
    private HealthManagerAdapter mAdapter;
    private String orderId;
    private String orderPay;
    /**
     * Highest page index requested or loaded so far: pull-down resets it to 0, pull-up raises it
     * by one, and a failed request for the current page lowers it again.
     */
    private int page = 0;
    private HttpUtils http;
    /**
     * Set by onNewIntent: the row position passed in the intent, and x = position / 15, the last
     * page index to reload.
     */
    private int position;
    private int x;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_health_manage);
        initView();
        http = new HttpUtils();
        // With a cache expiry of 0, repeated GETs for the same page URL go to the server again
        // rather than being answered from the HttpUtils cache.
        http.configCurrentHttpCacheExpiry(0);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A non-null order_pay extra changes where Back and OnMySelfClick lead: to
            // MainActivity instead of simply closing this screen.
            orderPay = bundle.getString("order_pay");
        }

        myOrderListView = (PullToRefreshListView) findViewById(R.id.activity_my_health_management);
        //向适配器中添加数据
       
        mAdapter = new HealthManagerAdapter(this, mData);
       //添加adapter
        myOrderListView.setAdapter(mAdapter);
        myOrderListView.setOnItemClickListener(this);
        // The list was just created empty, so the first page is always requested here, through the
        // customer request whatever the "tag_my_order" preference holds.
        if (mData.size() == 0) {
            //请求数据
            requestMyOrder("0");
        }
        //设置刷新模式
        myOrderListView.setMode(PullToRefreshBase.Mode.BOTH);
        myOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //两种情况，如果是护士传输数据则调用不同的get方法
                mData.clear();
                page = 0;
                //判断登录身份
                if (pref.getString("tag_my_order", "").equals("hushi")) {
                    //请求护士的订单
                    requestNurseOrder("0");
                } else {
                    //请求客户的订单
                    requestMyOrder("0");
                }
                mAdapter.notifyDataSetChanged();
                // Closes the refresh indicator without waiting for the server reply; the progress
                // dialog covers the wait instead.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is raised before the request, so onFailure can roll it back and the
                // next pull-up asks for the same page again.
                page++;
                if (pref.getString("tag_my_order", "").equals("hushi")) {
                    //请求护士的订单
                    requestNurseOrder(page + "");
                } else {

                    //请求客户的订单
                    requestMyOrder(page + "");
                }
                mAdapter.notifyDataSetChanged();
                new FinishRefresh().execute();
            }
        });
    }

    private void initView() {
        setTitle("我的健康管理");
        hideBack();
    }

    /**
     * Fetches one page of orders for the stored personId and sends the stored token as a header;
     * page is the index as a decimal string, e.g. "2" makes the URL end in "&p=2".
     */
    public void requestMyOrder(String page) {
        showProgressDialog();
        String urlString = "health/findHealthOrder?personId=%s&p=%s";
        String personId = pref.getString("userinfo_personId", "");
        urlString = String.format(urlString, personId, page);
        final RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        String url = "http://203.0.113.1:8080/GoldenNurse/rest/" + urlString;
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        Log.e("JSONSS", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            int getJsonStauts = jsonObject.getInt("resultcode");
                            // resultcode 1 with rows merges them; 1 with an empty array shows a
                            // toast and leaves mData and the page field unchanged; 0 shows the
                            // server's msg; any other code is ignored.
                            if (1 == getJsonStauts) {
                                if (jsonObject.getJSONArray("result").length() > 0) {
                                    //调用getData
                                    mDataOk = getData(jsonObject);
                                    if (mDataOk.size() >= 0) {
                                        // The page parameter is passed, not the field, so the rows
                                        // are filed under the page actually requested even if the
                                        // field has moved on since.
                                        addPage(page, mDataOk);
                                        // addAll copied the row references into mData, so clearing
                                        // this list does not remove them from the display.
                                        mDataOk.clear();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    PromptUtil.showToast("没有更多数据");
                                }
                            } else if (0 == getJsonStauts) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PromptUtil.showToast("数据解析失败");
                        }

                    }
                });
            }

            @Override
            public void onFailure(HttpException e, final String s) {
                closeProgressDialog();
                PromptUtil.showToast("请检查网络连接");
                // Rolls the field back only when this failed request was for the current page and
                // that page is above 0; e.g. a failed pull-up to page 3 sets page to 2, while a
                // failed reload of page 1 after the field reached 3 leaves it at 3.
                if (page.equals(String.valueOf(MyHealthManagementActivity.this.page)) && MyHealthManagementActivity.this.page > 0) {
                    MyHealthManagementActivity.this.page--;
                }
            }
        });
    }

    /**
     * Sends the same request as requestMyOrder, to the same URL with the same personId, page and
     * token; only the log tag differs. Pull-to-refresh and onNewIntent choose it when the
     * "tag_my_order" preference equals "hushi".
     */
    public void requestNurseOrder(String page) {
        showProgressDialog();
        String urlString = "health/findHealthOrder?personId=%s&p=%s";
        String personId = pref.getString("userinfo_personId", "");
        urlString = String.format(urlString, personId, page);
        final RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        String url = "http://203.0.113.1:8080/GoldenNurse/rest/" + urlString;
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        Log.e("myhealth_json", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int getJsonStauts = jsonObject.getInt("resultcode");
                            if (1 == getJsonStauts) {
                                if (jsonObject.getJSONArray("result").length() > 0) {

                                    //调用getData
                                    mDataOk = getData(jsonObject);
                                    if (mDataOk.size() >= 0) {
                                        addPage(page, mDataOk);
                                        mDataOk.clear();
                                        //更新adapter
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    PromptUtil.showToast("没有更多数据");
                                }
                            } else if (0 == getJsonStauts) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PromptUtil.showToast("数据解析失败");
                        }

                    }
                });
            }

            @Override
            public void onFailure(HttpException e, final String s) {
                closeProgressDialog();
                PromptUtil.showToast("请检查网络连接");
                if (page.equals(String.valueOf(MyHealthManagementActivity.this.page)) && MyHealthManagementActivity.this.page > 0) {
                    MyHealthManagementActivity.this.page--;
                }
            }
        });
    }

    /** Puts a page's rows after those of lower pages, whatever order the pages arrive in. */
    private void addPage(String p, List<Map<String, Object>> items) {
        // p must parse as an int, or NumberFormatException is thrown.
        int n = Integer.parseInt(p);
        int at = 0;
        // Skips every row whose page is at or below n, so the new rows go after them. With rows
        // from pages 0 and 2, page 1 rows land just before the first page-2 row; a repeated page 1
        // lands after the earlier page-1 rows, so duplicates are kept. Every row must carry an
        // Integer "order_page", which holds for rows added here.
        while (at < mData.size() && (Integer) mData.get(at).get("order_page") <= n) {
            at++;
        }
        for (Map<String, Object> item : items) {
            item.put("order_page", n);
        }
        mData.addAll(at, items);
        // Keeps the field at the highest page seen; e.g. if it was 0 and onNewIntent reloads pages
        // 0 to 2 in any order, it ends at 2 and the next pull-up asks for page 3.
        page = Math.max(page, n);
    }

    /**
     * Turns the "result" array into row maps, storing most fields twice, under an "order_" key and
     * under a plain name; onItemClick reads the plain keys plus "order_id1" and "order_state". A
     * missing "result" array yields an empty list.
     */
    private List<Map<String, Object>> getData(JSONObject jsonObject) {
        //解析jsonArray
        JSONArray data = null;
        List<Map<String, Object>> listData = new ArrayList<>();
        try {
            data = jsonObject.getJSONArray("result");
            for (int i = 0; i < data.length(); i++) {
                // This per-entry catch drops only an entry with a missing or mistyped field, so
                // the other entries still load.
                try {
                Map<String, Object> map = new HashMap<>();
                //订单号
                map.put("order_id", String.valueOf(data.getJSONObject(i).getString("orderNumber")));
                //后台数据id
                map.put("order_id1", data.getJSONObject(i).getInt("orderId"));
                //标题
                map.put("order_title", data.getJSONObject(i).getString("title"));
                //类型
                map.put("order_type", data.getJSONObject(i).getInt("type"));
                //价格
                map.put("order_cost", data.getJSONObject(i).getInt("cost"));
                //服务状态
                map.put("order_staus", data.getJSONObject(i).getInt("status"));
                //时间
                map.put("order_time", data.getJSONObject(i).getJSONObject("createTime").getInt("time"));
                map.put("status", String.valueOf(data.getJSONObject(i).getInt("status")));
                // Status 0 maps to the in-progress label; any other status, unknown codes
                // included, maps to state[1].
                if (data.getJSONObject(i).getInt("status") == 0) {
                    map.put("order_state", "处理中");
                } else {
                    map.put("order_state", state[1]);
                }
                //姓名
                map.put("name", data.getJSONObject(i).getString("name"));
                //电话
                map.put("phone", data.getJSONObject(i).getString("phone"));
                //描述
                map.put("content", data.getJSONObject(i).getString("content"));
                //价格
                map.put("cost", data.getJSONObject(i).getInt("cost"));
                //服务类型
                map.put("type", data.getJSONObject(i).getInt("type"));
                //创建时间
                map.put("time", data.getJSONObject(i).getJSONObject("createTime").getInt("time"));
                //标题
                map.put("title", data.getJSONObject(i).getString("title"));
                //订单号
                map.put("orderNumber", data.getJSONObject(i).getString("orderNumber"));
                listData.add(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listData;
    }


    /**
     * AsyncTask runs onPostExecute on the main thread once the empty doInBackground returns, so
     * the indicator is closed on a later turn than the refresh listener that started it.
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


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //position-1才能得到正确的值
        editor.putString("orderId", mData.get(position - 1).get("order_id1").toString());
        String state = mData.get(position - 1).get("order_state").toString();
        editor.putString("orderState", state);
        // commit writes synchronously, so the order id and state are stored before the detail
        // screen starts below.
        editor.commit();
        //获取订单的数据
        String name = mData.get(position - 1).get("name").toString();
        String phone = mData.get(position - 1).get("phone").toString();
        String content = mData.get(position - 1).get("content").toString();
        // Integer fields such as cost, type and time become decimal strings through toString, e.g.
        // cost 298 becomes "298".
        String cost = mData.get(position - 1).get("cost").toString();
        String type = mData.get(position - 1).get("type").toString();
        String time = mData.get(position - 1).get("time").toString();
        String title = mData.get(position - 1).get("title").toString();
        String orderNumber = mData.get(position - 1).get("orderNumber").toString();
        String status = mData.get(position - 1).get("status").toString();
        Intent intent = new Intent(MyHealthManagementActivity.this, HealthManagersActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("content", content);
        intent.putExtra("cost", cost);
        intent.putExtra("type", type);
        intent.putExtra("time", time);
        intent.putExtra("title", title);
        intent.putExtra("orderNumber", orderNumber);
        intent.putExtra("status", status);
        startActivity(intent);
    }
    /**
     * Puts the row position under "position", the key onNewIntent reads; REORDER_TO_FRONT brings
     * an existing instance of intentClass forward instead of creating another.
     */
    public void myIntents(Class<?> intentClass, int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.setClass(this, intentClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 获取Intent里面的位置
        Bundle bundle = intent.getExtras();
        if (bundle != null && !bundle.equals("")) {
            String success = bundle.getString("SUCCESS");
            position = bundle.getInt("position");
            // Integer division maps a row position to the last page to reload: position 32 gives x
            // = 2, so pages "0", "1" and "2" are requested. A missing "position" reads as 0 and
            // reloads page 0 only.
            x = position / 15;
            if ("success".equals(success)) {
                mData.clear();
                if (pref.getString("tag_my_order", "").equals("hushi")) {
                    // The requests run at once and may answer in any order; addPage files each
                    // page's rows under its own number, so mData still ends up in page order.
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
        //判断是否取消了某个订单
        String cancled = pref.getString("cancled", "");
        if (cancled.equals("true")) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnMySelfClick(View v) {
        super.OnMySelfClick(v);
        // Same redirection as the Back key: to MainActivity with "zhuce" set to "login", clearing
        // activities above it.
        if (orderPay != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("zhuce", "login");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown = false;
        // The first Back press is consumed by returning true; held-key repeats and other keys go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (orderPay != null) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("zhuce", "login");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                finish();
            }
            keyDown = true;
        } else {
            keyDown = super.onKeyDown(keyCode, event);
        }
        return keyDown;
    }
}
