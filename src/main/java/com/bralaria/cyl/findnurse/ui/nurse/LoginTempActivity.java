/*
 * Login screen: fills the phone and password fields from preferences, checks that both are
 * non-empty, then sends the phone and a double-MD5 hash of the password as a GET query. On
 * resultcode 1 the JSON is mapped to Login and the profile and credentials are saved. Next, a
 * background thread creates and logs into a chat account, then isLogin is set and MainActivity is
 * started before this screen finishes. After chat login, a local contact row for the phone is
 * inserted if none exists. The same click handler also toggles password visibility and opens the
 * forgot-password and register screens.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.bean.Login;
import com.bralaria.cyl.findnurse.db.DbOpenHelper;
import com.bralaria.cyl.findnurse.other.MD5Encryption;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class LoginTempActivity extends BaseActivity implements View.OnClickListener{
	private EditText phoneEdit;
	private EditText passwordEdit;
	private HttpUtils http;
	/**
	 * True while the password is shown in clear text; onClick flips it together with the icon.
	 */
	private boolean flag = false;//密码是否可见标志
	private ImageView visiable; //密码是否可见
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_temp);
		initView();
	}
	
	private void initView(){
		visiable = (ImageView) findViewById(R.id.visiable);
		visiable.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.edit_name);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
        phoneEdit.setText(pref.getString("userinfo_account",""));
        passwordEdit.setText(pref.getString("userinfo_password",""));
		Button loginBtn = (Button) findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(this);
		TextView forgottv = (TextView) findViewById(R.id.forgot_paw);
		forgottv.setOnClickListener(this);
		TextView registertv = (TextView) findViewById(R.id.btn_register);
		registertv.setOnClickListener(this);
		
		http = new HttpUtils();
		// An expiry of 0 keeps a repeated login request with the same URL from being answered out
		// of the xUtils response cache.
		http.configCurrentHttpCacheExpiry(0);
	}
	public void requestLogin(){
		showProgressDialog();
		String phone = phoneEdit.getText().toString();
		// saveUserData stores the same doubleMd5crypt value as userinfo_password_md5, so later
		// requests can send it without the plain password.
		String personPwd = MD5Encryption.doubleMd5crypt(passwordEdit.getText().toString());
		String url = "login/person?phone=%s&personPwd=%s";
		url = String.format(url, phone,personPwd);
		http.send(HttpRequest.HttpMethod.GET,"http://203.0.113.10:8080/GoldenNurse/rest/"+url,new RequestCallBack<String>(){
				@Override
				public void onSuccess(final ResponseInfo<String> responseInfo) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeProgressDialog();
							ObjectMapper objectMapper = new ObjectMapper();
							String json = responseInfo.result;
							JSONObject obj;
							int resultcode;
							try {
								obj = new JSONObject(json);
								resultcode = obj.getInt("resultcode");
								if(resultcode == 1){
									Login list;
									// Jackson maps the whole reply into Login; a mapping error
									// jumps to the catch below and shows the login-failed toast.
									list = objectMapper.readValue(json, Login.class);
									// This must run first, because the next line reads
									// userinfo_account, which saveUserData has just written from
									// phoneEdit.
									saveUserData(list);
									if(!pref.getString("userinfo_account", "").isEmpty()){
										// The phone number is passed as both the chat user name
										// and the chat password.
										RegistHuanxin(pref.getString("userinfo_account", ""), pref.getString("userinfo_account", ""));
									}
									editor.putBoolean("isLogin",true);//设置登陆成功
									editor.commit();
									Intent intent = new Intent(LoginTempActivity.this,MainActivity.class);
									intent.putExtra("zhuce","login");
									// With CLEAR_TOP, an existing MainActivity in the task has the
									// activities above it removed instead of being stacked again.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}else if(resultcode == 0) {
									PromptUtil.showToast(obj.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								PromptUtil.showToast("登录失败");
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
	protected void onDestroy() {
		super.onDestroy();
	}
	private void saveUserData(Login list) {		
		editor.putString("userinfo_persontype", list.getResult().getPersonType());
		editor.putString("userinfo_token", list.getResult().getToken());
        editor.putString("userinfo_account",phoneEdit.getText().toString());
        // The hash is taken from the field's current text, which is the same text that was just
        // sent in requestLogin.
        editor.putString("userinfo_password_md5", MD5Encryption.doubleMd5crypt(passwordEdit.getText().toString()));
		editor.putString("userinfo_password",passwordEdit.getText().toString());
		editor.putString("userinfo_personId",String.valueOf(list.getResult().getPersonId()));
		editor.putString("headPicture", list.getResult().getHeadPicture());
		editor.putString("userinfo_name", list.getResult().getName());
		editor.putString("auto_login","auto"); //自动登陆
		//订单数量
        editor.putString("nurse_order_size",String.valueOf(list.getResult().getNurseOrderSize()));
		// commit writes synchronously, so the caller can read these keys back straight away.
		editor.commit();
	}
	/**
	 * Returns true only when both fields are non-empty; the first empty field gets a toast and the
	 * check stops there.
	 */
	private boolean JudgeNull(){
		boolean result =false;
		if(phoneEdit.getText().toString().equals("")){
			PromptUtil.showToast("用户名不能为空");
		}else if(passwordEdit.getText().toString().equals("")){
			PromptUtil.showToast("密码不能为空");
		}else{
			result =true;
		}
		return result;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.visiable://密码是否可见
			if (!flag) {// 显示密码
				passwordEdit
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				flag = true;
				visiable.setImageResource(R.mipmap.a_xianshimima_1);
			} else {// 隐藏密码
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                flag = false;
				visiable.setImageResource(R.mipmap.a_xianshimima_2);
			}
			// 将光标移动置输入内容结尾
			CharSequence text = passwordEdit.getText();
			// Only Spannable text can carry a selection, so the check guards the cast before the
			// cursor is moved.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			break;
		case R.id.btn_login:
			if(JudgeNull()){
				requestLogin();
			}
			break;
		case R.id.forgot_paw:
			myIntent(ForgetPassWordActivity.class);
			break;
		case R.id.btn_register:
			myIntent(RegisterS1Activity.class);
			break;

		default:
			break;
		}
		
	}
	//按返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat events from a held key, so the finish logic runs
		// once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			// WelComeActivity keeps a static instance; it is finished as well so that back does
			// not return to it.
			if (WelComeActivity.instance != null) {
				WelComeActivity.instance.finish();
			}
			// super is not called for this key, so the default back handling is skipped.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void RegistHuanxin(final String phone, final String pwd) {
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
			return;
		}
		// createAccount blocks while it talks to the chat server, so the registration and the
		// follow-up login run on a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 注册环信 用手机号作为用户名 密码
					EMClient.getInstance().createAccount(phone, pwd);
					loginHuanxing(phone,pwd);
				} catch (HyphenateException e) {
					int errorCode = e.getErrorCode();
					Log.e("HUANXING", "register: onError: " + errorCode);
					// On a network error no login is attempted, and the chat session stays logged
					// out.
					if (errorCode == EMError.NETWORK_ERROR) {
					} else if (errorCode == EMError.USER_ALREADY_EXIST) {
						Log.e("HUANXING", "用户已经存在");
						loginHuanxing(phone,pwd);
					}
				}
			}
		}).start();
	}
	//登录环信
	private void loginHuanxing(final String phone, String pwd) {
		// Login is asynchronous; the outcome arrives through the callback, not through an
		// exception.
		EMClient.getInstance().login(phone, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.e("HUANXING", "登陆聊天服务器成功");
				DbOpenHelper mHelper = new DbOpenHelper(LoginTempActivity.this);
				mHelper.open();
				Cursor cursor1 = mHelper.getContact(phone);
				// An empty cursor means the phone has no contact row yet, so one is inserted using
				// the name and head picture saved earlier; repeated logins do not duplicate it.
				if (!cursor1.moveToFirst()) {
					mHelper.insertContact(phone, pref.getString("userinfo_name", ""), pref.getString("headPicture", ""));
				}
				cursor1.close();
				mHelper.close();
			}
			@Override
			public void onError(int i, String s) {
				// A chat login error is only logged; the app login and the move to MainActivity
				// have already gone ahead.
				Log.e("HUANXING", "login: onError: " + i);
			}
			@Override
			public void onProgress(int i, String s) {
				Log.e("HUANXING", "login: onProgress");
			}
		});
	}
	
}
