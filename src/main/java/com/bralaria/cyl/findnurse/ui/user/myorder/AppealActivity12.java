/*
 * Shows one order together with the complaint filed on it, both looked up by the order id and
 * login details kept in preferences. onCreate starts requestMissionDetail and requestAppealDetail
 * back to back; they are independent and may finish in either order. Each handles its response on
 * the UI thread. The order response fills the main fields and records the other party's id and
 * name in preferences. The complaint response fills the complaint section and makes the appeal
 * button unclickable. The other party is the publisher when the stored person type equals the
 * nurse value, and the executor otherwise. The send-message button depends on nick, url and
 * phoneUser, which only the order response sets.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class AppealActivity12 extends BaseActivity {

    private TextView type;
    private TextView title;
    private TextView tv_person;
    private TextView detailTitle;
    private TextView name;
    private TextView state;
    private TextView time;
    private TextView phone;
    private TextView orderNumber;
    private TextView charge;
    private TextView detail;
    private Button appealBtn;
    private RelativeLayout callTelephone;
    private HttpUtils http;
    private ImageView imageView;
    private boolean isCmplain;
    private boolean record;
    private TextView nameAppeal;
    private TextView createTimeAppeal;
    private TextView contentAppeal;
    private ImageView imageView1;
    private TextView reason;
    private ImageView img1;
    /**
     * personId of the other party, as text, set in setTextView.
     */
    private String who;
    private String nick;
    /**
     * Other party's display name and head-picture URL, saved into the local contact record when a
     * chat is opened.
     */
    private String url;
    private DisplayImageOptions options;
    /**
     * Publisher's personType, taken from the order response.
     */
    private String personType;
    /**
     * Other party's phone number, used as the chat id and as the contact key. It stays null until
     * the order detail has loaded.
     */
    private String phoneUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal12);
        http = new HttpUtils();
        // The options are built before any request starts because setAppealTextView passes them to
        // the image loader.
        setImageLoadOptions();
        initView();
        requestMissionDetail();
        requestAppealDetail();
    }

    private void initView() {
        setTitle("订单详情");
        hideBack();
        Button sendMessage = (Button)findViewById(R.id.btn_sendmessage);
        // Clicks on this button, the appeal button, the call row and the publisher row all go to
        // onClick in this activity.
        sendMessage.setOnClickListener(this);

        appealBtn = (Button)findViewById(R.id.btn_appeal);
        appealBtn.setOnClickListener(this);
        img1 = (ImageView)findViewById(R.id.img1);
        tv_person = (TextView)findViewById(R.id.tv_person);
        detailTitle = (TextView)findViewById(R.id.detail_title);
        // The label names the other party's role. A nurse sees the publisher label, and every
        // other person type sees the taker label.
        if(!pref.getString("userinfo_persontype","").equals("护士")){
            tv_person.setText("接单人");
        }else{
            tv_person.setText("发布人");
        }
        imageView1 = (ImageView)findViewById(R.id.img_headpicture);
        reason = (TextView)findViewById(R.id.reason);
        imageView = (ImageView)findViewById(R.id.picture);
        type = (TextView)findViewById(R.id.tv_type);
        title = (TextView)findViewById(R.id.tv_titles);
        charge = (TextView)findViewById(R.id.charge);
        phone = (TextView)findViewById(R.id.phone);
        callTelephone = (RelativeLayout)findViewById(R.id.call_telephone);
        callTelephone.setOnClickListener(this);
        name = (TextView)findViewById(R.id.tv_name);
        state = (TextView)findViewById(R.id.tv_state);
        time = (TextView)findViewById(R.id.tv_time);
        orderNumber = (TextView)findViewById(R.id.tv_ordernumber);
        detail = (TextView)findViewById(R.id.tv_brief);
        contentAppeal = (TextView)findViewById(R.id.content);
        createTimeAppeal = (TextView)findViewById(R.id.dingdan);
        nameAppeal = (TextView)findViewById(R.id.name);

        LinearLayout publisherRl = (LinearLayout) findViewById(R.id.rl_publisher);
        publisherRl.setOnClickListener(this);

}
    private void setImageLoadOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shabai)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void requestMissionDetail() {
        showProgressDialog();
        String phone = pref.getString("userinfo_account","");
        String personPwd = pref.getString("userinfo_password_md5","");
        String applyId = pref.getString("orderId","");
        String personId = pref.getString("userinfo_personId","");
        String urlString = "order/orderDetail?phone=%s&personPwd=%s&orderId=%s&personId=%s";
        // The arguments must follow the placeholder order phone, personPwd, orderId, personId. The
        // complaint request uses a different order, with personId before orderId.
        urlString = String.format(urlString, phone,personPwd,applyId,personId);
        RequestParams params = new RequestParams();
        // The login token travels as a header, not as a query parameter.
        params.addHeader("token",pref.getString("userinfo_token",""));
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                AppealActivity12.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);

                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                setTextView(jsonObject);
                                personType = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("personType");
                                // t_person_id always holds the publisher's id. opposite_personId
                                // and nurse_name below follow the role split, so for a non-nurse
                                // they hold the executor's values.
                                editor.putString("t_person_id",String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
                                if(pref.getString("userinfo_persontype","").equals("护士")){
                                    editor.putString("opposite_personId", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
                                    editor.putString("nurse_name",jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
                                }else{
                                    editor.putString("opposite_personId", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId")));
                                    editor.putString("nurse_name",jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
                                }
                                // commit writes the other party's id and name synchronously, after
                                // setTextView has already filled the screen.
                                editor.commit();
                            }else if(code==0){
                                // 请求失败
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A missing publisher or executor object fails here and shows the
                            // parse-failure toast. Field errors inside setTextView are caught
                            // there and never reach this handler.
                            e.printStackTrace();
                            PromptUtil.showToast("订单数据解析失败");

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
    public void requestAppealDetail() {
        showProgressDialog();
        String phone = pref.getString("userinfo_account","");
        String personPwd = pref.getString("userinfo_password_md5","");
        String applyId = pref.getString("orderId","");
        String personId = pref.getString("userinfo_personId","");
        String urlString = "order/orderComplain?phone=%s&personPwd=%s&personId=%s&orderId=%s";
        urlString = String.format(urlString, phone,personPwd,personId,applyId);
        RequestParams params = new RequestParams();
        params.addHeader("token",pref.getString("userinfo_token",""));
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                AppealActivity12.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(json);

                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                // A resultcode of 1 means a complaint exists. It is displayed and
                                // the appeal button stops taking clicks. Any other code and any
                                // parse error leave the complaint section empty and the button
                                // active.
                                setAppealTextView(jsonObject);
                                appealBtn.setClickable(false);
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
     * Fills the order section. An ordertype of "1" gets the own-order label, its icon and the
     * task-description heading; any other value gets the consultation label and icon. The person
     * fields come from publisher for a nurse and from executor otherwise, and they also set nick,
     * url, phoneUser and who. The state text comes from preferences, not from the response. A
     * missing field stops filling at that point, and the views already set keep their values.
     */
    private void setTextView(JSONObject jsonObject) {
        try {
            if(pref.getString("ordertype","").equals("1")){
                type.setText("自有下单");
                imageView.setImageResource(R.mipmap.dd_ziyou);
                detailTitle.setText("任务描述");
            }else{
                type.setText("护理咨询");
                imageView.setImageResource(R.mipmap.dd_zixun);
            }
            title.setText(jsonObject.getJSONObject("result").getString("title"));
            orderNumber.setText(String.valueOf(jsonObject.getJSONObject("result").getString("orderNumber")));
            // The cost is shown with a yuan sign in front, so "50" displays as "￥50".
            charge.setText("￥"+jsonObject.getJSONObject("result").getString("cost"));
            if(pref.getString("userinfo_persontype","").equals("护士")){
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
            state.setText(pref.getString("orderState",""));
            detail.setText(jsonObject.getJSONObject("result").getString("orderDesc"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the complaint section from result: createTime and reasonDesc, the complainant's name
     * and head picture from personInfo, the reason text from reasontag.content, and the attached
     * picture. Both images load through the shared image loader; an empty URI shows the fallback
     * drawable. A missing field stops at that step, and the views already filled stay set.
     */
    private void setAppealTextView(JSONObject jsonObject) {
        try {
            createTimeAppeal.setText(jsonObject.getJSONObject("result").getString("createTime"));
            nameAppeal.setText(jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("name"));
            contentAppeal.setText(jsonObject.getJSONObject("result").getString("reasonDesc"));
            reason.setText(jsonObject.getJSONObject("result").getJSONObject("reasontag").getString("content"));
            String pictureUrl = jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("headPicture");
            ImageLoader.getInstance().displayImage(pictureUrl,imageView1,options);
            String pictureUrl1 = jsonObject.getJSONObject("result").getString("picture");
            ImageLoader.getInstance().displayImage(pictureUrl1,img1,options);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_telephone:
                // The number dialled is the text shown on screen. It is empty until the order
                // detail loads, and a tap does nothing in that case.
                String s=phone.getText().toString();
                if(s!=null&&!s.isEmpty()) {
                    // ACTION_CALL dials straight away without a confirmation screen, which on
                    // Android requires the CALL_PHONE permission.
                    Intent intent_phone=new Intent("android.intent.action.CALL",Uri.parse("tel:"+s) );
                    startActivity(intent_phone);
                }
                break;
            case R.id.btn_appeal:
                myIntent(AppealDoingActivity.class);
                break;
            case R.id.btn_sendmessage:
                //保存联系人
                DbOpenHelper db = new DbOpenHelper(this);
                db.open();
                Cursor c = db.getContact(phoneUser);
                // A contact row is written only when none exists for phoneUser, so repeated taps
                // do not add duplicates.
                if (!c.moveToFirst()) { //不存在记录生成快照
                    db.insertContact(phoneUser, nick, url);
                }
                // The cursor and the database are closed before the chat activity starts.
                c.close();
                db.close();
                Intent intent2 = new Intent(AppealActivity12.this, ChatActivity.class);
                // The chat is keyed by the other party's phone number, which is only set once the
                // order detail has loaded.
                intent2.putExtra("userId", phoneUser); //要跟谁聊天就是给谁发消息
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

}
