/*
 * Edits the nickname on a screen whose form lives in ModifyPersonalNameDelegate. The caller starts
 * it for a result and passes the current nickname, and the back key asks the delegate first before
 * closing.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ModifyPersonalNameDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

/**
 * 修改个人信息的昵称界面
 */

public class ModifyPersonalNameActivity extends BaseActivityPresenter<ModifyPersonalNameDelegate> {

    /**
     * Request code 0x110 (272), under which the caller receives this screen's result in
     * onActivityResult.
     */
    public static final int MODIFY_NAME_RESULT = 0x110;

    @Override
    protected Class<ModifyPersonalNameDelegate> getDelegateClass() {
        return ModifyPersonalNameDelegate.class;
    }

    /**
     * mContext must be an Activity because of the cast; the nickname is passed in the
     * "modify_nickname" extra.
     */
    public static void open(Context mContext, String modify_nickname){
        Intent intent = new Intent(mContext,ModifyPersonalNameActivity.class);
        intent.putExtra("modify_nickname",modify_nickname);
        ((Activity)mContext).startActivityForResult(intent, MODIFY_NAME_RESULT);
    }

    @Override
    public void onBackPressed() {
        // When exitPage returns true, the default back handling is skipped and the screen stays
        // open.
        if(!viewDelegate.exitPage()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticsUtils.Statistics("ModifyPersonalNameActivity");
        behaviorUtils.behavior("modify_person_info",null);
    }
}
