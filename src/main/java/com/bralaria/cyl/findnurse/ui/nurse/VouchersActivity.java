/*
 * Fetches the signed-in user's coupon balance and coupon entries from the server and shows them in
 * a pull-to-refresh list. onCreate sets up one HttpUtils, starts the request, then binds the list
 * to an adapter backed by mData. The response callback runs on the UI thread. It writes the
 * balance text, turns the JSON into row maps with getData, and refills mData in place so the
 * adapter's list gets the new rows.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.os.Bundle;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.VouchersAdapter;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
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

public class VouchersActivity extends BaseActivity {

    private TextView vouch_title;
    private PullToRefreshListView accountListView;
    /**
     * The adapter keeps this exact list. It is cleared and refilled, never reassigned, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<Map<String,Object>> mData = new ArrayList<>();
    /**
     * Holds the newly parsed rows until they are copied into mData, then is emptied.
     */
    private List<Map<String,Object>> mDataOk = new ArrayList<>();
    private VouchersAdapter mAdapter;
    private String tv_balance;
    /**
     * Created in onCreate before requestBalence runs, because requestBalence sends through it.
     */
    private HttpUtils http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers);
        http = new HttpUtils();
        // Zero expiry for this instance and as the default, so a repeated GET to the same URL
        // returns fresh coupon data, not a cached body.
        http.configCurrentHttpCacheExpiry(0/*毫秒*/);
        //设置默认的请求的缓存时间是0 毫秒
        http.configDefaultHttpCacheExpiry(0/*毫秒*/);
        // The adapter is created after this call, but mAdapter is only used inside the response
        // callback.
        requestBalence();
        accountListView = (PullToRefreshListView)findViewById(R.id.lv_account);
        mAdapter = new VouchersAdapter(this,mData);
        accountListView.setAdapter(mAdapter);
    }

    /**
     * Sends personId as a query parameter and the token as a header, both read from preferences
     * with "" as the default. resultcode 1 updates the balance and the list, 0 toasts the server
     * msg, and any other code changes nothing. A JSON error or a network failure shows a toast.
     */
    private void requestBalence() {
        String personId = pref.getString("userinfo_personId", "");
        String urlString = "account/getCouponById?personId=" + personId;
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String json = responseInfo.result;
                                try{
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    if (code == 1) {
                                        vouch_title = (TextView)findViewById(R.id.tv_balance);
                                        // The balance is money_surplus of the first top entry. For
                                        // example, top [{money_surplus:50}] shows "50", and an
                                        // empty top array shows "0".
                                        if(jsonObject.getJSONObject("result").getJSONArray("top").length()>0){
                                            vouch_title.setText(String.valueOf(jsonObject.getJSONObject("result")
                                                    .getJSONArray("top").getJSONObject(0).getInt("money_surplus")));
                                        } else {
                                            vouch_title.setText("0");
                                        }
                                        // getData rethrows JSON errors as RuntimeException, and
                                        // the catch below turns that into the generic data-error
                                        // toast.
                                        List<Map<String,Object>> parsed = getData(jsonObject);
                                        mData.clear();
                                        mDataOk.clear();
                                        // mDataOk now refers to the parsed list itself, so it is
                                        // cleared only after addAll has copied the rows into
                                        // mData.
                                        mDataOk = parsed;
                                        if(mDataOk.size()>=0){
                                            mData.addAll(mDataOk);
                                            mDataOk.clear();
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } else if(code == 0){
                                        PromptUtil.showToast(jsonObject.getString("msg"));
                                    }
                                }catch(Exception e){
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
     * Flattens result into rows of string values. The first row is one summary map from top[0]
     * (money_unit, money_change, money_surplus), added only when top is non-empty. Then comes one
     * map per bottom entry (name, money, isFreeze). For example, one top item and three bottom
     * items give four rows. A missing result, top or bottom, or a non-int field, throws.
     */
    private List<Map<String, Object>> getData(JSONObject jsonObject) {
        List<Map<String, Object>> list = new ArrayList<>();
        try{
            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
            JSONArray jsonArrayTop = jsonObjectResult.getJSONArray("top");
            JSONArray jsonArrayBottom = jsonObjectResult.getJSONArray("bottom");
            Map<String, Object> map;
            if(jsonArrayTop.length()>0){
                map = new HashMap<>();
                map.put("money_unit", String.valueOf(jsonArrayTop.getJSONObject(0).getInt("money_unit")));
                map.put("money_change", String.valueOf(jsonArrayTop.getJSONObject(0).getInt("money_change")));
                map.put("money_surplus", String.valueOf(jsonArrayTop.getJSONObject(0).getInt("money_surplus")));
                list.add(map);
            }
            for(int i =0;i<jsonArrayBottom.length();i++){
                map = new HashMap<>();
                map.put("name",jsonArrayBottom.getJSONObject(i).getString("name"));
                map.put("money",String.valueOf(jsonArrayBottom.getJSONObject(i).getInt("money")));
                map.put("isFreeze",String.valueOf(jsonArrayBottom.getJSONObject(i).getInt("isFreeze")));
                list.add(map);
            }
        }catch(JSONException e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return list;
    }
}
