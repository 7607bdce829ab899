/*
 * Shows one order's details and lets the user cancel it. onCreate binds the views and then calls
 * requestMissionDetail, which sends a GET built from the login values and order id stored in pref.
 * On resultcode 1, setTextView fills the views from the reply's result object, and the publisher's
 * personId is saved to pref as t_person_id. The button opens a confirmation dialog, and its
 * positive choice calls cancelOrder. The button's starting state is read from the orderState value
 * in pref, so that value has to be written before this screen opens.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MissedOrdersActivity3 extends  BaseActivity implements View.OnClickListener{
	private TextView orderidTv,workunitTv,moneyTv, publisherTv ,describeTv, hospitalTv,departmrntTv, publishTime, orderState;
	private HttpUtils http;	
	private Button cancelBtn;
    /**
     * Starts at "0" and is set to "1" only after the server reports a successful cancellation.
     */
    private String flag="0";
	private DisplayImageOptions options;
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_missed_orders);
		initView();
		setImageLoadOptions();		
		http = new HttpUtils();
		requestMissionDetail();		
	}
	/**
	 * Empty or failed image URIs fall back to the shabai drawable, and images are cached in memory
	 * and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 bytes that ARGB_8888 uses.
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
	 * Has to run after setContentView, because findViewById only finds views in the inflated
	 * layout.
	 */
	private void initView() {
		setTitle("订单详情");
		hideBack();
		cancelBtn=(Button) findViewById(R.id.btn);			
		cancelBtn.setOnClickListener(this);
		orderidTv=(TextView) findViewById(R.id.tv_ordernumber);		
		workunitTv=(TextView) findViewById(R.id.tv_address);
		moneyTv = (TextView) findViewById(R.id.charge);		
		publisherTv=(TextView) findViewById(R.id.tv_name);
		describeTv =(TextView) findViewById(R.id.tv_brief);		
		hospitalTv=(TextView) findViewById(R.id.tv_hospital);
		departmrntTv=(TextView) findViewById(R.id.tv_keshi);
		publishTime = (TextView) findViewById(R.id.tv_time);
		orderState =(TextView) findViewById(R.id.tv_state);		
		imageView = (ImageView) findViewById(R.id.picture);
		// A missing key returns "", which takes the else branch and enables the button. Only the
		// exact cancelled label disables it, so an order already cancelled cannot be cancelled a
		// second time.
		if(pref.getString("orderState", "").equals("已取消")){
			cancelBtn.setEnabled(false);
			cancelBtn.setText("已取消");
			cancelBtn.setTextColor(getResources().getColor(R.color.white));
		}else{
			cancelBtn.setEnabled(true);
			cancelBtn.setText("取消订单");
			cancelBtn.setTextColor(getResources().getColor(R.color.white));
		}
	}
	/**
	 * 请求任务订单详情
	 */
	public void requestMissionDetail() {	
		// The dialog is closed on every reply path: in the success runnable and in onFailure.
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "") ;
		String personPwd = pref.getString("userinfo_password_md5", "") ;
		String applyId = pref.getString("orderId", "");
		String personId = pref.getString("userinfo_personId", "");

		// The placeholder order here is phone, personPwd, orderId, personId, and the format
		// arguments below follow that order.
		String urlString = "order/orderDetail?phone=%s&personPwd=%s&orderId=%s&personId=%s";
		urlString = String.format(urlString, phone,personPwd,applyId,personId);
		RequestParams params = new RequestParams();
		String token = pref.getString("userinfo_token", "");
		params.addHeader("token", token);
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/"+urlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				// The reply is handled inside runOnUiThread because it updates views and shows
				// toasts.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {						

						closeProgressDialog();
						String json=responseInfo.result;
						try {
							JSONObject jsonObject =new JSONObject(json);
							
							// A missing resultcode makes getInt throw, and the catch then shows
							// the load-failed toast. Codes other than 1 and 0 produce no feedback.
							int t= jsonObject.getInt("resultcode");
	                		if(t==1){
	                			
	                			// setTextView catches its own JSONException, so a missing field
	                			// there does not reach this catch. The personId lookup after it
	                			// can still throw, which skips the commit and shows the failure
	                			// toast.
	                			setTextView(jsonObject);
	                			editor.putString("t_person_id",String.valueOf(jsonObject.getJSONObject("result")
									.getJSONObject("publisher").getInt("personId")));
	                			editor.commit();
	                		}else if(t==0){
	                			PromptUtil.showToast(jsonObject.getString("msg"));
	                		}

						} catch (Exception e) {
							e.printStackTrace();
							PromptUtil.showToast("订单详情加载失败");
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
	 * 取消订单
	 */
	public void cancelOrder() {	
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "") ;
		String personPwd = pref.getString("userinfo_password_md5", "") ;
		String applyId = pref.getString("orderId", "");
		String personId = pref.getString("userinfo_personId", "");

		// In this URL orderId comes after personId, and the arguments are swapped to match:
		// personId first, then applyId.
		String urlString = "order/cancleOrder?phone=%s&personPwd=%s&personId=%s&orderId=%s";
		urlString = String.format(urlString, phone,personPwd,personId,applyId);
		RequestParams params = new RequestParams();
		String token = pref.getString("userinfo_token", "");
		params.addHeader("token", token);
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/"+urlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {	
				runOnUiThread(new Runnable() {
					@Override
					public void run() {						
						closeProgressDialog();
						String json=responseInfo.result;
						try {
							JSONObject jsonObject =new JSONObject(json);
							
							int t= jsonObject.getInt("resultcode");
	                		// After a successful cancel the button cannot be pressed again, and
	                		// cancled=true is committed to pref.
	                		if(t==1){
	                			PromptUtil.showToast(jsonObject.getString("msg"));
	                			flag="1";
	                			cancelBtn.setEnabled(false);
	                			cancelBtn.setText("已取消");
	                			editor.putString("cancled", "true");
	                			editor.commit();
	                		}else if(t==0){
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
	/**
	 * getString on orderNumber, cost, orderDesc or createTime throws when the key is missing,
	 * which stops the remaining setText calls. Nested values go through nestedString, which
	 * returns "" instead of throwing. The state text comes from pref, not from the reply.
	 */
	private void setTextView(JSONObject jsonObject) {	
		try {
			TextView personTv = (TextView) findViewById(R.id.tv_person);
			
			orderidTv.setText(String.valueOf(jsonObject.getJSONObject("result").getString("orderNumber")));
			workunitTv.setText(nestedString(jsonObject.getJSONObject("result"), "location", "content"));
			String cost = jsonObject.getJSONObject("result").getString("cost");
			moneyTv.setText("￥"+cost);
			publisherTv.setText(nestedString(jsonObject.getJSONObject("result"), "publisher", "name"));
			describeTv.setText(jsonObject.getJSONObject("result").getString("orderDesc"));
			hospitalTv.setText(nestedString(jsonObject.getJSONObject("result"), "hospital", "content"));
			departmrntTv.setText(nestedString(jsonObject.getJSONObject("result"), "department", "content"));
			publishTime.setText(jsonObject.getJSONObject("result").getString("createTime"));
			orderState.setText(pref.getString("orderState", ""));
			// cost is compared as an exact string. For example, "598" selects dd_598, while
			// "598.0" or any unlisted amount falls through to dd_ziyou.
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
	/**
	 * Returns "" when result has no object under key. For example, {"hospital":{"content":"A"}}
	 * with key hospital and field content gives "A", and a missing hospital gives "". optString
	 * also returns "" when field is absent.
	 */
	private String nestedString(JSONObject result, String key, String field) {
		JSONObject obj = result.optJSONObject(key);
		return obj == null ? "" : obj.optString(field);
	}
	@Override
	public void onClick(View v) {
		// Only R.id.btn is handled. The request is sent only from the dialog's positive button,
		// and the negative button just dismisses the dialog.
		switch(v.getId()){
		case R.id.btn:
			new AlertDialog.Builder(MissedOrdersActivity3.this)
			.setTitle("友情提示")
			.setMessage("您的佣金将会返还到您的账户中，请到我的账户中查看余额!")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelOrder();				
				}
			})
			.create()
			.show();
			break;
		}

	}
	
	
}
