/*
 * Asks for camera, storage and phone permissions as soon as the screen is created, showing a
 * rationale dialog while the system prompt is up. If the permissions are not all granted, a
 * DialogAuthority offers a jump to the system permission page. When the request completes, the
 * rationale dialog is dismissed. The activity also registers with EventBus in onCreate and
 * unregisters in onDestroy, and its open helper passes a foreign id and a name as extras.
 */
package com.bralaria.cyl.findnurse.ui.specialist.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.ui.specialist.delegate.GroupSessionDelegate;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSessionActivity extends BaseActivityPresenter<GroupSessionDelegate> {


    /**
     * All four permissions are requested together, so their order does not change the outcome.
     */
    private String[] mPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};

    private DialogPermissions dialogPermissions;
    private FrameLayout fl_groupsession;
    private Context mContext;
    private String name;
    /**
     * Read from the "foreignId" extra written by open().
     */
    private String foreignid;

    @Override
    protected Class<GroupSessionDelegate> getDelegateClass() {
        return GroupSessionDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mContext = this;
        foreignid = getIntent().getStringExtra("foreignId");
        // The permission flow starts right after creation, not on a user action, so the prompt
        // appears each time the screen opens.
        requestCallPhone();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Caches the session container from the delegate's layout.
        fl_groupsession = viewDelegate.get(R.id.fl_groupsession);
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

    /**
     * The extra keys written here must match what onCreate reads.
     */
    public static void open(Context context, String foreignid, String name) {
        Intent intent = new Intent(context, GroupSessionActivity.class);
        intent.putExtra("foreignId", foreignid);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private static final int PERMISSION_LOCATION = 101;

    private void requestCallPhone() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请相机、存储权限",
                "金牌护士需要申请相机、存储权限，以便您能够通过相机摄像头拍照或相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        // The rationale text names camera and storage access; the request itself also includes
        // CALL_PHONE.
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        // Given several permissions, RxPermissions emits a single Boolean that is true only if
        // every one is granted. For example, granting camera and storage but denying phone still
        // yields false.
        new RxPermissions(this)
                .request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean isGranted) {
                        // Only denial is acted on; when all are granted the rationale dialog
                        // simply closes in onComplete.
                        if (!isGranted) {
                            new DialogAuthority("拨打电话、相册、相机、存储", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    // Sends the user to the system settings page to grant the
                                    // denied permissions by hand.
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
                        // Closes the rationale dialog once the combined request finishes.
                        dialogPermissions.dismiss();
                    }
                });
    }

}
