/*
 * Settings page. The about, change-password and feedback rows open their activities, the version
 * row checks the server for a new version, and the logout button calls signOut. The installed
 * version name is shown with a V prefix. When an update is accepted, the download is handed to an
 * open MainActivity and this page closes.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.utils.VersionCodeUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 系统设置：关于我们、修改密码、意见反馈、检查更新、退出登录（同帐号在其他设备登陆时）
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_legacy);
		setTitle("系统设置");
		hideBack();
		((TextView) findViewById(R.id.tv_version)).setText("V" + VersionCodeUtil.getVersionName(this));
		findViewById(R.id.rl_about_us).setOnClickListener(this);
		findViewById(R.id.rl_change_password).setOnClickListener(this);
		findViewById(R.id.rl_help_feedback).setOnClickListener(this);
		findViewById(R.id.rl_check_version).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every row and the logout button share this listener and are told apart by view id.
		switch (v.getId()) {
		case R.id.rl_about_us:
			myIntent(AboutUsActivity.class);
			break;
		case R.id.rl_change_password:
			myIntent(ChangePasswordActivity.class);
			break;
		case R.id.rl_help_feedback:
			myIntent(HelpFeedbackActivity.class);
			break;
		case R.id.rl_check_version:
			requestVersion();
			break;
		case R.id.btn_logout:
			signOut();
			break;
		}
	}

	/**
	 * 检查更新，同主页的版本检查；有新版本时由主页下载安装
	 */
	private void requestVersion() {
		showProgressDialog();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/setting/sysversion", null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Any code other than 1 shows the server's msg and stops.
							if (jsonObject.getInt("resultcode") != 1) {
								PromptUtil.showToast(jsonObject.getString("msg"));
								return;
							}
							final String url = jsonObject.getJSONObject("result").getString("androidUrl");
							// The versions are compared as plain strings, so any androidVs other
							// than the installed name offers the update; 2.0.0 against 2.0.1 is
							// enough.
							if (jsonObject.getJSONObject("result").getString("androidVs").equals(VersionCodeUtil.getVersionName(SettingActivity.this))) {
								PromptUtil.showToast("已是最新版本");
								return;
							}
							new AlertDialog.Builder(SettingActivity.this).setTitle("检查更新").setMessage("有更新的版本，请及时下载！")
									.setNegativeButton("取消", null)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Searches the open activities for a MainActivity that
											// is not finishing; if none is found, confirming does
											// nothing.
											for (Activity a : activityList) {
												if (a instanceof MainActivity && !a.isFinishing()) {
													// This page is finished before the download starts
													// in MainActivity.
													finish();
													((MainActivity) a).downLoadApk(url);
													return;
												}
											}
										}
									}).create().show();
						} catch (Exception e) {
							// A missing result field or bad JSON ends here with a failure toast.
							e.printStackTrace();
							PromptUtil.showToast("检查更新失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});
	}
}
