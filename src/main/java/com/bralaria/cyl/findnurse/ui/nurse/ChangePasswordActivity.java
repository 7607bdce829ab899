/*
 * Lets a signed-in user change their password. The click handler checks that the three fields are
 * filled and that the new password matches its confirmation, then passes both passwords through
 * MD5Encryption.doubleMd5crypt. changePassword sends both hashes to the server. On success it
 * stores the new hash, drops the saved plain password, and opens LoginTempActivity.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.other.MD5Encryption;
import com.bralaria.cyl.findnurse.utils.LogUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText newPwdConfirmEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}

	private void initView() {
		setTitle("修改密码");
		oldPwdEdit = (EditText) findViewById(R.id.edit_old_pwd);
		newPwdEdit = (EditText) findViewById(R.id.edit_new_pwd);
		newPwdConfirmEdit = (EditText) findViewById(R.id.edit_new_pwd_confirm);

		Button confirmBtn = (Button) findViewById(R.id.btn_confirm);
		confirmBtn.setOnClickListener(this);
	}

	/**
	 * Expects both arguments already hashed by onClick; newPwd is also the value that gets stored
	 * locally on success.
	 */
	public void changePassword(String oldPwd, String newPwd) {
		showProgressDialog();
		// The account, person id and token come from preferences and default to empty strings, so
		// a missing login still sends a request with empty values.
		String phone = pref.getString("userinfo_account", "");
		String personId = pref.getString("userinfo_personId", "");

		String urlString = "setting/updatePersonPwd?phone=%s&personPwd=%s&personId=%s&newPwd=%s";
		// Arguments fill the placeholders in order: phone, old hash, person id, new hash.
		urlString = String.format(urlString, phone, oldPwd, personId, newPwd);
		// 只记录接口路径，不记录密码
		LogUtil.i(TAG, "setting/updatePersonPwd");

		RequestParams params = new RequestParams();
		params.addHeader("token", pref.getString("userinfo_token", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.56:8080/GoldenNurse/rest/"
				+ urlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						closeProgressDialog();
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("resultcode");
							// For code 1, the server's msg is toasted and the local password data
							// is updated before LoginTempActivity is opened. For code 0, only msg
							// is shown; other codes show nothing.
							if (code == 1) {
								PromptUtil.showToast(jsonObject
										.getString("msg"));
								editor.putString("userinfo_password_md5", newPwd);
								// Putting null removes the key from SharedPreferences, so only the
								// hashed form remains after the commit.
								editor.putString("userinfo_password", null);
								editor.commit();
								Intent i = new Intent(ChangePasswordActivity.this,LoginTempActivity.class);
								// CLEAR_TOP finishes any screens above an existing
								// LoginTempActivity in the task instead of adding another copy on
								// top.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
							} else if (code == 0) {
								PromptUtil.showToast(jsonObject
										.getString("msg"));
							}
						} catch (Exception e) {
							// A body that fails to parse, or lacks resultcode or msg, shows a
							// generic failure toast.
							e.printStackTrace();
							PromptUtil.showToast("修改密码失败");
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
	 * The checks run in order and only the first failure is reported. For example, old "a", new
	 * "abc" and confirm "abd" passes the three empty checks and shows the mismatch message. Input
	 * is not trimmed, so a single space counts as filled.
	 */
	private boolean JudgeNull() {
		if (oldPwdEdit.getText().toString().equals("")) {
			PromptUtil.showToast("原密码不能为空");
		} else if (newPwdEdit.getText().toString().equals("")) {
			PromptUtil.showToast("新密码不能为空");
		} else if (newPwdConfirmEdit.getText().toString().equals("")) {
			PromptUtil.showToast("新密码不能为空");
		} else if (!newPwdConfirmEdit.getText().toString()
				.equals(newPwdEdit.getText().toString())) {
			PromptUtil.showToast("两次输入不一致");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (JudgeNull()) {
				// Only hashed values leave the screen; the raw text is read straight from the
				// fields each time.
				String oldPwd = MD5Encryption.doubleMd5crypt(oldPwdEdit
						.getText().toString());
				String newPwd = MD5Encryption.doubleMd5crypt(newPwdEdit
						.getText().toString());
				changePassword(oldPwd, newPwd);
			}
			break;
		}
	}
}
