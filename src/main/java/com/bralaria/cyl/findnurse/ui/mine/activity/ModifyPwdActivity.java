/*
 * Hosts the set-or-reset login password flow, whose form lives in ModifyPwdDelegate. The TYPE and
 * force launch extras decide what the back key does: a forced change clears the stored login, and
 * most combinations open WebViewActivity before finishing. From onCreate until onDestroy the
 * activity listens for EventExitLogin and closes itself when the event code is 1.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.event.EventExitLogin;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ModifyPwdDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置登录密码（修改登录密码、忘记密码）界面
 */

public class ModifyPwdActivity extends BaseActivityPresenter<ModifyPwdDelegate> {

    @Override
    protected Class<ModifyPwdDelegate> getDelegateClass() {
        return ModifyPwdDelegate.class;
    }

    /**
     * loginFrom is stored as "TYPE"; onKeyDown reads both extras back with 0 as the default.
     */
    public static void open(Context mContext, int loginFrom, int force) {
        Intent intent = new Intent(mContext, ModifyPwdActivity.class);
        intent.putExtra("TYPE",loginFrom);
        intent.putExtra("force",force);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        statisticsUtils.Statistics("ModifyPwdActivity");
        behaviorUtils.behavior("modify_password",null);
    }

    /**
     * Delivered on the main thread; only event code 1 finishes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(EventExitLogin event) {
        if (event.getEvent() == 1) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With force 1 the stored user id, token and login flag are cleared, so leaving a
            // forced change leaves the user logged out.
            if(getIntent().getIntExtra("force",0)==1){
                SpUtils.putUserID("");
                SpUtils.putToken("");
                SpUtils.putLoginStatus(false);
            }
            // Only TYPE 1 with force 0 skips the web view; for example, TYPE 1 with force 1, or
            // TYPE 0 with force 0, both open it.
            if(!(getIntent().getIntExtra("TYPE",0)==1 && getIntent().getIntExtra("force",0)==0)) {
                WebViewActivity.open(this,"");
            }
            finish();
            // Returning true consumes the back key, so the superclass handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The delegate's countdown is stopped before the base teardown runs.
        viewDelegate.stopCountDown();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
