/*
 * Shows one order's details to a nurse and lets the nurse accept it. onCreate wires the accept
 * view and immediately requests the order details with a GET built from credentials and the
 * "orderId" kept in the shared preferences `pref`. On success setTextView fills the labels and
 * saves the returned order id and the publisher's phone in fields. Tapping the accept view writes
 * that id back to preferences and calls acceptOrder, which sends a second GET carrying the phone
 * as alias and closes the screen on success. Accepting therefore depends on the detail response
 * having been parsed first, which onClick checks through the two fields.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.utils.XCRoundRectImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配诊界面
 */
public class PeiZhen extends BaseActivity implements View.OnClickListener {

    /**
     * Set from result.publisher.phone in setTextView and sent as the alias parameter by
     * acceptOrder; it stays null until details load, which onClick relies on.
     */
    private String ordersTelephone; //下单人电话
    /**
     * Holds the id returned in the detail response rather than the one read from preferences;
     * onClick writes it back under "orderId" before accepting.
     */
    private String orderId;//订单ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pei_zhen);

        initView();
        // Sent as soon as the views are wired, so the accept button does nothing until this
        // response fills orderId and ordersTelephone.
        requestMissionDetail();
    }

    /**
     * 初始化主界面UI
     */
    private void initView(){
        setTitle("任务详情");
        hideBack();

        TextView button = (TextView)findViewById(R.id.jiedan);
        button.setOnClickListener(this);
    }

    /**
     * 网络请求获得订单详情
     */
    public void requestMissionDetail(){
        showProgressDialog();

        // Each missing preference key becomes an empty string and is still placed into the query.
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String applyId = pref.getString("orderId", "");
        String personId = pref.getString("userinfo_personId","");//护士id

        String url = "order/orderDetail?phone=%s&personPwd=%s&personId=%s&orderId=%s";
        url = String.format(url, phone, personPwd, personId, applyId);

        RequestParams params = new RequestParams();
        // The session token travels in a "token" request header, separate from the query
        // parameters.
        params.addHeader("token", pref.getString("userinfo_token", ""));

        HttpUtils http = new HttpUtils();
        // HttpUtils.send returns at once and reports through the callback, so the progress dialog
        // stays up until onSuccess or onFailure closes it.
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result);
                PeiZhen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();

                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // resultcode 1 fills the screen, 0 shows the server's msg, and any
                            // other code only closes the dialog.
                            int resultcode = jsonObject.getInt("resultcode");
                            if(resultcode == 1){
                                setTextView(jsonObject);
                            }
                            else if(resultcode == 0){
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PromptUtil.showToast("订单详情加载失败");
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, final String msg) {
                closeProgressDialog();
                PromptUtil.showToast("请检查网络连接");
            }
        });
    }

    /**
     * 网络请求确认接单
     */
    public void acceptOrder(){
        showProgressDialog();

        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        // Reads back the id that onClick committed just before calling this method.
        String savedOrderId = pref.getString("orderId", "");
        String personId = pref.getString("userinfo_personId","");//护士id

        String url = "order/acceptOrder?phone=%s&personPwd=%s&personId=%s&orderId=%s&alias=%s";
        // The alias value is the publisher phone captured by setTextView.
        url = String.format(url, phone, personPwd, personId, savedOrderId, ordersTelephone);//下单人电话

        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result);
                PeiZhen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();

                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int resultcode = jsonObject.getInt("resultcode");
                            if(resultcode == 1){
                                PromptUtil.showToast(jsonObject.getString("msg"));
                                // Success shows the server message, then finish plus
                                // overridePendingTransition chooses the slide animation used for
                                // leaving this screen.
                                PeiZhen.this.finish();
                                PeiZhen.this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                            }
                            else if(resultcode == 0){
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Parse errors here are only printed; unlike requestMissionDetail, no
                            // toast is shown.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, final String msg) {
                closeProgressDialog();
                PromptUtil.showToast("请检查网络连接");
            }
        });
    }

    /**
     * Every value comes from the response's "result" object, read in order. A JSONException at any
     * field skips the rest: if "location" is missing, orderId is already set but ordersTelephone
     * stays null, so onClick ignores taps.
     */
    private void setTextView(JSONObject jsonObject){

        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        TextView tvAddress = (TextView) findViewById(R.id.tv_address);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvMoney = (TextView) findViewById(R.id.tv_money);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TextView tvNumber=(TextView)findViewById(R.id.tv_ordernumber);
        TextView tvState = (TextView) findViewById(R.id.tv_state);
        TextView tvKeshi = (TextView) findViewById(R.id.tv_keshi);
        TextView tvHospital = (TextView) findViewById(R.id.tv_hospital);
        XCRoundRectImageView picture = (XCRoundRectImageView) findViewById(R.id.picture);//图片


        try {
            tvTime.setText(jsonObject.getJSONObject("result").getString("createTime"));
            orderId = jsonObject.getJSONObject("result").getString("orderId");

            tvAddress.setText(jsonObject.getJSONObject("result")
                    .getJSONObject("location").getString("content"));
            tvName.setText(jsonObject.getJSONObject("result")
                    .getJSONObject("publisher").getString("name"));

            int status = jsonObject.getJSONObject("result").getInt("status");
            boolean isComplain = jsonObject.getJSONObject("result").getBoolean("isComplain");
            // The complaint flag wins over status: status 1 with isComplain true shows the appeal
            // label. Only status 0 changes the colour, and codes outside 0 to 5 keep the layout's
            // text.
            if (isComplain) {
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

            ordersTelephone = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone");

            tvKeshi.setText(jsonObject.getJSONObject("result")
                    .getJSONObject("department").getString("content"));
            tvHospital.setText(jsonObject.getJSONObject("result")
                    .getJSONObject("hospital").getString("content"));
            tvMoney.setText("总价：￥" + jsonObject.getJSONObject("result").getString("cost") + "元");
            tvContent.setText(jsonObject.getJSONObject("result").getString("orderDesc"));
            tvNumber.setText(jsonObject.getJSONObject("result").getString("orderNumber"));
            // The image choice matches the exact text of cost, so a value rendered as "298.0"
            // matches none and the picture keeps its layout image.
            String cost = jsonObject.getJSONObject("result").getString("cost");
            if (cost != null) {
                if (cost.equals("298")) {
                    picture.setImageResource(R.mipmap.dd_298);
                }
                else if (cost.equals("598")) {
                    picture.setImageResource(R.mipmap.dd_598);
                }
                else if (cost.equals("898")) {
                    picture.setImageResource(R.mipmap.dd_898);
                }
                else if (cost.equals("1398")) {
                    picture.setImageResource(R.mipmap.dd_1398);
                }
                else if (cost.equals("2998")) {
                    picture.setImageResource(R.mipmap.dd_2998);
                }
                else if (cost.equals("50")) {
                    // A cost of 50 reuses the 298 image.
                    picture.setImageResource(R.mipmap.dd_298);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件响应
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.jiedan:
                // Ignores taps before the detail response has been parsed far enough to set both
                // fields.
                if (orderId == null || ordersTelephone == null) {
                    break;
                }
                // Both branches store the id and accept, so the stored order count never changes
                // the outcome; the empty-string default falls to the else branch.
                String temp = pref.getString("nurse_order_size", "");
                if (temp.equals("0")) { //如果护士没有接任何单则直接接单
                    // Committed before acceptOrder because acceptOrder reads the id from
                    // preferences, not from the field.
                    editor.putString("orderId", orderId);
                    editor.commit();
                    acceptOrder();
                }
                else { //如果已有接单 同样直接接单
                    editor.putString("orderId", orderId);
                    editor.commit();
                    acceptOrder();
                }
                break;
        }
    }
}
