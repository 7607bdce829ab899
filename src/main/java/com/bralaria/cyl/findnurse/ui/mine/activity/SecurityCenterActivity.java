/*
 * A security menu with three entries: the forget-password screen, a reset-password web page opened
 * in WebViewActivity, and the account closing screen, each opened only when SingleClick.isSingle()
 * returns false. The activity registers itself on EventBus in onCreate and unregisters in
 * onDestroy. It finishes when the string "exitapp" is posted, which SecondaryConfirmationActivity
 * does when the user leaves it or after an account is closed. onCreate also records a statistics
 * entry and a behaviour event for this screen.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.SecuritycenterDelegate;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityCenterActivity extends BaseActivityPresenter<SecuritycenterDelegate>
        implements View.OnClickListener {
    private Context mContext;

    public static void open(Context context){
        Intent intent = new Intent(context,SecurityCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<SecuritycenterDelegate> getDelegateClass() {
        return SecuritycenterDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; EventBus needs at least one
        // @Subscribe method on this class, and refreshFollowUp supplies it.
        EventBus.getDefault().register(this);
        mContext = this;
        statisticsUtils.Statistics("SecurityCenterActivity");
        behaviorUtils.behavior("SecurityCenter",null);
        viewDelegate.get(R.id.tv_setting_modify_pwd).setOnClickListener(this);
        viewDelegate.get(R.id.tv_setting_modify_forgetpassword).setOnClickListener(this);
        viewDelegate.get(R.id.tv_setting_unsubscribe).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_modify_forgetpassword:
                if (!SingleClick.isSingle()) {
                    SettingForgetPasswordActivity.open(mContext);
                }
                break;
            case R.id.tv_setting_modify_pwd:
                if (!SingleClick.isSingle()) {
                    WebViewActivity.open(mContext,
                            "https://auth.portal.example/auth/action/resetPassword.html?clientId=YOUR_CLIENT_ID&redirectUrl=urse://mx:8899/resetpassword",
                            2, true);
                }
                break;
            case R.id.tv_setting_unsubscribe:
                if (!SingleClick.isSingle()) {
                   UnsubscribeActivity.open(mContext);
                }
                break;
        }
    }

    /**
     * Receives every String event on the main thread; only "exitapp" closes the screen, and
     * calling equals on the constant also copes with a null message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowUp(String message) {
        if ("exitapp".equals(message)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from keeping a reference to this destroyed activity
        // and delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
