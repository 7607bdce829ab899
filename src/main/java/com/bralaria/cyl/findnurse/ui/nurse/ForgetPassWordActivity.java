/*
 * Resets a forgotten password in two server steps: first it requests an SMS code for a phone
 * number, then it posts the number, the code and the new password hashed by
 * MD5Encryption.doubleMd5crypt. JudgeNull fills the fields phone, str and veryfiCode, and sure()
 * sends them, so sure must only run after JudgeNull returns true. A content observer on the SMS
 * store copies a code into the code field whenever messages change. timeHandler counts down 60
 * seconds after a code is sent before the request button is enabled again.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.other.MD5Encryption;
import com.bralaria.cyl.findnurse.utils.GetSMSUtil;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 忘记密码
 * */
public class ForgetPassWordActivity extends BaseActivity {

	/**
	 * One HttpUtils instance is shared by both requests.
	 */
	private HttpUtils http;
	private String phone;
	private String veryfiCode;
	@Bind(R.id.edit_phone_num)
	EditText editPhoneNum;// 手机号码
	@Bind(R.id.edit_verify_code)
	EditText editVerifyCode;// 验证码
	@Bind(R.id.tv_get_code)
	TextView tvGetCode;//获得验证码
	@Bind(R.id.edit_password)
	EditText editPassword;// 密码
	@Bind(R.id.edit_re_password)
	EditText editRePassword;// 确认密码
	@Bind(R.id.btn_next)
	Button btnNext;// 下一步

