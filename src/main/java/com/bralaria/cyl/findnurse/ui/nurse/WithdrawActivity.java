/*
 * Sends a withdrawal request built from the form's amount, holder name, account number and bank.
 * It adds the stored phone, the password value, the person id and the current time as a GET query
 * to the outMoney endpoint. onClick reads the fields and stamps the time. requestWithdraw builds
 * the URL, shows a progress dialog and handles the reply: resultcode 1 toasts the message and
 * closes the screen, and 0 toasts the message and keeps the form open.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.DateUtils;
import com.bralaria.cyl.findnurse.utils.LogUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity {
    private EditText moneyEdit;
    private EditText nameEdit;
    private EditText accountEdit;
    private EditText bankEdit;
    private Button withdrawBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initView();
    }

    private void initView() {
        withdrawBtn = (Button)findViewById(R.id.btn_withdraw);
        // The activity itself is the click listener, and onClick below routes by view id.
        withdrawBtn.setOnClickListener(this);
        moneyEdit = (EditText)findViewById(R.id.edit_money);
        nameEdit = (EditText)findViewById(R.id.edit_name);
        accountEdit = (EditText)findViewById(R.id.edit_account);
        bankEdit = (EditText)findViewById(R.id.edit_bank);
    }

    // 对用户输入做URL编码，防止篡改查询参数
    private static String encode(String value) {
        // For example, "a b&c" becomes "a+b%26c". UTF-8 is always available in Java, so the
        // raw-value fallback is not reached in practice.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Only money, bank, account and name go through encode. phone, personPwd, personId and time
     * are inserted as given, so time must already be URL-safe. The format arguments follow the
     * placeholder order: obNumber gets account and obName gets name.
     */
    public void requestWithdraw(String money,
                                String name,
                                String account,
                                String bank,
                                String time){

        showProgressDialog();
        String phone = pref.getString("userinfo_account", ""/* 默认电话 */);
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        String urlString = "account/outMoney?"+
                "phone=%s&personPwd=%s&personId=%s&money=%s&applyTime=%s&openingBank=%s"+
                "&obNumber=%s&obName=%s";
        urlString = String.format(urlString, phone,personPwd,personId,encode(money),time,encode(bank),encode(account),encode(name));
        // Masks the password value before logging the request URL.
        LogUtil.i("out",urlString.replace("personPwd=" + personPwd, "personPwd=***"));
        RequestParams params = new RequestParams();
        params.addHeader("token",pref.getString("userinfo_token",""));
        // A new client for each call, with no cache-expiry settings.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        System.out.println(responseInfo.result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String json = responseInfo.result;
                                try{
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");

                                    if (code == 1) {
                                        PromptUtil.showToast(jsonObject.getString("msg"));
                                        // The screen closes only on code 1. Code 0 keeps the typed
                                        // values so the user can submit again.
                                        finishWithAnim();
                                    } else if(code == 0){
                                        // 错误

                                        PromptUtil.showToast(jsonObject.getString("msg"));
                                    }


                                }catch(Exception e){
                                    e.printStackTrace();
                                    // After a failed parse it is unknown whether the withdrawal
                                    // went through, so the message asks the user to check the
                                    // result later.
                                    PromptUtil.showToast("服务器返回数据异常，请稍后查询提现结果");
                                }
                            }

                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Also closes the dialog opened at the start of requestWithdraw when the
                        // network call fails.
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw:
                String money = moneyEdit.getText().toString();
                String name = nameEdit.getText().toString();
                String account = accountEdit.getText().toString();
                String bank = bankEdit.getText().toString();
                String time = DateUtils.formatTime2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                // The single space between date and time becomes %20, because requestWithdraw puts
                // time into the URL without encoding it.
                time = time.replaceAll(" ", "%20");
                requestWithdraw(money, name, account, bank, time);
                break;
            default:
        }
    }
}
