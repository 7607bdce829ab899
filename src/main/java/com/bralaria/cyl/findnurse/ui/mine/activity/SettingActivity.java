/*
 * Settings screen that opens other screens from menu rows, loads protocol links into a web view,
 * and runs an in-app update. A version check runs on open and on tap; it fills force, version,
 * apkurl and description and shows a version dialog. Confirming that dialog requests storage
 * access, deletes any earlier download and starts DownLoadAPKService with the URL and version.
 * Download state then arrives over EventBus: EventProgress drives or rebuilds the dialog, and
 * EventUpdate supplies the finished file. Installation depends on the install-unknown-apps
 * permission and on the archive matching this app's package name and signatures.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogInstall;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.DialogVersiontitle;
import com.bralaria.cyl.findnurse.event.EventExitLogin;
import com.bralaria.cyl.findnurse.event.EventProgress;
import com.bralaria.cyl.findnurse.event.EventUpdate;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.model.UpdateModel;
import com.bralaria.cyl.findnurse.service.DownLoadAPKService;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.SettingDelegate;
import com.bralaria.cyl.findnurse.utils.AppUtils;
import com.bralaria.cyl.findnurse.utils.DownloadUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */
public class SettingActivity extends BaseActivityPresenter<SettingDelegate> implements View.OnClickListener {
    private Context mContext;
    //版本跟新
    private TextView tv_setting_versionnumber;
    private ImageView iv_setting_update;
    /**
     * These four fields are filled only when the server reports a different version with a
     * non-empty URL. onCall reuses them to rebuild the version dialog, and installProcess sends
     * apkurl and version to the download service.
     */
    private int force;
    private String description;
    private String version;
    private String apkurl;
    /**
     * Created on the first version check and reused on later checks. It is set to null when a
     * permission is denied or a -1 progress event arrives, so the next use builds a fresh
     * instance.
     */
    private DialogVersiontitle dialogVersiontitle;
    /**
     * Explanation dialog shown while a permission request is pending. Both request flows overwrite
     * this field and dismiss the dialog in their onComplete.
     */
    private DialogPermissions dialogPermissions;
    /**
     * Requested by requestRead before installing. Only read access is asked for here, while
     * requestExternal asks for both write and read.
     */
    protected String[] needPermissione = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int REQUEST_READ_EXTERNAL = 289;
    private static final int REQUEST_UNKNOWN_SOURCE = 290;

