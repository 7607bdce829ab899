/*
 * First registration step: the user enters a phone number, requests a verification code from the
 * server, types or auto-fills it, picks a user type and ticks the disclaimer before moving on.
 * requestVerifyCode stores the server's code in veryfiCode, and editTextJudgeNull later compares
 * the typed code against it. An SMS content observer is registered in onCreate and unregistered in
 * onDestroy; it fills the code field from the newest message. timeHandler drives a 60-second
 * resend countdown on the send button. When every check passes, the phone number, code and user
 * type go into the inherited editor, and RegisterS2Activity is opened.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.GetSMSUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.view.MyDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterS1Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * newer instance is not cleared when an older one is destroyed.
	 */
	public static RegisterS1Activity instance = null;
	/**
	 * Starts as "用户" in onCreate; the two radio buttons switch it between "用户" and "护士".
	 */
	private String userType;
	private RadioGroup radioGroup;
	private RadioButton radioButton1,radioButton2;
	private TextView mianze, sendyzm;
	private EditText verifyCodeEdit , phoneNumEdit;				//验证码
	private Button nextBtn;
	private ImageView declare;
	private MyDialog dialog;
	/*
	 *  短信部分
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");

	private SmsObserver smsObserver;
	private Context context;
	/**
	 * Stays null until a request returns resultcode 1. While it is null, String.equals(null) is
	 * false, so the Next button always fails with the wrong-code toast.
	 */
	private String veryfiCode;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_s1_new);
		instance = this;
		context = this;
		initView();
		userType = "用户";

		// Field initializers run before onCreate, so smsHandler already exists here. Its
		// no-argument Handler is bound to the main looper, so onChange runs on the UI thread and
		// can set the EditText.
		smsObserver = new SmsObserver(this,smsHandler); 
		this.getContentResolver().registerContentObserver(SMS_INBOX, true,smsObserver);
	}

	@Override
	protected void onDestroy() {
		this.getContentResolver().unregisterContentObserver(smsObserver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		setTitle("注册");
		hideBack();
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton1.setOnClickListener(this);
		radioButton2 = (RadioButton) findViewById(R.id.radio2);
		radioButton2.setOnClickListener(this);
		mianze = (TextView) findViewById(R.id.tv_mianze);
		mianze.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.btn_next_step);
		nextBtn.setOnClickListener(this);
		sendyzm = (TextView) findViewById(R.id.tv_get_code);
		sendyzm.setOnClickListener(this);

		declare = (ImageView) findViewById(R.id.im_declare);
		declare.setOnClickListener(this);
		// "0" means unticked and "1" means ticked; onClick toggles it and editTextJudgeNull reads
		// it.
		declare.setTag("0");

		phoneNumEdit = (EditText) findViewById(R.id.edit_phone_num);			//手机号
		verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);		//验证码
	}

	/**
	 * 验证手机号是否符合规则
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNum(String mobiles) {
		// The number must be exactly 11 digits, start with 1, and have 3–9 as its second digit.
		// For example, "13812345678" passes, while "12812345678" and the 10-digit "1381234567"
		// fail.
		Pattern p = Pattern
				.compile("^1[3-9]\\d{9}$");

		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}


	/**
	 * The checks run in a fixed order and only the first failure is shown as a toast. The method
	 * returns true only when all five pass.
	 */
	private boolean editTextJudgeNull(){
		boolean flag = false;

		if (phoneNumEdit.getText().toString().equals("")) {
			PromptUtil.showToast("手机号不能为空");
		} else if (!isMobileNum(phoneNumEdit.getText().toString())) {
			PromptUtil.showToast("手机号不符合规则");
		} else if (verifyCodeEdit.getText().toString().equals("")) {
			PromptUtil.showToast("验证码不能为空");
		} else if (!verifyCodeEdit.getText().toString().equals(veryfiCode)) {
			PromptUtil.showToast("验证码错误");
		}else if(declare.getTag().equals("0")){
			PromptUtil.showToast("请勾选免责声明");
		}else{
			flag = true;
		}
		return flag;
	}

	/**
	 * 请求验证校验码
	 */
	public void requestVerifyCode() {
		showProgressDialog();
		// url
		String urlString = "login/vc?phone=%s";
		// The phone number goes into the query string as typed; in the shown code this method is
		// only reached after isMobileNum accepts it, so it is 11 digits.
		urlString = String.format(urlString, phoneNumEdit.getText().toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.56:8080/GoldenNurse/rest/" + urlString,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Parsing, the toast and the write to veryfiCode happen inside
						// runOnUiThread so they run on the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									// Only resultcode 1 stores result.randomCode. Any other code
									// shows the server's msg, and a JSON error is only printed,
									// leaving any earlier veryfiCode in place.
									if(jsonObject.getInt("resultcode")==1) {
										JSONObject jsonObject2 = jsonObject.getJSONObject("result");
										veryfiCode = jsonObject2.getString("randomCode");

									} else {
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
						// On failure the countdown that onClick already started keeps running.
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			if (phoneNumEdit.getText().toString().equals("")) {
				PromptUtil.showToast("手机号不能为空");
			}else{
				if(!isMobileNum(phoneNumEdit.getText().toString())){
					PromptUtil.showToast("手机号格式不正确");
				}else{
					requestVerifyCode();
					//切换Android输入法窗口
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context. INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager. HIDE_NOT_ALWAYS);
					// Message 0 starts the countdown immediately and disables the send button, so
					// a second request cannot start while the countdown runs.
					timeHandler.sendEmptyMessage(0);
					/* 改变发送验证码颜色 */
					sendyzm.setTextColor(getResources().getColor(R.color.yanzhengma));
				}
			}
			break;
		case R.id.radio1:
			// clearCheck followed by setChecked leaves only the tapped button checked; the text
			// colours mark which one is active.
			radioGroup.clearCheck();
			radioButton1.setChecked(true);
			userType = "用户";
			radioButton1.setTextColor(getResources().getColor(R.color.black));
			radioButton2.setTextColor(getResources().getColor(R.color.words1));
			break;
		case R.id.radio2:
			radioGroup.clearCheck();
			radioButton2.setChecked(true);
			userType = "护士";
			radioButton2.setTextColor(getResources().getColor(R.color.black));
			radioButton1.setTextColor(getResources().getColor(R.color.words1));
			break;
		case R.id.im_declare:
			if (declare.getTag().equals("0")) {
				declare.setTag("1");
				declare.setImageResource(R.mipmap.xuanzhong);
			}else{
				declare.setTag("0");
				declare.setImageResource(R.mipmap.weixuanzhong);
			}
			break;
		case R.id.tv_mianze:
			myIntent(StatementActivity.class);
			break;
		case R.id.btn_next_step:
			// The same user type is saved under both register_user_type and userinfo_persontype.
			// commit writes synchronously before the next screen reads the values.
			if (editTextJudgeNull()) {
				editor.putString("register_phone_num", phoneNumEdit.getText().toString());
				editor.putString("register_verify_code", verifyCodeEdit.getText().toString());
				editor.putString("register_user_type", userType);
				editor.putString("userinfo_persontype", userType);
				editor.commit();
				// Each of the three listed types opens RegisterS2Activity; any other value would
				// stay on this screen.
				if("护士".equals(userType)){
					myIntent(RegisterS2Activity.class);
				}else if("企业".equals(userType)){
					myIntent(RegisterS2Activity.class);
				}else if("用户".equals(userType)){
					myIntent(RegisterS2Activity.class);
				}
			}
			break;
		}
	}

	/**
	 * 根据短信内容自动填入验证码
	 */
	public Handler smsHandler = new Handler() {					
	};

	/**
	 * The constructor ignores its context argument; onChange uses the outer activity's context and
	 * overwrites the code field on every change under the SMS URI.
	 */
	class SmsObserver extends ContentObserver {  
		@SuppressWarnings("deprecation")
		public SmsObserver(Context context, Handler handler) {
			super(handler);  
		}  

		@Override  
		public void onChange(boolean selfChange) {  
			super.onChange(selfChange);
			verifyCodeEdit.setText(GetSMSUtil.getSmsInPhone(context));
		}  
	}  


	/**
	 * 发送验证码改变状态
	 */
	Handler timeHandler = new Handler() {
		// These counters persist across messages. The first tick shows "60秒以后重新获取" and ticks
		// repeat every second down to 1. The next tick, with time at 0, resets to 60 and
		// re-enables the button, about 60 seconds after the start.
		int 	maxTime = 60,
				time = maxTime;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (time == 0) {
					time = maxTime;
					sendyzm.setEnabled(true);
					sendyzm.setText("发送验证码");
					sendyzm.setTextColor(getResources().getColor(R.color.yanzhengma1));
				} else {
					sendyzm.setEnabled(false);
					sendyzm.setText(time + "秒以后重新获取");
					time--;
					timeHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		};
	};
}
