/*
 * Shows one order's details and the evaluation left on it, and lets the user call, chat with,
 * confirm or appeal against the other party. The order id, the login credentials and the user's
 * role all come from shared preferences. onCreate binds the views, builds the image options, then
 * sends two independent GET requests, and their callbacks fill the views on the UI thread. The
 * role decides whether the counterpart is the order's publisher or its executor. setTextView
 * caches that counterpart's name, avatar URL, phone and id in fields that onClick reads later, so
 * those actions rely on the detail request having succeeded first.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.bralaria.cyl.findnurse.utils.LogUtil;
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

/**
 * Description：订单详情
 */
public class PleaseOrderConfirm12 extends BaseActivity {
    private TextView tv_person;
    private TextView charge;
    private TextView title;
    private TextView detail;
    private boolean record;
    private ImageView imageView;
    private ImageView imageView1;
    private TextView type;
    private TextView time;
    private TextView state;
    private TextView name;
    private TextView phone;
    private TextView orderNumber;
    private RelativeLayout callTelephone;
    /**
     * Counterpart's personId as text, set only by setTextView; until the detail response arrives
     * it is null. The request methods declare a local of the same name holding the logged-in
     * user's own id, which hides this field there.
     */
    private String who;
    private TextView detailTitle;
    /**
     * Publisher's personType from the detail response; it is written on success.
     */
    private String personType;
    private TextView contentAppeal;
    private TextView createTimeAppeal;
    private TextView nameAppeal;

