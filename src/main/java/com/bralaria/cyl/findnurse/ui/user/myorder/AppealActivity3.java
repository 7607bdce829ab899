/*
 * Shows one order and the appeal filed against it, using two GET requests that run side by side
 * and fill separate parts of the screen. Both requests read the account, password hash, token and
 * "orderId" from the inherited pref. The order-detail reply picks the other party: the publisher
 * when the signed-in role is "护士" (nurse), the executor otherwise. That party's name, phone,
 * avatar and id are kept in fields and saved to pref. onClick later uses those fields to call,
 * start a chat, or record the selected person.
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

/**
 * The record and personType fields are assigned or declared but never read in the code shown here;
 * all shared state flows through the other fields and pref.
 */
public class AppealActivity3 extends BaseActivity {

    private Button appealBtn;
    private HttpUtils http;
    private boolean record;
    private TextView time, name, state, orderNumber, reason, charge, detail,
            tv_person;
    private ImageView imageView, imageView1, img1;
    private TextView phone;
    private RelativeLayout callTelephone;
    private String phoneUser;
    private DisplayImageOptions options;
    private TextView hosptialTv, addressTv, departmentTv;
    private TextView nameAppeal, createTimeAppeal, contentAppeal;//nameAppeal申诉人姓名，createTimeAppeal申诉时间，contentAppeal申诉内容
    private String nick, url, who;
    private String personType;

