/*
 * Base class for every screen. Each instance registers in a shared static activity list on create
 * and leaves it on destroy; signOut walks that list to close everything. Subclasses get portrait
 * orientation, a no-title window, default SharedPreferences with an editor, a reusable progress
 * dialog, and helpers that look up and configure the custom title bar in their layout. Back-key
 * presses and finishWithAnim close the screen with the same slide-out animation.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.LogUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 所有界面的基类。主要职责为加入activitylist；统一的toast消息提醒；统一的title栏样式；
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "out";
	/**
	 * Shared by every instance and mutated only in onCreate and onDestroy, so it holds exactly the
	 * screens that are still alive.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	protected RelativeLayout moreImg;
	protected ImageView img;
	protected TextView titleTv;
	protected Button titleRightBtn;
	protected Button titleMidBtn;
	protected Button titleLeftBtn;
	protected LinearLayout titleLeftLl;
	protected TextView tv_back;

	protected ProgressDialog progressDialog;

	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so subclasses have to call
		// super.onCreate before inflating their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// pref and editor are shared with subclasses; writes through editor take effect only after
		// commit.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = pref.edit();
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		// Removal happens here rather than in finish, so entries finished by signOut leave the
		// list later, when each one is actually destroyed.
		activityList.remove(this);
		super.onDestroy();
	}

	protected void showProgressDialog() {
		LogUtil.d("trace", "showProgressDialog()");
		// The dialog is created once and reused; every later call just shows the same instance
		// again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	protected void closeProgressDialog() {
		LogUtil.d("trace", "closeProgressDialog()");
		// Safe to call before any show, since it does nothing while the dialog has never been
		// created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Public with a single View parameter, which is the signature a layout's android:onClick
	 * attribute requires; it closes the screen with the slide-right animation.
	 */
	public void OnMySelfClick(View v) {
		titleLeftLl = (LinearLayout) findViewById(R.id.ll_title_left);
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}

	public void setRightBtn(String right) {
		titleRightBtn = (Button) findViewById(R.id.btn_title_right);
		titleRightBtn.setText(right);
		titleRightBtn.setOnClickListener(this);
		titleRightBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Like the other title helpers, this assumes the current layout contains the title-bar ids;
	 * otherwise findViewById returns null and the next call throws.
	 */
	public void setTitle(String title) {
		titleTv = (TextView) findViewById(R.id.tv_title);
		titleTv.setText(title);
	}

	public void hideBackLl() {
		titleLeftLl = (LinearLayout) findViewById(R.id.ll_title_left);
		titleLeftLl.setVisibility(View.GONE);
	}

	public void hideBack() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.GONE);
	}

	/** 按下返回键关闭当前界面，并且有动画 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here: it finishes with the animation and returns
		// false. Auto-repeat events from a held key (repeat count above 0) go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 退出聊天服务器，清除登录并重新打开主页（帐号在其他设备登陆时，以及系统设置里的退出登录）
	 */
	protected void signOut() {
		// Logs out of the chat client, with true passed as the first argument. All the local
		// cleanup happens only in onSuccess; onError just logs, so the user stays signed in
		// locally.
		EMClient.getInstance().logout(true, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				Log.e("HUANXING", "退出聊天服务器成功");
				editor.putString("auto_login", "");// 清除自动登录标记
				editor.commit();
				//关闭所有activity
				for (int i = 0; i < activityList.size(); i++) {
					// Null entries are skipped. finish only schedules destruction, so the list is
					// not shrunk by onDestroy while this index loop runs.
					if (null != activityList.get(i)) {
						activityList.get(i).finish();
					}
				}
				// 重新打开主页
				Intent intent1=new Intent();
				// SINGLE_TOP reuses MainActivity if it is already on top instead of stacking a
				// second copy.
				intent1.setClass(BaseActivity.this, MainActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent1);
				// Wipes every key in the default preferences, including the auto_login value
				// committed just above and the stored token.
				editor.clear();
				editor.commit();
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				Log.e("HUANXING", "退出聊天服务器失败");
			}
		});
	}

	/**
	 * REORDER_TO_FRONT brings an existing instance of cls forward instead of creating another one.
	 * The explicit transition set afterwards supplies the slide-left animation.
	 */
	public void myIntent(Class<?> cls) {
		Intent i = new Intent();
		i.setClass(this, cls);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 初始化Spinner，使得样式统一
	 * 
	 * @param resourceId
	 *            用哪个Spinner
	 * @param data
	 *            装载数据的容器
	 * @param hint
	 *            提示信息
	 * @return
	 */
	public Spinner initSpinner(int resourceId, String[] data, String hint) {
		Spinner spinner = (Spinner) findViewById(resourceId);
		spinner.setPrompt(hint);

		// Arrays.asList gives a fixed-size list backed by data, so add or remove calls on this
		// adapter throw UnsupportedOperationException.
		List<String> list = Arrays.asList(data);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner_adapter, list);
		adapter.setDropDownViewResource(R.layout.my_drop_spinner);
		spinner.setAdapter(adapter);

		return spinner;
	}

	/**
	 * 初始化Spinner，使得样式统一
	 * 
	 * @param resourceId
	 *            用哪个Spinner
	 * @param list
	 *            装载数据的容器
	 * @param hint
	 *            提示信息
	 * @return
	 */
	public Spinner initSpinnerByList(int resourceId, List list, String hint) {
		Spinner spinner = (Spinner) findViewById(resourceId);
		spinner.setPrompt(hint);

		// The raw List is shown through ArrayAdapter, which displays each element's toString
		// result, so elements need not be Strings.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item_mine, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		return spinner;
	}

	/**
	 * Accepts "left", "right", "both" or "more". "right" also hides the more icon. Any other
	 * value, including null, changes nothing, because equals is called on the literal.
	 */
	public void hideBtn(String btn) {
		titleRightBtn = (Button) findViewById(R.id.btn_title_right);
		titleLeftBtn = (Button) findViewById(R.id.btn_title_left);
		moreImg = (RelativeLayout) findViewById(R.id.img_more);
		if ("left".equals(btn)) {
			titleLeftBtn.setVisibility(View.GONE);
		} else if ("right".equals(btn)) {
			titleRightBtn.setVisibility(View.GONE);
			moreImg.setVisibility(View.GONE);
		} else if ("both".equals(btn)) {
			titleLeftBtn.setVisibility(View.GONE);
			titleRightBtn.setVisibility(View.GONE);
			moreImg.setVisibility(View.GONE);
		} else if ("more".equals(btn)) {
			moreImg.setVisibility(View.GONE);
		}
	}

	public void setMoreImg() {
		moreImg = (RelativeLayout) findViewById(R.id.img_more);
		moreImg.setVisibility(View.VISIBLE);
		moreImg.setOnClickListener(this);
	}

	public void setSendMessage() {
		moreImg = (RelativeLayout) findViewById(R.id.img_more);
		img = (ImageView) findViewById(R.id.say_kehu);
		img.setBackgroundResource(R.mipmap.qz_fabu);
		moreImg.setVisibility(View.VISIBLE);
		moreImg.setOnClickListener(this);
	}

	public void setLeftBtn(String left) {
		titleLeftBtn = (Button) findViewById(R.id.btn_title_left);
		titleLeftBtn.setText(left);
		titleLeftBtn.setOnClickListener(this);
		titleLeftBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * The button is hidden and then made visible again, so it always ends up visible with the new
	 * text and this class as its listener.
	 */
	public void setMidBtn(String left) {
		titleMidBtn = (Button) findViewById(R.id.btn_title_mid);
		titleMidBtn.setVisibility(View.GONE);
		titleMidBtn.setText(left);
		titleMidBtn.setOnClickListener(this);
		titleMidBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns true when there is no exception. Otherwise it prints the stack trace, toasts the
	 * exception's message, and returns false.
	 */
	protected boolean filterException(Exception e) {
		if (e != null) {
			e.printStackTrace();
			toast(e.getMessage());
			return false;
		}
		return true;
	}

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same closing animation as the back key and OnMySelfClick, so exits look alike on every
	 * screen.
	 */
	protected void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
}
