/*
 * Edits the user's profile, mainly the avatar. Tapping the header row opens a two-item menu. The
 * camera choice asks for camera permission, builds an output Uri and starts the capture. The album
 * choice asks for storage permission and starts the image picker. onActivityResult handles three
 * results: a nickname coming back from ModifyPersonalNameActivity, an album pick and a camera
 * capture. Each image is uploaded through UploadUtils to the current user's head-portrait folder,
 * then shown and saved as "headPicture". The camera Uri and file path are kept in saved instance
 * state because the activity may be recreated while the camera app is open.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.bralaria.cyl.findnurse.constant.ICodeConstant;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.LoadingDialog;
import com.bralaria.cyl.findnurse.dialog.ModifyHeaderSexDialog;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.PersonalDataDelegate;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.UploadUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ Description: 个人资料界面
 */
public class PersonalDataActivity extends BaseActivityPresenter<PersonalDataDelegate> {
    /**
     * 拍照请求码
     */
    private static final int CAMERA_REQUEST_CODE = 0x102;

    /**
     * 修改头像需要的权限:
     */
    private static final int PERMISSION_MODIFY_HEADER = 0x0101;

    /**
     * 修改头像需要的权限:
     */
    private static final int PERMISSION_MODIFY_HEADEs = 0x0103;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 拍照的照片路径
     */
    private String mCameraImagePath;

    /**
     * 拍照权限
     */
    private String[] mPermissions = {Manifest.permission.CAMERA};

    /**
     * 存储权限
     */
    private String[] mPermissiona = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 权限提示框
     */
    private DialogComment permissionDialog;

    /**
     * 修改头像Item
     */
    private ArrayList<String> headerArrayList = new ArrayList<String>() {
        {
            // Item order matters: onMenuClick compares the tapped text with item 0 to pick the
            // camera, and any other item goes to the album.
            add("拍照");
            add("从手机相册选择");
        }
    };

    /**
     * 加载框
     */
    private LoadingDialog loadingDialog;

    /**
     * 权限dialog
     */
    private DialogPermissions dialogPermissions;
    /**
     * 图片地址
     */
    private Uri mCameraUri;
    /**
     * 是否是Android10以上手机
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    /**
     * Takes no extras; the profile data is loaded by the delegate.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, PersonalDataActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<PersonalDataDelegate> getDelegateClass() {
        return PersonalDataDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticsUtils.Statistics("PersonalDataActivity");
        behaviorUtils.behavior("person_data", null);
        mContext = this;
        // Restores the capture target after recreation. Without it, the camera branch of
        // onActivityResult would upload a null Uri or path.
        if (savedInstanceState != null) {
            mCameraUri = savedInstanceState.getParcelable("camera_uri");
            mCameraImagePath = savedInstanceState.getString("camera_image_path");
        }
        // One loading dialog is shared by all three upload flows. It is shown before an upload and
        // dismissed in that upload's callbacks.
        loadingDialog = new LoadingDialog(this);
        viewDelegate.setFragmentManager(getSupportFragmentManager());
        // Its confirm button opens the system permission settings page. Only perField shows this
        // dialog.
        permissionDialog = new DialogComment("请在手机设置页面开启本软件的相机、存储权限", new DialogComment.DialogCommentInterfaca() {
            @Override
            public void onConfirmListener() {
                new PermissionSettingPageUtils(PersonalDataActivity.this).jumpPermissionPage();
            }
        });
        //修改头像
        viewDelegate.get(R.id.ll_personal_data_header_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyHeaderImg();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and read back in onCreate, so the Uri and path set in openCamera outlive
        // recreation of the activity.
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    /**
     * 修改头像
     */
    public void modifyHeaderImg() {
        // The menu items reach the dialog through the bundle key "menu".
        ModifyHeaderSexDialog dialog = new ModifyHeaderSexDialog();
        dialog.setOnMenuClickListener(new ModifyHeaderSexDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(String oneClick) {
                // The match is on the display text, so renaming item 0 without keeping it first
                // would send the camera choice to the album flow.
                if (oneClick.equals(headerArrayList.get(0))) {
                    requestCamera();
                } else {
                    requestExternal();
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("menu", headerArrayList);
        dialog.showDialog(getSupportFragmentManager(), "modify_personal_header", bundle);
    }

    /**
     * 请求相册权限
     */
    private void requestExternal() {
        // The explanation dialog stays up while the system prompt runs and is dismissed in
        // onComplete. For several permissions, RxPermissions.request emits a single Boolean that
        // is true only if all of them are granted.
        dialogPermissions = new DialogPermissions("金牌护士需要申请存储权限", "金牌护士需要申请存储权限，以便您能够通过相册更换您帐号的头像；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        new RxPermissions(this).request(mPermissiona).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    // Request code ACTION_SELECT_HEADER_IMG must match the album branch in
                    // onActivityResult. One image is picked, which is why only the first path is
                    // uploaded.
                    ChooseImageUtils.choose(PersonalDataActivity.this, 1, false, ICodeConstant.ACTION_SELECT_HEADER_IMG);
                } else {
                    // When access is denied, this offers a shortcut to the settings page instead
                    // of asking again.
                    DialogAuthority dialogAuthority = new DialogAuthority("存储、相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                        }
                    });
                    dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // Runs after the single result has been emitted, whichever branch onNext took.
                dialogPermissions.dismiss();
            }
        });
    }

