/*
 * Builds the user's personal-center screen: it inflates the layout, wires the menu rows to their
 * screens, and loads the account's name, grade badge and avatar from the server. onCreateView runs
 * initViews, then setImageLoadOptions, then requestPesonalInformation, so options exists before a
 * reply reaches setTextView. The phone, password hash and person id are read from the inherited
 * preferences and sent as query parameters, and the stored token goes in a "token" header. onClick
 * routes each row id to an activity, either through the inherited myIntent or through an explicit
 * Intent.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.huanxin.HistoryActivity;
import com.bralaria.cyl.findnurse.ui.nurse.BaseFragment;
import com.bralaria.cyl.findnurse.ui.nurse.MyEvaluateActivity;
import com.bralaria.cyl.findnurse.ui.nurse.MyOrderActivity;
import com.bralaria.cyl.findnurse.ui.nurse.PersonalAccountActivity;
import com.bralaria.cyl.findnurse.ui.nurse.SettingActivity;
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

public class MineFragmentY extends BaseFragment implements View.OnClickListener {
    private View layoutView;

    /**
     * One client per fragment, with both the current and the default cache expiry set to zero, so
     * each profile request goes to the network.
     */
    private HttpUtils http = new HttpUtils().configCurrentHttpCacheExpiry(0).configDefaultHttpCacheExpiry(0);

    private ImageView headImg;
    private TextView nameTv;
    private ImageView gradeImg;

    private DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_mine_legacy, container, false);

        initViews();

        setImageLoadOptions();
        requestPesonalInformation();

        return layoutView;
    }

    private void initViews() {
        titleTv.setText("个人中心");
        hideBtn("both");

        LinearLayout myOrderRl = (LinearLayout) layoutView.findViewById(R.id.rl_my_order);
        LinearLayout personalRl = (LinearLayout) layoutView.findViewById(R.id.rl_personal_information);
        LinearLayout settingRl = (LinearLayout) layoutView.findViewById(R.id.rl_setting);
        LinearLayout commentRl = (LinearLayout) layoutView.findViewById(R.id.rl_my_comment);
        LinearLayout accountRl = (LinearLayout) layoutView.findViewById(R.id.rl_my_account);
        LinearLayout messageRl = (LinearLayout) layoutView.findViewById(R.id.rl_message);
        LinearLayout examinationRl = (LinearLayout) layoutView.findViewById(R.id.rl_examination);
        LinearLayout healthmanager = (LinearLayout) layoutView.findViewById(R.id.rl_health_manager);
        LinearLayout online = (LinearLayout) layoutView.findViewById(R.id.rl_online);
        // The online row is hidden and gets no click listener, so it never reaches onClick.
        online.setVisibility(View.GONE);

        myOrderRl.setOnClickListener(this);
        personalRl.setOnClickListener(this);
        settingRl.setOnClickListener(this);
        commentRl.setOnClickListener(this);
        accountRl.setOnClickListener(this);
        messageRl.setOnClickListener(this);
        examinationRl.setOnClickListener(this);
        healthmanager.setOnClickListener(this);

        headImg = (ImageView) layoutView.findViewById(R.id.img_headpic);
        nameTv = (TextView) layoutView.findViewById(R.id.tv_name);
        gradeImg = (ImageView) layoutView.findViewById(R.id.grade);
    }

    private void setImageLoadOptions() {
        // An empty URI and a failed load both show the same placeholder. RGB_565 uses 2 bytes per
        // pixel instead of 4 and drops alpha, halving bitmap memory.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.shabai)
                .showImageOnFail(R.drawable.shabai).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void requestPesonalInformation() {
        showProgressDialog();
        // Missing preference keys become empty strings, so the URL is still built, just with blank
        // values.
        final String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");
        String urlString = "pc/getUser?phone=%s&personPwd=%s&personId=%s";
        // The three %s placeholders are filled in order with phone, password hash and person id,
        // inserted as they are.
        urlString = String.format(urlString, phone, personPwd,personId);
        RequestParams params = new RequestParams();
        params.addHeader("token",pref.getString("userinfo_token",""));
        http.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.1:8080/GoldenNurse/rest/" + urlString, params,
                new RequestCallBack<String>() {

                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        System.out.println(responseInfo.result);
                        // If the fragment has been detached by the time the reply arrives,
                        // getActivity is null and the method returns without touching any view.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String json = responseInfo.result;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.getInt("resultcode");
                                    // A resultcode of 1 fills the views, and 0 shows the server's
                                    // msg. Any other code is ignored.
                                    if (code == 1) {
                                        setTextView(jsonObject);
                                    } else if (code == 0) {
                                        PromptUtil.showToast(jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        PromptUtil.showToast("请检查网络连接");
                    }
                });

    }

    /**
     * Reads result.name, result.personInfo.currentScore and result.headPicture. A missing key
     * stops the method at that point, leaving earlier fields already set.
     */
    private void setTextView(JSONObject jsonObject) {
        try {
            nameTv.setText(jsonObject.getJSONObject("result").getString("name"));
            String score0 = jsonObject.getJSONObject("result").getJSONObject("personInfo").getString("currentScore");
            // A blank score leaves the grade image unchanged, and a non-numeric score throws out
            // of this method.
            if (score0 != null && !score0.equals("")) {
                int score = Integer.parseInt(score0);
                // Scores below 500 show tong, 500 to 999 show yin, and 1000 or more show jinpai.
                // For example, 750 falls in the second branch and shows yin.
                if (score < 500) {
                    gradeImg.setImageResource(R.mipmap.tong);
                } else if (score >= 500 && score < 1000) {
                    gradeImg.setImageResource(R.mipmap.yin);
                } else {
                    gradeImg.setImageResource(R.mipmap.jinpai);
                }
            }
            // The avatar is loaded only when headPicture is longer than 10 characters; a shorter
            // value keeps the layout's image.
            if(jsonObject.getJSONObject("result").getString("headPicture").length()>10) {
                ImageLoader.getInstance().displayImage(jsonObject.getJSONObject("result").getString("headPicture"), headImg, options);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_comment:
                myIntent(MyEvaluateActivity.class);
                break;
            case R.id.rl_personal_information:
                myIntent(PersonalInformationActivityY.class);
                break;
            case R.id.rl_setting:
                myIntent(SettingActivity.class);
                break;
            case R.id.rl_my_order:
                // tag_my_order is set to "yonghu" and committed synchronously before
                // MyOrderActivity starts.
                editor.putString("tag_my_order","yonghu");
                editor.commit();
                myIntent(MyOrderActivity.class);
                break;
            case R.id.rl_my_account:
                myIntent(PersonalAccountActivity.class);
                break;
            case R.id.rl_examination:
                // The coupon and health-management rows build explicit Intents on getActivity()
                // instead of going through myIntent.
                Intent intent1 = new Intent(getActivity(), MyCouponActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_health_manager:
                Intent intent = new Intent(getActivity(), MyHealthManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_message:
                myIntent(HistoryActivity.class);
                break;
        }
    }

}
