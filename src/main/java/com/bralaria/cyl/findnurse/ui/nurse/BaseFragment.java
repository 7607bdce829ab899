/*
 * Base class for fragments hosted in an activity whose layout holds the shared title bar. In
 * onCreate it looks those bar views up through the host activity and caches them. It hides the
 * back area and the middle button by default and makes itself the more icon's click listener. The
 * setters later change that same bar. It also gives subclasses default SharedPreferences, a
 * reusable progress dialog, toasts and navigation helpers.
 */
package com.bralaria.cyl.findnurse.ui.nurse;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.utils.LogUtil;

public class BaseFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "BaseActivity";
	protected RelativeLayout moreImg;
	protected ImageView sayKeFu;
	protected Button titleRightBtn;
	protected Button titleLeftBtn;
	protected Button titleMidBtn;
	public static String s = "0";
	protected TextView titleTv;
	protected LinearLayout titleLeftLl;

	protected ProgressDialog progressDialog;

	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity's content view must already contain all these ids when this fragment
		// is created; a missing view makes the following setter calls throw.
		sayKeFu = (ImageView) getActivity().findViewById(R.id.say_kehu);
		moreImg = (RelativeLayout) getActivity().findViewById(R.id.img_more);
		moreImg.setOnClickListener(this);
		titleTv = (TextView) getActivity().findViewById(R.id.tv_title);
		titleLeftLl = (LinearLayout) getActivity().findViewById(
				R.id.ll_title_left);
		titleLeftLl.setVisibility(View.GONE);
		titleMidBtn = (Button) getActivity().findViewById(R.id.btn_title_mid);
		titleMidBtn.setVisibility(View.GONE);

		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = pref.edit();
	}

	/**
	 * The dialog is built once on the host activity and reused on later calls.
	 */
	protected void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("正在加载...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	protected void closeProgressDialog() {
		LogUtil.d("trace", "closeProgressDialog()");
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Unlike the activity version, it only prints the stack trace and shows no toast.
	 */
	protected boolean filterException(Exception e) {
		if (e != null) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	protected void toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void setTitle(String title) {
		titleTv = (TextView) getActivity().findViewById(R.id.tv_title);
		titleTv.setText(title);
	}

	public void setMoreImg() {
		moreImg = (RelativeLayout) getActivity().findViewById(R.id.img_more);
		moreImg.setVisibility(View.VISIBLE);
		moreImg.setOnClickListener(this);
	}

	public void setRightBtn(String right) {
		titleRightBtn = (Button) getActivity().findViewById(R.id.btn_title_right);
		titleRightBtn.setText(right);
		titleRightBtn.setOnClickListener(this);
		titleRightBtn.setVisibility(View.VISIBLE);
	}

	public void setLeftBtn(String left) {
		titleLeftBtn = (Button) getActivity().findViewById(R.id.btn_title_left);
		titleLeftBtn.setText(left);
		titleLeftBtn.setOnClickListener(this);
		titleLeftBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the button cached in onCreate rather than looking it up again, so it depends on that
	 * lookup having succeeded.
	 */
	public void setMidBtn(String left) {
		titleMidBtn.setText(left);
		titleMidBtn.setOnClickListener(this);
		titleMidBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes the hiding done in onCreate, using the cached container.
	 */
	public void showBackLl() {
		titleLeftLl.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same rules as BaseActivity.hideBtn. "right" and "both" also hide the more icon, and
	 * unknown values do nothing.
	 */
	public void hideBtn(String btn) {
		titleRightBtn = (Button) getActivity().findViewById(R.id.btn_title_right);
		titleLeftBtn = (Button) getActivity().findViewById(R.id.btn_title_left);
		moreImg = (RelativeLayout) getActivity().findViewById(R.id.img_more);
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

	/**
	 * Both image setters swap the icon on the cached say_kehu view and show the more area. Clicks
	 * still arrive at this fragment's onClick through the listener set in onCreate.
	 */
	public void setRightImage() {
		sayKeFu.setBackgroundResource(R.mipmap.sy_dianhua);
		moreImg.setVisibility(View.VISIBLE);
	}

	public void setRightImage1() {
		sayKeFu.setBackgroundResource(R.drawable.gengduo);
		moreImg.setVisibility(View.VISIBLE);
	}

	public void myIntent(Class<?> cls) {
		Intent i = new Intent();
		i.setClass(getActivity(), cls);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}

	/**
	 * The target reads the int from the "flag" extra. REORDER_TO_FRONT reuses a running instance,
	 * which then receives the new intent rather than being created fresh.
	 */
	public void myIntent1(Class<?> cls, int flag) {
		Intent i = new Intent();
		i.setClass(getActivity(), cls);
		i.putExtra("flag", flag);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}
}