    /**
     * 请求相机权限
     */
    private void requestCamera() {
        // Same flow as requestExternal but for the camera: explanation dialog, system request,
        // then either openCamera or a settings prompt.
        dialogPermissions = new DialogPermissions("金牌护士需要申请相机权限", "金牌护士需要申请摄像头拍摄权限，以便您能够通过拍照更换您帐号的头像；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        new RxPermissions(this).request(mPermissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    openCamera();
                } else {
                    DialogAuthority dialogAuthority = new DialogAuthority("相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                        }
                    });
                    dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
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
     * 开启相机
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and no feedback is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            Uri photoUri = null;
            // isAndroidQ is true for API level 29 and up, so those devices get a MediaStore row
            // instead of a file.
            if (isAndroidQ) {
                // 适配android 10
                photoUri = createImageUri();
            } else {
                // If the file cannot be created, photoFile stays null, photoUri stays null and the
                // camera is not launched.
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    // The absolute path is kept because the upload branch for versions before
                    // Android 10 uploads this path directly.
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android 7 a file Uri cannot be handed to another app, so a
                        // FileProvider Uri is built. Its authority, the package name plus
                        // ".fileprovider", must match the provider declared for the app.
                        photoUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                }
            }
            // The field is set even when the Uri is null. In that case the capture is not started,
            // so no result arrives.
            mCameraUri = photoUri;
            if (photoUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                // Lets the camera app write the photo into the Uri it was given.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     *
     * @return 图片的uri
     */
    private Uri createImageUri() {
        // Inserting an empty ContentValues creates a new image row and returns its Uri. The insert
        // can return null, which makes openCamera skip the capture.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 创建用于保存图片的文件
     *
     * @return 保存拍照图片的空文件
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // The file name is the capture time to the second, so two captures in the same second
        // reuse one file in the cache directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = MyApplication.mContext.getCacheDir(); // 存储路径为APP的缓存目录
        if (!storageDir.exists()) storageDir.mkdir();
        File tempFile = new File(storageDir, timeStamp);
        String storageState = EnvironmentCompat.getStorageState(tempFile);
        // Gives up unless the storage holding the file is mounted or its state is unknown. The
        // caller treats null as "do not launch".
        if (!Environment.MEDIA_MOUNTED.equals(storageState) && !Environment.MEDIA_UNKNOWN.equals(storageState)) {
            return null;
        }
        return tempFile;
    }

    /**
     * 遍历存储Uri的表,找出Uri对应的文件路径
     *
     * @param context
     * @param uri
     * @return
     */
    public static String queryAbsolutePath(final Context context, final Uri uri) {
        // Reads the DATA column of the first matching row. It returns null when the query gives no
        // cursor, no rows or throws, and the cursor is always closed in finally.
        final String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled capture leaves the current
        // avatar unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == ModifyPersonalNameActivity.MODIFY_NAME_RESULT) {
                String name = data.getStringExtra("modify_nickname");
                // A nickname that is empty or only whitespace is ignored. A valid one is sent to
                // the server and then shown.
                if (!TextUtils.isEmpty(name.trim())) {
                    // 修改名称
                    viewDelegate.modifyPersonalData("name", name, false);
                    viewDelegate.setName(name);
                }
            } else if (requestCode == ICodeConstant.ACTION_SELECT_HEADER_IMG) {
                // 从相册选中了相片
                List<String> pathList = Matisse.obtainPathResult(data);
                loadingDialog.show();
                // Uploads with the fixed arguments "urse" and "2" into the folder
                // /consumer/user/<user id>/head-portrait. On success it updates the avatar view
                // and then sends the new URL as "headPicture".
                UploadUtils.getInstance(PersonalDataActivity.this)
                        .setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
                            @Override
                            public void onNext(UploadHeadelModel.Listbean resultUrl) {
                                LogUtils.dNormal(resultUrl.url + "===" + resultUrl.primitiveName + "===" +
                                        resultUrl.resourceId + "===" + resultUrl.thumbnail);
                                loadingDialog.dismiss();
                                viewDelegate.setHeaderImg(resultUrl.url);
                                viewDelegate.modifyPersonalData("headPicture", resultUrl.url, false);
                            }

                            @Override
                            public void onError(Throwable tr) {
                                // Checking isShowing means dismiss is called only when the dialog
                                // is still on screen.
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        }).uploadImg(pathList.get(0), "urse", "2", "/consumer/user/" + SpUtils.getUserID() + "/head-portrait");
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                loadingDialog.show();
                // On Android 10 and up the photo exists only as a content Uri, so its file path is
                // looked up with queryAbsolutePath. Older versions use the path stored in
                // openCamera.
                if (isAndroidQ) {
                    UploadUtils.getInstance(PersonalDataActivity.this)
                            .setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
                                @Override
                                public void onNext(UploadHeadelModel.Listbean resultUrl) {
                                    LogUtils.dNormal(resultUrl.url + "===" + resultUrl.primitiveName + "===" +
                                            resultUrl.resourceId + "===" + resultUrl.thumbnail);
                                    loadingDialog.dismiss();
                                    viewDelegate.setHeaderImg(resultUrl.url);
                                    viewDelegate.modifyPersonalData("headPicture", resultUrl.url, false);
                                }

                                @Override
                                public void onError(Throwable tr) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }).uploadImg(queryAbsolutePath(mContext, mCameraUri), "urse", "2", "/consumer/user/" + SpUtils.getUserID() + "/head-portrait");
                } else {
                    UploadUtils.getInstance(PersonalDataActivity.this)
                            .setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
                                @Override
                                public void onNext(UploadHeadelModel.Listbean resultUrl) {
                                    LogUtils.dNormal(resultUrl.url + "===" + resultUrl.primitiveName + "===" +
                                            resultUrl.resourceId + "===" + resultUrl.thumbnail);
                                    loadingDialog.dismiss();
                                    viewDelegate.setHeaderImg(resultUrl.url);
                                    viewDelegate.modifyPersonalData("headPicture", resultUrl.url, false);
                                }

                                @Override
                                public void onError(Throwable tr) {
                                    if (loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }).uploadImg(mCameraImagePath, "urse", "2", "/consumer/user/" + SpUtils.getUserID() + "/head-portrait");
                }
            }
        }
    }

    /**
     * 显示前往设置页开启权限的提示框
     */
    private void perField() {
        // The check stops a second copy of the prompt from being shown. The bundle keeps the
        // cancel button and sets its labels to agree and refuse.
        if (!permissionDialog.isVisible()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHideCancel", false);
            bundle.putString("confirmText", "同意");
            bundle.putString("cancelText", "拒绝");
            permissionDialog.showDialog(getSupportFragmentManager(), "home_request_permission", bundle);
        }
    }
}
