/*
 * Shows the new-password step of the password flow, whose form lives in ModifyPwdNewPwdDelegate,
 * and records a statistics entry and a behaviour event on creation.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ModifyPwdNewPwdDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

/**
 * 设置登录密码（修改登录密码、忘记密码）新密码设置完成界面
 */

public class ModifyPwdNewPwdActivity extends BaseActivityPresenter<ModifyPwdNewPwdDelegate> {

    @Override
    protected Class<ModifyPwdNewPwdDelegate> getDelegateClass() {
        return ModifyPwdNewPwdDelegate.class;
    }

    /**
     * Passes userId, and uses the same TYPE and force extra keys as ModifyPwdActivity, so the
     * flow's origin and forced state carry into this step.
     */
    public static void open(Context mContext, String userId, int loginFrom, int force){
        Intent intent = new Intent(mContext,ModifyPwdNewPwdActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("TYPE",loginFrom);
        intent.putExtra("force",force);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticsUtils.Statistics("ModifyPwdNewPwdActivity");
        behaviorUtils.behavior("confirm_password",null);
    }
}
