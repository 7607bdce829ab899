/*
 * Lets the user confirm a finished order and rate it. onCreate binds the views and, when the
 * launching intent carries extras, shows the cost, type and title and picks an image based on the
 * type. Tapping one of five stars fills the stars up to that one and sets flags from 1 to 5, and a
 * text watcher shows a running count out of 300. Submit first checks the text with Judge and then
 * asks for confirmation before confirmAndEvaluate posts the rating and text. Only resultcode 1
 * closes the screen.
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

public class OrderConfirmActivity12 extends BaseActivity {
	private Button btnSubmit;
	private ImageView img1,img2, img3,img4,img5;
	private EditText contentEdit;
	private TextView textView, charge, type, title;
	private ImageView imageView;
	private String costs, types,titles, orderTelephone;
	/**
	 * Defaults to 5, so a user who never taps a star submits a rating of 5.
	 */
	private int flags = 5;//评价星级
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm2);
		initView();	
		Intent intent = getIntent();  
		Bundle bundle = intent.getExtras(); 
		// getExtras returns null when the intent has no extras. In that case these fields stay
		// null and the views keep their layout values.
		if(bundle != null) {
		    costs = bundle.getString("costs");//订单费用
		    types = bundle.getString("types");//订单类型
		    titles = bundle.getString("titles");//订单标题
		    orderTelephone = bundle.getString("phone");//订单人电话
		    charge.setText(costs);
		    type.setText(types);
		    title.setText(titles);
		    // Only the exact free-order label selects dd_ziyou; every other type shows dd_zixun.
		    if(types.equals("自由下单")){
		    	imageView.setImageResource(R.mipmap.dd_ziyou);	
		    }else {
		    	imageView.setImageResource(R.mipmap.dd_zixun);	
		    }
		}		
	}

	private void initView() {
		setTitle("确认并评价");
		hideBack();		
		btnSubmit=(Button) findViewById(R.id.btn_submit);
		// The submit button and the five stars all share the single onClick below, which tells
		// them apart by view id.
		btnSubmit.setOnClickListener(this);
		type = (TextView)  findViewById(R.id.tv_type);
		title = (TextView)  findViewById(R.id.tv_titles);
		charge =(TextView)  findViewById(R.id.charge);
		imageView =(ImageView)  findViewById(R.id.picture);
		img1=(ImageView) findViewById(R.id.star1);
		img1.setOnClickListener(this);
		img2=(ImageView) findViewById(R.id.star2);
		img2.setOnClickListener(this);
		img3=(ImageView) findViewById(R.id.star3);
		img3.setOnClickListener(this);
		img4=(ImageView) findViewById(R.id.star4);
		img4.setOnClickListener(this);
		img5=(ImageView) findViewById(R.id.star5);
		img5.setOnClickListener(this);
		textView=(TextView) findViewById(R.id.tv_listener);
		contentEdit=(EditText) findViewById(R.id.et_content);
		contentEdit.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Counts the characters in the field. For example, 12 characters displays
				// "12/300". The 300 is only displayed here and is not enforced by this code.
				int length=contentEdit.getText().toString().length();
				textView.setText(length+"/300");
			}
		});
			
	}
	/**
	 * 确认并评价
	 */
	public void confirmAndEvaluate(String content) {	
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "") ;
		String personPwd = pref.getString("userinfo_password_md5", "") ;
		String applyId = pref.getString("orderId", "");
		String personId = pref.getString("userinfo_personId", "");
		String starlevel = String.valueOf(flags);
		// The same fixed value is always sent as picture.
		String picture ="none";
		

		// Unlike the detail and cancel requests, the values are sent as POST body parameters
		// rather than in the URL.
		String urlString = "order/confirm";
		RequestParams params = new RequestParams();
		String token = pref.getString("userinfo_token", "");
		params.addHeader("token", token);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("personPwd", personPwd);
		params.addBodyParameter("personId", personId);
		params.addBodyParameter("orderId", applyId);
		params.addBodyParameter("starlevel", starlevel);
		params.addBodyParameter("content", content);
		params.addBodyParameter("picture", picture);		
		// alias is the phone number passed in the extras under "phone".
		params.addBodyParameter("alias", orderTelephone);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/GoldenNurse/rest/"+urlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {	
				System.out.println(responseInfo.result);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						closeProgressDialog();
						String json=responseInfo.result;
						try {
							JSONObject jsonObject =new JSONObject(json);
							// Codes 0 and 2 both show msg and keep the screen open. Only code 1
							// finishes the screen, and parse errors are only printed.
							int t= jsonObject.getInt("resultcode");
	                		if(t==1){
	                			PromptUtil.showToast(jsonObject.getString("msg"));
	                			finish();
							 	// Called right after finish() so this exit uses the push_right
							 	// animations.
							 	overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	                		}else if(t==0){
	                			PromptUtil.showToast(jsonObject.getString("msg")); 
	                		}else if (t==2) {
	                			PromptUtil.showToast(jsonObject.getString("msg"));                		
	                			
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
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_submit:
			// Judge runs before the dialog is built, so empty content never reaches the
			// confirmation step.
			if(Judge()){
				new AlertDialog.Builder(OrderConfirmActivity12.this)
				.setTitle("友情提示") 
				.setMessage("您是否确定已经完成订单并通知用户?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String content=contentEdit.getText().toString();
						confirmAndEvaluate(content);
					}
				})
				.create()
				.show();
				
			}
			break;		
		// Tapping star N sets stars 1 to N to p_xing_1 and the rest to p_xing_2, then sets flags
		// to N. For example, star3 gives three filled stars and flags=3.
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
		}
		
	}
	/**
	 * Returns false and shows a toast when the text is empty. The text is not trimmed, so input of
	 * only spaces passes.
	 */
	private boolean Judge() {	
		boolean flag=true;
		if(contentEdit.getText().toString().equals("")||contentEdit.getText().toString()==null){
			PromptUtil.showToast("请填写评价内容");
			flag=false;
		}
		return flag;
	}

	
}