    @Override
    protected Class<SettingDelegate> getDelegateClass() {
        return SettingDelegate.class;
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Hold the last link path returned for each list; each one is set just before its web page
     * opens.
     */
    private String PERSONAL_INFORMATION_COLLECTION_LIST="";
    private String SHARE_A_LIST_OF_PERSONAL_INFORMATION="";

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Paired with unregister in onDestroy. Registration lets download progress,
        // finished-download and exit events reach this screen.
        EventBus.getDefault().register(this);
        mContext = this;
        statisticsUtils.Statistics("SettingActivity");
        behaviorUtils.behavior("setting",null);
        viewDelegate.get(R.id.ll_setting_update).setOnClickListener(this);
        viewDelegate.get(R.id.tv_addaddress_manager).setOnClickListener(this);
        viewDelegate.get(R.id.tv_serviceperson_manager).setOnClickListener(this);
        viewDelegate.get(R.id.ll_setting_modify_report).setOnClickListener(this);
        viewDelegate.get(R.id.tv_personal_information_collection_list).setOnClickListener(this);
        viewDelegate.get(R.id.tv_share_a_list_of_personal_information).setOnClickListener(this);
        //版本跟新
        tv_setting_versionnumber = (TextView) viewDelegate.get(R.id.tv_setting_versionnumber);
        iv_setting_update = (ImageView) viewDelegate.get(R.id.iv_setting_update);
        // The version check runs as soon as the screen opens, so an available update shows its
        // dialog without a tap.
        getUpateInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_update:
                //请求版本信息
                getUpateInfo();
                break;
            case R.id.tv_addaddress_manager:
                // Every navigation row is guarded by SingleClick.isSingle(), but the update row is
                // not, so each tap on it re-runs the version check.
                if(!SingleClick.isSingle()){
                    UsualAddressActivity.open(SettingActivity.this,mContext,0,0,"");
                }
                break;
            case R.id.tv_serviceperson_manager:
                if(!SingleClick.isSingle()){
                    IsTheServicePersonActivity.open(SettingActivity.this,mContext,0,0,"",0);
                }
                break;
            case R.id.ll_setting_modify_report:
                if (!SingleClick.isSingle()){
                    ComplaintReportActivity.open(mContext);
                }
                break;
            case R.id.tv_personal_information_collection_list:
                if(!SingleClick.isSingle()){
                    // The argument selects which protocol link the server returns. onNext compares
                    // against the same constant to choose which field to store.
                    getProtocolToApp("04401ec2f89811eebbb10242ac130005");
                }
                break;
            case R.id.tv_share_a_list_of_personal_information:
                if(!SingleClick.isSingle()){
                    getProtocolToApp("04401ec2f89811eebbb10242ac130003");
                }
                break;
        }
    }

    /**
     * 获取协议信息
     */
    private void getProtocolToApp(final String pointId) {
        IApiWrapper.getApiService().getProtocolToApp(pointId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(SettingActivity.this,false) {
                    @Override
                    public void onNext(BaseModel<ProtocolModel> baseModel) {
                        // Only resultcode "1" counts as success; other codes go to
                        // LoadingSubscriber's default handling. Nothing opens on a success with an
                        // empty linkUrl, or when pointId matches neither constant.
                        if ("1".equals(baseModel.resultcode)) {
                            if(!TextUtils.isEmpty(baseModel.result.linkUrl)){
                                if (pointId.equals("04401ec2f89811eebbb10242ac130005")) {
                                    PERSONAL_INFORMATION_COLLECTION_LIST = baseModel.result.linkUrl;
                                    // The returned linkUrl is appended to a fixed base address, so
                                    // the server must return a path relative to it.
                                    WebViewActivity.open(SettingActivity.this.mContext,"https://h5.example"+PERSONAL_INFORMATION_COLLECTION_LIST,false);
                                } else if (pointId.equals("04401ec2f89811eebbb10242ac130003")) {
                                    SHARE_A_LIST_OF_PERSONAL_INFORMATION = baseModel.result.linkUrl;
                                    WebViewActivity.open(SettingActivity.this.mContext,"https://h5.example"+SHARE_A_LIST_OF_PERSONAL_INFORMATION,false);
                                }
                            }
                        } else {
                            super.onNext(baseModel);
                        }
                    }
                });
    }

    /**
     * 初始化版本信息
     */
    private void getUpateInfo() {
        //获取服务器版本信息
        IMineService mineservice = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        mineservice.update("1","1")
                .compose(new DefaultTransformer<BaseModel<UpdateModel>>())//切换线程
                .subscribe(new LoadingSubscriber<BaseModel<UpdateModel>>(mContext,true) {
                    @Override
                    public void onNext(BaseModel<UpdateModel> updateModelBaseModel) {
                        String versionName = AppUtils.getVersionName();
                        if ("1".equals(updateModelBaseModel.resultcode)){
                            // Plain string inequality decides the outcome. For example, local
                            // "2.3.0" against server "2.4.0" with a URL shows the update. Any
                            // difference counts, not only a newer server version, and a missing
                            // URL always reports the app as up to date.
                            if (!versionName.equals(updateModelBaseModel.result.getVersion()) && !TextUtils.isEmpty(updateModelBaseModel.result.getUrl())){
                                tv_setting_versionnumber.setText("可供更新版本" + updateModelBaseModel.result.getVersion());
                                iv_setting_update.setVisibility(View.VISIBLE);
                                force = updateModelBaseModel.result.getForce();
                                version = updateModelBaseModel.result.getVersion();
                                apkurl=updateModelBaseModel.result.getUrl();
                                description = updateModelBaseModel.result.getContent();
                                // The dialog keeps the version data it was built with. A later
                                // check that returns different data still shows this first
                                // instance until the field is set to null.
                                if (dialogVersiontitle==null){
                                    dialogVersiontitle=new DialogVersiontitle(mContext, updateModelBaseModel.result.getVersion(), updateModelBaseModel.result.getContent(), updateModelBaseModel.result.getForce(), new DialogVersiontitle.VersionFinishListener() {
                                        @Override
                                        public void versionok() {
                                             // Confirming starts the chain: storage permission
                                             // first, then deletion of the old file and the
                                             // download.
                                             requestExternal();
                                        }
                                    });
                                }
                                dialogVersiontitle.show(getSupportFragmentManager(),"dialogVersiontitle");
                            }else {
                                tv_setting_versionnumber.setText("已是最新版本" + versionName);
                                iv_setting_update.setVisibility(View.GONE);
                            }
                        }else {
                            tv_setting_versionnumber.setText("已是最新版本" + versionName);
                            iv_setting_update.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void requestExternal() {
        // The explanation dialog is shown above the system prompt and closed in onComplete, after
        // the single result has arrived.
        dialogPermissions = new DialogPermissions("金牌护士需要申请存储权限","金牌护士需要申请存储权限，" +
                "以便您能够通过下载安装包更新系统；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        // RxPermissions.request emits one Boolean, which is true only if both permissions are
        // granted.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            //权限申请成功回调
                            installProcess(version);
                        } else {
                            // On denial the update dialog is dropped so that the next version
                            // check builds a new one, and the user is offered the app's permission
                            // settings page.
                            if (dialogVersiontitle!=null){
                                dialogVersiontitle.dismiss();
                                dialogVersiontitle=null;
                            }
                            DialogAuthority dialogAuthority=new DialogAuthority("存储", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(),"dialogAuthority");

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
     * 安装流程
     */
    private  void installProcess(String version) {
        try {
            // Any earlier download at this path is removed first. A failure here is only logged,
            // and the new download still starts.
            File aFile = new File(DownloadUtils.DOWNLOADPATH + "goldnurseuser");
            if (fileIsExists(aFile)){
                aFile.delete();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // On Android 11 and later without all-files access, this opens a settings page.
        // startActivity does not wait for the user, so the download service below starts at once.
        goManagerFileAccess(this);
        // An empty apkurl, which occurs when no update was found, ends the flow after the cleanup.
        if (TextUtils.isEmpty(apkurl)){
            return;
        }
        Intent DownLoadAPKService = new Intent(mContext, DownLoadAPKService.class);
        DownLoadAPKService.putExtra("apkURL",apkurl);
        DownLoadAPKService.putExtra("version",version);
        mContext.startService(DownLoadAPKService);
    }
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void goManagerFileAccess(AppCompatActivity mActivity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent   intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The per-app settings page is tried first. If no activity handles it, the general
                // all-files-access list opens instead, without a package.
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    mActivity.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
                }
            }
        }
    }
    /**
     * Returns false for a missing file and also when exists() throws, so a SecurityException is
     * treated as an absent file.
     */
    public boolean fileIsExists(File strFile) {
        try {
            if (!strFile.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
    /**
     * 启动安装位置来源设备
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        // onActivityResult matches request code 10086 to resume after the user returns from this
        // settings page.
        startActivityForResult(intent, 10086);
    }

    //授权回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK restarts the whole download through installProcess. RESULT_CANCELED asks
        // again, and confirming that dialog reopens the settings page, so the cycle can repeat
        // until the user cancels the dialog.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            installProcess(version);
        }else if (resultCode==RESULT_CANCELED && requestCode == 10086){
            //请您授权应用安装权限！
            DialogInstall dialogInstall=new DialogInstall("请您授权应用安装权限！", new DialogInstall.DialogCommentInterfaca() {
                @Override
                public void onConfirmListener() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startInstallPermissionSettingActivity();
                    }
                }
            }, new DialogInstall.DialogCancelInterface() {
                @Override
                public void onCancelListener() {
                    dialogVersiontitle.setVisibitity();
                }
            });
            dialogInstall.showDialog(getSupportFragmentManager(),"installProcess");
        }
    }


    /**
     * apk 下载状态接收
     *
     * @param eventProgress object
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCall(EventProgress eventProgress) {
        // A fraction of -1 is handled as a stop signal: the update dialog is rebuilt from the
        // stored version, description and force. This time, confirming calls installProcess
        // directly, without the storage permission request. Any other value goes to
        // createProgress, and exceptions on either path are caught and dropped.
        if (eventProgress == null) return;
        try {
            if (eventProgress.progressFraction == -1 || eventProgress.progressFraction == -1.0f) {
                //重新显示版本更新弹窗
                if (dialogVersiontitle!=null){
                    dialogVersiontitle.dismiss();
                    dialogVersiontitle=null;
                }
                if (dialogVersiontitle==null){
                    dialogVersiontitle=new DialogVersiontitle(mContext, version, description, force, new DialogVersiontitle.VersionFinishListener() {
                        @Override
                        public void versionok() {
                            installProcess(version);
                        }
                    });
                }
                dialogVersiontitle.show(getSupportFragmentManager(),"dialogVersiontitle");
            } else {
                createProgress(eventProgress.progressFraction);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 创建进度条
     *
     * @param value value
     */
    private void createProgress(int value) {
        // Progress is shown only while a version dialog exists. At 100 the dialog is dismissed and
        // installation begins. If install permission is available, or the device is below API 26,
        // requestRead runs first; otherwise installApk is called directly. The value is still
        // passed to setfraction afterwards.
        if (dialogVersiontitle != null) {
            if (value==100){
                dialogVersiontitle.dismiss();
                if (isHasRequestInstallApk()) {
                    //安装流程
                    requestRead();
                } else {
                    installApk();
                }
            }
            dialogVersiontitle.setfraction(value);
        }
    }


    /**
     * 退出登录时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMsg(EventExitLogin data) {
        // Only event value 1 closes the screen; other values are ignored.
        if (data.getEvent() == 1) {
            finish();
        }
    }

    /**
     * 接收的事件源
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowUp(String msg) {
        // Any String other than "exitapp" is ignored here, including tags meant for other screens.
        if ("exitapp".equals(msg)) {
            finish();
        }
    }

    /**
     * Set only by updatePermission from the EventUpdate payload, and read by installApk.
     */
    private File downloadApkFile = null;

    /**
     * 下载完成后接收安装包，并申请安装
     *
     * @param updateModelBaseModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePermission(EventUpdate updateModelBaseModel) {
        downloadApkFile = updateModelBaseModel.getApkFile();


        // Same branching as createProgress at 100: read permission first when install permission
        // is available, otherwise a direct install attempt.
        if (isHasRequestInstallApk()) {
            //安装流程
            requestRead();
        } else {
            installApk();
        }
    }

    /**
     * 权限申请
     */
    private void requestRead() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请未知来源安装权限","金牌护士需要申请未知来源安装权限，" +
                "以便您能够通过安装新包更新系统；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        // Requests only the entries of needPermissione. A single Boolean result decides between
        // installing and offering the settings page.
        new RxPermissions(this).request(needPermissione).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    installApk();
                } else {
                    if (dialogVersiontitle!=null){
                        dialogVersiontitle.dismiss();
                        dialogVersiontitle=null;
                    }
                    DialogAuthority dialogAuthority=new DialogAuthority("未知来源安装", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                        }
                    });
                    dialogAuthority.show(getSupportFragmentManager(),"dialogAuthority");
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
     * 是否授权安装 apk
     */
    private boolean isHasRequestInstallApk() {

        // The per-app install-unknown-apps permission exists from API 26, so older versions always
        // report true here.
        if (Build.VERSION.SDK_INT < 26) {

            return true;
        }

        return getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 安装
     */
    private void installApk() {
        // A downloaded file whose package name or signatures differ from this app is not
        // installed, and the method returns without any message.
        if (downloadApkFile != null && !isSignedLikeThisApp(downloadApkFile)) {
            return;
        }
        Intent intent = DownLoadAPKService.getFileIntent(downloadApkFile, this);
        startActivity(intent);
    }

    /**
     * 安装包的包名与签名需与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            // Signatures are read from both the archive and the installed app. An unparsable
            // archive gives null, and the method returns false, as it also does when either side
            // has no signatures or the archive's list is empty.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            // Arrays.equals compares the signature arrays element by element in order, so count,
            // content and order must all match. For example, the same package name plus one
            // identical signature on each side returns true.
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before unregistering so no progress event reaches a dismissed
        // dialog after destroy, and before super.onDestroy, which detaches it from its manager.
        if (dialogVersiontitle!=null){
            dialogVersiontitle.dismissAllowingStateLoss();
            dialogVersiontitle=null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
