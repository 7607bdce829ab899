/*
 * Shows the app's about page: the title-bar text, the app version read through VersionCodeUtil,
 * and a built-in description. requestAboutUs can replace the description and the phone text with
 * server values. It relies on BaseActivity for the progress dialog and the stored login token.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.utils.VersionCodeUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ivTitleBtnLeft;
	private TextView versionCode;
	private TextView contentTv;
	private TextView phoneTv;

	private Context context;

	private String aboutText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);

		// Must be set before initView, because initView passes context to
		// VersionCodeUtil.getVersionName.
		context = this;

		initView();

		aboutText = "        随着互联网+时代飞速的发展，O2O市场的火热。示例科技有限公司特推出一款“金牌护士”APP，一款基于移动互联网的O2O医疗服务平台，"
				+ "来自各大医院临床一线、持有国家颁发的医疗执行证书，并具有丰富的临床工作经验。平台为用户提供高效、便捷就医辅助服务，改善就诊体验，缓解看病难这一社会问题。"
				+ "让看病变的简单方便，让患者不再忍受疾病之外的痛苦。就像“打车软件”一样简单，护士可以利用业余时间来有偿帮助一些不便的老人、患者提供医院陪诊、上门护理服务！";

		// contentTv exists only after initView has run, so this assignment has to follow it; the
		// built-in text stays until a successful requestAboutUs overwrites it.
		contentTv.setText(aboutText);
	}

	private void initView() {
		versionCode = (TextView) findViewById(R.id.versionCode);
		versionCode.setText("V" + VersionCodeUtil.getVersionName(context));

		setTitle("关于我们");
		hideBack();
		contentTv = (TextView) findViewById(R.id.tv_content);
		phoneTv = (TextView) findViewById(R.id.tv_phone);
	}
	
	/**
	 * Sends a GET to the setting/aboutus path with the saved login token as a header; an empty
	 * token is sent when none is stored.
	 */
	public void requestAboutUs() {
		showProgressDialog();
		String urlString = "setting/aboutus";//关于我们
		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/"
				+ urlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				// The parsing and view updates run inside runOnUiThread, so the text views are
				// touched only from the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							JSONObject resultJson = null;
							// For resultcode 1, the content and phone fields replace both texts.
							// For 0, the server's msg is shown. Any other code leaves the screen
							// unchanged, although the dialog is already closed.
							if (code == 1) {
								resultJson = jsonObject.getJSONObject("result");
								contentTv.setText(resultJson.getString("content"));
								phoneTv.setText(resultJson.getString("phone"));
								
							} else if (code == 0) {
								PromptUtil.showToast(jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							// A malformed body or a missing key is only logged, so the user sees
							// no message in that case.
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The dialog is closed on network failure too, so it never stays on screen after
				// either outcome.
				closeProgressDialog();
				PromptUtil.showToast("请检查网络连接");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}
}
