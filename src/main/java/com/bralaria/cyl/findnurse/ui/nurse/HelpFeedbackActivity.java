/*
 * Collects free-text feedback, shows a live character count out of 500, and on the submit button
 * sends the text as a GET query. The query also carries the stored account, the MD5 password and
 * the person id, with the token in a header. The reply's JSON is parsed on the UI thread. A
 * resultcode of 1 clears the box, toasts the server message and closes the screen; 0 only toasts;
 * a network failure toasts a connectivity prompt.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class HelpFeedbackActivity extends BaseActivity implements View.OnClickListener{
	private EditText editText;
	private TextView textView ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_legacy);
		initView();
	}
	private void initView(){
		setTitle("意见反馈");
		hideBack();
		editText = (EditText) findViewById(R.id.feedback);
		// The watcher uses textView, which is assigned a few lines below; this works because
		// afterTextChanged only fires on a later edit, after initView has returned.
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int n = editText.getText().toString().length();
				// The count is the length of the whole text, so 42 characters shows "42/500".
				textView.setText(n+"/500");
			}
		});
		textView = (TextView) findViewById(R.id.count);
		textView.setOnClickListener(this);
		Button button = (Button) findViewById(R.id.btn_feedback);
		button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback:
			if(editText.getText().toString()!=null){
				feedBackSubmit(editText.getText().toString());
			}
			break;
		default:
			break;
		} 		
	}
	//意见反馈接口
	public void feedBackSubmit(String _content){
		showProgressDialog();
		String phone = pref.getString("userinfo_account", "");
		String personPwd = pref.getString("userinfo_password_md5", "");
		String personId = pref.getString("userinfo_personId", "");
		String url = "setting/insertFeedback?phone=%s&personPwd=%s&personId=%s&content=%s";
		// Only the content goes through Uri.encode, because free text may hold spaces, & or
		// non-ASCII characters that would break the query; the three stored values are inserted as
		// they are.
		url = String.format(url, phone,personPwd,personId,Uri.encode(_content));
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				// Parsing and all view updates are posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						JSONObject obj;
						int resultcode;
						try {
							obj = new JSONObject(json);
							resultcode = obj.getInt("resultcode");
							if(resultcode == 1){
								editText.setText("");
								PromptUtil.showToast(obj.getString("msg"));
								finish();
							}else if(resultcode == 0){
								PromptUtil.showToast(obj.getString("msg"));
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
}
