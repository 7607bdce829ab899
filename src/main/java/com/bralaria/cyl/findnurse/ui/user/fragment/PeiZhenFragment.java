/*
 * Lists service offerings fetched once from the info/orderdef endpoint and, when one is tapped,
 * stores that offering's details in preferences and opens the detail screen. initViews builds the
 * HTTP client, binds the adapter to the data list, and starts requestMyOrder only while that list
 * is empty. The response is turned by getData into one map per offering, and the adapter renders
 * those maps. onItemClick reads the same maps by position, so the keys written in getData must
 * match the keys it reads.
 */
package com.bralaria.cyl.findnurse.ui.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.PeiZhenAdapter;
import com.bralaria.cyl.findnurse.ui.nurse.BaseFragment;
import com.bralaria.cyl.findnurse.ui.user.PublishTypeDetailsActivity;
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

public class PeiZhenFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Backing list handed to the adapter. Results are appended to it in place and the adapter is
     * then notified, so assigning a new list here would leave the adapter showing the old one.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private PeiZhenAdapter peiZhenAdapter;
    private HttpUtils http;
    private View layoutView;
    /**
     * Holds the rows parsed from one response until they are copied into data, after which it is
     * cleared.
     */
    private List<Map<String, Object>> mDataOk = new ArrayList<Map<String, Object>>();
    /**
     * Service type copied from preferences as text, so a stored int 2 becomes "2". It is written
     * as pay_type on every item tap.
     */
    private String type;

    public PeiZhenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_pei_zhen, container, false);
        initViews(layoutView);
        return layoutView;
    }

    private void initViews(View layoutView) {
        //如果为ListView时，如果不设置万年不变，则不能及时显示数据
        http = new HttpUtils();
        // A cache expiry of zero makes each GET go to the server instead of returning a cached
        // body, so newly listed offerings appear.
        http.configCurrentHttpCacheExpiry(0);
        listView = (ListView) layoutView.findViewById(R.id.listView);
        peiZhenAdapter = new PeiZhenAdapter(getActivity(), data);
        listView.setAdapter(peiZhenAdapter);
        // 设置监听
        listView.setOnItemClickListener(this);
        // Skips the request when data already holds rows, for example when the view is rebuilt on
        // the same fragment instance; a second load would append every row again.
        if (data.size() == 0) {
            requestMyOrder();
        }
        type = String.valueOf(pref.getInt("service_type",0));
    }

    public void requestMyOrder() {
        showProgressDialog();
        String urlString = "info/orderdef";

        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                // A response that arrives after the fragment has detached has no activity to post
                // to, so it is dropped here.
                if (getActivity() == null) {
                    return;
                }
                // The adapter and the toasts are only touched inside this runnable on the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);

                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                                           // An empty result array shows a "no more data" toast
                                                           // and leaves the rows already listed untouched.
                                                           if (jsonObject.getJSONArray("result").length() > 0) {

                                    mDataOk = getData(jsonObject);

                                    if (mDataOk.size() >= 0) {
                                        // New rows go after any existing ones, so list positions
                                        // of earlier rows stay stable for onItemClick.
                                        data.addAll(mDataOk);
                                        mDataOk.clear();
                                        peiZhenAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    PromptUtil.showToast("没有更多数据");
                                }
                            } else if(code==0) {
                                // 请求失败
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing resultcode, is only printed.
                            // A resultcode other than 1 or 0 shows nothing at all.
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
     * Builds one map per element of the result array, holding subName, content, serviceTime and
     * orderNum as ints, price as the text of a double (30 becomes "30.0"), imageUrl and id. A
     * missing or mistyped field stops the loop at that element, and the maps built before it are
     * still returned.
     */
    private List<Map<String, Object>> getData(JSONObject jsonObject){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0;i < jsonArray.length();i++) {
                Map<String,Object> map = new HashMap<String, Object>();
                map.put("subName",String.valueOf(jsonArray.getJSONObject(i).getString("subName")));
                map.put("content",jsonArray.getJSONObject(i).getString("content"));
                map.put("serviceTime",jsonArray.getJSONObject(i).getInt("serviceTime"));
                map.put("price",String.valueOf(jsonArray.getJSONObject(i).getDouble("price")));
                map.put("orderNum",jsonArray.getJSONObject(i).getInt("orderNum"));
                map.put("imageUrl",jsonArray.getJSONObject(i).getString("imageUrl"));
                map.put("id",jsonArray.getJSONObject(i).getInt("id"));
                list.add(map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The price text, for example "30.0", is used three times: as pay_cost, as actual_money
        // and as the price extra.
        String price=data.get(position).get("price").toString();
        editor.putString("pay_type",type);
        editor.putString("pay_subId", String.valueOf(data.get(position).get("id")));
        editor.putString("pay_title",(String) data.get(position).get("subName"));
        editor.putString("content",(String) data.get(position).get("content"));
        editor.putString("time",String.valueOf(data.get(position).get("serviceTime")));
        editor.putString("pay_cost",price);
        editor.putString("actual_money",price);
        // The values are committed before the next activity starts, so that screen can read them
        // from preferences.
        editor.commit();
        Intent intent = new Intent(getActivity(),PublishTypeDetailsActivity.class);
        intent.putExtra("price",price);
        startActivity(intent);
    }
}
