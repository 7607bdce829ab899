/*
 * Lets a user file a complaint about an order. On creation it reads the order's phone number from
 * the launching intent and fetches the list of complaint reasons with a GET. It fills the spinner
 * from that list. The submit button posts the chosen reason id, the typed text and the image
 * address held in uploadPath to the complaint endpoint, and the screen closes once the server
 * accepts it. A text watcher keeps a live counter and trims input past 300 characters. The inner
 * UploadTask stores an image address in uploadPath, which a later submit then sends.
 */
package com.bralaria.cyl.findnurse.ui.user.myorder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.api.Uploader;
import com.bralaria.cyl.findnurse.api.utils.UpYunException;
import com.bralaria.cyl.findnurse.api.utils.UpYunUtils;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.utils.ConfigUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AppealDoingActivity extends BaseActivity implements TextWatcher  {

	private Spinner mSpinner;
	private EditText mEditText;            //输入
	private Button mButton;
	private TextView mCounter;
	private int mEditStart;                // 记录光标
	private int mEditEnd;                // 记录光标
	/**
	 * The text as reported to beforeTextChanged; afterTextChanged reads its length for the counter
	 * and the 300 limit.
	 */
	private CharSequence temp;                // 监听前的文本
	/**
	 * Address returned by UploadTask, without its scheme; stays null until an upload finishes.
	 */
	private String uploadPath = null;
	private String orderTelephone;
	/**
	 * Reason texts shown in the spinner, kept index-aligned with reasonId.
	 */
	private ArrayList reansonData;
	/**
	 * Reason ids in the same order as reansonData; null until the reason request succeeds, which
	 * onClick checks before submitting.
	 */
	private ArrayList reasonId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal_doing);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras orderTelephone stays null, and that null is later posted as the alias.
		if ( bundle != null )
		{
			orderTelephone  = bundle.getString("phone");
			Log.e("ORDERTELEOPHONE", orderTelephone);
		}

		initView();
		requestReason();
	}

	private void initView() {

		setTitle("申述");
		mSpinner = (Spinner) findViewById(R.id.sp_reason);
		mEditText = (EditText) findViewById(R.id.edit_reason);
		mCounter = (TextView) findViewById(R.id.counter);
		mButton = (Button) findViewById(R.id.btn_submit);
		mButton.setOnClickListener(this);

		mEditText.addTextChangedListener(this);                        //添加监听器
	}

	/**
	 * 查询申述原因
	 */
	public void requestReason() {
		// Closed in both the success and failure callbacks.
		showProgressDialog();
		String urlString = "info/reasontag";

		HttpUtils http = new HttpUtils();


		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						// The JSON handling touches views, so it runs on the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {

									JSONObject jsonObject = new JSONObject(
											json);
									int code = jsonObject.getInt("resultcode"); // 1成功
									// Any other result code leaves the spinner and lists
									// untouched, so reasonId stays null and submit shows the
									// load-failure toast.
									if ( code == 1) {
										reansonData = new ArrayList<String>();
										reasonId = new ArrayList<Integer>();
										// Each entry adds its content to one list and its
										// reasontagId to the other at the same index, keeping the
										// two aligned.
										for (int i = 0; i < jsonObject.getJSONArray("result").length(); i++)
										{
											reansonData.add(jsonObject.getJSONArray("result").getJSONObject(i).getString("content"));
											reasonId.add(jsonObject.getJSONArray("result").getJSONObject(i).getInt("reasontagId"));
										}
										// The returned spinner replaces mSpinner, so onClick reads
										// the selection from the populated one.
										mSpinner = initSpinnerByList(R.id.sp_reason, reansonData, "请选择申诉原因");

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
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_submit:                 // 申述提交

				if (reasonId == null) {
					PromptUtil.showToast("申述原因加载失败");
					break;
				}
				// The selected spinner position is used directly as the index into reasonId, so it
				// relies on the spinner listing items in the same order as the lists.
				String reasonid = String.valueOf(reasonId.get(mSpinner.getSelectedItemPosition())); // 申述原因ID
				String content = mEditText.getText().toString(); // 申述内容
				appealAndEvaluate(reasonid, content,uploadPath); // 提交申述内容,申诉原因和图片
				break;

			default:
				break;
		}
	}

    /**
     * Takes a local file path as its single argument and returns the hosted address, "" for an
     * empty path, or null on upload failure.
     */
    public class UploadTask extends AsyncTask<String, Void, String> {

	private ProgressDialog dialog;

	@Override
	protected void onPreExecute() {
	    dialog = new ProgressDialog(AppealDoingActivity.this);
	    dialog.setMessage("正在上传中,请稍等...");
	    dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
	    String url = null;
	    // An empty path skips the upload and returns "", not null.
	    if (TextUtils.isEmpty(params[0])) {
		url = "";
	    } else {
		url = null;
		// Bytes over 1048576 give megabytes; a 2,097,152-byte file logs 2.0M.
		Log.i("test", "文件大小：" + new File(params[0]).length() / 1048576f + "M");
		try {
			// The millisecond timestamp gives each upload its own key under the test folder.
			String SAVE_KEY = File.separator + "test" + File.separator + System.currentTimeMillis() + ".jpg";
			String policy = UpYunUtils.makePolicy(SAVE_KEY, ConfigUtil.EXPIRATION, "your-bucket");
			// The signature covers the policy joined to the form secret with "&", and is sent with
			// the policy.
			String signature = UpYunUtils.signature(policy + "&" + "YOUR_FORM_API_SECRET");

			long startTime = System.currentTimeMillis();
			Log.i("test", "开始上传：" + startTime);

			url = "your-bucket.cdn.example" + Uploader.upload(policy, signature, "your-bucket", params[0]);

			Log.i("test", "上传完成：" + (System.currentTimeMillis() - startTime) + "ms");
		} catch (UpYunException e) {
		    e.printStackTrace();
		    Log.i("test", "异常了..." + e.getMessage());

		}
	    }
	    return url;
	}




	@Override
	protected void onPostExecute(String result) {
	    super.onPostExecute(result);
		// Stored before the null check, so a failed upload clears any earlier address.
		uploadPath = result;
	    if (result != null) {
		Log.i("test", "上传成功,访问地址为：" + result);
		Toast.makeText(AppealDoingActivity.this, "上传成功,访问地址为：" + result,
			Toast.LENGTH_SHORT).show();
	    } else {
		Log.i("test", "上传图片失败");
		Toast.makeText(AppealDoingActivity.this, "上传图片失败",
			Toast.LENGTH_SHORT).show();
	    }
	    dialog.dismiss();
	}

    }


	/**
	 * 提交申述内容,申诉原因和图片
	 */
	public void appealAndEvaluate(String _reasonid, String content, String _pictrue) {
		showProgressDialog();
		// Credentials, order id and token all come from shared preferences stored earlier.
		String phone = pref.getString("userinfo_account", "");// 手机号

		String personPwd = pref.getString("userinfo_password_md5", "");// MD5加密后的密码

		String orderId = pref.getString("orderId", "");//订单id

		String personId =  pref.getString("userinfo_personId", "");//用户id

		// The scheme is added here because UploadTask returns a host-and-path address.
		String picture = "http://" + _pictrue; // 申述和评论图片描述

		String urlString = "order/postComplain";

		RequestParams params = new RequestParams();

		String token = pref.getString("userinfo_token", "");// token

		params.addHeader("token", token);

		params.addBodyParameter("phone", phone);

		params.addBodyParameter("personPwd", personPwd);

		params.addBodyParameter("personId", personId);

		params.addBodyParameter("orderId", orderId);

		params.addBodyParameter("reasontagId", _reasonid);

		params.addBodyParameter("reasonDesc", content);

		params.addBodyParameter("picture", picture);

		// The alias is the phone number passed in by the launching screen.
		params.addBodyParameter("alias",orderTelephone);

		Log.i("MESSAGE", params.toString());

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {

									JSONObject jsonObject = new JSONObject(
											json);
									int code = jsonObject.getInt("resultcode"); // 1成功,0失败
									// Success shows the server message, then closes the screen
									// with a slide animation; code 0 only shows the message, and
									// other codes do nothing.
									if ( code == 1) {
										PromptUtil.showToast(jsonObject.getString("msg"));
										finish();
										overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
									}
									else if (code == 0) {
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
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		/* 显示当前输入的字符数目即与最大输入字数的比率*/
		mEditStart = mEditText.getSelectionStart();
		mEditEnd = mEditText.getSelectionEnd();
		// Shows the current length against the 300 limit, for example "120/300".
		mCounter.setText(temp.length() + "/300");

		// Typing the 301st character with the cursor at 301 deletes the range 300 to 301, the
		// character just before the cursor. The text is then reset and the cursor placed back at
		// the saved start.
		if (temp.length() > 300) {
			Toast.makeText(this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
			s.delete(mEditStart - 1, mEditEnd);                                //删除多出来的字符
			int tempSelection = mEditStart;
			mEditText.setText(s);
			mEditText.setSelection(tempSelection);                            //设置光标
		}
	}
}
