/*
 * Shows an order that is in progress and handles the actions on it: calling, chatting, confirming
 * and appealing. onCreate creates the HttpUtils client, binds the views, registers this activity
 * as click listener and then requests the order detail. When the stored person type is "护士", the
 * counterpart is the order's publisher; for any other type it is the executor. That choice is made
 * twice, in setTextView and in the request callback, and fills the cached fields who, nick, url
 * and phoneUser plus the prefs keys opposite_personId and nurse_name. onClick reads those cached
 * fields, so clicks made before the response arrives see null or empty values.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.db.DbOpenHelper;
import com.bralaria.cyl.findnurse.huanxin.ChatActivity;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DoingOrderAcitvity3 extends BaseActivity {

    private TextView tv_person;
    private TextView charge;
    private TextView name;
    private TextView phone;
    private TextView state;
    private TextView time;
    private TextView orderNumber;
    private TextView detail;
    private ImageView imageView;
    private boolean record;
    private RelativeLayout callTelephone;
    //医院科室
    private TextView hosptialTv;
    private TextView addressTv;
    private TextView departmentTv;
    
    /**
     * Counterpart's personId as text, saved under jiedanren when the publisher row is clicked;
     * null until the detail arrives.
     */
    private String who;
    private String url;
    /**
     * nick, url and phoneUser are the counterpart's name, avatar URL and phone, used to create the
     * local chat contact and as the chat user id.
     */
    private String nick;
    private String phoneUser;
    private TextView type;
    private TextView title;
    /**
     * Always the publisher's phone, whatever the current user's role, and passed to the confirm
     * and appeal screens.
     */
    private String orderTelephone;
    //网络请求 HttpUtils
    private HttpUtils http;
    /**
     * Publisher's personType from the last successful detail response.
     */
    private String personType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doing_order_acitvity3);

        http = new HttpUtils();
        initView();
        requestMissionDetail();
    }
    private void initView() {
        setTitle("订单详情");
        hideBack();
        //发消息按钮
        Button sendMessage = (Button)findViewById(R.id.btn_sendmessage);
        // The three buttons, the call row and the publisher row all go to this activity's onClick.
        sendMessage.setOnClickListener(this);
        //申诉按钮
        Button appealBtn = (Button) findViewById(R.id.btn_appeal);
        appealBtn.setOnClickListener(this);
        //确认按钮
        Button confirmBtn = (Button) findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(this);

        tv_person = (TextView) findViewById(R.id.tv_person);
        // Nurses see the label "发布人". Every other role gets "接单人", and the confirm button becomes
        // INVISIBLE, which hides it but keeps its space in the layout.
        if(pref.getString("userinfo_persontype", "").equals("护士")){
        	tv_person.setText("发布人");
        }else{
        	confirmBtn.setVisibility(View.INVISIBLE);
        	tv_person.setText("接单人");
        }
        imageView = (ImageView) findViewById(R.id.picture);
        type = (TextView) findViewById(R.id.tv_type);
        title = (TextView) findViewById(R.id.tv_titles);

        charge = (TextView) findViewById(R.id.charge);

        phone = (TextView) findViewById(R.id.phone);
        callTelephone = (RelativeLayout)findViewById(R.id.call_telephone);
        callTelephone.setOnClickListener(this);
        name = (TextView) findViewById(R.id.tv_name);
        state = (TextView) findViewById(R.id.tv_state);
        time = (TextView) findViewById(R.id.tv_time);
        orderNumber = (TextView) findViewById(R.id.tv_ordernumber);
        detail = (TextView) findViewById(R.id.tv_brief);
        //地址 科室 医院
        addressTv = (TextView) findViewById(R.id.tv_address);
        hosptialTv = (TextView) findViewById(R.id.tv_hospital);
        departmentTv = (TextView) findViewById(R.id.tv_keshi);

        LinearLayout publisherRl = (LinearLayout)findViewById(R.id.rl_publisher);
        publisherRl.setOnClickListener(this);
    }
	
	public void requestMissionDetail(){
        // Same endpoint, parameters and token header as the completed-order screen. This copy also
        // caches the counterpart and publisher fields and writes them to prefs.
        showProgressDialog();
        //获取用户SharedPreferences数据
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String applyId = pref.getString("orderId", "");
        String personId = pref.getString("userinfo_personId", "");

        String urlString = "order/orderDetail?phone=%s&personPwd=%s&orderId=%s&personId=%s";

        urlString = String.format(urlString, phone, personPwd, applyId, personId);

        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("token", pref.getString("userinfo_token",""));
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {

                        System.out.println(responseInfo.result);
                        runOnUiThread(new Runnable() {
                            public void run() {

                                closeProgressDialog();
                                String json = responseInfo.result;
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    // setTextView runs first and swallows its own JSON errors. A
                                    // missing publisher, executor or phone on the lines after it
                                    // goes to the outer catch, shows the parse-failure toast and
                                    // skips the commit.
                                    if (code == 1) {
                                        setTextView(jsonObject);
                                        personType = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("personType");
                                        editor.putString("t_person_id", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
                                        // Read from the publisher in both branches; the chat and
                                        // dial targets come from the role-based counterpart
                                        // instead.
                                        orderTelephone = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone");
                                        // Same role test as setTextView: nurses store the
                                        // publisher as the other party, and all other roles store
                                        // the executor.
                                        if(pref.getString("userinfo_persontype", "").equals("护士")){
                                            editor.putString("opposite_personId", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
                                            editor.putString("nurse_name",jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
                                        }else{
                                            editor.putString("opposite_personId", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId")));
                                            editor.putString("nurse_name",jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
                                        }
                                        editor.commit();
                                    } else if (code == 0) {
                                        PromptUtil.showToast(jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    PromptUtil.showToast("订单数据解析失败");
                                }
                            }
                        });
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                    });
        }

    private void setTextView(JSONObject jsonObject) {
        //填充选择的项目的信息
        try {
            // getInt makes this parse-sensitive: a cost sent as 298 gives "298" and selects
            // dd_298. The charge label below reads the same field with getString, so the label and
            // the image choice come from separate reads.
            String cost = String.valueOf(jsonObject.getJSONObject("result").getInt("cost"));
            // location is required: if it is missing, the exception skips every field after this
            // one.
            addressTv.setText(jsonObject.getJSONObject("result").getJSONObject("location").getString("content"));
            // optJSONObject returns null when hospital is absent or not an object, so the text
            // becomes empty instead of throwing; department works the same way.
            hosptialTv.setText(jsonObject.getJSONObject("result").optJSONObject("hospital") == null ? "" : jsonObject.getJSONObject("result").getJSONObject("hospital").getString("content"));
            departmentTv.setText(jsonObject.getJSONObject("result").optJSONObject("department") == null ? "" : jsonObject.getJSONObject("result").getJSONObject("department").getString("content"));
            orderNumber.setText(String.valueOf(jsonObject.getJSONObject("result").getString("orderNumber")));
            charge.setText("￥"+jsonObject.getJSONObject("result").getString("cost"));
            // The branch fills the shown name and phone and the cached chat fields from one side
            // of the order, so those values always describe the same person.
            if(pref.getString("userinfo_persontype", "").equals("护士")){
                nick = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name");
                url = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("headPicture");
                name.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
                phoneUser = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone");
                phone.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone"));
                who = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId"));
            }else{
                nick = jsonObject.getJSONObject("result").getJSONObject("executor").getString("name");
                url = jsonObject.getJSONObject("result").getJSONObject("executor").getString("headPicture");
                name.setText(jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
                phoneUser = jsonObject.getJSONObject("result").getJSONObject("executor").getString("phone");
                phone.setText(jsonObject.getJSONObject("result").getJSONObject("executor").getString("phone"));
                who = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId"));
            }
            time.setText(jsonObject.getJSONObject("result").getString("createTime"));
            // The state label comes from prefs, not from the response.
            state.setText(pref.getString("orderState", ""));
            detail.setText(jsonObject.getJSONObject("result").getString("orderDesc"));

            // The cost image uses the same exact-match table as the completed screen; unknown
            // amounts fall back to dd_ziyou.
            if(cost.equals("298")){
                imageView.setImageResource(R.mipmap.dd_298);
            }else if(cost.equals("598")){
                imageView.setImageResource(R.mipmap.dd_598);
            }else if(cost.equals("898")){
                imageView.setImageResource(R.mipmap.dd_898);
            }else if(cost.equals("1398")){
                imageView.setImageResource(R.mipmap.dd_1398);
            }else if(cost.equals("2998")){
                imageView.setImageResource(R.mipmap.dd_2998);
            }else {
                imageView.setImageResource(R.mipmap.dd_ziyou);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发布人详情
            case R.id.rl_publisher:
                // Both branches save who under jiedanren. The "用户" role also sets yonghu to 1, and
                // every other role sets hushi to 2; no screen is opened here. Before the detail
                // loads, who is null, and SharedPreferences treats putString with null as removing
                // the key.
                if(pref.getString("userinfo_persontype", "").equals("用户")){
                    editor.putString("jiedanren", who);
                    editor.putString("yonghu", "1");
                    editor.commit();
                }else {
                    editor.putString("jiedanren", who);
                    editor.putString("hushi", "2");
                    editor.commit();
                }
                break;
            //打电话
            case R.id.call_telephone:
                  // Dials whatever the phone label shows, which is empty until the detail loads,
                  // so an early click does nothing. ACTION_CALL places the call directly and needs
                  // the CALL_PHONE permission.
                  String s = phone.getText().toString();
                    if (s != null && !s.isEmpty()) {
                        Intent intent_phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + s));
                        startActivity(intent_phone);
                    }
                  break;
            //发消息
            case R.id.btn_sendmessage:
                    // The contact is inserted only when no row exists for phoneUser, so repeated
                    // clicks do not create duplicates. The cursor is closed before the database,
                    // and the chat is then opened with the phone as its user id.
                    DbOpenHelper db = new DbOpenHelper(this);
                    db.open();
                    Cursor c = db.getContact(phoneUser);
                    if (!c.moveToFirst())
                        db.insertContact(phoneUser, nick, url);
                    c.close();
                    db.close();
                    Intent intent2 = new Intent(this, ChatActivity.class);
                    intent2.putExtra("userId", phoneUser);
                    startActivity(intent2);
                 break;
            //确认按钮点击事件
            case R.id.btn_confirm:
                    // costs carries the label text with its yen sign, such as "￥298".
                    // REORDER_TO_FRONT brings an existing instance of the confirm screen forward
                    // instead of stacking a new one.
                    Intent intent = new Intent(this, OrderConfirmActivity3.class);
                    intent.putExtra("costs", charge.getText().toString());
                    intent.putExtra("phone", orderTelephone);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                break;
            //申诉按钮
            case R.id.btn_appeal:
                    // Passes the same extras and flags as the confirm button, but opens the appeal
                    // screen.
                    Intent intent1 = new Intent(this, AppealDoingActivity.class);
                    intent1.putExtra("costs", charge.getText().toString());
                    intent1.putExtra("phone", orderTelephone);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent1);
                    break;
            default:
                break;
        }
    }
}
