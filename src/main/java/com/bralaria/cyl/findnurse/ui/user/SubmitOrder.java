/*
 * Order confirmation screen: it shows the title, price and content passed in the launching
 * intent's extras, plus an optional bitmap. On "next" it writes the payment fields into
 * preferences and asks the server whether the user has vouchers. resultcode 1 offers a choice
 * between the coupon screen and paying without a voucher. resultcode 0 clears voucher_id and goes
 * straight to payment type selection. Every one of these routes passes fromPay "1".
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/** 确认订单界面
 */
public class SubmitOrder extends BaseActivity {
	private TextView title, price, price1, contnet;    //分别用来显示下单的类型、价格、总价、内容
	private Button btnNext;                            //下一步
	private ImageView img1, img2, img3;                //显示传入的图片
	private Bitmap photoBitmap;                        //传入的图片
	private String orderTitle;                         
	private String orderContent;
	private String orderPrice;
	/**
	 * The int service_type preference is stored as text, defaulting to "0", and later saved as
	 * pay_type.
	 */
	private String type;
	private LinearLayout rr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		init();
		Intent intent=getIntent();
		if (intent!=null) {
			// Without a "bitmap" extra, the whole rr image row is hidden. img2 and img3 are never
			// filled here.
			photoBitmap=intent.getParcelableExtra("bitmap");
			if (photoBitmap!=null) {
				img1.setImageBitmap(photoBitmap);
			} else {
				rr.setVisibility(View.GONE);
			}
		}
		
		Bundle bundle=intent.getExtras();
		// Without extras, the three order fields stay null and are later written to preferences as
		// null.
		if (bundle != null) {
				orderTitle=bundle.getString("title");
				orderPrice=bundle.getString("price");
				orderContent=bundle.getString("content"); 
				title.setText(orderTitle);
				price.setText(orderPrice);
				contnet.setText(orderContent);
				// A price of "120" shows as "总价：￥120元".
				price1.setText("总价："+"￥"+orderPrice+"元");
		}
	}
	private void init(){
		setTitle("确认订单");
		hideBack();
		type = String.valueOf(pref.getInt("service_type", 0));
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		contnet = (TextView) findViewById(R.id.content);
		price1=(TextView) findViewById(R.id.tv_price);
		btnNext = (Button) findViewById(R.id.next);
		btnNext.setOnClickListener(this);
		img1=(ImageView) findViewById(R.id.img1);
		img2=(ImageView) findViewById(R.id.img2);
		img3=(ImageView) findViewById(R.id.img3);
		rr=(LinearLayout) findViewById(R.id.rr);
	}
	@Override
	public void onClick(View v) {
		// Runs BaseActivity's click handling before this screen's own handling.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.next:
			// These preferences are committed before the voucher request, so the payment screens
			// find them whichever route is taken.
			editor.putString("pay_title",orderTitle);
			editor.putString("pay_brief",orderContent);
			editor.putString("pay_hospitalId","1");//写死的数据
			editor.putString("pay_locationId", "100103");//写死的数据
			editor.putString("pay_officeId","0"); //写死的数据
			editor.putString("pay_subId","1");    //写死的数据
			editor.putString("pay_type", type);
			editor.putString("fromPay","1");
			editor.putString("pay_cost",orderPrice); 
			// The payable amount starts equal to the listed price; pay_mode is fixed at 1.
			editor.putString("actual_money",orderPrice);
			editor.putInt("pay_mode", 1);
			editor.putString("isfornurse","false");
			editor.commit();
			requestVoucher();					
			break;
		default:
			break;
		}			
	}
	
	public void requestVoucher() {
		showProgressDialog();
		String urlString;
		// The credentials come from the logged-in user's saved data. The token goes in a header
		// rather than the query string.
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		urlString = "voucher/listVoucherUseByPid?phone=%s&personPwd=%s&personId=%s";
		urlString = String.format(urlString, phone, personPwd, personId);
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									int code = jsonObject.getInt("resultcode");
									// 1 means vouchers exist and the user must choose. 0 means
									// none exist. Any other code only closes the progress dialog.
									if (code == 1) {
										new AlertDialog.Builder(SubmitOrder.this)
												.setTitle("优惠券选择")
												.setMessage("是否使用优惠券？")
												.setNegativeButton("不使用优惠券", 
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,int which) {
																// voucher_id is cleared so payment proceeds without
																// a voucher. This launch also adds a "pay" extra
																// that the intent helper does not add.
																editor.putString("voucher_id","");
																editor.commit();
																Intent intent = new Intent(SubmitOrder.this, PayTypeChoose.class);
																intent.putExtra("pay", "pay");	
																intent.putExtra("fromPay", "1");
																startActivity(intent);			
															}
														})
												.setPositiveButton("使用优惠券", 
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,int which) {
																// Opens the coupon screen with only the fromPay
																// extra.
																intent(CouponActivity.class);													 
															}
														})
												.create().show();
									} else if (code == 0) {
										editor.putString("voucher_id","");//用户没有优惠券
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
	 * Starts the given activity with fromPay set to "1".
	 */
	private void intent(Class<?> cls){
		Intent intent = new Intent(this, cls);
		intent.putExtra("fromPay", "1");
		startActivity(intent);
	}

}
