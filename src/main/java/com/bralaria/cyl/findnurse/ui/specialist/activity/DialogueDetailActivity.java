/*
 * Shows a dialogue detail screen that the static open helper starts, passing a foreign id and a
 * name as extras. onCreate registers with EventBus, records page statistics and behaviour, and
 * wires the two header icons to onClick. The right icon starts a call-permission flow: a rationale
 * dialog appears, RxPermissions asks for CALL_PHONE, and the result either opens a call dialog or
 * offers a jump to the system permission settings. The EventBus registration in onCreate is paired
 * with unregister in onDestroy.
 */
package com.bralaria.cyl.findnurse.ui.specialist.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.CallPhoneDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.ui.specialist.delegate.DialogueDetailDelegate;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogueDetailActivity extends BaseActivityPresenter<DialogueDetailDelegate> implements View.OnClickListener {


    /**
     * Only index 0 (CALL_PHONE) is requested in requestCallPhone, so that entry must stay first.
     */
    private String[] mPermissions = {Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Rebuilt on every call to requestCallPhone and dismissed in that request's onComplete.
     */
    private DialogPermissions dialogPermissions;
    private FrameLayout fl_dialogue;
    private Context mContext;
    private String name;
    private boolean isPermission = false;
    private String foreignid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registration of a class with no @Subscribe method, and refreshUser
        // supplies one. The unregister in onDestroy keeps the bus from holding a destroyed
        // activity.
        EventBus.getDefault().register(this);
        mContext = this;
        statisticsUtils.Statistics("DialogueDetailActivity");
        behaviorUtils.behavior("dialogue_detail", null);
        // The key must match the one written in open().
        foreignid = getIntent().getStringExtra("foreignId");
        // The left icon closes the screen and the right icon starts the phone-permission flow,
        // both through onClick.
        viewDelegate.get(R.id.iv_dialogue_left).setOnClickListener(this);
        viewDelegate.get(R.id.iv_dialogue_right).setOnClickListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(String event) {
        "refreshChatUser".equals(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected Class<DialogueDetailDelegate> getDelegateClass() {
        return DialogueDetailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        fl_dialogue = viewDelegate.get(R.id.fl_dialogue);
    }

    /**
     * Entry point for callers; the extra keys written here must match the ones onCreate reads.
     */
    public static void open(Context context, String foreignid, String name) {
        Intent intent = new Intent(context, DialogueDetailActivity.class);
        intent.putExtra("foreignId", foreignid);
        intent.putExtra("name", name);
        context.startActivity(intent);

    }

    private static final int PERMISSION_LOCATION = 101;

    private void requestCallPhone() {
        // The rationale dialog is shown before the system prompt, so the user sees why phone
        // access is asked for while deciding.
        dialogPermissions = new DialogPermissions("金牌护士需要申请电话权限",
                "金牌护士需要申请电话权限，以便您能够通过电话拨打金牌护士客服电话或联系护士；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        // RxPermissions emits one Boolean for the requested permission and then completes, so
        // onNext runs once and is followed by onComplete.
        new RxPermissions(this)
                .request(mPermissions[0])
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isGranted) {
                        // When the permission is granted, the call dialog opens with the hotline
                        // number. When it is denied, including with "don't ask again",
                        // DialogAuthority offers to open the settings page instead.
                        if (isGranted) {
                            CallPhoneDialog callPhoneDialog = new CallPhoneDialog("400-0000-000");
                            callPhoneDialog.showDialog(getSupportFragmentManager(), "call_phone");
                        } else {
                            new DialogAuthority("拨打电话", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    // Opens the system permission page so the user can grant the
                                    // permission by hand after a denial.
                                    new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                                }
                            }).show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // The rationale dialog stays up until the permission request finishes.
                        dialogPermissions.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; clicks on other views fall through with no
        // action.
        switch (view.getId()) {
            case R.id.iv_dialogue_left:
                finish();
                break;
            case R.id.iv_dialogue_right:
                isPermission = true;
                // Runs the full flow on every tap, so each tap shows a fresh rationale dialog.
                requestCallPhone();
                break;
        }
    }
}
