/*
 * Hosts the institution list: after the base setup, bindEvenListener adds a new HospitalFragment
 * into the fl_hospitallist container in a single fragment transaction, and open starts the
 * activity with no extras.
 */
package com.bralaria.cyl.findnurse.ui.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.hospital.delegate.HospitalListDelegate;
import com.bralaria.cyl.findnurse.ui.hospital.fragment.HospitalFragment;

/**
 * 机构
 */
public class HospitalListActivity extends BaseActivityPresenter<HospitalListDelegate> {
    private Context mContext;
    private FrameLayout fl_hospitallist;

    public static void open(Context context) {
        context.startActivity(new Intent(context, HospitalListActivity.class));
    }

    @Override
    protected Class<HospitalListDelegate> getDelegateClass() {
        return HospitalListDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = HospitalListActivity.this;
        fl_hospitallist = viewDelegate.get(R.id.fl_hospitallist);
        FragmentManager hosmanager = getSupportFragmentManager();
        FragmentTransaction hostransaction = hosmanager.beginTransaction();
        // The transaction uses add, so each call to bindEvenListener places another
        // HospitalFragment in the container.
        hostransaction.add(R.id.fl_hospitallist, new HospitalFragment());
        hostransaction.commit();
    }

}
