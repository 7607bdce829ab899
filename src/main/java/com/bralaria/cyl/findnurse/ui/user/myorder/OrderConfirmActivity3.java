/*
 * Collects a star rating and a written review for an order, shows the order's price with a
 * matching picture, and posts the confirmation to the server. The price and a phone number arrive
 * in the launching intent's extras, and the account details and order id are read from pref. Star
 * clicks update the shared flags field, and typing updates a character counter. Submitting runs
 * Judge, then a confirmation dialog, and only the dialog's positive button calls
 * confirmAndEvaluate. That method sends everything in one POST, closing the page only when the
 * server answers with resultcode 1.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONObject;

public class OrderConfirmActivity3 extends BaseActivity {
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;

    private TextView charge;
    private ImageView imageView;

    private EditText contentEdit;
    private TextView textView;
    private Button btnSubmit;

    /**
     * Current star rating. It starts at 5, so a user who never taps a star submits five stars;
     * each star click sets it to 1 through 5, and it is sent as starlevel.
     */
    private int flags=5;

    /**
     * Price text taken from the extras and compared against fixed strings to pick the picture.
     */
    private String costs;//代表用户选择
    /**
     * Phone number from the extras, later sent as the alias body parameter.
     */
    private String orderTelephone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm3);
        initView();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, charge and the picture keep their layout defaults, and costs and
        // orderTelephone stay null.
        if (bundle != null) {
            //如果意图传过来的有数据
            costs = bundle.getString("costs");
            charge.setText(costs);
            orderTelephone=bundle.getString("phone");

            //此处设置价格对应的图片
            if(costs.equals("298")){
                imageView.setImageResource(R.mipmap.dd_298);
            }else if(costs.equals("598")){
                imageView.setImageResource(R.mipmap.dd_598);
            }else if(costs.equals("898")){
                imageView.setImageResource(R.mipmap.dd_898);
            }else if(costs.equals("1398")){
                imageView.setImageResource(R.mipmap.dd_1398);
            }else if(costs.equals("2998")){
                imageView.setImageResource(R.mipmap.dd_2998);
            }else{
                imageView.setImageResource(R.mipmap.dd_ziyou);
            }
        }
    }

    private void initView() {
        this.setTitle("确认并评价");//设置标题
        this.hideBack();

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        // The submit button and all five stars pass this activity as their listener, so every tap
        // is routed through the single onClick switch below.
        btnSubmit.setOnClickListener(this);

        charge = (TextView) findViewById(R.id.charge);
        imageView = (ImageView) findViewById(R.id.picture);

        img1 = (ImageView) findViewById(R.id.star1);
        img1.setOnClickListener(this);
        img2 = (ImageView) findViewById(R.id.star2);
        img2.setOnClickListener(this);
        img3 = (ImageView) findViewById(R.id.star3);
        img3.setOnClickListener(this);
        img4 = (ImageView) findViewById(R.id.star4);
        img4.setOnClickListener(this);
        img5 = (ImageView) findViewById(R.id.star5);
        img5.setOnClickListener(this);

        textView = (TextView)findViewById(R.id.tv_listener);
        contentEdit = (EditText)findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {

                // The counter reads the field's full text after each edit. For example, 12
                // characters display as "12/300".
                int number = contentEdit.getText().toString().length();
                textView.setText(number + "/300");
            }
        });


    }

    /**
     * 确认订单并提交评价
     */
    public void confirmAndEvaluate(String content) {

        // The progress dialog opened here is closed in both onSuccess and onFailure, so every
        // completed request dismisses it.
        showProgressDialog();
        // Each credential falls back to "" when its key is missing, and empty values are still
        // sent as body parameters.
        String phone = pref.getString("userinfo_account", "");
        String personPwd= pref.getString("userinfo_password_md5", "");
        String orderId=pref.getString("orderId","");
        String personId=pref.getString("userinfo_personId","");
        // The rating is sent as its decimal text, so three stars become "3".
        String starlevel=String.valueOf(flags);
        String picture="none";//暂时没传图片
        String urlString="order/confirm";
        // 请求参数
        RequestParams params = new RequestParams();
        String token = pref.getString("userinfo_token","");
        // The token travels as a request header, while the remaining fields go in the POST body.
        params.addHeader("token", token);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("personPwd", personPwd);
        params.addBodyParameter("personId", personId);
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("starlevel", starlevel);
        params.addBodyParameter("content", content);
        params.addBodyParameter("picture", picture);

        params.addBodyParameter("alias", orderTelephone);//设置给哪个人推送信息

        HttpUtils http = new HttpUtils();

        // The endpoint is the server's rest base path with urlString appended, giving the
        // order/confirm route.
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result);
                // The dialog and toast changes are posted through runOnUiThread so they run on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        String jsonString = responseInfo.result;
                        JSONObject object;
                        try {
                            object = new JSONObject(jsonString);
                            // getInt throws if resultcode is missing or not numeric, and so does
                            // new JSONObject for a body that is not JSON. In both cases control
                            // jumps to the catch, and the user gets no toast.
                            int resultCode = object.getInt("resultcode");
                            // Codes 1, 0 and 2 each show the server's msg. Only 1 also closes the
                            // page, and any other code does nothing visible.
                            if (resultCode ==1) {
                                PromptUtil.showToast(object.getString("msg"));//成功提示信息,关闭当前页面
                                // overridePendingTransition is called right after finish so that
                                // the closing uses the push_right animations.
                                finish();
                                overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
                            }
                            else if (resultCode ==0) {
                                PromptUtil.showToast(object.getString("msg"));//操作失败提示信息
                            }
                            else if(resultCode==2)
                            {
                                PromptUtil.showToast(object.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed; the progress dialog was already
                            // closed at the top of run.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network or HTTP errors replace the server message with a fixed prompt to check
                // the connection, and the page stays open.
                closeProgressDialog();
                PromptUtil.showToast("请检查网络连接");
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Nothing is sent unless Judge passes and the user then presses the dialog's
                // confirm button; cancel just dismisses the dialog.
                if (Judge()) {
                    new AlertDialog.Builder(this)
                            .setTitle("友情提示")
                            .setMessage("您是否确定已经完成订单并通知用户?")
                            .setNegativeButton(
                                    "取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                        }
                                    }
                            ).setPositiveButton(
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The review text is read when confirm is pressed, not when
                                    // the button was first tapped.
                                    String content=contentEdit.getText().toString();
                                    confirmAndEvaluate(content);
                                }
                            }
                    )
                            .create().show();
                }
                break;
            // Each star case fills stars 1 through N with p_xing_1 and the rest with p_xing_2,
            // then sets flags to N. For example, star3 gives three p_xing_1 images and two
            // p_xing_2 images, with flags at 3.
            case R.id.star1:
                img1.setImageResource(R.mipmap.p_xing_1);
                img2.setImageResource(R.mipmap.p_xing_2);
                img3.setImageResource(R.mipmap.p_xing_2);
                img4.setImageResource(R.mipmap.p_xing_2);
                img5.setImageResource(R.mipmap.p_xing_2);
                flags=1;
                break;
            case R.id.star2:
                img1.setImageResource(R.mipmap.p_xing_1);
                img2.setImageResource(R.mipmap.p_xing_1);
                img3.setImageResource(R.mipmap.p_xing_2);
                img4.setImageResource(R.mipmap.p_xing_2);
                img5.setImageResource(R.mipmap.p_xing_2);
                flags=2;
                break;
            case R.id.star3:
                img1.setImageResource(R.mipmap.p_xing_1);
                img2.setImageResource(R.mipmap.p_xing_1);
                img3.setImageResource(R.mipmap.p_xing_1);
                img4.setImageResource(R.mipmap.p_xing_2);
                img5.setImageResource(R.mipmap.p_xing_2);
                flags=3;
                break;
            case R.id.star4:
                img1.setImageResource(R.mipmap.p_xing_1);
                img2.setImageResource(R.mipmap.p_xing_1);
                img3.setImageResource(R.mipmap.p_xing_1);
                img4.setImageResource(R.mipmap.p_xing_1);
                img5.setImageResource(R.mipmap.p_xing_2);
                flags=4;
                break;
            case R.id.star5:
                img1.setImageResource(R.mipmap.p_xing_1);
                img2.setImageResource(R.mipmap.p_xing_1);
                img3.setImageResource(R.mipmap.p_xing_1);
                img4.setImageResource(R.mipmap.p_xing_1);
                img5.setImageResource(R.mipmap.p_xing_1);
                flags=5;
                break;
            default:
                break;
        }

    }
    /**
     * Returns false and shows a toast if the rating is 0 or the review is empty; the rating is
     * checked first, so only one toast appears.
     */
    private boolean Judge() {
        boolean bool = true;

        if(flags==0){
            PromptUtil.showToast("请评价等级");
            bool = false;
        }else{
            // Only a completely empty field is rejected; text made up of spaces passes this check.
            if (contentEdit.getText().toString().equals("")) {
                PromptUtil.showToast("请填写评价内容");
                bool = false;
            }
        }
        return bool;
    }
}
