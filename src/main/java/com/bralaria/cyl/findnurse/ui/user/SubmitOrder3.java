/*
 * Shows a confirmation screen for an escort-service order built from Intent extras. On the next
 * button, it stores the payment details in preferences and asks the server whether the user can
 * apply a voucher. onCreate fills the text views from the extras and picks the title by type code
 * and the picture by price text. onClick writes the pay fields and then calls requestVoucher. That
 * method sends a GET with the stored account values and a token header. Result code 1 opens a
 * dialog that leads to CouponActivity or to PayTypeChoose, and result code 0 goes straight to
 * PayTypeChoose; every route passes fromPay "1".
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.enterprise.PayTypeChoose;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class SubmitOrder3 extends BaseActivity {
    
    private Button btnNext;
    private TextView title;
    private ImageView img;
    private TextView charge;
    private TextView tvAddress;
    private TextView tvHosptial;
    private TextView tvKeShi;
    private TextView tvContent;
    private TextView tvPrice;
    private String type;
    /**
     * Holds the raw price extra, such as "598.0". The same text is displayed, matched by
     * setPicture and saved as both pay_cost and actual_money in onClick.
     */
    private String price ;
    private String address;
    private String hosptial;
    private String keshi;
    private String brief;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order3);
		// Must run before the extras are applied, because it binds every view field used below.
		init();
		Intent intent = getIntent();   
		Bundle b = intent.getExtras();   
		// Without extras, no view is filled and every string field stays null, so onClick would
		// then save null values.
		if(b!=null){   
			type = b.getString("type"); 
			// type must be present in the extras, because setTitle1 calls equals on it.
			setTitle1(type);
			// Only the price falls back to an empty string when its key is absent; the other
			// lookups return null.
			price = b.getString("price", "");   
			address = b.getString("address");
			hosptial = b.getString("hosptial");
			keshi = b.getString("keshi");
			brief = b.getString("brief");
			charge.setText("￥"+price+"元");
			tvAddress.setText(address);
			tvHosptial.setText(hosptial);
			tvKeShi.setText(keshi);
			tvContent.setText(brief);
			tvPrice.setText("总价：￥"+price+"元");
			setPicture(price);
		}
	}

	/**
	 * Maps the type codes "4" through "9" to a title. Any other code leaves the title text as the
	 * layout set it.
	 */
	private void setTitle1(String type) {
        if (type.equals("4")) {
            title.setText("陪诊");
        } else if (type.equals("5")) {
            title.setText("金牌陪诊套餐");
        } else if (type.equals("6")) {
            title.setText("专家陪诊套餐");
        } else if (type.equals("7")) {
            title.setText("指定专家陪诊套餐");
        } else if (type.equals("8")) {
            title.setText("全国名医陪诊套餐");
        } else if (type.equals("9")) {
            title.setText("代取化验单");
        }
    }
    /**
     * The match is exact on the text, so "598.0" selects dd_598, but "598" or "598.00" falls
     * through to dd_ziyou.
     */
    private void setPicture(String price){
    	if(price.equals("298.0")){
    		img.setImageResource(R.mipmap.dd_298);
    	}else if(price.equals("598.0")){
    		img.setImageResource(R.mipmap.dd_598);
    	}else if(price.equals("898.0")){
    		img.setImageResource(R.mipmap.dd_898);
    	}else if(price.equals("1398.0")){
    		img.setImageResource(R.mipmap.dd_1398);
    	}else if(price.equals("2998.0")){
    		img.setImageResource(R.mipmap.dd_2998);
    	}else{
    		img.setImageResource(R.mipmap.dd_ziyou);
    	}
    }
    private void init() {
    	title = (TextView) findViewById(R.id.tv_titile);
        btnNext = (Button) findViewById(R.id.next);
        // The activity is its own listener, and onClick dispatches on the view id.
        btnNext.setOnClickListener(this);
        charge=(TextView)findViewById(R.id.charge);
        tvAddress=(TextView)findViewById(R.id.address);
        tvHosptial=(TextView)findViewById(R.id.hosptial);
        tvKeShi=(TextView)findViewById(R.id.keshi);
        tvContent=(TextView)findViewById(R.id.content);
        tvPrice=(TextView)findViewById(R.id.tv_price);
        img=(ImageView)findViewById(R.id.picture);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next:
        	editor.putString("pay_brief",brief);
        	// pay_type is copied from the service_type preference (0 if unset), not from the type
        	// extra shown on this screen.
        	editor.putString("pay_type",String.valueOf(pref.getInt("service_type",0)));
        	editor.putString("fromPay","1");
    		editor.putString("pay_cost", price);
    		// No voucher is chosen yet, so the actual amount starts equal to the full price.
    		editor.putString("actual_money", price);
    		editor.putInt("pay_mode", 1);
    		editor.putString("isfornurse", "false");
    		// commit writes synchronously, so these values are saved before the voucher request
    		// starts.
    		editor.commit();
    		// 初始化判断是否有优惠卷
            requestVoucher();        
            break;
        default:
            break;
        }
    }
  //判断是否有优惠卷
    public void requestVoucher() {
        // Both the success and failure callbacks close this dialog.
        showProgressDialog();
        String phone = pref.getString("userinfo_account", "");
        String personPwd = pref.getString("userinfo_password_md5", "");
        String personId = pref.getString("userinfo_personId", "");

        // The credentials go in the query string, and the token goes separately in a header.
        String urlString = "voucher/listVoucherUseByPid?phone=%s&personPwd=%s&personId=%s";
        urlString = String.format(urlString, phone, personPwd, personId);
        RequestParams params = new RequestParams();
        // 把token放到headers里面
        params.addHeader("token", pref.getString("userinfo_token", ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Switches to the UI thread because this branch builds a dialog and starts
                        // activities.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                String json = responseInfo.result;
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(json);
                                    int resultcode = jsonObject.getInt("resultcode");
                                    // Code 1 offers a choice and code 0 skips straight to payment.
                                    // Any other code only closes the progress dialog and stays on
                                    // this screen.
                                    if (resultcode == 1) {// 能够用优惠卷
                                        new AlertDialog.Builder(SubmitOrder3.this)
                                                .setTitle("优惠券选择")
                                                .setMessage("是否使用优惠券？")
                                                .setNegativeButton("不使用优惠券",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                                // Empties any voucher_id left from an earlier choice
                                                                // before opening the payment screen.
                                                                editor.putString("voucher_id",
                                                                        "");
                                                                editor.commit();                                                             
                                                                Intent intent = new Intent(
                                                                        SubmitOrder3.this,
                                                                        PayTypeChoose.class);
                                                                // Unlike the intent helper, this route also adds the
                                                                // "pay" extra.
                                                                intent.putExtra("pay","pay");
                                                                intent.putExtra("fromPay","1");
                                                                startActivity(intent);
                                                            }
                                                        })
                                                .setPositiveButton("使用优惠券",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                                // 点击去选择优惠卷
                                                            	intent(CouponActivity.class);
                                                            }
                                                        }).create().show();
                                    }else if(resultcode == 0){//没有优惠券时跳转
                                        editor.putString("voucher_id",
                                                "");
                                        editor.commit();
                                        intent(PayTypeChoose.class);
                                        }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    PromptUtil.showToast("数据异常，请稍后重试");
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
     * Starts the given activity with fromPay "1" as its only extra.
     */
    private void intent(Class<?> t){
    	Intent intent = new Intent(SubmitOrder3.this,
    			t);
    	intent.putExtra("fromPay","1");
    	startActivity(intent);
    }
}
