/*
 * Shows the nurse's balance and transaction history and starts recharges and withdrawals. onCreate
 * makes one HttpUtils with caching off, resets pay_mode and requests the balance; only a
 * successful balance response triggers the history request, whose rows replace mData and refresh
 * the adapter. Pull-to-refresh is disabled, so the list loads only when the screen is created. The
 * recharge tile opens a dialog whose numeric field is kept to one decimal point and two decimals,
 * and confirming stores the amount and opens PayTypeChoose. The withdraw tile opens
 * WithdrawActivity.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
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

/**
 * 护士的账户详情中的“我的账户”界面
 */
public class PersonalAccountActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout withdrawBtn; //提现按钮
    private RelativeLayout rechargeBtn; // 充值按钮
    private PullToRefreshListView accountListView; //加载下来刷新的ListView
    private PersonalAccountListAdapter mAdapter; //提现充值记录界面的Adapter
    /**
     * The adapter keeps this same list object, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>(); //存放数据ALL
    /**
     * Reassigned to each getData result, copied into mData, then emptied.
     */
    private List<Map<String, Object>> mDataOk = new ArrayList<Map<String, Object>>(); //存放数据Ok(用以每次获取下来存放数据)
    private HttpUtils http;
    private int page=0;

    private EditText numberEdit;
    private String number;
    private String str;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_account);

        initView();
        http = new HttpUtils();
        // Both the current and default cache expiry are zero, so repeated GETs to the same URL
        // reach the server instead of returning a cached body.
        http.configCurrentHttpCacheExpiry(0);
        http.configDefaultHttpCacheExpiry(0);

        // pay_mode starts at 0 whenever this screen is created; the recharge dialog writes 0 again
        // before opening the payment chooser.
        editor.putInt("pay_mode", 0);
        editor.commit();

        // The request goes out before the list and adapter exist, but its callback cannot run
        // until onCreate returns on the main thread, so mAdapter is set by then.
        requestBalence();
        accountListView = (PullToRefreshListView) findViewById(R.id.lv_account);
        mAdapter = new PersonalAccountListAdapter(PersonalAccountActivity.this, mData);
        accountListView.setAdapter(mAdapter);
        accountListView.setOnItemClickListener(this);

        accountListView.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    /***
     * 初始化主界面UI
     */
    private void initView(){
        setTitle("我的账户");
        hideBack();//隐藏返回键

        withdrawBtn = (RelativeLayout) findViewById(R.id.tixian);
        withdrawBtn.setOnClickListener(this);

        rechargeBtn = (RelativeLayout) findViewById(R.id.chongzhi);
        rechargeBtn.setOnClickListener(this);

    }

    /***
     * 产生数据源
     */
    private List<Map<String, Object>> getData(JSONObject jsonObject) {
        // Each history item becomes a map with a title taken from ConfigUtil.ACCOUNT_OPERATE at
        // the "operate" index, the creation time and a signed money string. Operates 1 and 3 get
        // "-", 2, 4 and 8 get "+", other codes get no "money" key. A JSONException ends the loop
        // and returns the rows built so far.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("title", ConfigUtil.ACCOUNT_OPERATE[jsonArray.getJSONObject(i).getInt("operate")]);
                map.put("time", jsonArray.getJSONObject(i).getString("createTime"));

                switch (jsonArray.getJSONObject(i).getInt("operate")) {
                    case 1:
                        // String.valueOf on a double always shows a decimal part: money 50 becomes
                        // "-50.0".
                        map.put("money", "-" + String.valueOf(jsonArray.getJSONObject(i).getDouble("money")));
                        break;
                    case 2:
                        map.put("money", "+" + String.valueOf(jsonArray.getJSONObject(i).getDouble("money")));
                        break;
                    case 3:
                        map.put("money", "-" + String.valueOf(jsonArray.getJSONObject(i).getDouble("money")));
                        break;
                    case 4:
                        map.put("money", "+" + String.valueOf(jsonArray.getJSONObject(i).getDouble("money")));
                        break;
                    case 8:
                        map.put("money", "+" + String.valueOf(jsonArray.getJSONObject(i).getDouble("money")));
                        break;
                }
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public void requestBalence(){
        showProgressDialog();

        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");

        String url = "account/getBalance?phone=%s&personPwd=%s&personId=%s";
        url = String.format(url, phone, personPwd, personId);

        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token",""));

        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                PersonalAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();

                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int resultcode = jsonObject.getInt("resultcode");
                            if(resultcode == 1){
                                TextView tvBalance = (TextView)findViewById(R.id.tv_balance);
                                // The balance is read as text, so it is shown exactly as the
                                // server formats it.
                                tvBalance.setText(String.valueOf(jsonObject.getJSONObject("result").getString("balance")));

                                // History is requested only after a successful balance; a failed
                                // balance or resultcode 0 leaves the list empty.
                                requestAccountHistory();
                            }
                            else if(resultcode == 0){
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

    public void requestAccountHistory(){
        // Called from the balance callback right after that dialog was closed, so a new progress
        // dialog covers the second request.
        showProgressDialog();

        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");

        String url = "account/listHistory?phone=%s&personPwd=%s&personId=%s";
        url = String.format(url, phone, personPwd, personId);

        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token",""));

        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result);
                PersonalAccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();

                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int resultcode = jsonObject.getInt("resultcode");
                            if(resultcode == 1){
                                // Cleared before parsing, so if getData throws, for example on an
                                // operate index past the end of ACCOUNT_OPERATE, the list is left
                                // empty without an adapter refresh.
                                mData.clear();
                                mDataOk.clear();
                                mDataOk = getData(jsonObject);
                                if (mDataOk.size()>=0) {
                                    mData.addAll(mDataOk);
                                    mDataOk.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            else if (resultcode == 0){
                                // Any resultcode 0 is reported as having no history, regardless of
                                // the server's msg.
                                PromptUtil.showToast("您没有交易历史信息");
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chongzhi: //进入充值界面
                inputNumberDialog();
                break;
            case R.id.tixian: //进入提现界面
                myIntent(WithdrawActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    /**
     * Builds a new EditText on each call and stores it in numberEdit, which both the watcher and
     * the confirm button read.
     */
    private void inputNumberDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalAccountActivity.this);
        builder.setMessage("请输入充值金额");
        builder.setTitle("提示");

        numberEdit = new EditText(this);
        // The numeric keyboard still lets several points through, so the watcher below fixes the
        // format.
        numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        numberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All rules run only when the text contains a point. Each setText inside this
                // listener calls it again with the new text before the outer call continues with
                // its own s.
                if (numberEdit.getText().toString().indexOf(".") >= 0) {
                    // 只允许一个小数点，如果有2个小数点则去掉一个
                    if (numberEdit.getText().toString()
                            .indexOf(".", numberEdit.getText().toString().indexOf(".") + 1) > 0) {
                        // Drops the last character, the point just typed: "1.2." becomes "1.2".
                        numberEdit.setText(numberEdit.getText().toString()
                                .substring(0, numberEdit.getText().toString().length() - 1));
                        numberEdit.setSelection(numberEdit.getText().toString().length());
                        // After that cut, a fractional part longer than two digits loses one more
                        // character.
                        String[] chs = numberEdit.getText().toString().split("\\.");
                        if (chs.length > 1 && chs[1].length() > 2) {
                            numberEdit.setText(numberEdit.getText().toString()
                                    .substring(0, numberEdit.getText().toString().length() - 1));
                        }
                    }

                    // 小数点后不允许超过2位
                    if (s.toString().contains(".")) {
                        // Digits after the point are length-1-index: "3.145" gives 4-1=3, which is
                        // more than 2, so it is cut to subSequence(0, 4), "3.14".
                        if ((s.length() - 1) - (s.toString().indexOf(".")) > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            numberEdit.setText(s);
                            numberEdit.setSelection(s.length());
                        }
                    }

                    // A lone "." becomes "0." with the cursor after the point.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        numberEdit.setText(s);
                        numberEdit.setSelection(2);
                    }
                    // A leading zero not followed by a point is cut to "0": "01.5" becomes "0". A
                    // leading zero with no point anywhere is not checked, since this is inside the
                    // point-only block.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            numberEdit.setText(s.subSequence(0, 1));
                            numberEdit.setSelection(1);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        builder.setView(numberEdit);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                number=numberEdit.getText().toString();
                // Only emptiness is rejected; inputs such as "0" or "0." pass. The dialog closes
                // either way.
                if(number.isEmpty())
                    PromptUtil.showToast("充值金额不能为空");
                else {
                    // Amount and pay_mode are committed to preferences before PayTypeChoose
                    // starts.
                    editor.putString("recharge_money", number);
                    editor.putInt("pay_mode", 0);
                    editor.commit();

                    Intent intent = new Intent(PersonalAccountActivity.this, PayTypeChoose.class);
                    startActivity(intent);
                }
            }
        });

        // Cancel does nothing beyond the dialog's own dismissal.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
}
