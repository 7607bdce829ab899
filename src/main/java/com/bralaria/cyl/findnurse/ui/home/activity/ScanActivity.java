/*
 * Serves as the camera screen for a QR scan started through ZXing's IntentIntegrator: openActivity
 * configures the scan request, and onCreate hands capture to ScanDelegate, which also receives the
 * resume, pause, save, destroy and key events. On opening it shows an explanatory dialog while
 * RxPermissions asks for the camera, and closes that dialog when the request completes. Tapping
 * the album text runs a similar flow for storage. When storage is granted, an image chooser opens
 * with REQUEST_IMAGE and onActivityResult passes the first chosen path to the delegate; when it is
 * refused, a dialog offers the app's permission settings page.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.ui.home.delegate.ScanDelegate;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.UltimateBarUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ScanActivity extends BaseActivityPresenter<ScanDelegate> {
    private DialogComment permissionDialog;
    /**
     * Request code shared by the chooser launch in requestExternal and the check in
     * onActivityResult; both must use the same value or the picked image is never delivered.
     */
    public final static int REQUEST_IMAGE = 102;
    /**
     * Requested together, so RxPermissions emits one Boolean that is true only when both storage
     * permissions are granted.
     */
    private String[] mPermissions =  {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Camera permission asked for as soon as the screen opens.
     */
    private String[] mPermissiona =  {
            Manifest.permission.CAMERA
    };
    /**
     * Holds whichever explanation dialog was shown last; both permission flows reassign it and
     * dismiss whatever it holds when their request completes.
     */
    private DialogPermissions dialogPermissions;


    @Override
    protected Class<ScanDelegate> getDelegateClass() {
        return ScanDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate gets the saved state with the capture setup; the lifecycle overrides below
        // forward to the same delegate.
        viewDelegate.initCaptureManger(savedInstanceState);
        statisticsUtils.Statistics("ScanActivity");
        behaviorUtils.behavior("scan",null);
        // TYPE arrives through the extras that openActivity adds to the scan intent; it falls back
        // to 1 when absent.
        int type = getIntent().getIntExtra("TYPE", 1);
        new UltimateBarUtils(this).setFullScreen();
        viewDelegate.setType(type);
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestExternal();
            }
        }, R.id.tv_scan_album);
        // Shown before the system prompt appears and stays up until the camera request stream
        // completes.
        dialogPermissions = new DialogPermissions("金牌护士需要申请相机权限","金牌护士需要申请摄像头拍摄权限，以便您能够通过拍照更换您帐号的头像；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermission = new RxPermissions(this);
        // onNext does nothing, so the screen carries on the same way whether or not the camera was
        // granted.
        rxPermission.request(mPermissiona)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(Boolean granted) {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                        dialogPermissions.dismiss();
                    }
                });
    }

    /**
     * Runs on each album tap: it shows the storage explanation, asks for storage, then either
     * opens the image chooser or offers the settings page.
     */
    private void requestExternal() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请存储权限","金牌护士需要申请存储权限，以便您能够通过相册选取照片，完成扫一扫场景；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(Boolean granted) {
                        // Opens the chooser only when both storage permissions are granted; any
                        // refusal leads to the settings dialog instead.
                        if (granted) { // 已经同意该权限
                            ChooseImageUtils.choose(ScanActivity.this, 1, false, REQUEST_IMAGE);
                        }else{
                            new DialogAuthority("读取相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    new PermissionSettingPageUtils(ScanActivity.this).jumpPermissionPage();
                                }
                            }).show(getSupportFragmentManager(), "dialogAuthority");
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                        dialogPermissions.dismiss();
                    }
                });
    }

    /**
     * Starts a scan that shows this activity as the capture screen, limited to QR codes, with a
     * locked orientation and a beep; type is passed as the TYPE extra read in onCreate.
     */
    public static void openActivity(Activity activity, int type) {
        IntentIntegrator intentIntegrator = new IntentIntegrator(activity);
        intentIntegrator.addExtra("TYPE", type);
        intentIntegrator.setCaptureActivity(ScanActivity.class);
        intentIntegrator.setOrientationLocked(true);
        intentIntegrator.setBeepEnabled(true);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        intentIntegrator.initiateScan();
    }

    private void perField() {
        permissionDialog = new DialogComment("请在手机设置页面开启本软件的相机、存储权限", new DialogComment.DialogCommentInterfaca() {
            @Override
            public void onConfirmListener() {
                PermissionSettingPageUtils permissionSettingPage = new PermissionSettingPageUtils(ScanActivity.this);
                permissionSettingPage.jumpPermissionPage();
            }
        });
        if (!permissionDialog.isVisible()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHideCancel", false);
            bundle.putString("confirmText", "同意");
            bundle.putString("cancelText", "拒绝");
            permissionDialog.showDialog(getSupportFragmentManager(), "home_request_permission", bundle);
        }
    }

    @Override
    protected void onResume() {
        viewDelegate.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        viewDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        viewDelegate.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        viewDelegate.onDestroy();
        super.onDestroy();
    }

    /**
     * The delegate sees the key first; the default handling runs only when the delegate returns
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return viewDelegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    private static final int PERMISSION_MODIFY_HEADER = 0x101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the image chooser is handled; cancelled or other requests
        // fall through untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // Takes the first path from the Matisse result.
                String imgPath = Matisse.obtainPathResult(data).get(0);
                viewDelegate.setSelectImagePath(imgPath);
            }
        }
    }


}
