/*
 * Shows the signed-in user's coupons in a pull-to-refresh list and lets them claim a new coupon by
 * code. onCreate binds the list view to an adapter over mData and starts the first load.
 * requestVoucher fetches the list, getData turns it into row maps, and the rows are appended to
 * mData on the UI thread. The confirm button calls checkVoucher, which looks the code up and opens
 * a confirmation dialog; confirming calls addVoucherByCode, which on success clears mData and
 * calls requestVoucher again. Each request reads the stored account fields and token from pref and
 * sends them.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.adapter.VoucherListAdapter;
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

public class MyCouponActivity extends BaseActivity {
    /**
     * Pull-to-refresh list showing the coupons; its refresh indicator is stopped only by the
     * latest list request.
     */
    private PullToRefreshListView tieziListView;
    private VoucherListAdapter mAdapter;
    /**
     * Rows shown by the adapter, which receives this list at creation; the code changes it in
     * place and then calls notifyDataSetChanged so the view follows.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * Holds the batch parsed from one response; it is appended to mData and then cleared.
     */
    private List<Map<String, Object>> mDataOk = new ArrayList<>();
    private EditText voucherEdit;
    private int page = 0;
    /**
     * Incremented by each requestVoucher call; callbacks compare their captured value with it so
     * only the newest request may append rows or end the refresh.
     */
    private int requestSeq = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon_legacy);
        tieziListView = (PullToRefreshListView) findViewById(R.id.lv_voucher);
        mAdapter = new VoucherListAdapter(this, mData);
        tieziListView.setAdapter(mAdapter);
        // mData was just created empty, so this check is true and the first load always runs on
        // creation.
        if (mData.size() == 0) {
            requestVoucher();
        }


        // Only pull-down is enabled, so the empty pull-up handler below is not reached through the
        // gesture.
        tieziListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        tieziListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request makes the reload replace the rows rather than add to
                // them. Notifying right away shows the empty list until the new rows arrive.
                mData.clear();
                page = 0;
                requestVoucher();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });

        init();
    }

    /**
     * Sets up the title bar and the code entry field; the confirm button routes its clicks to
     * onClick in this class.
     */
    private void init(){
        setTitle("我的优惠券");
        hideBtn("both");
        hideBack();

        voucherEdit = (EditText) findViewById(R.id.edit_voucher);
        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }


    public void requestVoucher() {
        // The number is captured before the request is sent. Example: two quick pulls give seq 1
        // and 2; if the reply to 1 arrives last, 1 != 2, so its rows are dropped and no duplicates
        // appear.
        final int seq = ++requestSeq;
        showProgressDialog();
        // 加载get参数
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        String afterString = "voucher/listVoucherUseByPid?phone=%s&personPwd=%s&personId=%s";
        afterString = String.format(afterString, phone, personPwd, personId);
        RequestParams params = new RequestParams();
        // The token goes in a header; if none is stored, an empty string is sent.
        params.addHeader("token", pref.getString("userinfo_token", ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10:8080/GoldenNurse/rest/" + afterString,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        // Parsing and list updates run through runOnUiThread because they change
                        // mData and the list view.
                        MyCouponActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                closeProgressDialog();
                                String result = responseInfo.result;
                                JSONObject resultobj = null;
                                try {
                                    resultobj = new JSONObject(result);
                                    int ResultCode = resultobj.getInt("resultcode");
                                    // Code 1 with a non-empty result array appends rows. Code 1
                                    // with an empty array shows a "no more data" toast. Code 0
                                    // shows a "no coupons" toast. Any other code changes nothing.
                                    if (ResultCode == 1) {
                                        if (resultobj.getJSONArray("result").length() > 0) {
                                            mDataOk = getData(resultobj);
                                            if (mDataOk.size() >= 0 && seq == requestSeq) {
                                                mData.addAll(mDataOk);
                                                mDataOk.clear();
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            PromptUtil.showToast("没有更多数据");
                                        }
                                    } else if (ResultCode == 0) {
                                        PromptUtil.showToast("没有可用的优惠券！");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs after the try block, so the refresh indicator still stops
                                // when the reply is malformed, but only for the newest request.
                                if (seq == requestSeq) {
                                    tieziListView.onRefreshComplete();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The progress dialog closes on failure whatever the sequence number is;
                        // only the refresh completion is gated.
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                        if (seq == requestSeq) {
                            tieziListView.onRefreshComplete();
                        }
                    }

                });
    }


    /**
     * Builds one map per array entry. The coupon fields come from each entry's nested "voucher"
     * object and voucherId from the entry's own "id". Every value is stored as a string, for
     * example a discount of 0.85 becomes "0.85".
     */
    private List<Map<String, Object>> getData(JSONObject resultobj) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONArray datas = resultobj.getJSONArray("result");
            for (int i=0; i<datas.length(); i++) {
                // A per-entry try means an entry with a missing or mistyped field is skipped while
                // the remaining entries are still added.
                try {
                int type = datas.getJSONObject(i).getJSONObject("voucher").getInt("type");
                int money = datas.getJSONObject(i).getJSONObject("voucher").getInt("money");
                double discount = datas.getJSONObject(i).getJSONObject("voucher").getDouble("discount");
                int condition = datas.getJSONObject(i).getJSONObject("voucher").getInt("condition");
                int category = datas.getJSONObject(i).getJSONObject("voucher").getInt("category");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("time", datas.getJSONObject(i).getJSONObject("voucher").getString("validity"));
                map.put("price", String.valueOf(money));
                map.put("type", String.valueOf(type));
                map.put("discount", String.valueOf(discount));
                map.put("condition", String.valueOf(condition));
                map.put("category", String.valueOf(category));
                String title = generateTitle(type, money, discount, condition, category);
                map.put("title", title);
                map.put("voucherId", String.valueOf(datas.getJSONObject(i).getInt("id")));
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


    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // The raw text is sent as typed, so an empty field still causes a lookup request.
                String voucherCode = voucherEdit.getText().toString();
                checkVoucher(voucherCode);
                break;
        }
    }

    // 增加该优惠券
    public void addVoucherByCode(String voucherCode){
        showProgressDialog();
        // 加载get参数
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        String afterString = "voucher/getVoucherToPerson?phone=%s&personPwd=%s&personId=%s&voucherCode=%s";
        // Uri.encode keeps a code containing spaces or '&' from breaking the query string.
        afterString = String.format(afterString, phone, personPwd, personId, Uri.encode(voucherCode));
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10:8080/GoldenNurse/rest/" + afterString,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        MyCouponActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                closeProgressDialog();
                                String result = responseInfo.result;
                                JSONObject resultobj = null;
                                try {
                                    resultobj = new JSONObject(result);
                                    int ResultCode = resultobj.getInt("resultcode");
                                    // On success the list is cleared and reloaded. The new
                                    // requestVoucher call raises requestSeq, so rows from any list
                                    // request still in flight are discarded. Other result codes
                                    // give the user no message.
                                    if (ResultCode == 1) {
                                        mData.clear();
                                        mAdapter.notifyDataSetChanged();
                                        requestVoucher();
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


    // 验证优惠券
    public void checkVoucher(String voucherCode){
        showProgressDialog();
        // 加载get参数
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        String afterString = "voucher/getVoucherByCode?phone=%s&personPwd=%s&personId=%s&voucherCode=%s";
        // Looks the code up without claiming it; claiming happens only after the dialog is
        // confirmed.
        afterString = String.format(afterString, phone, personPwd, personId, Uri.encode(voucherCode));
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10:8080/GoldenNurse/rest/" + afterString,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        MyCouponActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                closeProgressDialog();
                                String result = responseInfo.result;
                                JSONObject resultobj = null;
                                try {
                                    resultobj = new JSONObject(result);
                                    int ResultCode = resultobj.getInt("resultcode");
                                    // Unlike the list response, these fields are read directly
                                    // from the "result" object, with no nested "voucher" level.
                                    if (ResultCode == 1) {
                                        int type = resultobj.getJSONObject("result").getInt("type");
                                        int money = resultobj.getJSONObject("result").getInt("money");
                                        double discount = resultobj.getJSONObject("result").getDouble("discount");
                                        int condition = resultobj.getJSONObject("result").getInt("condition");
                                        int category = resultobj.getJSONObject("result").getInt("category");
                                        String title = generateTitle(type, money, discount, condition, category);
                                        voucherGetDialog(title);
                                    } else if (ResultCode == 0) {
                                        PromptUtil.showToast("没有该优惠券");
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
     * Builds a display label from the coupon fields. Category 1 to 3 picks a service name for
     * types 5 and 6; for any other category, service stays null. Types 1 to 6 pick the wording,
     * and any other type returns null.
     */
    private String generateTitle(int type, int money, double discount, int condition, int category){
        String title = null;
        String service = null;
        switch (category){
            case 1:
                service = "上门服务类";
                break;
            case 2:
                service = "医院服务类";
                break;
            case 3:
                service = "咨询服务类";
                break;
        }
        switch (type){
            case 1:
                title = "抵扣" + String.valueOf(money) + "元";
                break;
            case 2:
                // substring(2) drops the leading "0." of the discount's string form. Example: 0.85
                // gives "0.85" and then "85", so the label reads 打85折; 0.8 gives "8" and reads
                // 打8折.
                title = "打" + String.valueOf(discount).substring(2) + "折";
                break;
            case 3:
                title = "满" + String.valueOf(condition) + "元减" + String.valueOf(money) + "元";
                break;
            case 4:
                title = "满" + String.valueOf(condition) + "元打" + String.valueOf(discount).substring(2) + "折";
                break;
            case 5:
                title = service + "减" + String.valueOf(money) + "元";
                break;
            case 6:
                title = service + "打" + String.valueOf(discount).substring(2) + "折";
                break;
        }
        return title;
    }

    private void voucherGetDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你有一张" + title + "的优惠券，是否现在获取？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is read again from the field on confirmation, so text edited after the
                // lookup is the code that gets claimed.
                addVoucherByCode(voucherEdit.getText().toString());
            }
        });
        // The cancel button only closes the dialog, which AlertDialog buttons do by default.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }


    /**
     * Does no background work and stops the list's refresh indicator in onPostExecute, which runs
     * on the UI thread.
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
}