    /**
     * Built in setImageLoadOptions and read by setAppealTextView when the avatar is loaded.
     */
    private DisplayImageOptions options;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    /**
     * Counterpart's phone, name and avatar URL from setTextView; the send-message click uses them
     * as the chat id and the contact row. The request methods have a local url string that hides
     * the url field.
     */
    private String phoneUser;
    private String nick;
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_please_order_confirm);

        // Views must be bound and options built before the requests start, because either callback
        // may run as soon as a response arrives and will write into these views and use the
        // options.
        initView();
        setImageLoadOptions();
        // The two requests run at the same time; each shows the progress dialog and closes it in
        // its own callback, so the dialog can close while the other request is still pending.
        requestMissionDetail();
        requestMyEvaluate();
    }

    private void initView() {
        setTitle("订单详情");
        hideBack();


        Button sendMessage = (Button) findViewById(R.id.btn_sendmessage);
        sendMessage.setOnClickListener(this);
        Button appealBtn = (Button) findViewById(R.id.btn_appeal);
        appealBtn.setOnClickListener(this);
        Button confirmBtn = (Button) findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(this);

        tv_person = (TextView) findViewById(R.id.tv_person);
        detailTitle = (TextView) findViewById(R.id.detail_title);
        // For the nurse role the confirm button is made INVISIBLE, which keeps its layout space,
        // and the counterpart label reads as the publisher; any other role value, including a
        // missing one read as "", is treated as the customer side.
        if (pref.getString("userinfo_persontype", "").equals("护士")) {
            confirmBtn.setVisibility(View.INVISIBLE);
            tv_person.setText("发布人");
        } else {
            tv_person.setText("接单人");
        }
        imageView1 = (ImageView) findViewById(R.id.img_headpicture);
        img1 = (ImageView) findViewById(R.id.star1);
        img2 = (ImageView) findViewById(R.id.star2);
        img3 = (ImageView) findViewById(R.id.star3);
        img4 = (ImageView) findViewById(R.id.star4);
        img5 = (ImageView) findViewById(R.id.star5);
        imageView = (ImageView) findViewById(R.id.picture);
        type = (TextView) findViewById(R.id.tv_type);
        title = (TextView) findViewById(R.id.tv_titles);
        charge = (TextView) findViewById(R.id.charge);
        phone = (TextView) findViewById(R.id.phone);
        callTelephone = (RelativeLayout) findViewById(R.id.call_telephone);
        callTelephone.setOnClickListener(this);
        name = (TextView) findViewById(R.id.tv_name);
        state = (TextView) findViewById(R.id.tv_state);
        time = (TextView) findViewById(R.id.tv_time);
        orderNumber = (TextView) findViewById(R.id.tv_ordernumber);
        detail = (TextView) findViewById(R.id.tv_brief);
        contentAppeal = (TextView) findViewById(R.id.content);
        createTimeAppeal = (TextView) findViewById(R.id.dingdan);
        nameAppeal = (TextView) findViewById(R.id.name);

        LinearLayout publisherRl = (LinearLayout) findViewById(R.id.rl_publisher);
        publisherRl.setOnClickListener(this);
    }
    private void setImageLoadOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shabai)
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在sd卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 请求任务详情
     */
    public void requestMissionDetail() {
        showProgressDialog();
        String phone = pref.getString("userinfo_account", "");//登录用户手机号
        String password = pref.getString("userinfo_password_md5", "");
        String applyId = pref.getString("orderId", "");
        String who = pref.getString("userinfo_personId", "");

        // Four placeholders filled in order: phone, password hash, order id, own personId; the
        // password travels in the query string while the token goes in a header.
        String url = "order/orderDetail?phone=%s&personPwd=%s&orderId=%s&personId=%s";
        // 日志中不输出密码
        LogUtil.i("out", String.format(url, phone, "***", applyId, who));
        url = String.format(url, phone, password, applyId, who);
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        Log.e("json.object",json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int resultCode = jsonObject.getInt("resultcode");
                            // Only resultcode 1 fills the screen and 0 shows the server's msg; any
                            // other code closes the dialog and shows nothing.
                            if (resultCode == 1) {
                                // setTextView swallows its own JSONException, so a missing field
                                // there leaves later views unset but still lets the preference
                                // writes below run.
                                setTextView(jsonObject);
                                personType = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("personType");
                                // Stores the publisher's id whatever the role, while
                                // opposite_personId and nurse_name follow the same role rule as
                                // setTextView: the publisher for a nurse, the executor otherwise.
                                // If any of these lookups throws, the outer catch runs and none of
                                // the edits are committed.
                                editor.putString("t_person_id", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
                                if(pref.getString("userinfo_persontype", "").equals("护士")){
                                    editor.putString("opposite_personId", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
                                    editor.putString("nurse_name",jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
                                }else {
                                    editor.putString("opposite_personId", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId")));
                                    editor.putString("nurse_name",jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
                                }
                                editor.commit();
                            } else if (resultCode == 0) {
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
                // Unlike onSuccess this does not go through runOnUiThread; it closes the dialog
                // and shows a generic network prompt.
                closeProgressDialog();
                PromptUtil.showToast("请检查网络连接");
            }
        });

    }

    /**
     * 点击评价显示内容
     */

    public void requestMyEvaluate() {
        showProgressDialog();
        String phone = pref.getString("userinfo_account", "");//登录用户手机号
        String password = pref.getString("userinfo_password_md5", "");
        String applyId = pref.getString("orderId", "");
        String who = pref.getString("userinfo_personId", "");

        // Same credentials as the detail request, but the format puts personId before orderId.
        String url = "order/ownerEvl?phone=%s&personPwd=%s&personId=%s&orderId=%s";
        url = String.format(url, phone, password, who, applyId);

        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int resultCode = jsonObject.getInt("resultcode");
                            // Any code other than 1, or a parse error, is ignored silently, so the
                            // evaluation area keeps its layout defaults.
                            if (resultCode == 1) {
                                setAppealTextView(jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
        try {
            //订单类型
            if (pref.getString("ordertype", "").equals("1")) {
                // Only ordertype "1" changes detailTitle; any other value, including a missing
                // one, is shown as a consultation and the title keeps its layout text.
                type.setText("自有下单");
                imageView.setImageResource(R.mipmap.dd_ziyou);
                detailTitle.setText("任务描述");
            } else {//订单为护理咨询状态
                type.setText("护理咨询");
                imageView.setImageResource(R.mipmap.dd_zixun);
            }
            //标题
            title.setText(jsonObject.getJSONObject("result").getString("title"));
            //订单号
            orderNumber.setText(String.valueOf(jsonObject.getJSONObject("result").getString("orderNumber")));
            //费用
            charge.setText("￥" + jsonObject.getJSONObject("result").getString("cost"));
            //对方姓名，手机号
            if (pref.getString("userinfo_persontype", "").equals("护士")) {
                nick = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name");
                url = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("headPicture");
                name.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
                phoneUser = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone");
                phone.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("phone"));
                who = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId"));
            } else {
                nick = jsonObject.getJSONObject("result").getJSONObject("executor").getString("name");
                url = jsonObject.getJSONObject("result").getJSONObject("executor").getString("headPicture");
                name.setText(jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
                phoneUser = jsonObject.getJSONObject("result").getJSONObject("executor").getString("phone");
                phone.setText(jsonObject.getJSONObject("result").getJSONObject("executor").getString("phone"));
                who = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId"));
            }
            //下单时间
            time.setText(jsonObject.getJSONObject("result").getString("createTime"));
            //订单状态
            state.setText(pref.getString("orderState", ""));
            //订单内容
            detail.setText(jsonObject.getJSONObject("result").getString("orderDesc"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAppealTextView(JSONObject jsonObject) {
        try {
            createTimeAppeal.setText(jsonObject.getJSONObject("result").getString("createTime"));
            nameAppeal.setText(jsonObject.getJSONObject("result").getJSONObject("writer").getString("name"));
            contentAppeal.setText(jsonObject.getJSONObject("result").getString("content"));
            String pictureUrl = jsonObject.getJSONObject("result").getJSONObject("writer").getString("headPicture");
            // An empty picture URI makes the loader show the shabai drawable set in the options;
            // the image is cached in memory and on disk.
            ImageLoader.getInstance().displayImage(pictureUrl, imageView1, options);

            // The first level stars get p_xing_1 and the rest p_xing_2; for example, level 3 fills
            // star1 to star3 and leaves star4 and star5 as p_xing_2. A level outside 1 to 5
            // matches no branch and leaves the layout's star images unchanged.
            int level = jsonObject.getJSONObject("result").getInt("starlevel");
            if (level == 1) {
                img1.setImageResource(R.mipmap.p_xing_1);
                img2.setImageResource(R.mipmap.p_xing_2);
                img3.setImageResource(R.mipmap.p_xing_2);
                img4.setImageResource(R.mipmap.p_xing_2);
                img5.setImageResource(R.mipmap.p_xing_2);
            } else if (level == 2) {
                img1.setImageResource(R.mipmap.p_xing_1);
                img2.setImageResource(R.mipmap.p_xing_1);
                img3.setImageResource(R.mipmap.p_xing_2);
                img4.setImageResource(R.mipmap.p_xing_2);
                img5.setImageResource(R.mipmap.p_xing_2);
            } else if (level == 3) {
                img1.setImageResource(R.mipmap.p_xing_1);
                img2.setImageResource(R.mipmap.p_xing_1);
                img3.setImageResource(R.mipmap.p_xing_1);
                img4.setImageResource(R.mipmap.p_xing_2);
                img5.setImageResource(R.mipmap.p_xing_2);
            } else if (level == 4) {
                img1.setImageResource(R.mipmap.p_xing_1);
                img2.setImageResource(R.mipmap.p_xing_1);
                img3.setImageResource(R.mipmap.p_xing_1);
                img4.setImageResource(R.mipmap.p_xing_1);
                img5.setImageResource(R.mipmap.p_xing_2);
            } else if (level == 5) {
                img1.setImageResource(R.mipmap.p_xing_1);
                img2.setImageResource(R.mipmap.p_xing_1);
                img3.setImageResource(R.mipmap.p_xing_1);
                img4.setImageResource(R.mipmap.p_xing_1);
                img5.setImageResource(R.mipmap.p_xing_1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only writes the counterpart id and a role flag to preferences and starts no screen.
            // A "用户" user sets yonghu to "1", and every other role sets hushi to "2". Before the
            // detail loads, who is null.
            case R.id.rl_publisher://点击发布人查看名片信息
                if (pref.getString("userinfo_persontype", "").equals("用户")) {
                    editor.putString("jiedanren", who);
                    editor.putString("yonghu", "1");
                    editor.commit();
                } else {
                    editor.putString("jiedanren", who);
                    editor.putString("hushi", "2");
                    editor.commit();
                }
                break;
            case R.id.call_telephone://拨打电话
                // Reads the number from the shown view, which stays empty until the detail loads,
                // so an early tap skips the call. ACTION_CALL dials straight away and needs the
                // CALL_PHONE permission.
                String s = phone.getText().toString();
                if (s != null && !s.isEmpty()) {
                    Intent intent_phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+s));
                    startActivity(intent_phone);
                }
                break;
            case R.id.btn_sendmessage://发消息
                DbOpenHelper db = new DbOpenHelper(PleaseOrderConfirm12.this);
                db.open();
                // Looks up a local contact keyed by the counterpart's phone and adds one with the
                // cached name and avatar only when the cursor is empty, so repeated taps do not
                // add duplicates.
                Cursor c = db.getContact(phoneUser);
                if (c.moveToFirst() == false) {
                    db.insertContact(phoneUser, nick, url);
                }
                // Cursor and database are closed before the chat screen starts; the chat gets only
                // the phone as userId.
                c.close();
                db.close();
                Intent intent2 = new Intent(PleaseOrderConfirm12.this, ChatActivity.class);
                intent2.putExtra("userId", phoneUser);
                startActivity(intent2);
                break;
            case R.id.btn_confirm://点击确认到确认页面
                // Passes the values as displayed, so the cost arrives with its currency prefix and
                // the type as its label text. REORDER_TO_FRONT brings an existing instance of the
                // confirm screen forward instead of stacking a new one.
                String orderTelephones = phone.getText().toString();
                Intent intent = new Intent(PleaseOrderConfirm12.this, OrderConfirmActivity12.class);
                intent.putExtra("costs", charge.getText().toString());
                intent.putExtra("types", type.getText().toString());
                intent.putExtra("titles", title.getText().toString());
                intent.putExtra("phone", orderTelephones);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                break;

            case R.id.btn_appeal://点击申诉到申诉页面
                // Only the counterpart phone as shown is passed to the appeal screen, with the
                // same reorder and no-animation flags as confirm.
                String orderTelephone = phone.getText().toString();
                Intent intent1 = new Intent(PleaseOrderConfirm12.this, AppealDoingActivity.class);
                intent1.putExtra("phone", orderTelephone);
                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent1);
                break;
        }

    }
}
