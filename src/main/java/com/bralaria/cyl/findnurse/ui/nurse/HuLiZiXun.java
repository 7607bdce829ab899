/*
 * Shows one task's detail and lets the nurse accept it. onCreate reads the flag extra (default 1),
 * and initView labels the page as a self-placed order for flag 2 and as a nursing consultation for
 * any other value. requestMissionDetail fetches the detail using the account, password hash,
 * person id, saved order id and token from the shared preferences. setTextView fills the views and
 * keeps the order id and the publisher's phone. The accept button then calls acceptOrder, which
 * sends those two values back and closes the page when the server reports success.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 护理咨询（flag 1）与自有下单（flag 2）任务详情，护士在此接单
 */
public class HuLiZiXun extends BaseActivity implements View.OnClickListener {

    /**
     * 2 means a self-placed order; every other value is treated as a consultation.
     */
    private int flag;
    private String ordersTelephone; //下单人电话
    /**
     * Null until setTextView runs, which keeps the accept button inert before the detail has
     * loaded.
     */
    private String orderId;//订单ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hu_li_zi_xun);
        flag = getIntent().getIntExtra("flag", 1);

        initView();
        requestMissionDetail();
    }

    /**
     * 初始化主界面UI
     */
    private void initView() {
        setTitle("任务详情");
        hideBack();

        TextView tvType = (TextView) findViewById(R.id.tv_type);
        ImageView imgType = (ImageView) findViewById(R.id.img_type);
        TextView tvDetailTitle = (TextView) findViewById(R.id.tv_detail_title);
        if (flag == 2) {
            tvType.setText("自有下单");
            imgType.setImageResource(R.mipmap.dd_ziyou);
            tvDetailTitle.setText("任务描述");
        } else {
            tvType.setText("护理咨询");
            imgType.setImageResource(R.mipmap.dd_zixun);
            tvDetailTitle.setText("咨询内容");
        }

        TextView button = (TextView) findViewById(R.id.jiedan);
        button.setOnClickListener(this);
    }

    /**
     * 网络请求获得订单详情
     */
    public void requestMissionDetail() {
        showProgressDialog();

        // Missing preferences become empty strings, and the request is sent regardless.
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String savedOrderId = pref.getString("orderId", "");
        String personId = pref.getString("userinfo_personId", "");//护士id

        String url = "order/orderDetail?phone=%s&personPwd=%s&personId=%s&orderId=%s";
        // String.format inserts the values unencoded, in the placeholder order phone, personPwd,
        // personId, orderId.
        url = String.format(url, phone, personPwd, personId, savedOrderId);

        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                // The result is passed to the UI thread before any view or dialog is touched.
                HuLiZiXun.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();

                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int resultcode = jsonObject.getInt("resultcode");
                            // resultcode 1 fills the page and 0 shows the server's msg; any other
                            // code only closes the progress dialog.
                            if (resultcode == 1) {
                                setTextView(jsonObject.getJSONObject("result"));
                            } else if (resultcode == 0) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Malformed JSON, or a missing field inside setTextView, lands here;
                            // views already filled before the failing field keep their new text.
                            e.printStackTrace();
                            PromptUtil.showToast("订单详情加载失败");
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
     * 网络请求确认接单
     */
    public void acceptOrder() {
        showProgressDialog();

        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");//护士id

        String url = "order/acceptOrder?phone=%s&personPwd=%s&personId=%s&orderId=%s&alias=%s";
        // orderId and ordersTelephone come from the last successful setTextView, and the
        // publisher's phone is sent as alias.
        url = String.format(url, phone, personPwd, personId, orderId, ordersTelephone);//下单人电话

        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                HuLiZiXun.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();

                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int resultcode = jsonObject.getInt("resultcode");
                            // The server's msg is shown whatever the code; only code 1 closes the
                            // page.
                            PromptUtil.showToast(jsonObject.getString("msg"));
                            if (resultcode == 1) {
                                finishWithAnim();
                            }
                        } catch (Exception e) {
                            // A parse error is only logged, so the page stays open with no
                            // message.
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

    private void setTextView(JSONObject result) throws JSONException {
        TextView tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
        TextView tvNumber = (TextView) findViewById(R.id.tv_ordernumber);
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        TextView tvAddress = (TextView) findViewById(R.id.tv_address);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvMoney = (TextView) findViewById(R.id.tv_money);
        TextView tvState = (TextView) findViewById(R.id.tv_state);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);

        // These are read first, so both values are kept even if a later field is missing and the
        // method throws before the button visibility is updated.
        orderId = result.getString("orderId");
        ordersTelephone = result.getJSONObject("publisher").getString("phone");

        tvOrderTitle.setText(result.getString("title"));
        tvNumber.setText(result.getString("orderNumber"));
        tvTime.setText(result.getString("createTime"));
        // location is optional: without it the address is blank, but a location object lacking
        // content throws.
        JSONObject location = result.optJSONObject("location");
        tvAddress.setText(location == null ? "" : location.getString("content"));
        tvName.setText(result.getJSONObject("publisher").getString("name"));
        tvMoney.setText("总价：￥" + result.getString("cost") + "元");
        tvContent.setText(result.getString("orderDesc"));

        int status = result.getInt("status");
        // A complaint overrides the status label. Only status 0 also turns the text red, and a
        // status outside 0..5 leaves the label as the layout had it.
        if (result.getBoolean("isComplain")) {
            tvState.setText("申诉中");
        } else if (status == 0) {
            tvState.setText("待接单");
            tvState.setTextColor(getResources().getColor(R.color.red1));
        } else if (status == 1) {
            tvState.setText("执行中");
        } else if (status == 2) {
            tvState.setText("待确认");
        } else if (status == 3) {
            tvState.setText("已完成");
        } else if (status == 4) {
            tvState.setText("已关闭");
        } else if (status == 5) {
            tvState.setText("已取消");
        }
        // 只有待接单的任务可以接
        findViewById(R.id.jiedan).setVisibility(status == 0 && !result.getBoolean("isComplain") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiedan:
                // orderId stays null until the detail has loaded, so earlier taps are ignored.
                if (orderId != null) {
                    acceptOrder();
                }
                break;
        }
    }
}
