/*
 * Shows the details of a closed order. onCreate binds the views, builds image options, creates the
 * HTTP client and sends one GET for the order detail. The request uses the account, password hash,
 * order id and person id read from shared preferences, with a token header. The callback parses
 * the JSON on the UI thread. Resultcode 1 fills the views and stores the publisher's personId
 * under t_person_id, resultcode 0 toasts the server message, and a network failure toasts a
 * connection hint.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.graphics.Bitmap;
import android.os.Bundle;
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

/*
 * 完成订单界面，被关闭的
 */
public class ClosedOrderActivity3 extends BaseActivity {
	
	private HttpUtils httpUtils;
	private TextView name;
	private TextView time;
	private TextView address;
	private TextView hospital;
	private TextView keshi;
	private TextView state;
	private TextView ordernumber;
	private TextView brief;
	private TextView money;
	private ImageView head_imageView;
	
	private DisplayImageOptions options; // 显示图片设置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_closed_order3);
		// initView must run before requestMissionDetail, because the response handler writes into
		// the view fields it assigns.
		initView();
		setImageLoadOptions();
		httpUtils = new HttpUtils();
		requestMissionDetail();
	}
	
	/*
	 * 请求任务详细内容
	 */
	private void requestMissionDetail(){
		// Every path closes this dialog: the success runnable closes it and so does onFailure.
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String applyId =  pref.getString("orderId", "");
		String personId = pref.getString("userinfo_personId", "");
		String urlString = "order/orderDetail?phone=%s&personPwd=%s&orderId=%s&personId=%s";
		// The values are inserted as-is with String.format, so the %s order must match the
		// argument order.
		urlString = String.format(urlString, phone,personPwd,applyId,personId);
		
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				// The callback hops to the UI thread because both the dialog and the TextViews are
				// touched.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						String result = responseInfo.result;
						JSONObject object;
						try {
							object = new JSONObject(result);
							// A missing resultcode throws into the catch, which toasts the load
							// failure. Any code other than 0 or 1 only closes the dialog.
							int resultcode = object.getInt("resultcode");
							if (resultcode == 1) {
								setTextView(object);
								// This runs after setTextView. A publisher without personId
								// therefore shows the failure toast even though the views are
								// already filled.
								editor.putString("t_person_id", String.valueOf(object.getJSONObject("result").getJSONObject("publisher").getInt("personId")));
								editor.commit();
							}
							else if (resultcode == 0) {
								PromptUtil.showToast(object.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							PromptUtil.showToast("数据加载失败");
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
	
	/*
	 * 设置界面显示
	 */
	private void setTextView(JSONObject object) {
		try {

			// All lookups share one try, so the first missing key stops the rest and later views
			// keep their layout text.
			ordernumber.setText(String.valueOf(object.getJSONObject("result").getString("orderNumber")));
			money.setText("￥"+object.getJSONObject("result").getString("cost"));
			name.setText(object.getJSONObject("result").getJSONObject("publisher")+"");
			address.setText(object.getJSONObject("result").getJSONObject("location").getString("content"));
			// optJSONObject returns null for an absent hospital, which shows an empty string
			// instead of throwing. Department works the same way.
			hospital.setText(object.getJSONObject("result").optJSONObject("hospital") == null ? "" : object.getJSONObject("result").getJSONObject("hospital").getString("content"));
			time.setText(object.getJSONObject("result").getString("createTime"));
			keshi.setText(object.getJSONObject("result").optJSONObject("department") == null ? "" : object.getJSONObject("result").getJSONObject("department").getString("content"));
			// This replaces the title that initView took from the layout text with the department
			// name from the response.
			setTitle(keshi.getText()+"");
			// A nurse sees the publisher's name, and any other role sees the executor's.
			if (pref.getString("userinfo_persontype", "").equals("护士")) {
				name.setText(object.getJSONObject("result").getJSONObject("publisher").getString("name"));
			}
			else {
				name.setText(object.getJSONObject("result").getJSONObject("executor").getString("name"));
			}
	
			// The state comes from preferences, not from the response.
			state.setText(pref.getString("orderState", ""));
			brief.setText(object.getJSONObject("result").getString("orderDesc"));
			String cost =  object.getJSONObject("result").getString("cost");
			// This is an exact string match: "298" selects dd_298, while a value such as "298.0"
			// or "300" falls through to dd_ziyou.
			if(cost.equals("298")){
				head_imageView.setImageResource(R.mipmap.dd_298);
			}else if(cost.equals("598")){
				head_imageView.setImageResource(R.mipmap.dd_598);
			}else if(cost.equals("898")){
				head_imageView.setImageResource(R.mipmap.dd_898);
			}else if(cost.equals("1398")){
				head_imageView.setImageResource(R.mipmap.dd_1398);
			}else if(cost.equals("2998")){
				head_imageView.setImageResource(R.mipmap.dd_2998);
			}else{
				head_imageView.setImageResource(R.mipmap.dd_ziyou);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void setImageLoadOptions() {
		// A null or empty image URI shows shabai, and so does a failed load. Images are cached in
		// memory and on disk, and RGB_565 stores 2 bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.shabai)
		.showImageOnFail(R.drawable.shabai)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	private void initView() {
		hideBack();
		name = (TextView) findViewById(R.id.closed_order_name);
		time = (TextView) findViewById(R.id.closed_order_time);
		address = (TextView) findViewById(R.id.closed_order_address);
		hospital = (TextView) findViewById(R.id.closed_order_hospital);
		keshi = (TextView) findViewById(R.id.closed_order_keshi);
		// The layout's text is used as the title until the detail response replaces it.
		setTitle(keshi.getText()+"");
		state = (TextView) findViewById(R.id.closed_order_state);
		ordernumber = (TextView) findViewById(R.id.closed_order_ordernumber);
		brief = (TextView) findViewById(R.id.closed_order_brief);
		money=(TextView) findViewById(R.id.closed_order_charge);
		head_imageView=(ImageView) findViewById(R.id.closed_order_picture);
		
	}

}
