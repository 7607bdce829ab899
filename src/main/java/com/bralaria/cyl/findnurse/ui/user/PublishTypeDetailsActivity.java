/*
 * Shows a service package's price and banner above three tabbed fragments in R.id.frame; the
 * selected tab's label is colored R.color.words and the others black. The price comes from the
 * "price" extra. The next button passes it on to WriteOrder3 when the "isLogin" preference is set,
 * and otherwise offers a dialog leading to LoginTempActivity. init commits the transaction begun
 * in onCreate once; every click makes its own.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.ui.nurse.LoginTempActivity;
import com.bralaria.cyl.findnurse.ui.user.fragment.CareFragment;
import com.bralaria.cyl.findnurse.ui.user.fragment.DetailsFragment;
import com.bralaria.cyl.findnurse.ui.user.fragment.KnowFragment;

public class PublishTypeDetailsActivity extends BaseActivity {
	private RelativeLayout fanHui;
	private DetailsFragment detailsFragment;
	private CareFragment careFragment;
	private KnowFragment knowFragment;
	private FragmentManager fm;
	private FragmentTransaction transaction;
	private TextView tv1,tv2,tv3;
	private TextView tvPrice;
	private Button btnNext;
	private String price;
	private TextView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_type_details);
		fm = getFragmentManager();
		transaction = fm.beginTransaction();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// With extras present but no "price", the price is the empty string, which gives the
			// label "总价：￥元" and the default banner.
			price = bundle.getString("price", "");
		}
		init();
	}

	private void init() {
		img = (TextView) findViewById(R.id.img);
		fanHui = (RelativeLayout) findViewById(R.id.fanhui);
		fanHui.setOnClickListener(this);

		tv1 = (TextView) findViewById(R.id.details);
		tv1.setOnClickListener(this);
		tv1.setTextColor(getResources().getColor(R.color.words));

		tv2 = (TextView) findViewById(R.id.care);
		tv2.setOnClickListener(this);
		tv2.setTextColor(getResources().getColor(R.color.black));

		tv3= (TextView) findViewById(R.id.know);
		tv3.setOnClickListener(this);
		tv3.setTextColor(getResources().getColor(R.color.black));

		tvPrice = (TextView) findViewById(R.id.tv_price);
		btnNext = (Button) findViewById(R.id.next);
		btnNext.setOnClickListener(this);
		if (price != null) {
			tvPrice.setText("总价：￥" + price + "元");
		}
		// Matching is by exact string, so "598.0" picks the s_598 banner, but "598" falls through
		// to the last branch and shows s_298.
		if (price.equals("298.0")) {
			img.setBackgroundResource(R.mipmap.s_298);
		} else if (price.equals("598.0")) {
			img.setBackgroundResource(R.mipmap.s_598);
		}else if (price.equals("898.0")) {
			img.setBackgroundResource(R.mipmap.s_898);
		}else if (price.equals("1398.0")) {
			img.setBackgroundResource(R.mipmap.s_1398);
		}else if (price.equals("2998.0")) {
			img.setBackgroundResource(R.mipmap.s_2998);
		}else {
			img.setBackgroundResource(R.mipmap.s_298);
		}
		detailsFragment = new DetailsFragment();
		careFragment = new CareFragment();
		knowFragment = new KnowFragment();
		// replace removes any fragment already in the frame, so only the details fragment is shown
		// at start.
		transaction.replace(R.id.frame, detailsFragment);
		transaction.show(detailsFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}
	@Override
	public void onClick(View view) {
		// A fresh transaction is needed for each click, since the one begun in onCreate was
		// already committed; it is committed below for every button, even when nothing was added
		// to it.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (view.getId()) {
			case R.id.next:
				// A missing login flag counts as logged out.
				if (pref.getBoolean("isLogin", false)) {
					Intent intent = new Intent(this, WriteOrder3.class);
					intent.putExtra("price", price);
					startActivity(intent);
				} else {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("预约前请先登录哦！")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}).setPositiveButton("登陆", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
							// Opens the login screen without finishing this one.
							myIntent(LoginTempActivity.class);
						}
					}).create().show();
				}

				break;

			case R.id.fanhui:
				finish();
				break;
			case R.id.details:
				// The fragment switch and the label recoloring happen only when the target
				// fragment is not already visible; tapping the current tab commits an empty
				// transaction.
				if (!detailsFragment.isVisible()) {
					transaction.replace(R.id.frame, detailsFragment);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					tv1.setTextColor(getResources().getColor(R.color.words));
					tv2.setTextColor(getResources().getColor(R.color.black));
					tv3.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.care:
				if (!careFragment.isVisible()) {
					transaction.replace(R.id.frame, careFragment);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					tv1.setTextColor(getResources().getColor(R.color.black));
					tv2.setTextColor(getResources().getColor(R.color.words));
					tv3.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.know:
				if (!knowFragment.isVisible()) {
					transaction.replace(R.id.frame, knowFragment);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					tv1.setTextColor(getResources().getColor(R.color.black));
					tv2.setTextColor(getResources().getColor(R.color.black));
					tv3.setTextColor(getResources().getColor(R.color.words));
				}
				break;
		}
		transaction.commit();
	}


}
