/*
 * Loads one finished order from the REST service and shows its price, publisher, description,
 * state and star rating. onCreate binds the views, builds the image options and creates the
 * HttpUtils client before the request starts, because the response callbacks write to all three.
 * Login values and the order id are read from SharedPreferences (pref) and sent as query
 * parameters, with the stored token as a header. Each success callback parses the JSON on the UI
 * thread and then calls a setter that fills the views. requestAppealDetail fetches the order's
 * complaint record the same way and fills the first comment row, including an avatar loaded
 * through ImageLoader.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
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

public class CompletedOrderActivity3 extends BaseActivity {

    private TextView mRMB;
    private TextView mName;
    private TextView mDate;
    private TextView mOrderNumber;
    private TextView mTaskdetails;
    //评价内容
    private TextView mFristData;
    private TextView mSecondData;
    private TextView mFristComment;
    private TextView mSecondComment;
    private TextView mFristname;
    private TextView mSecondname;
    private ImageView mHead_image;
    private ImageView mFristImageView;
    private ImageView mSecondImageView;

    /**
     * First row of five star images, filled left to right by setTextView from the order's
     * starlevel.
     */
    private ImageView mFristimg1;
    private ImageView mFristimg2;
    private ImageView mFristimg3;
    private ImageView mFristimg4;
    private ImageView mFristimg5;

    /**
     * Second row of star images, bound in initView to the ids ending in 1.
     */
    private ImageView mSendimg1;
    private ImageView mSendimg2;
    private ImageView mSendimg3;
    private ImageView mSendimg4;
    private ImageView mSendimg5;
    /**
     * Null until setImageLoadOptions runs; setAppealTextView passes it to every avatar load.
     */
    private DisplayImageOptions options;
    //初始化网络请求
    private HttpUtils http;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_order3);
        // Views are bound before the request because the success callback writes straight into
        // them.
        initView();

        setImageLoadOptions();
        // Must exist before requestMissionDetail, which calls send on it.
        http = new HttpUtils();
        requestMissionDetail();
    }

    //请求订单详情信息
    private void requestMissionDetail() {
        // Closed again on success and on failure, so the dialog does not stay up after either
        // outcome.
        showProgressDialog();

        // Missing keys default to empty strings, so the request is still sent, with empty query
        // values.
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String applyId = pref.getString("orderId", "");
        String personId = pref.getString("userinfo_personId", "");

        String urlString = "order/orderDetail?phone=%s&personPwd=%s&orderId=%s&personId=%s";

        // Values fill the placeholders in order: phone, password hash, order id, person id.
        urlString = String.format(urlString, phone, personPwd, applyId, personId);

        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));

        // The relative path from above is appended to the service's base REST path.
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result);
                // The view updates and the prefs write are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            // Only 1 and 0 are handled: 1 fills the screen, 0 shows the server's
                            // msg, and any other code just closes the dialog.
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
                                Log.e("TAG",json);
                                // setTextView catches its own JSONException, so a bad field there
                                // does not stop the next line. A missing publisher or a non-int
                                // personId on the next line jumps to the outer catch, which shows
                                // the parse-failure toast and skips the commit.
                                setTextView(jsonObject);
                                editor.putString("t_person_id", String.valueOf(jsonObject.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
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
                // Network and HTTP errors end here with a generic connection toast.
                closeProgressDialog();
                PromptUtil.showToast("请检查网络连接");
            }
        });
    }

    /**
     * getString also returns numbers as text, so a cost of 298 gives "298" and picks dd_298. The
     * header image needs an exact match on 298, 598, 898, 1398 or 2998; anything else, such as
     * "298.0", shows dd_ziyou. The price label shows the same string after a fullwidth yen sign.
     */
    private void setTextView(JSONObject jsonObject) {
        String STRING;
        int i;
        try {
            STRING=jsonObject.getJSONObject("result").getString("cost");
            Log.e("STRING",STRING);
            if(STRING.equals("298")){
                mHead_image.setImageResource(R.mipmap.dd_298);
            }else if(STRING.equals("598")){
                mHead_image.setImageResource(R.mipmap.dd_598);
            }else if(STRING.equals("898")){
                mHead_image.setImageResource(R.mipmap.dd_898);
            }else if(STRING.equals("1398")){
                mHead_image.setImageResource(R.mipmap.dd_1398);
            }else if(STRING.equals("2998")){
                mHead_image.setImageResource(R.mipmap.dd_2998);
            }else {
                mHead_image.setImageResource(R.mipmap.dd_ziyou);
            }

            mRMB.setText("￥" + STRING);
            mName.setText(jsonObject.getJSONObject("result").getJSONObject("publisher").getString("name"));
            mTaskdetails.setText(jsonObject.getJSONObject("result").getString("orderDesc"));
            mOrderNumber.setText(String.valueOf(jsonObject.getJSONObject("result").getString("orderNumber")));
            // This label shows the order state saved in prefs by the screen before, not a date
            // from the response.
            mDate.setText(pref.getString("orderState", ""));

            //星级
            i = jsonObject.getJSONObject("result").getInt("starlevel");
            if(i==1){
                mFristimg1.setImageResource(R.mipmap.p_xing_1);
                mFristimg2.setImageResource(R.mipmap.p_xing_2);
                mFristimg3.setImageResource(R.mipmap.p_xing_2);
                mFristimg4.setImageResource(R.mipmap.p_xing_2);
                mFristimg5.setImageResource(R.mipmap.p_xing_2);
            }else if(i==2){
                mFristimg1.setImageResource(R.mipmap.p_xing_1);
                mFristimg2.setImageResource(R.mipmap.p_xing_1);
                mFristimg3.setImageResource(R.mipmap.p_xing_2);
                mFristimg4.setImageResource(R.mipmap.p_xing_2);
                mFristimg5.setImageResource(R.mipmap.p_xing_2);
            }else if(i==3){
                mFristimg1.setImageResource(R.mipmap.p_xing_1);
                mFristimg2.setImageResource(R.mipmap.p_xing_1);
                mFristimg3.setImageResource(R.mipmap.p_xing_1);
                mFristimg4.setImageResource(R.mipmap.p_xing_2);
                mFristimg5.setImageResource(R.mipmap.p_xing_2);
            }else if(i==4){
                mFristimg1.setImageResource(R.mipmap.p_xing_1);
                mFristimg2.setImageResource(R.mipmap.p_xing_1);
                mFristimg3.setImageResource(R.mipmap.p_xing_1);
                mFristimg4.setImageResource(R.mipmap.p_xing_1);
                mFristimg5.setImageResource(R.mipmap.p_xing_2);
            }else if(i==5){
                mFristimg1.setImageResource(R.mipmap.p_xing_1);
                mFristimg2.setImageResource(R.mipmap.p_xing_1);
                mFristimg3.setImageResource(R.mipmap.p_xing_1);
                mFristimg4.setImageResource(R.mipmap.p_xing_1);
                mFristimg5.setImageResource(R.mipmap.p_xing_1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same credentials to the complaint endpoint, but puts personId before orderId in
     * the query. Non-1 result codes and parse errors show nothing; only network failures show a
     * toast.
     */
    public void requestAppealDetail() {
        showProgressDialog();
        //获取用户SharedPreferences数据
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String applyId = pref.getString("orderId", "");
        String personId = pref.getString("userinfo_personId", "");

        String urlString = "order/orderComplain?phone=%s&personPwd=%s&personId=%s&orderId=%s";
        urlString = String.format(urlString, phone, personPwd, personId, applyId);
        RequestParams params = new RequestParams();
        params.addHeader("token", pref.getString("userinfo_token", ""));
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        closeProgressDialog();
                        String json = responseInfo.result;
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("resultcode");
                            if (code == 1) {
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

    /**
     * The fields are read in order, so a missing key leaves the later views unset. An empty avatar
     * URL or a failed load shows the shabai drawable, as set in the options.
     */
    private void setAppealTextView(JSONObject jsonObject) {
        String headPictureUrl;

        try {
            mFristData.setText(jsonObject.getJSONObject("result").getString("createTime"));
            mFristname.setText(jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("name"));
            mFristComment.setText(jsonObject.getJSONObject("result").getString("reasonDesc"));

            headPictureUrl = jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("headPicture");
            ImageLoader.getInstance().displayImage(headPictureUrl, mFristImageView, options);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * RGB_565 stores no alpha and uses half the memory of ARGB_8888. Images are cached both in
     * memory and on disk.
     */
    private void setImageLoadOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shabai)
                .showImageOnFail(R.drawable.shabai)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    /**
     * Must run after setContentView; before it, findViewById finds nothing and every field stays
     * null.
     */
    private void initView() {

        mRMB = (TextView) findViewById(R.id.charge);
        mName = (TextView) findViewById(R.id.completed_order__name);
        mDate = (TextView) findViewById(R.id.completed_order_state);
        mOrderNumber = (TextView) findViewById(R.id.completed_order_ordernumber);
        mTaskdetails = (TextView) findViewById(R.id.completed_order_brief);
        mFristData = (TextView) findViewById(R.id.dingdan);
        mSecondData = (TextView) findViewById(R.id.dingdan1);
        mFristComment = (TextView) findViewById(R.id.completed_order_content);
        mSecondComment = (TextView) findViewById(R.id.completed_order_content1);
        mFristname = (TextView) findViewById(R.id.name);
        mSecondname = (TextView) findViewById(R.id.name1);
        mHead_image=(ImageView)findViewById(R.id.completed_order_picture);
        //展示图片
        mFristImageView = (ImageView) findViewById(R.id.completed_order__headpicture);
        mSecondImageView = (ImageView) findViewById(R.id.completed_order__headpicture1);

        //星级
        mFristimg1=(ImageView)findViewById(R.id.completed_order_star1);
        mFristimg2=(ImageView)findViewById(R.id.completed_order_star2);
        mFristimg3=(ImageView)findViewById(R.id.completed_order_star3);
        mFristimg4=(ImageView)findViewById(R.id.completed_order_star4);
        mFristimg5=(ImageView)findViewById(R.id.completed_order_star5);

        // The second-row star ids follow the same pattern as the first row, with a trailing 1.
        mSendimg1=(ImageView)findViewById(R.id.completed_order_star11);
        mSendimg2=(ImageView)findViewById(R.id.completed_order_star21);
        mSendimg3=(ImageView)findViewById(R.id.completed_order_star31);
        mSendimg4=(ImageView)findViewById(R.id.completed_order_star41);
        mSendimg5=(ImageView)findViewById(R.id.completed_order_star51);

    }

}
