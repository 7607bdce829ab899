/*
 * Lets the user file a complaint report. The user picks one reason from a list loaded from the
 * server, may add up to 100 characters of text and one photo, and then submits everything as JSON.
 * bindEvenListener wires the views and loads the reason list, whose rows write the chosen name
 * into select. Tapping the photo area opens a camera or album menu. Each choice first asks for
 * permissions through RxPermissions, then starts the camera or the image chooser, and
 * onActivityResult passes the resulting file path to uploadPic. A successful upload stores the
 * returned URL in imgurl, which the submit click sends together with select and the text.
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
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.constant.IApiConstant;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.ModifyHeaderSexDialog;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiService;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.ComplaintsReportInfoModel;
import com.bralaria.cyl.findnurse.model.DictDataListByModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ComplainreportDelegate;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.FilterUtil;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UploadUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 投诉举报
 */
public class ComplaintReportActivity extends BaseActivityPresenter<ComplainreportDelegate> implements View.OnClickListener {
    /**
     * Created again on every permission request and dismissed when that request completes.
     */
    private DialogPermissions dialogPermissions;
    private RecyclerView rv_report_list;
    private EditText ed_report;
    private ImageView iv_report;
    private Context mContext;
    private int maxs = 1;//默认为1
    private int uploadIndex = 0;
    private List<DictDataListByModel> stringlist = new ArrayList<>();
    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * 0x102 is 258, which differs from REQUEST_IMAGE (102), so onActivityResult can tell a camera
     * result from an album result.
     */
    private static final int CAMERA_REQUEST_CODE = 0x102;
    private String[] mPermissions = new String[]{
            Manifest.permission.CAMERA};
    private String[] mPermissiona = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Path of the photo file below API 29, read in onActivityResult when isAndroidQ is false.
     */
    private String mCameraImagePath;
    /**
     * True from API 29 up. SDK 29 gives 29 > 28, which is true, so the photo goes to a MediaStore
     * Uri. SDK 28 gives false, so the photo goes to a file in the cache directory.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > 28;
    /**
     * Uri handed to the camera as its output. On API 29 and up, onActivityResult resolves it back
     * to a path.
     */
    private Uri mCameraUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera target because the activity can be destroyed and recreated
        // while the camera app is in front. Without this, onActivityResult would find both fields
        // null.
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the values saved above so the camera result can still be found after
        // recreation.
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }
    public static final int REQUEST_IMAGE = 102;
    /**
     * Name of the chosen reason. It stays empty until a row is tapped, and the submit click
     * refuses an empty value.
     */
    private String select = "";
    /**
     * Null until an upload succeeds, and submitted as it stands at the time of the submit click.
     */
    private String imgurl;//图片
    private static final int PERMISSION_LOCATION = 101;
    private static final int PERMISSION_LOCATIOS = 103;

    public static void open(Context context) {
        Intent intent = new Intent(context, ComplaintReportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = this;
        statisticsUtils.Statistics("ComplaintReportActivity");//统计
        behaviorUtils.behavior("ComplaintReport", null);
        rv_report_list = viewDelegate.get(R.id.rv_report_list);
        ed_report = viewDelegate.get(R.id.ed_report);
        iv_report = viewDelegate.get(R.id.iv_report);
        viewDelegate.get(R.id.tv_report_submit).setOnClickListener(this);
        iv_report.setOnClickListener(this);
        rv_report_list.setNestedScrollingEnabled(false);
        rv_report_list.setHasFixedSize(true);
        // Vertical scrolling is turned off here and nested scrolling is turned off above, so the
        // reason list never scrolls by itself.
        rv_report_list.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Menu labels for the photo dialog. onMenuClick compares the picked label with the first
        // entry to choose the camera, and any other label leads to the album.
        photoList.add("相机");
        photoList.add("相册");
        // Caps the text at 100 characters and rejects emoji, showing the given message.
        ed_report.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), new FilterUtil.EmojiFilter("不能输入表情")});
        // Until this response arrives the reason list has no adapter and shows nothing.
        getDictDataListByBusinessCode();
    }


    @Override
    protected Class<ComplainreportDelegate> getDelegateClass() {
        return ComplainreportDelegate.class;
    }

    /**
     * Fetches the reason entries for the business code. Only when resultcode is "1" does it store
     * them and build the adapter, so any other code leaves the list empty.
     */
    private void getDictDataListByBusinessCode() {
        IApiWrapper.getInstance().getRetrofit().create(IApiService.class)
                .getDictDataListByBusinessCode("JBTS")
                .compose(new DefaultTransformer<BaseModel<List<DictDataListByModel>>>())
                .subscribe(new LoadingSubscriber<BaseModel<List<DictDataListByModel>>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<List<DictDataListByModel>> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            stringlist = baseModel.result;
                            final CommonAdapter adapter = new CommonAdapter<DictDataListByModel>(mContext, R.layout.item_report, stringlist) {
                                @Override
                                protected void convert(ViewHolder holder, DictDataListByModel bean, int position) {
                                    holder.setText(R.id.tv_report_item, bean.dictName);
                                    ImageView iv_select = holder.getView(R.id.iv_report_item);
                                    // Rows are matched by name. The row whose dictName equals
                                    // select gets the "yes" image and every other row gets the
                                    // "no" image, so two entries with the same name would both
                                    // show as chosen.
                                    if (bean.dictName.equals(select)) {
                                        GlideUtils.loadImage(mContext, R.drawable.is_anonymous_yes, iv_select);
                                    } else {
                                        GlideUtils.loadImage(mContext, R.drawable.is_anonymous_no, iv_select);
                                    }
                                    holder.setOnClickListener(R.id.rl_report_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The tap is ignored whenever SingleClick.isSingle()
                                            // returns true.
                                            if (SingleClick.isSingle()) {
                                                return;
                                            }
                                            select = bean.dictName;
                                            // Redraws every row so the previous choice loses its
                                            // marker and the new one gains it.
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            };
                            rv_report_list.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_report://照片
                // Same SingleClick check as the reason rows: a true result drops the tap before
                // the menu is built.
                if (SingleClick.isSingle()) {
                    return;
                }
                ModifyHeaderSexDialog modifyHeaderDialog = new ModifyHeaderSexDialog();
                modifyHeaderDialog.setOnMenuClickListener(new ModifyHeaderSexDialog.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(String str) {
                        if (str.equals(photoList.get(0))) {
                            requestCamera();
                        } else {
                            requestExternal();
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("menu", photoList);
                modifyHeaderDialog.showDialog(getSupportFragmentManager(), "modify_personal_header", bundle);
                break;
            case R.id.tv_report_submit://提交
                // Proceeds only when SingleClick.isSingle() returns false, the same check the
                // photo click uses.
                if (!SingleClick.isSingle()) {
                    if (TextUtils.isEmpty(select)) {
                        ToastUtils.showToast("请选择举报原因！");
                        return;
                    }
                    ComplaintsReportInfoModel model = new ComplaintsReportInfoModel();
                    model.imageUrl = imgurl;
                    model.reason = select;
                    model.reasonSupplement = ed_report.getText().toString().trim();
                    // This screen always sends terminalType as 2.
                    model.terminalType = 2;
                    String json = new Gson().toJson(model);
                    complaintsReportInfo(json);
                }
                break;

        }
    }

    //投诉举报提交
    private void complaintsReportInfo(String json) {
        // Posts the JSON as the request body with a UTF-8 JSON content type.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        IApiWrapper.getApiService()
                .complaintsReportInfo(body)
                .compose(new DefaultTransformer<BasesModel>())
                .subscribe(new LoadingSubscriber<BasesModel>(mContext, true) {
                    @Override
                    public void onNext(BasesModel result) {
                        // Success shows a toast and closes the screen. Any other code is passed to
                        // LoadingSubscriber's own onNext handling.
                        if (result.resultcode == IApiConstant.SUCCESS_CODES) {
                            ToastUtils.showToast("投诉举报成功！");
                            finish();
                        } else {
                            super.onNext(result);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 申请访问用户存储权限
     */
    private void requestExternal() {
        // Shows an explanation dialog before the system prompt, and onComplete dismisses it once
        // the request finishes.
        dialogPermissions = new DialogPermissions("金牌护士需要申请存储权限", "金牌护士需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或" +
                "取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean for the whole array, which is true only if both storage
        // permissions are granted.
        rxPermissions.request(mPermissiona).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Boolean aBoolean) {
                if (aBoolean) {
                    // Starts the image chooser with REQUEST_IMAGE so its result lands in the album
                    // branch of onActivityResult.
                    ChooseImageUtils.choose(ComplaintReportActivity.this, 1, false, REQUEST_IMAGE);
                } else {
                    // On denial, offers a dialog whose confirm button opens the app's permission
                    // settings page.
                    DialogAuthority dialogAuthority = new DialogAuthority("存储、相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {

                            //打开设置页面
                            PermissionSettingPageUtils pageUtils = new PermissionSettingPageUtils(mContext);
                            pageUtils.jumpPermissionPage();
                        }
                    });
                    dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                dialogPermissions.dismiss();
            }
        });

    }


    /**
     * 申请访问用户相机权限
     */
    private void requestCamera() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请相机权限", "金牌护士需要申请相机权限，以便您能够通过相机摄像头拍照，上传一些需要的证件信息；拒绝或" +
                "取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        // Requests only the camera permission. A grant goes straight to openCamera, and a denial
        // leads to the same settings dialog as the storage path.
        rxPermissions.request(mPermissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Boolean aBoolean) {
                if (aBoolean) {
                    openCamera();
                } else {
                    DialogAuthority dialogAuthority = new DialogAuthority("存储、相册、相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {

                            //打开设置页面
                            PermissionSettingPageUtils pageUtils = new PermissionSettingPageUtils(mContext);
                            pageUtils.jumpPermissionPage();
                        }
                    });
                    dialogAuthority.show(getSupportFragmentManager(), "dialogAuthority");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                dialogPermissions.dismiss();
            }
        });

    }

    /**
     * 相机拍照
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing if no installed app can handle the capture intent.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            Uri photoUri = null;
            // On API 29 and up, an empty MediaStore row is created and its Uri is used. No file
            // path is kept, so mCameraImagePath is left as it was.
            if (isAndroidQ) {
                // 适配android 10
                photoUri = createImageUri();
            } else {
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoUri = FileProvider.getUriForFile(mContext,
                                getPackageName() + ".fileprovider",
                                photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }

                }

            }

            // Stored even when null, so onActivityResult and onSaveInstanceState see the latest
            // attempt.
            mCameraUri = photoUri;
            // The camera starts only when a target Uri exists, so a failed file or MediaStore
            // insert means nothing happens.
            if (photoUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app write the photo into the Uri.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Inserts an empty image row into external storage when it is mounted, and into internal
     * storage otherwise. The returned Uri may be null if the insert fails.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 创建用于保存拍照后照片的文件
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Uses the application's cache directory, and creates it if it is absent.
        File storageDir = MyApplication.mContext.getCacheDir();
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        // The name is the current time in yyyyMMdd_HHmmss form with no extension. Only the File
        // object is made here, and no file is created on disk.
        File tempFile = new File(storageDir, timeStamp);
        // Returns null when the directory holding the file cannot be written. openCamera then leaves
        // the Uri null and does not start the camera.
        if (!storageDir.exists() || !storageDir.canWrite()) {
            return null;
        }
        return tempFile;
    }

    /**
     * 根据Uri查询图片的绝对路径
     *
     * @param context 上下文
     * @param uri     图片的Uri
     * @return 路径
     */
    public static String queryAbsolutePath(Context context, Uri uri) {
        // Returns null when the cursor is null, has no rows, or the query throws. The cursor is
        // closed in every case.
        String imagePath = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 根据索引值获取图片路径
                imagePath = cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return imagePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so imgurl keeps its previous value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE://打开相册
                    if (data != null) {
                        uploadIndex = 0;
                        List<String> selected = new ArrayList<>();
                        selected = Matisse.obtainPathResult(data);
                        // Each returned path is uploaded separately. Each success overwrites
                        // imgurl, so whichever upload finishes last decides the submitted URL.
                        if (selected != null && selected.size() != 0) {
                            for (int i = 0; i < selected.size(); i++) {
                                uploadPic(selected.get(i));
                            }
                        }
                    }
                    break;
                case CAMERA_REQUEST_CODE://打开相机
                    uploadIndex = 0;
                    // Uses the source that openCamera filled: on API 29 and up the Uri is resolved
                    // to a path, and below that the saved file path is used.
                    if (isAndroidQ) {
                        uploadPic(queryAbsolutePath(mContext,mCameraUri));
                    } else {
                        uploadPic(mCameraImagePath);
                    }
                    break;
            }
        }
    }

    /**
     * Uploads one local image under the "report" category. On success the returned URL replaces
     * imgurl and is shown in the photo view. On failure only a toast appears and imgurl is
     * unchanged.
     */
    private void uploadPic(String imgpath) {
        ToastUtils.showToast("正在上传，请稍等");
        UploadUtils.getInstance(this).setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(UploadHeadelModel.Listbean listbean) {
                ToastUtils.showToast("上传成功");
                imgurl = listbean.url;
                GlideUtils.loadImage(mContext, imgurl, iv_report);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast("上传失败，请重试");
            }
        }).uploadImg(imgpath, "report", "1", "Android");
    }

}
