/*
 * Hosts the login screen built by LoginDelegate and closes itself through EventBus: it registers
 * in onCreate, unregisters in onDestroy, and finishes when EventLoginSuccess or EventLogin arrives
 * with the value 1. When the FINGERPRINT_LOGIN preference is 1 it opens FingerprintloginActivity
 * on top, and each onResume asks the delegate to reload its notice.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventLogin;
import com.bralaria.cyl.findnurse.event.EventLoginSuccess;
import com.bralaria.cyl.findnurse.ui.home.delegate.LoginDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivityPresenter<LoginDelegate> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here also delivers the most recent sticky String event to initAliPush at
        // once.
        EventBus.getDefault().register(this);

        statisticsUtils.Statistics("LoginActivity");
        behaviorUtils.behavior("login", null);

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initAliPush(String key) {
        if ("initAliPushAlias".equals(key)) {
        }
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // FingerprintloginActivity resets this flag to 0 when the server reports the account as
        // bound on another device, and from then on the fingerprint screen is no longer opened
        // from here.
        int fingerprint_login = SpUtils.keygetValue("FINGERPRINT_LOGIN", 0);
        if (fingerprint_login == 1) {
            FingerprintloginActivity.open(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so the notice is fetched again each time the user comes back to
        // this screen.
        viewDelegate.getMaintainBySystemId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus stops delivering events to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected Class<LoginDelegate> getDelegateClass() {
        return LoginDelegate.class;
    }

    public static void open(Context mContext) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Carries the page context as string extras, each stored under the same name as its parameter.
     */
    public static void open(Context mContext, String workId, String workBranchId, String workDepartmentId, String studioId, String workGoodsPublishId, String code, String recommendId) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("workBranchId", workBranchId);
        intent.putExtra("workDepartmentId", workDepartmentId);
        intent.putExtra("studioId", studioId);
        intent.putExtra("workGoodsPublishId", workGoodsPublishId);
        intent.putExtra("code", code);
        intent.putExtra("recommendId", recommendId);
        mContext.startActivity(intent);
    }

    /**
     * FingerprintloginActivity posts EventLoginSuccess(1) after a successful login and EventLogin
     * with Code 1 when its back key is pressed; either one closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfo(EventLoginSuccess event) {
        if (event != null) {
            if (event.getRefreshUserInfo() == 1) {//登录，注册返回ok
                finish();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLogin(EventLogin event) {
        if (event != null) {
            if (event.Code==1) {//登录，注册返回ok
                finish();
            }
        }
    }


}