    /**
     * The progress dialog, image options and views must exist before either request is sent,
     * because the callbacks write straight into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal3);
        http = new HttpUtils();
        setImageLoadOptions();
        initView();
        // Both requests are asynchronous, so their replies can arrive in any order; each one
        // updates only its own views.
        requestMissionDetail();
        requestAppealDetail();

    }

    private void initView() {
        setTitle("订单详情");
        hideBack();

        Button sendMessage = (Button) findViewById(R.id.btn_sendmessage);
        sendMessage.setOnClickListener(this);

        appealBtn = (Button) findViewById(R.id.btn_appeal);
        appealBtn.setOnClickListener(this);

        img1 = (ImageView) findViewById(R.id.img1);
        tv_person = (TextView) findViewById(R.id.tv_person);

        // The label mirrors the party chosen in setTextView. A nurse sees the publisher ("发布人"),
        // and any other role, including an empty stored role, sees the order taker ("接单人").
        if (!pref.getString("userinfo_persontype", "").equals("护士")) {
            tv_person.setText("接单人");

        } else {

            tv_person.setText("发布人");
        }

        imageView1 = (ImageView) findViewById(R.id.img_headpicture);
        reason = (TextView) findViewById(R.id.reason);

        imageView = (ImageView) findViewById(R.id.picture);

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

        addressTv = (TextView) findViewById(R.id.tv_address);
        hosptialTv = (TextView) findViewById(R.id.tv_hospital);
        departmentTv = (TextView) findViewById(R.id.tv_keshi);


        LinearLayout publisherRl = (LinearLayout) findViewById(R.id.rl_publisher);
        publisherRl.setOnClickListener(this);

    }


    /**
     * A missing or empty image URI shows R.drawable.shabai. RGB_565 uses two bytes per pixel
     * instead of four, because it has no alpha channel.
     */
    private void setImageLoadOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shabai).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    //任务详情
    public void requestMissionDetail() {
        showProgressDialog();

        // This local phone hides the phone TextView field for the rest of the method.
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String applyId = pref.getString("orderId", "");
        String personId = pref.getString("userinfo_personId", "");

        // The values are placed into the query without URL-encoding. Placeholder order matters:
        // here the fourth %s is personId, while requestAppealDetail swaps orderId and personId.
        String urlString = "order/orderDetail?phone=%s&personPwd=%s&orderId=%s&personId=%s";
        urlString = String.format(urlString, phone, personPwd, applyId, personId);

        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        // The callback result is handled on the UI thread because it changes views
                        // and shows toasts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String json = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    // getInt throws if "resultcode" is absent, and the catch below
                                    // then reports a parse failure. Codes other than 1 and 0 are
                                    // ignored without any message.
                                    int code = jsonObject.getInt("resultcode");
                                    if (code == 1) {
                                        // setTextView catches its own JSONException, so a partly
                                        // malformed result still lets the pref writes below run.
                                        setTextView(jsonObject);
                                        personType = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("personType");
                                        // t_person_id is always the publisher's id, whatever the
                                        // viewer's role. Only opposite_personId and nurse_name
                                        // depend on the role.
                                        editor.putString("t_person_id"
                                                , String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
                                        if (pref.getString("userinfo_persontype", "").equals("护士")) {

                                            editor.putString("opposite_personId"
                                                    , String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
                                            editor.putString("nurse_name"
                                                    , jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
                                        } else {
                                            editor.putString("opposite_personId"
                                                    , String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId")));
                                            editor.putString("nurse_name"
                                                    , jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
                                        }
                                        // Every put is committed together here. If any lookup
                                        // above throws first, the catch skips the commit, and the
                                        // puts stay pending on the inherited editor.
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
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                });
    }


    //申诉详情
    public void requestAppealDetail() {
        // A second call to the same dialog helper. Whichever reply arrives first closes it.
        showProgressDialog();

        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String applyId = pref.getString("orderId", "");
        String personId = pref.getString("userinfo_personId", "");

        String urlString = "order/orderComplain?phone=%s&personPwd=%s&personId=%s&orderId=%s";
        // Placeholder order is phone, personPwd, personId, applyId, which matches orderComplain's
        // query order of personId and then orderId.
        urlString = String.format(urlString, phone, personPwd, personId, applyId);

        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String json = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    // Any code other than 1 leaves the appeal section empty
                                    // without a toast. Parse errors are also only printed.
                                    if (code == 1) {
                                        setAppealTextView(jsonObject);
                                        // Once the server returns an appeal record, the appeal
                                        // button stops responding to clicks.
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

    //给详情界面赋值
    private void setTextView(JSONObject jsonObject) {
        // One try covers every field. The first missing required key stops all later assignments,
        // so views below it keep their old text and the click fields can stay null.
        try {
            String cost = jsonObject.getJSONObject("result").getString("cost");

            addressTv.setText(jsonObject.getJSONObject("result").getJSONObject("location").getString("content"));
            // hospital and department are optional. When optJSONObject returns null the view is
            // blanked; when the object is present, its "content" is required.
            hosptialTv.setText(jsonObject.getJSONObject("result").optJSONObject("hospital") == null ? "" : jsonObject.getJSONObject("result").getJSONObject("hospital").getString("content"));
            departmentTv.setText(jsonObject.getJSONObject("result").optJSONObject("department") == null ? "" : jsonObject.getJSONObject("result").getJSONObject("department").getString("content"));
            orderNumber.setText(String.valueOf(jsonObject.getJSONObject("result").getString("orderNumber")));
            charge.setText("￥" + jsonObject.getJSONObject("result").getString("cost"));
            // The same role test as initView and the request callback. It fills nick, url,
            // phoneUser and who, which onClick reads later.
            if (pref.getString("userinfo_persontype", "").equals("护士")) {
                nick = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name");
                url = jsonObject.getJSONObject("result").getJSONObject("publisher").getString("headPicture");
                name.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
                phoneUser = jsonObject.getJSONObject("result").getJSONObject("publisher")
                        .getString("phone");
                phone.setText(jsonObject.getJSONObject("result")
                        .getJSONObject("publisher").getString("phone"));
                who = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId"));
            } else {
                nick = jsonObject.getJSONObject("result").getJSONObject("executor").getString("name");
                url = jsonObject.getJSONObject("result").getJSONObject("executor").getString("headPicture");
                name.setText(jsonObject.getJSONObject("result").getJSONObject("executor").getString("name"));
                phoneUser = jsonObject.getJSONObject("result").getJSONObject("executor")
                        .getString("phone");
                phone.setText(jsonObject.getJSONObject("result").getJSONObject("executor")
                        .getString("phone"));
                who = String.valueOf(jsonObject.getJSONObject("result").getJSONObject("executor").getInt("personId"));

            }


            time.setText(jsonObject.getJSONObject("result").getString("createTime"));

            // The state text comes from the "orderState" value stored in pref, not from this
            // response.
            state.setText(pref.getString("orderState", ""));

            detail.setText(jsonObject.getJSONObject("result").getString(
                    "orderDesc"));
            // cost is compared as an exact string. For example, "598" selects dd_598, but "598.0"
            // or " 598" falls through to dd_ziyou.
            if (cost.equals("298")) {
                imageView.setImageResource(R.mipmap.dd_298);
            } else if (cost.equals("598")) {
                imageView.setImageResource(R.mipmap.dd_598);
            } else if (cost.equals("898")) {
                imageView.setImageResource(R.mipmap.dd_898);
            } else if (cost.equals("1398")) {
                imageView.setImageResource(R.mipmap.dd_1398);
            } else if (cost.equals("2998")) {
                imageView.setImageResource(R.mipmap.dd_2998);
            } else {
                imageView.setImageResource(R.mipmap.dd_ziyou);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //装载申诉数据
    private void setAppealTextView(final JSONObject jsonObject) {
        // As in setTextView, one missing key stops every later assignment, and the two image loads
        // below are then skipped.
        try {
            createTimeAppeal.setText(jsonObject.getJSONObject("result").getString("createTime"));
            nameAppeal.setText(jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("name"));
            contentAppeal.setText(jsonObject.getJSONObject("result").getString("reasonDesc"));
            reason.setText(jsonObject.getJSONObject("result").getJSONObject("reasontag").getString("content"));

            String pictureUrl = jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("headPicture");
            // imageView1 shows the appellant's avatar from personInfo. img1 below shows the
            // appeal's own picture. An empty URI in either case shows the fallback drawable.
            ImageLoader.getInstance().displayImage(pictureUrl, imageView1, options);

            String pictureUrl1 = jsonObject.getJSONObject("result").getString("picture");
            ImageLoader.getInstance().displayImage(pictureUrl1, img1, options);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_telephone:
                // The number is read back from the phone view, so nothing is dialed until
                // setTextView has filled it in.
                String s = phone.getText().toString();
                if (s != null && !s.isEmpty()) {
                    // ACTION_CALL places the call directly rather than opening the dialer.
                    Intent intent_phone = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + s));
                    startActivity(intent_phone);
                }
                break;

            case R.id.btn_sendmessage://发送消息
                // The contact row is keyed by phoneUser. Before the order detail arrives,
                // phoneUser, nick and url are still null and are passed as they are.
                DbOpenHelper db = new DbOpenHelper(this);
                db.open();
                Cursor c = db.getContact(phoneUser);

                // The insert happens only when the lookup returns no row, so repeated taps do not
                // add duplicates for the same phone. An existing row is not updated with a newer
                // name or avatar.
                if (!c.moveToFirst()) {
                    db.insertContact(phoneUser, nick, url);
                }
                // The cursor is closed before the helper so the database is released before the
                // chat screen starts.
                c.close();
                db.close();

                Intent intent2 = new Intent(this, ChatActivity.class);
                // The chat partner is identified by the other party's phone number, not by
                // personId.
                intent2.putExtra("userId", phoneUser);
                startActivity(intent2);
                break;

            case R.id.rl_publisher:

                // This test compares against "用户" rather than "护士". Either branch stores who under
                // "jiedanren" and adds a role flag: "yonghu"="1" or "hushi"="2". No screen is
                // opened here.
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

            case R.id.btn_appeal:
                // This case runs only while the button is still clickable, that is, before
                // requestAppealDetail has returned an appeal.
                myIntent(AppealDoingActivity.class);
                break;
            default:
                break;
        }
    }


}
