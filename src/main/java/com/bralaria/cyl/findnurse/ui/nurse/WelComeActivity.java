/*
 * Splash screen that fades in a welcome image for two seconds, then opens the guide screen on the
 * first run or MainActivity after that, and finishes itself. The first-run flag lives in a private
 * "share" preferences file, separate from the default preferences where firsttime is written.
 * Pause and resume are forwarded to JPush.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.user.GuideActivity;
import com.lidroid.xutils.ViewUtils;

public class WelComeActivity extends BaseActivity {
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Static handle to the most recent instance, set in onCreate.
	 */
	public static WelComeActivity instance = null;
	private AlphaAnimation alphaAnimation;
	private ImageView welcomView;
	Animation mAnimation = null;
	private String firsttime= "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		if (pref.getString("auto_login", "") == null) {
		}
		editor = pref.edit();
		editor.commit();
		ViewUtils.inject(this); // 注入View和事件
		setContentView(R.layout.activity_welcom);
		editor = pref.edit();
		editor.putString("firsttime", "yes");
		editor.commit();
		// Opacity goes from 0.1 to 1 over 2000 ms, and the routing waits for onAnimationEnd.
		alphaAnimation = new AlphaAnimation((float) 0.1, 1);
		alphaAnimation.setDuration(2000);
		welcomView = (ImageView) findViewById(R.id.img_welcome);
		welcomView.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				SharedPreferences sha = getSharedPreferences("share",
						MODE_PRIVATE);
				// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
				boolean isFirstRun = sha.getBoolean("isFirstRun", true);
				// isFirstRun defaults to true when the key was never written, so only the very
				// first finished animation goes to the guide.
				SharedPreferences.Editor edit = sha.edit();
				// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
				if (isFirstRun) {
					// 将登录标志位设置为false，下次登录时不在显示首次登录界面
					edit.putBoolean("isFirstRun", false);
					edit.commit();
					myIntent(GuideActivity.class); //引导页面
				} else {
					Intent intent = new Intent(WelComeActivity.this,
							MainActivity.class);
					intent.putExtra("zhuce", "login");
					// CLEAR_TOP removes activities stacked above an existing MainActivity. The
					// zhuce extra is set to "login".
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					WelComeActivity.this.startActivity(intent);
				}
				// Runs on both paths, so going back never returns to the splash.
				finish();
			}
		});
	}

	private static final long SPLASH_DELAY_MILLIS = 3000;

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