	/**
	 * str and str1 hold the new password and its repeat. Only str is hashed and sent.
	 */
	private String str, str1;
	private Context context;
    private SmsObserver smsObserver; 
    

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass_word);

		context = this;
		ButterKnife.bind(this);
		setTitle("找回密码");
		hideBack();

		tvGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		http = new HttpUtils();
		
        // Registered with notifyForDescendants true, so any change under the SMS content root
        // triggers onChange. It runs on smsHandler's thread, which is the thread that constructed
        // the activity.
        smsObserver = new SmsObserver(this, smsHandler);
        getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops SMS changes from reaching the views of a destroyed activity.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			sendVerifyCode();
			break;
		case R.id.btn_next:
			if (JudgeNull()) {
				sure();
			}
			break;
		}
	}
	
	/** 
	 * 发送验证码时的判断
	 */
	private void sendVerifyCode() {
		
		phone = editPhoneNum.getText().toString();
		// The empty check comes first, so the format check only sees a non-empty number.
		if (phone.equals("")) {
			PromptUtil.showToast("手机号不能为空");
		} else if (!isMobileNum(editPhoneNum.getText().toString())) {
			PromptUtil.showToast("手机号格式不正确");
		} else {
			requestVerifyCode();
		}
	}

	/***
	 * 提交前的输入校验
	 */
	private boolean JudgeNull() {

		// Checks stop at the first problem, showing one toast and returning false. The order is
		// phone present, phone format, password, repeat, match, then code; e.g. a valid phone with
		// mismatched passwords reports the mismatch without looking at the code.
		boolean flag = false;
			phone = editPhoneNum.getText().toString();
			if (phone.equals("")) {
				PromptUtil.showToast("手机号不能为空");
			} else if (!isMobileNum(editPhoneNum.getText().toString())) {
				PromptUtil.showToast("手机号格式不正确");
			} else if (editPassword.getText().toString().equals("")) {
				PromptUtil.showToast("新密码不能为空");
			} else if (editRePassword.getText().toString().equals("")) {
				PromptUtil.showToast("重复新密码不能为空");
			} else {
				str = editPassword.getText().toString();
				str1 = editRePassword.getText().toString();
				if (!str.equals(str1)) {
					PromptUtil.showToast("重新输入的新密码与原密码不符");
				}  else {
					veryfiCode= editVerifyCode.getText().toString();
					if (veryfiCode.equals("")) {
						PromptUtil.showToast("验证码不能为空");
					}else{
						flag=true;
					}
				}
			}
		return flag;
	}
	
	/** 
	 * 手机号码正则表达式
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNum(String mobiles) {
		// Accepts exactly 11 digits that start with 1 and have 3 to 9 as the second digit:
		// "13812345678" passes, while "12812345678" and "1381234567" fail.
		Pattern p = Pattern
				.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}
	
	/**
	 * 请求验证码
	 */
	public void requestVerifyCode() {

		showProgressDialog();
		String urlString = "login/findPwd?phone=%s";
		// The phone number is placed straight into the query string of the GET request.
		urlString = String.format(urlString, editPhoneNum.getText().toString());
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		        				closeProgressDialog();

		        				String json = responseInfo.result;
		        				int code;
		        				try {
		        					JSONObject jsonObject = new JSONObject(json);
		        					code = jsonObject.getInt("resultcode");
		        					if (code == 1) {
		        						PromptUtil.showToast("验证码发送成功");
		        						// The countdown starts only when the server answers with
		        						// resultcode 1. Any other code shows nothing and leaves
		        						// the button enabled.
		        						timeHandler.sendEmptyMessage(0);
		        						tvGetCode.setTextColor(getResources().getColor(R.color.yanzhengma));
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
	 * 提交新密码和验证码，重置密码
	 */
	public void sure() {

		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		// The password goes out hashed and the code as typed. phone is the value JudgeNull stored.
		params.addBodyParameter("newPassword", MD5Encryption.doubleMd5crypt(str));
		params.addBodyParameter("verificattionCode", veryfiCode);
		
		String urlString = "login/updatePwd";
		urlString = String.format(urlString, editPhoneNum.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		        				closeProgressDialog();

		        				String json = responseInfo.result;
		        				int code;
		        				try {
		        					JSONObject jsonObject = new JSONObject(json);
		        					code = jsonObject.getInt("resultcode");
		        					if (code == 1) {
		        						PromptUtil.showToast("密码修改成功");
		        						// On success the stored preferences are cleared through
		        						// the shared editor. The login screen is then opened with
		        						// FLAG_ACTIVITY_CLEAR_TOP, which removes any screens above
		        						// an existing login instance.
		        						editor.clear();
		        						Intent intent = new Intent(ForgetPassWordActivity.this, LoginTempActivity.class);
		        						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        						startActivity(intent);
		        					} else {
		        						PromptUtil.showToast(jsonObject.getString("msg"));
		        					}
		        				} catch (Exception e) {
		        					e.printStackTrace();
		        					PromptUtil.showToast("数据解析失败");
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
     * Copies the code into the field on any SMS store change. It reads the activity's context
     * field, not its constructor argument.
     */
    class SmsObserver extends ContentObserver {  
        public SmsObserver(Context context, Handler handler) {  
            super(handler);  
        }  
        @Override  
        public void onChange(boolean selfChange) {  
            super.onChange(selfChange);  
            // Each change overwrites what the user typed with GetSMSUtil's result.
            editVerifyCode.setText(GetSMSUtil.getSmsInPhone(context));
            
        }  
    }  
    
    /**
     * Field initializers run at construction, so this Uri is set before onCreate registers the
     * observer.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    
    /**
     * Handles no messages. It only supplies the thread on which SmsObserver.onChange runs.
     */
    public Handler smsHandler = new Handler() {
    };
    
    /** 计时部分 */
	int i = 60;
	/**
	 * i is the full countdown length in seconds and time is the seconds left. time resets to i
	 * when the countdown ends.
	 */
	int time = i;

	Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Each message 0 either ends the countdown or shows the seconds left, disables the
				// button and posts itself again one second later. Starting from 60, the label runs
				// from 60 down to 1, and the tick about 60 seconds after the first re-enables the
				// button.
				if (time == 0) {
					time = i;
					tvGetCode.setEnabled(true);
					tvGetCode.setText("发送验证码");
					tvGetCode.setTextColor(getResources().getColor(R.color.yanzhengma1));
				} else {
					tvGetCode.setEnabled(false);
					tvGetCode.setText(time + "秒以后重新获取");
					time--;
					timeHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
	
}
