/*
 * Shows a list of health-management packages loaded from the server and opens a detail screen for
 * the one the user taps. onCreate sets the title, then initViews builds an HTTP client, binds
 * HealthAdapter to the shared data list and, while that list is empty, calls requestMyOrder. The
 * request callback parses the reply through getData on the UI thread, appends the rows to data and
 * notifies the adapter, so the list and the adapter always share one list object. onItemClick
 * reads the tapped row's map, saves payment fields through the inherited editor, and passes price,
 * id and content to BaseHealthManagerActivity.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.HealthAdapter;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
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

public class HealthManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private HttpUtils http;
    private ListView listView;
    /**
     * The adapter holds this list by reference. It is only appended to and never reassigned, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * Staging list: it is replaced by getData's result, copied into data, then cleared.
     */
    private List<Map<String, Object>> mDataOk = new ArrayList<Map<String, Object>>();
    private HealthAdapter healthAdapter;
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_manager);

        init();
        initViews();
    }

    private void init() {
        setTitle("健康管理");
        hideBack();
    }

    private void initViews() {
        http = new HttpUtils();
        // A cache expiry of zero keeps a repeated GET from being answered from xUtils' response
        // cache.
        http.configCurrentHttpCacheExpiry(0);
        listView = (ListView) findViewById(R.id.listView);
        healthAdapter = new HealthAdapter(this, data);
        listView.setAdapter(healthAdapter);
        listView.setOnItemClickListener(this);

        // On a freshly created activity data is still empty, so the request runs once per
        // creation.
        if (data.size() == 0) {
            requestMyOrder();
        }
        // Reads the inherited preferences' service_type as a string and falls back to "0" when the
        // key is unset.
        type = String.valueOf(pref.getInt("service_type", 0));

    }


    public void requestMyOrder() {
        showProgressDialog();
        String urlString = "health/findhealth";
        // A GET with no request parameters; the reply body arrives as a String in
        // responseInfo.result.
        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.1:8080/GoldenNurse/rest/" + urlString,
                null,
                new RequestCallBack<String>() {
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        // The dialog, list and adapter are touched only inside this Runnable
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String json = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    // A resultcode of 1 means rows may be present, and 0 shows the
                                    // server's msg. Any other code is dropped without feedback.
                                    if (code == 1) {
                                        // An empty result array shows a "no more data" toast and
                                        // leaves the list unchanged.
                                        if (jsonObject.getJSONArray("result").length() > 0) {
                                            mDataOk = getData(jsonObject);
                                            if (mDataOk.size() >= 0) {
                                                data.addAll(mDataOk);
                                                mDataOk.clear();
                                                healthAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            PromptUtil.showToast("没有更多数据");
                                        }
                                    } else if (code == 0) {
                                        PromptUtil.showToast(jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // On a network failure the dialog is closed and a toast is shown; the list is
                    // left as it was.
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                });
    }

    /**
     * Builds one map per element of "result", each with the keys title, imageUrl, type, price, Id,
     * content and orderNum. Price is stored as the text of a double, so a JSON price of 199
     * becomes "199.0". A JSONException partway through ends the loop, and the maps built so far
     * are returned.
     */
    private List<Map<String, Object>> getData(JSONObject jsonObject) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", String.valueOf(jsonArray.getJSONObject(i).getString("title")));
                map.put("imageUrl", jsonArray.getJSONObject(i).getString("imageUrl"));
                map.put("type", jsonArray.getJSONObject(i).getInt("type"));
                map.put("price", String.valueOf(jsonArray.getJSONObject(i).getDouble("price")));
                // The JSON field "id" is stored under the key "Id", and onItemClick reads it by
                // that key.
                map.put("Id", jsonArray.getJSONObject(i).getInt("id"));
                map.put("content", jsonArray.getJSONObject(i).getString("content"));
                map.put("orderNum", jsonArray.getJSONObject(i).getInt("orderNum"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes data directly, which matches the adapter because the adapter was built
        // on this same list.
        String price = data.get(position).get("price").toString();
        String id1 = String.valueOf(data.get(position).get("Id"));
        String title = data.get(position).get("title").toString();
        String type2 = data.get(position).get("type").toString();
        // pay_type is always "0" and health_type holds the item's id. commit writes these values
        // synchronously before the next activity starts.
        editor.putString("pay_type", 0 + "");
        editor.putString("pay_title", title);
        editor.putString("health_type", id1);
        editor.commit();
        Intent intent = new Intent(this, BaseHealthManagerActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("id", id1);
        intent.putExtra("content", (String) data.get(position).get("content"));
        startActivity(intent);
    }


}
