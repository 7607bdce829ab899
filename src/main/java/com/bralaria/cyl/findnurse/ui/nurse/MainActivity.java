/*
 * Hosts the bottom-tab shell of the app, choosing fragments and tabs from the stored
 * "userinfo_persontype" preference, and checks the server for a newer build at startup. onCreate
 * sets up push tags and the chat connection listener for logged-in users, then initViews installs
 * the first fragment, and requestVersion fetches version data. If the user accepts an update,
 * downLoadApk fetches the package on a worker thread, checks its package name and signatures with
 * hasSameSignature, and hands it to installApk. Failures go through the Handler field to the UI
 * thread, and a package-added broadcast feeds the same Handler to launch the installed package.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.enterprise.MineFragmentQ;
import com.bralaria.cyl.findnurse.ui.user.MineFragmentY;
import com.bralaria.cyl.findnurse.utils.DownLoadManager;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.bralaria.cyl.findnurse.utils.VersionCodeUtil;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every tab switch rereads the person type from pref (from BaseActivity), so a change to that
 * preference takes effect on the next tap without recreating the activity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab containers; each one is registered with this activity as click listener, and onClick
	 * dispatches on their view ids.
	 */
	private LinearLayout mainll, missionLl, recruitLl, circleLl, mineLl;
	private MainFragmentNurse mainFragmentNurse;
	private CompanyFragment companyFragment;
	private CircleFragment circleFragment;
	private MineFragment mineFragment;
	private NearbyFragment nearbyFragment;
	private MineFragmentQ mineFragmentQ;
	private MineFragmentY mineFragmentY;

	private Fragment mContent;
	private FragmentManager fm;
	private FragmentTransaction transaction;
	private ImageView mainBtn, missionBtn, recruitBtn, circleBtn, mineBtn;
	private RelativeLayout title;
	private TextView mainTv, missionTv, recruitTv, circleTv, mineTv;
	private String[] tags = { "主页", "附近", "招聘", "圈子", "个人" };

	/**
	 * Download address taken from the last successful version response; downLoadApk reads it when
	 * the user confirms the update dialog.
	 */
	private String url;
	/**
	 * Must stay equal to the case label 4 in the Handler below, which shows the download-failure
	 * toast.
	 */
	private final int DOWN_ERROR = 4;

	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
	 * always lands in the toast branch.
	 */
	private long exitTime = 0;

	/**
	 * Stays null when no person type is stored, which is why onDestroy checks it before
	 * unregistering.
	 */
	private MyConnectionListener connectionListener;

	/**
	 * A non-empty person type is treated as logged in; only then are push and the chat listener
	 * set up, while the views and the version check always run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (!pref.getString("userinfo_persontype", "").isEmpty()) {
			// 初始化极光推送
			JPushInterface.init(getApplicationContext());
			setType();// 设置推送别名和标签
			// 添加环信connection监听
			connectionListener = new MyConnectionListener();
			EMClient.getInstance().addConnectionListener(connectionListener);
		}
		initViews();
		requestVersion();
	}

	// 设置推送属性
	public void setType() {
		// Nurses get the fixed alias string shown and a tag equal to their account, while "用户"
		// gets both tag and alias set to the account; any other type registers nothing. The
		// callbacks ignore the result codes, so a failed registration goes unnoticed.
		if ("护士".equals(pref.getString("userinfo_persontype", ""))) {
			// 问题
			String alias = "123456";
			JPushInterface.setAlias(getApplicationContext(), alias,
					new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {
						}
					});
			String phone = pref.getString("userinfo_account", "");
			Set<String> set = new HashSet<String>();
			set.add(phone);
			JPushInterface.setTags(getApplicationContext(), set,
					new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {
						}
					});
		} else if ("用户".equals(pref.getString("userinfo_persontype", ""))) {
			String phone = pref.getString("userinfo_account", "");
			Set<String> set = new HashSet<String>();
			set.add(phone);
			JPushInterface.setTags(getApplicationContext(), set,
					new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {
						}
					});
			String phones = pref.getString("userinfo_account", "");
			JPushInterface.setAlias(getApplicationContext(), phones,
					new TagAliasCallback() {
						@Override
						public void gotResult(int responseCode, String message,
								Set<String> tags) {
						}
					});
		}
	}

	// 确定登陆用户类型为护士，则切换第一个Fragment为护士主页
	private void initViews() {
		// 初始化控件
		mainll = (LinearLayout) findViewById(R.id.ll_tab_zhuye);
		// Tab views are looked up before the listeners are attached further down, since
		// setOnClickListener needs non-null views.
		missionLl = (LinearLayout) findViewById(R.id.ll_tab_mission);
		recruitLl = (LinearLayout) findViewById(R.id.ll_tab_recruit);
		circleLl = (LinearLayout) findViewById(R.id.ll_tab_circle);
		mineLl = (LinearLayout) findViewById(R.id.ll_tab_mine);

		// 初始化Fragment
		fm = getFragmentManager();
		// The transaction is kept in a field but only used for this first setup; onClick opens its
		// own transaction each time.
		transaction = fm.beginTransaction();// 开启事务

		mainFragmentNurse = new MainFragmentNurse();
		companyFragment = new CompanyFragment();
		circleFragment = new CircleFragment();

		mineFragment = new MineFragment();
		mineFragmentY = new MineFragmentY();
		mineFragmentQ = new MineFragmentQ();
		nearbyFragment = new NearbyFragment();

		// Only "护士" starts on the nurse home fragment; every other value, including an empty one,
		// starts on companyFragment. Only "企业" keeps the recruit tab visible.
		if ("护士".equals(pref.getString("userinfo_persontype", ""))) {
			transaction.add(R.id.title, mainFragmentNurse);// 添加Framgnet
			transaction.show(mainFragmentNurse);// 加载Framgnet
			recruitLl.setVisibility(View.GONE);// 隐藏全职tab
			// The welcome dialog shows whenever "auto_login" is non-empty, so it appears on each
			// launch while that preference stays set.
			if (!pref.getString("auto_login", "").isEmpty()) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage(
								"恭喜您成功注册“金牌护士”，金牌护士移动医疗服务平台，拥有来自各大医院，具有丰富临床经验的护理专家。平台包含丰富的论坛版块，为护士提供职业培训、护理专家指导、职业生涯规划、免费法律援助等服务！\n"
										+ "成为“金牌护士”还可以利用业余的时间在平台兼职接单，有偿服务于有需求的患者、客户。为您增加额外的职业收入，赚取丰厚的佣金！\n"
										+ "（接单需参加在线培训哦~）")
						.setNegativeButton("以后再说",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("在线考试",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The exam page receives the stored account and the stored
										// "userinfo_password_md5" value as query parameters, so
										// both must already be in pref.
										dialog.dismiss();
										// 打开在线考试页面
										WebActivity
												.startWebActivity(
														MainActivity.this,
														"在线考试",
														"http://203.0.113.10:8080/GoldenNurse/login.jsp?name="
																+ pref.getString(
																		"userinfo_account",
																		"")
																+ "&tel="
																+ pref.getString(
																		"userinfo_password_md5",
																		""));
									}
								}).create();
				alertDialog.show();
			}
		} else if ("企业".equals(pref.getString("userinfo_persontype", ""))) {
			// Same first fragment as the user and fallback branches; this is the one branch that
			// leaves the recruit tab shown.
			transaction.add(R.id.title, companyFragment);// 添加Framgnet
			transaction.show(companyFragment);// 加载Framgnet
		} else if ("用户".equals(pref.getString("userinfo_persontype", ""))) {
			transaction.add(R.id.title, companyFragment);// 添加Framgnet
			transaction.show(companyFragment);// 加载Framgnet
			recruitLl.setVisibility(View.GONE);// 隐藏全职tab
		} else {
			transaction.add(R.id.title, companyFragment);// 添加Framgnet
			transaction.show(companyFragment);// 加载Framgnet
			recruitLl.setVisibility(View.GONE);// 隐藏全职tab
		}

		// 设置Fragment切换效果
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The first fragment appears only after this commit, so the tab icons set below are
		// already styled for tab 0 when it does.
		transaction.commit();// 提交事务

		// 给每个tab按钮设置监听事件
		mainll.setOnClickListener(this);
		missionLl.setOnClickListener(this);
		recruitLl.setOnClickListener(this);
		circleLl.setOnClickListener(this);
		mineLl.setOnClickListener(this);

		// 初始化图片
		mainBtn = (ImageView) findViewById(R.id.btn_tab_zhuye);
		missionBtn = (ImageView) findViewById(R.id.btn_tab_mission);
		recruitBtn = (ImageView) findViewById(R.id.btn_tab_recruit);
		circleBtn = (ImageView) findViewById(R.id.btn_tab_circle);
		mineBtn = (ImageView) findViewById(R.id.btn_tab_mine);

		// Initial look for the home tab; the other icons keep whatever the layout gives them until
		// setColor runs.
		mainBtn.setImageResource(R.mipmap.shouye_1);

		// tab文字
		mainTv = (TextView) findViewById(R.id.tv_zhuye);
		missionTv = (TextView) findViewById(R.id.tv_mission);
		recruitTv = (TextView) findViewById(R.id.tv_recruit);
		circleTv = (TextView) findViewById(R.id.tv_circle);
		mineTv = (TextView) findViewById(R.id.tv_mine);
		// getColor(int) without a theme resolves the color from the app resources.
		mainTv.setTextColor(getResources().getColor(R.color.bottom_bar_text1));

		// 标题栏
		title = (RelativeLayout) findViewById(R.id.include1);
	}

	// tab的Click事件
	@Override
	public void onClick(View v) {
		// A fresh transaction per tap; it is committed at the end even when no branch queued an
		// operation, such as a tap on the current tab.
		FragmentTransaction transaction = fm.beginTransaction();
		// The title area is made visible again on every tab tap if it had been hidden.
		if (title.getVisibility() == View.GONE) {
			title.setVisibility(View.VISIBLE);
		}
		switch (v.getId()) {
		// Each branch replaces only when the target fragment is not already visible, so tapping
		// the active tab neither reloads it nor restyles the bar.
		case R.id.ll_tab_zhuye:
			if ("护士".equals(pref.getString("userinfo_persontype", ""))) {
				if (!mainFragmentNurse.isVisible()) {
					// 替换fragment
					transaction.replace(R.id.title, mainFragmentNurse);
					// 设置Fragment切换效果
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					setColor(0);
				}
			} else if ("企业".equals(pref.getString("userinfo_persontype", ""))) {
				if (!companyFragment.isVisible()) {
					// 替换fragment
					transaction.replace(R.id.title, companyFragment);
					// 设置Fragment切换效果
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					setColor(0);
				}
			} else if ("用户".equals(pref.getString("userinfo_persontype", ""))) {
				if (!companyFragment.isVisible()) {
					// 替换fragment
					transaction.replace(R.id.title, companyFragment);
					// 设置Fragment切换效果
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					setColor(0);
				}
			} else {
				if (!companyFragment.isVisible()) {
					// 替换fragment
					transaction.replace(R.id.title, companyFragment);
					// 设置Fragment切换效果
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					setColor(0);
				}
			}
			break;
		case R.id.ll_tab_mission:
			// A new instance is built on each tap, so it is never visible yet and the replace
			// always runs, giving a freshly loaded nearby page every time.
			nearbyFragment = new NearbyFragment();
			if (!nearbyFragment.isVisible()) {
				// 替换fragment
				transaction.replace(R.id.title, nearbyFragment);
				// 设置Fragment切换效果
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				setColor(1);
			}
			break;
		case R.id.ll_tab_circle:
			if (!circleFragment.isVisible()) {
				// 替换fragment
				transaction.replace(R.id.title, circleFragment);
				// 设置Fragment切换效果
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				setColor(3);
			}
			break;
		case R.id.ll_tab_mine:
			// The "mine" tab has one fragment per person type; with no known type nothing is
			// replaced and a login prompt is shown instead, so the tab styling does not change.
			if ("护士".equals(pref.getString("userinfo_persontype", ""))) {
				if (!mineFragment.isVisible()) {
					transaction.replace(R.id.title, mineFragment);
					// 设置Fragment切换效果
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					setColor(4);
				}
			} else if ("企业".equals(pref.getString("userinfo_persontype", ""))) {
				if (!mineFragmentQ.isVisible()) {
					transaction.replace(R.id.title, mineFragmentQ);
					// 设置Fragment切换效果
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					setColor(4);
				}
			} else if ("用户".equals(pref.getString("userinfo_persontype", ""))) {
				if (!mineFragmentY.isVisible()) {
					transaction.replace(R.id.title, mineFragmentY);
					// 设置Fragment切换效果
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					setColor(4);
				}
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("您还没有登陆，请先登录！")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("登陆",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// myIntent comes from BaseActivity; the dialog is
										// dismissed after the login screen is requested.
										myIntent(LoginTempActivity.class);
										dialog.dismiss();
									}
								}).create();
				alertDialog.show();
			}
			break;
		default:
			break;
		}
		// Committed unconditionally; an empty transaction is harmless here.
		transaction.commit();
	}

	/**
	 * Highlights exactly one tab (0 home, 1 nearby, 2 recruit, 3 circle, 4 mine) using the "_1"
	 * image and bottom_bar_text1 colour, and resets the other four to the "_2" image and
	 * checked_none. Values outside 0–4 change nothing.
	 */
	private void setColor(int num) {
		switch (num) {
		case 0:
			mainBtn.setImageResource(R.mipmap.shouye_1);
			mainTv.setTextColor(getResources()
					.getColor(R.color.bottom_bar_text1));
			missionBtn.setImageResource(R.mipmap.fujin_2);
			missionTv.setTextColor(getResources().getColor(
					R.color.checked_none));
			recruitBtn.setImageResource(R.mipmap.fujin_2);
			recruitTv
					.setTextColor(getResources().getColor(R.color.checked_none));
			circleBtn.setImageResource(R.mipmap.quanzi_2);
			circleTv.setTextColor(getResources()
					.getColor(R.color.checked_none));
			mineBtn.setImageResource(R.mipmap.wode_2);
			mineTv.setTextColor(getResources().getColor(R.color.checked_none));
			break;
		case 1:
			mainBtn.setImageResource(R.mipmap.shouye_2);
			mainTv.setTextColor(getResources()
					.getColor(R.color.checked_none));
			missionBtn.setImageResource(R.mipmap.fujin_1);
			missionTv.setTextColor(getResources().getColor(
					R.color.bottom_bar_text1));
			recruitBtn.setImageResource(R.mipmap.fujin_2);
			recruitTv
					.setTextColor(getResources().getColor(R.color.checked_none));
			circleBtn.setImageResource(R.mipmap.quanzi_2);
			circleTv.setTextColor(getResources()
					.getColor(R.color.checked_none));
			mineBtn.setImageResource(R.mipmap.wode_2);
			mineTv.setTextColor(getResources().getColor(R.color.checked_none));
			break;
		case 2:
			mainBtn.setImageResource(R.mipmap.shouye_2);
			mainTv.setTextColor(getResources()
					.getColor(R.color.checked_none));
			missionBtn.setImageResource(R.mipmap.fujin_2);
			missionTv.setTextColor(getResources().getColor(
					R.color.checked_none));
			recruitBtn.setImageResource(R.mipmap.fujin_1);
			recruitTv.setTextColor(getResources().getColor(
					R.color.bottom_bar_text1));
			circleBtn.setImageResource(R.mipmap.quanzi_2);
			circleTv.setTextColor(getResources()
					.getColor(R.color.checked_none));
			mineBtn.setImageResource(R.mipmap.wode_2);
			mineTv.setTextColor(getResources().getColor(R.color.checked_none));
			break;
		case 3:
			mainBtn.setImageResource(R.mipmap.shouye_2);
			mainTv.setTextColor(getResources()
					.getColor(R.color.checked_none));
			missionBtn.setImageResource(R.mipmap.fujin_2);
			missionTv.setTextColor(getResources().getColor(
					R.color.checked_none));
			recruitBtn.setImageResource(R.mipmap.fujin_2);
			recruitTv
					.setTextColor(getResources().getColor(R.color.checked_none));
			circleBtn.setImageResource(R.mipmap.quanzi_1);
			circleTv.setTextColor(getResources().getColor(
					R.color.bottom_bar_text1));
			mineBtn.setImageResource(R.mipmap.wode_2);
			mineTv.setTextColor(getResources().getColor(R.color.checked_none));
			break;
		case 4:
			mainBtn.setImageResource(R.mipmap.shouye_2);
			mainTv.setTextColor(getResources()
					.getColor(R.color.checked_none));
			missionBtn.setImageResource(R.mipmap.fujin_2);
			missionTv.setTextColor(getResources().getColor(
					R.color.checked_none));
			recruitBtn.setImageResource(R.mipmap.fujin_2);
			recruitTv
					.setTextColor(getResources().getColor(R.color.checked_none));
			circleBtn.setImageResource(R.mipmap.quanzi_2);
			circleTv.setTextColor(getResources()
					.getColor(R.color.checked_none));
			mineBtn.setImageResource(R.mipmap.wode_1);
			mineTv.setTextColor(getResources().getColor(
					R.color.bottom_bar_text1));
			break;
		default:
			break;
		}
	}

	// 实现再按一次退出程序功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of BACK is consumed; every other key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Two presses within 2000 ms exit: a press at t=10000 with exitTime 0 gives 10000 >
			// 2000, so it shows the toast and stores 10000; a press at 11500 gives 1500, so
			// finish() runs.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 检测更新,获取版本号
	 */
	public void requestVersion() {
		// The progress dialog is closed in both callbacks, so it stays up until the request
		// finishes either way.
		showProgressDialog();
		// Path relative to the REST root, appended to the base address in the send call below.
		String urlString = "setting/sysversion";
		HttpUtils http = new HttpUtils();
		// GET with no request parameters; xUtils calls back with the raw string body.
		http.send(HttpRequest.HttpMethod.GET,
				"http://203.0.113.10:8080/GoldenNurse/rest/" + urlString, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						// The JSON parsing and dialog run on the UI thread, because AlertDialog
						// must be built and shown there.
						MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgressDialog();
								String json = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(json);
									// getInt throws if "resultcode" is missing, which lands in the
									// catch below and silently skips the update prompt.
									int code = jsonObject.getInt("resultcode");
									// Any code other than 1 is ignored with no message to the
									// user.
									if (code == 1) {
										// url is stored before the version comparison, so it holds
										// the latest address even when no prompt is shown.
										url = jsonObject.getJSONObject("result")
												.getString("androidUrl");

										// Plain string equality, not an ordering: server "1.2"
										// against local "1.2.0" still prompts, and so would a
										// server version older than the installed one.
										if (!jsonObject
												.getJSONObject("result")
												.getString("androidVs").equals(VersionCodeUtil.getVersionName(MainActivity.this))) {
											if (!jsonObject
													.getJSONObject("result")
													.getString("androidVs")
													.equals(VersionCodeUtil.getVersionName(MainActivity.this))) {
												AlertDialog alertDialog = new AlertDialog.Builder(
														MainActivity.this)
														.setTitle("检查更新")
														.setMessage("有更新的版本，请及时下载！")
														.setNegativeButton(
																"取消",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.cancel();
																	}
																})
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {

																		// Reads the field url set above; the dialog closes
																		// by itself once a button is pressed.
																		downLoadApk(url);
																	}
																}).create();

												alertDialog.show();
											}
										}
									}
								} catch (Exception e) {
									// Parse errors are only printed; the user sees no feedback.
									e.printStackTrace();
								}
							}
						});

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure shows a toast only; the app keeps running on the current
						// version.
						closeProgressDialog();
						PromptUtil.showToast("请检查网络连接");
					}
				});

	}

	/**
	 * 下载apk
	 */
	protected void downLoadApk(final String url) {
		// Created and shown on the calling thread before the worker starts, and passed to
		// DownLoadManager along with the url.
		final ProgressDialog pd; // 进度条对话框 
		pd = new ProgressDialog(this); 
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
		pd.setMessage("正在下载更新"); 
		pd.show(); 
		// The download runs off the UI thread; results come back either as installApk starting an
		// activity or as a DOWN_ERROR message.
		new Thread() { 
			@Override 
			public void run() { 
				try { 
					// Any exception from the download skips the signature check and install and
					// goes straight to the catch.
					File file = DownLoadManager.getFileFromServer(url, pd); 
					// Waits 3000 ms after the download returns before the file is inspected and
					// installed.
					sleep(3000); 
					// The file is deleted before throwing, so a package that fails the check does
					// not stay on storage; the throw routes into the same error path as a failed
					// download.
					if (!hasSameSignature(file)) {
						file.delete();
						throw new Exception("安装包签名与当前应用不一致");
					}
					installApk(file); 
					pd.dismiss(); //结束掉进度条对话框  
				} catch (Exception e) { 
					// Every failure, including a signature mismatch, ends in one DOWN_ERROR
					// message and one toast.
					pd.dismiss(); // 下载失败也要关掉进度条，否则挡住界面
					Message msg = new Message(); 
					msg.what = DOWN_ERROR; 
					handler.sendMessage(msg); 
					e.printStackTrace(); 
				} 
			} 
		}.start();
	}

	/**
	 * Created as a field while the activity is being constructed, so it is bound to the main
	 * looper and its handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg); 
			// 2 comes from the package-added receiver and 4 (DOWN_ERROR) from a failed download;
			// other codes are dropped.
			switch (msg.what) { 
				case 2: 
					openApk(MainActivity.this); 
					break; 
				case 4: 
					PromptUtil.showToast("下载新版本失败"); 
					break; 
				default: 
					break; 
			} 
		}  
	};

	/**
	 * 校验下载的apk与当前应用包名、签名一致
	 */
	private boolean hasSameSignature(File file) {
		// Returns true only when the archive parses, names this app's package and has exactly the
		// same set of signatures as the installed app; any exception yields false.
		try {
			PackageManager pm = getPackageManager();
			// getPackageArchiveInfo returns null for a file it cannot parse as a package, which
			// the next check treats as a mismatch.
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// An archive with no signatures is rejected, so an empty set can never equal the
			// installed app's set.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Signatures of the running app, read through its own package name.
			Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Compared as sets, so order and repeats do not matter: signatures {A,B} match {B,A}
			// but not {A} or {A,B,C}.
			return own != null && new HashSet<Signature>(Arrays.asList(own))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			// Treated as a mismatch, which makes downLoadApk delete the file and report the
			// failure.
			return false;
		}
	}

	/**
	 * 安装apk
	 */
	protected void installApk(File file) { 
		// Hands the package to the system installer with a view intent of the package-archive MIME
		// type.
		Intent intent = new Intent();  
		//执行动作  
		intent.setAction(Intent.ACTION_VIEW);  
		//执行的数据类型  
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From API 24 (N) raw file URIs cannot be shared with other apps, so a content URI
			// from the FileProvider with authority packageName + ".fileprovider" is used, plus a
			// read grant for the installer.
			intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			// Below API 24 a plain file URI is accepted by the installer.
			intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive"); 
		}
		startActivity(intent); 
	}

	/**
	 * Reads the archive at the fixed path below and, if it parses, launches that package's
	 * launcher activity; if it does not parse, nothing happens.
	 */
	private void openApk(Context context) {
		PackageManager pckMan = context.getPackageManager();
		// The path is built by direct concatenation, with no separator added between the storage
		// directory and the file name.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "updata.apk"; 
		PackageInfo packageInfo = pckMan.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null){
			// The package name comes from the archive, so the app launched is whatever package
			// that file declares.
			Intent intent = pckMan.getLaunchIntentForPackage(packageInfo.applicationInfo.packageName);
			startActivity(intent);
		}
	}
	/**
	 * Reacts to any package-added broadcast by posting code 2, so openApk runs on the UI thread
	 * through the Handler.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
        @Override
        public void onReceive(Context context, Intent intent) {
			Message message = handler.obtainMessage();
			message.what = 2;
			handler.sendMessage(message);
        }  
    };    

	/**
	 * The "package" data scheme is required because PACKAGE_ADDED broadcasts carry a package: URI,
	 * and a filter without a scheme never matches them.
	 */
	@Override
	protected void onStart() { 
		super.onStart(); 
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED"); 
		intentFilter.addDataScheme("package"); //注意必须添加 
		registerReceiver(broadcastReceiver, intentFilter); 
	} 

	/**
	 * Removes the chat listener added in onCreate so the chat client no longer holds a reference
	 * to this finished activity.
	 */
	@Override 
	protected void onDestroy() { 
		super.onDestroy(); 
		unregisterReceiver(broadcastReceiver);  //取消广播监听
		if (connectionListener != null) {
			EMClient.getInstance().removeConnectionListener(connectionListener);
		}
	} 
	
	/**
	 * Paired with JPushInterface.onPause below, so JPush sees each foreground and background
	 * change of this activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 环信连接状态监听
	 */
	private class MyConnectionListener implements EMConnectionListener {
		/**
		 * Nothing to do on reconnect; only disconnects are acted on.
		 */
		@Override
		public void onConnected() {
		}

		/**
		 * error is the chat client's disconnect code; the reaction is moved to the UI thread
		 * because it may show a toast and sign out.
		 */
		@Override
		public void onDisconnected(final int error) {
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 207 is ignored, 206 shows a toast and calls signOut from BaseActivity, and
					// any other code only checks the network and takes no action.
					if (error == 207) {
						// 帐号已被移除，不做处理
					} else if (error == 206) {
						// 显示帐号在其他设备登陆
						PromptUtil.showToast("帐号在其他设备登陆");
						signOut();
					} else {
						if (NetUtils.hasNetwork(MainActivity.this)){
						}

					}
				}

			});
		}
	}
}
