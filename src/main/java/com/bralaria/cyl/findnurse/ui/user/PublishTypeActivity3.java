/*
 * Shows three image tabs above a fragment container. Only the first tab changes the content,
 * putting PeiZhenFragment in the container; the other two only show a "not open yet" toast.
 * onCreate begins a transaction that init commits only when no fragment was restored into the
 * container. Each click builds and commits its own transaction, because a FragmentTransaction can
 * be committed only once.
 */
package com.bralaria.cyl.findnurse.ui.user;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.ui.nurse.BaseActivity;
import com.bralaria.cyl.findnurse.ui.user.fragment.KangFuFragment;
import com.bralaria.cyl.findnurse.ui.user.fragment.PeiZhenFragment;
import com.bralaria.cyl.findnurse.ui.user.fragment.ShangMenFragment;
import com.bralaria.cyl.findnurse.utils.PromptUtil;

public class PublishTypeActivity3 extends BaseActivity implements View.OnClickListener {
	private RelativeLayout fanHui;
	private PeiZhenFragment peiZhenFragment;
	private ShangMenFragment shangMenFragment;
	private KangFuFragment kangFuFragment;
	private FragmentManager fm;
	private FragmentTransaction transaction;
	private ImageView img1,img2,img3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_type);
		fm = getFragmentManager();
		transaction = fm.beginTransaction();
		init();
	}
	private void init() {
		setTitle("陪诊上门");
		hideBack();
		fanHui = (RelativeLayout) findViewById(R.id.fanhui);
		fanHui.setOnClickListener(this);

		img1 = (ImageView) findViewById(R.id.fragment1);
		img1.setOnClickListener(this);
		img2 = (ImageView) findViewById(R.id.fragment2);
		img2.setOnClickListener(this);
		img3 = (ImageView) findViewById(R.id.fragment3);
		img3.setOnClickListener(this);
		// After recreation the system may already have put a fragment back in the container.
		// Reusing it when it is a PeiZhenFragment avoids adding a second copy. In that case the
		// transaction begun in onCreate is never committed, and a fresh PeiZhenFragment is
		// attached only when the first tab is tapped.
		Fragment restored = fm.findFragmentById(R.id.fl);
		peiZhenFragment = restored instanceof PeiZhenFragment ? (PeiZhenFragment) restored : new PeiZhenFragment();
		shangMenFragment = new ShangMenFragment();
		kangFuFragment = new KangFuFragment();
		if (restored == null) {
			transaction.add(R.id.fl, peiZhenFragment);
			transaction.show(peiZhenFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commit();
		}
	}
	@Override
	public void onClick(View view) {
		FragmentTransaction transaction = fm.beginTransaction();
		switch (view.getId()) {
			case R.id.fragment1:
				// Replacing is skipped when the fragment is already on screen; the empty
				// transaction is still committed below, as it is for every other button.
				if (!peiZhenFragment.isVisible()) {
					transaction.replace(R.id.fl, peiZhenFragment);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				}
				break;
			case R.id.fragment2:
				PromptUtil.showToast("暂未开放，敬请期待！");
				break;
			case R.id.fragment3:
				PromptUtil.showToast("暂未开放，敬请期待！");
				break;
			case R.id.fanhui:
				finish();
				break;
		}
		transaction.commit();
	}

}
