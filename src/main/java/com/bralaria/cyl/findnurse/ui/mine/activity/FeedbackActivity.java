/*
 * Lets the user write feedback text, attach up to five images and send both to a server. Images
 * come from the camera or from an album picker, each after a runtime permission request;
 * onActivityResult hands the chosen paths to uploadPic, whose callbacks append the returned image
 * records to the shared list and rebuild the grid through setDoctorProve. While fewer than five
 * images are attached, the list also ends with a placeholder entry whose id is "0", which acts as
 * the add tile. On submit the text length is checked, and the URLs of the attached images are
 * joined and posted with the text.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.BrowsePicDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.ModifyHeaderSexDialog;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.IMineService;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.FeedbackDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.RoundImageView;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.EditTextFilterUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.bralaria.cyl.findnurse.utils.UploadUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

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
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivityPresenter<FeedbackDelegate> {
    /**
     * Set to this activity in onCreate; used as the context for dialogs, the adapter, image
     * loading and the request subscriber.
     */
    private Context mContext;
    private RecyclerView recy_feedback;
    private TextView limitTv;
    private EditText feedbackEt;



    /**
     * 权限组
     */
    private String[] mPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Both storage permissions are requested together before the album picker opens; mPermissions
     * holds the camera permission for the capture path.
     */
    private String[] mPermissiona = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_LOCATION = 101;
    private static final int PERMISSION_LOCATIOS = 103;

    /**
     * Request code matched in onActivityResult to handle a camera capture; REQUEST_IMAGE plays the
     * same role for the album picker.
     */
    private static final int CAMERA_REQUEST_CODE = 258;
    private static final int WAY_CAMREA = 0;
    private static final int WAY_ALBUM = 1;
    private int mWay = -1;
    /**
     * Absolute path of the capture file used below Android 10; on Android 10 and later the photo
     * is found through mCameraUri instead.
     */
    private String mCameraImagePath;
    /**
     * Number of finished uploads in the current batch, counting both successes and failures;
     * compared with the batch size passed to uploadPic to detect the last callback.
     */
    private int uploadCount=0;
    /**
     * How many images the album picker may return, recomputed in requestExternal from the free
     * slots.
     */
    private int max=5;
    /**
     * Grid contents: uploaded image records and, when fewer than five are attached, one
     * placeholder with id "0". The placeholder is always appended at the end, so the index of a
     * real image is the same with or without it.
     */
    private List<ImageModel> list=new ArrayList<>();
    private String urls="";
    public static final int REQUEST_IMAGE = 102;
    /**
     * Output URI handed to the camera app; on Android 10 and later it is also queried after
     * capture to find the photo's file path.
     */
    private Uri mCameraUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the pending capture URI and path lets onActivityResult find the photo if the
        // activity is destroyed and recreated while the camera app is in front.
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the values saved above, so a recreated activity can still upload the photo it
        // asked for.
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }
    /**
     * True on API level 29 (Android 10) and above; selects a MediaStore entry instead of a cache
     * file for camera output, and a MediaStore path lookup after capture.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > 28;
    /**
     * Passed as the last argument of every uploadImg call.
     */
    private String DOCTOR_PROVE="Android";


    /**
     * Static entry point that starts this screen from any context.
     */
    public static void open(Context mContext) {
        mContext.startActivity(new Intent(mContext, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statisticsUtils.Statistics("FeedbackActivity");
        behaviorUtils.behavior("feedback", null);

        mContext = this;
        recy_feedback = viewDelegate.get(R.id.recy_feedback);
        limitTv = viewDelegate.get(R.id.tv_feedback_limit);
        feedbackEt = viewDelegate.get(R.id.et_feedback);

        //设置网格布局
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        // Four columns, so the fifth tile, an image or the placeholder, wraps into a second row.
        recy_feedback.setLayoutManager(manager);


        // Caps input at 200 characters and rejects emoji with the given message; with the check on
        // submit, accepted text is 6 to 200 characters long.
        feedbackEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200), new EditTextFilterUtils.EmojiFilter("意见内容不能包含表情，请重新编辑")});
        initInputChange();


        viewDelegate.get(R.id.tv_feedback_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submission runs only when SingleClick.isSingle() returns false; otherwise
                // the tap does nothing.
                if(!SingleClick.isSingle()){
                    String textfeedback = feedbackEt.getText().toString();

                    if(TextUtils.isEmpty(textfeedback)){
                        ToastUtils.showToast("请输入反馈内容");
                    }else if ((textfeedback!=null&&textfeedback.length()<=5)){
                        ToastUtils.showToast("输入字数必须大于5");
                    }else {
                        String bufferss="";
                        // A size of 1 means only the placeholder is present, so no URLs are sent.
                        // Otherwise the placeholder is removed and the remaining annexUrl values
                        // are joined with commas, so images a and b become "a,b". The removal
                        // changes a copy, so the shared list keeps its placeholder.
                        List<ImageModel> list = new ArrayList<>(FeedbackActivity.this.list);
                        if(list!=null&&list.size()!=1){
                            int index=-1;
                            for (int i=0;i<list.size();i++){
                                if(list.get(i).id.equals("0")){
                                    index=i;
                                }
                            }
                            if(index!=-1){
                                list.remove(index);
                            }
                            for(int i=0;i<list.size();i++){
                                if(i==list.size()-1){
                                    bufferss+=list.get(i).annexUrl;
                                }else {
                                    bufferss+=list.get(i).annexUrl+",";
                                }
                            }
                        }
                        // bufferss stays empty when no image is attached, so only the text is
                        // sent.
                        submitFeedback(textfeedback,bufferss);
                    }
                }
            }
        });


        // Seeds the grid with the placeholder alone, so the first tile is the add button and a
        // submit at this point sends no URLs.
        ImageModel imageModel = new ImageModel();
        imageModel.id = "0";
        imageModel.annexName = "";
        imageModel.annexUrl = "";
        imageModel.annexMinUrl = "";
        list.add(imageModel);

        // Builds the first adapter; each later change to list is shown by calling setDoctorProve
        // again.
        setDoctorProve(list);


    }


    /**
     * Keeps the counter equal to the current text length, for example "12" after twelve
     * characters, and uses a lighter color while the field is empty.
     */
    private void initInputChange() {
        feedbackEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                if (length > 0) {
                    limitTv.setTextColor(UIUtils.getIdColor(R.color.color333333));
                } else {
                    limitTv.setTextColor(UIUtils.getIdColor(R.color.colorCCCCCC));
                }
                limitTv.setText(String.valueOf(length));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected Class<FeedbackDelegate> getDelegateClass() {
        return FeedbackDelegate.class;
    }

    /**
     * Posts the text and the comma-joined URLs. A result code of "1" shows a thank-you toast and
     * closes the screen; any other result is passed to LoadingSubscriber's own onNext.
     */
    private void submitFeedback(String string,String url) {
        IMineService service = IApiWrapper.getInstance().getRetrofit().create(IMineService.class);
        service.feedback(string,url)
                .compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                    @Override
                    public void onNext(BaseModel stringBaseModel) {
                        if ("1".equals(stringBaseModel.resultcode)) {
                            ToastUtils.showToast("感谢您的反馈");
                            finish();
                        } else {
                            super.onNext(stringBaseModel);
                        }
                    }
                });
    }

    /**
     * Binds list to a new adapter and installs it, replacing the previous one, so the whole grid
     * redraws. Every change to the list goes through this method rather than a change
     * notification. Each tile is either the placeholder, which opens the source menu, or an
     * uploaded image, which opens a viewer and shows a delete button.
     */
    @SuppressLint("CheckResult")
    private void setDoctorProve(List<ImageModel> list){
        CommonAdapter<ImageModel> commonAdapter=new CommonAdapter<ImageModel>(mContext,R.layout.item_feedback, list) {
            @Override
            protected void convert(ViewHolder holder, final ImageModel imageModel, final int position) {
                RoundImageView imageView=holder.getView(R.id.iv_feedback);
                imageView.setRectAdius(12);
                holder.setOnClickListener(R.id.iv_feedback, new View.OnClickListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onClick(View v) {
                        // Tapping the placeholder opens the two-item menu from headerArrayList;
                        // the first item requests the camera, and any other choice requests the
                        // album.
                        if(imageModel.id.equals("0")){
                            ModifyHeaderSexDialog modifyHeaderSexDialog = new ModifyHeaderSexDialog();
                            modifyHeaderSexDialog.setOnMenuClickListener(new ModifyHeaderSexDialog.OnMenuClickListener() {
                                @Override
                                public void onMenuClick(String s) {
                                    if (s.equals(headerArrayList.get(0))){
                                        requestCamera();
                                    }else {
                                        requestExternal();
                                    }
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("menu", headerArrayList);
                            modifyHeaderSexDialog.showDialog(getSupportFragmentManager(), "modify_personal_header", bundle);


                        }else{
                            // The viewer gets the URLs of real images only; because the
                            // placeholder sits last, position still points at the tapped image
                            // within photos.
                            List<String> photos = new ArrayList<>();
                            if(list!=null&&list.size()!=0){
                                for (int i=0;i<list.size();i++){
                                    if(!list.get(i).id.equals("0")){
                                        photos.add(list.get(i).annexUrl);
                                    }
                                }
                            }
                            BrowsePicDialog browsePicDialog = new BrowsePicDialog(mContext,photos,position);
                            browsePicDialog.showDialog(getSupportFragmentManager(), "browsePicDialog");
                        }

                    }
                });
                // The placeholder drawable depends on the list size, which here is the attached
                // images plus one: size 1 (no images) uses iv_feedback and size 5 (four images)
                // uses iv_feedback4. The placeholder never shows a delete button, so only real
                // images can be deleted.
                if(imageModel.id.equals("0")){
                    if(list.size()==1){
                        GlideUtils.loadImage(mContext,R.drawable.iv_feedback,imageView);
                    }else if(list.size()==2){
                        GlideUtils.loadImage(mContext,R.drawable.iv_feedback1,imageView);
                    }else if(list.size()==3){
                        GlideUtils.loadImage(mContext,R.drawable.iv_feedback2,imageView);
                    }else if(list.size()==4){
                        GlideUtils.loadImage(mContext,R.drawable.iv_feedback3,imageView);
                    }else if(list.size()==5&&imageModel.id.equals("0")){
                        GlideUtils.loadImage(mContext,R.drawable.iv_feedback4,imageView);
                    }
                    holder.setVisible(R.id.iv_feedback_deletes,false);
                }else {
                    // Real images show their thumbnail URL.
                    GlideUtils.loadImage(mContext,imageModel.annexMinUrl,imageView);
                    holder.setVisible(R.id.iv_feedback_deletes,true);
                }

                // Deleting removes the tapped image, drops the placeholder wherever it is, and
                // re-appends it at the end unless five entries remain. Example: five images and no
                // placeholder; one is deleted and four remain. No placeholder is found, and size 4
                // is not 5, so a placeholder is appended and the add tile reappears.
                holder.setOnClickListener(R.id.iv_feedback_deletes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.remove(imageModel);

                        if(list!=null&&list.size()!=0){
                            int index=-1;
                            for (int i=0;i<list.size();i++){
                                if(list.get(i).id.equals("0")){
                                    index=i;
                                }
                            }
                            if(index!=-1){
                                list.remove(index);
                            }
                        }

                        if(list!=null&&list.size()!=5){
                            ImageModel imageModel1=new ImageModel();
                            imageModel1.id="0";
                            imageModel1.annexName="";
                            imageModel1.annexUrl="";
                            imageModel1.annexMinUrl="";
                            list.add(list.size(),imageModel1);
                        }

                        // Rebuilding gives every tile a listener that captures its new position.
                        setDoctorProve(list);


                    }
                });
            }
        };
        recy_feedback.setAdapter(commonAdapter);
    }

    //申请权限
    private DialogPermissions dialogPermissions;
    /**
     * Shows an explanation dialog, then requests both storage permissions at once; RxPermissions
     * emits one Boolean that is true only if all of them are granted. On grant the album picker
     * opens, limited to the free slots; on denial a dialog offers the app's permission settings
     * page. dialogPermissions is shared with requestCamera and is dismissed in onComplete.
     */
    @SuppressLint("CheckResult")
    private void requestExternal() {
        String title = "金牌护士需要申请存储权限";
        String content = "金牌护士需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务";
        dialogPermissions = new DialogPermissions(title, content);
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(FeedbackActivity.this);
        rxPermissions.request(mPermissiona)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean integer) {
                        if (integer) {
                            // With the placeholder counted in list.size(), this equals 5 minus the
                            // attached images: two images plus the placeholder give size 3, and
                            // max = 5 - 3 + 1 = 3.
                            max=5-list.size()+1;
                            ChooseImageUtils.choose(FeedbackActivity.this,max,false,REQUEST_IMAGE);
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("存储、相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                                    permissionSettingPageUtils.jumpPermissionPage();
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
                        // Runs after the permission result, so the explanation dialog stays up
                        // while the system prompt is answered; it closes whichever dialog was last
                        // stored in the shared field.
                        dialogPermissions.dismiss();
                    }
                });
    }

    /**
     * Same flow as requestExternal, for the camera permission; on grant it calls openCamera.
     */
    @SuppressLint("CheckResult")
    private void requestCamera() {
        String title = "金牌护士需要申请相机权限";
        String content = "金牌护士需要申请相机权限，以便您能够通过相机摄像头拍照，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务";
        dialogPermissions = new DialogPermissions(title, content);
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        final RxPermissions rxPermissions = new RxPermissions(FeedbackActivity.this);
        rxPermissions.request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            openCamera();
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                //允许监听点击确定事件
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                                    permissionSettingPageUtils.jumpPermissionPage();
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
     * Launches a camera app only if one can handle ACTION_IMAGE_CAPTURE, after choosing where the
     * photo is written. The target is stored in mCameraUri before launch. If no URI could be made,
     * because the MediaStore insert returned null, file creation threw, or storage was not
     * mounted, the camera is not started and nothing happens.
     */
    private void openCamera() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            Uri photoURI = null;
            // On Android 10 and later a MediaStore entry is created. Below that, a cache file is
            // shared through FileProvider on API 24 and up, with an authority built from the
            // package name plus ".fileprovider", or as a file URI on older versions.
            if(isAndroidQ){
                // 适配android "Q"
                photoURI = createImageUri();
            }else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoURI = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                }
            }
            mCameraUri = photoURI;

            if (mCameraUri != null) {
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Lets the camera app write to the URI it was given.
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePhotoIntent, CAMERA_REQUEST_CODE);
            }
        }
    }
    // 创建一个图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        // Inserts an empty image row into external storage when it is mounted, otherwise into
        // internal storage; the returned content URI is where the camera writes.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 在缓存目录中创建用于保存拍照照片的文件
     */
    private File createImageFile() throws IOException {
        // Names the file by the capture time in yyyyMMdd_HHmmss form, with no extension, inside
        // the app cache directory, which is created first if missing.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = MyApplication.mContext.getCacheDir();
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        // Only a path is built here; the camera app writes the file itself through the URI.
        File tempFile = new File(storageDir,timeStamp);
        // Returns null when the storage holding the file is known and not mounted. openCamera then
        // skips the capture.
        String storageState = EnvironmentCompat.getStorageState(tempFile);
        if (!Environment.MEDIA_MOUNTED.equals(storageState) && !EnvironmentCompat.MEDIA_UNKNOWN.equals(storageState)) {
            return null;
        }
        return tempFile;
    }

    /**
     * 根据Uri查询文件路径
     */
    public static String queryAbsolutePath(final Context context, final Uri uri) {
        // Reads the DATA column from the first row for the URI. Returns null when the query gives
        // no cursor or no row, or when any exception is thrown; the cursor is closed in every
        // case.
        String path = null;

        final String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                path = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker or camera leaves the list
        // unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    if(data!=null){
                        // Resetting the counter before the loop starts a new batch; each path is
                        // uploaded with the batch size so the callbacks can tell when the last one
                        // finishes.
                        uploadCount=0;
                        List<String> mSelected = Matisse.obtainPathResult(data);
                        if(mSelected!=null&&mSelected.size()!=0){
                            for (int i=0;i<mSelected.size();i++){
                                uploadPic(mSelected.get(i),mSelected.size(),0);
                            }
                        }
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    uploadCount=0;
                    if(isAndroidQ){
                        // On Android 10 and later the photo's file path is looked up from the
                        // MediaStore URI; below that, the path saved in openCamera is used. Each
                        // capture is a batch of one.
                        String path = queryAbsolutePath(mContext,mCameraUri);
                        uploadPic(path,1,0);
                    }else {
                        uploadPic(mCameraImagePath,1,0);
                    }

                    break;
            }
        }
    }

    /**
     * Uploads one image and merges the result into list. Each success removes the placeholder and
     * appends the new record; the placeholder returns, and the grid is rebuilt, only at the last
     * callback of the batch. Example: the list holds only the placeholder and images A and B are
     * picked. A succeeds: count 1, placeholder removed, list [A]. B succeeds: count 2 equals the
     * batch size, so the success toast shows, list becomes [A, B], and since size 2 is not 5 a
     * placeholder is appended and the grid redraws.
     */
    private void uploadPic(String path, int mSelected,int type){
        ToastUtils.showToast("正在上传，请稍等");
        UploadUtils.getInstance(this)
                .setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
                    @Override
                    public void onNext(UploadHeadelModel.Listbean data) {
                        // uploadCount is shared across the batch and reset to 0 in
                        // onActivityResult before the batch starts, so it counts finished uploads
                        // for the current batch only.
                        uploadCount=uploadCount+1;
                        if(uploadCount==mSelected){
                            ToastUtils.showToast("上传成功");
                        }

                        if(list!=null&&list.size()!=0){
                            int index=-1;
                            for (int i=0;i<list.size();i++){
                                if(list.get(i).id.equals("0")){
                                    index=i;
                                }
                            }
                            if(index!=-1){
                                list.remove(index);
                            }
                        }

                        // Copies the server's resource id, original name, full URL and thumbnail
                        // into the grid record; submit joins the URL and the tile shows the
                        // thumbnail.
                        ImageModel imageModel=new ImageModel();
                        imageModel.id=data.resourceId;
                        imageModel.annexName=data.primitiveName;
                        imageModel.annexUrl=data.url;
                        imageModel.annexMinUrl=data.thumbnail;
                        list.add(imageModel);
                        if(uploadCount==mSelected){
                            // With five images attached no placeholder is added, so no add tile is
                            // shown.
                            if(list!=null&&list.size()!=5){
                                ImageModel imageModel1 = new ImageModel();
                                imageModel1.id = "0";
                                imageModel1.annexName = "";
                                imageModel1.annexUrl = "";
                                imageModel1.annexMinUrl = "";
                                list.add(list.size(), imageModel1);
                            }
                            setDoctorProve(list);

                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast("上传失败");
                        uploadCount=uploadCount+1;
                        // A failure still counts toward the batch, so the batch ends on whichever
                        // callback comes last. At that point the placeholder is appended only if
                        // it is absent and the list does not have five entries, and then the grid
                        // is rebuilt.
                        if(uploadCount==mSelected){
                            boolean hasAdd=false;
                            for (int i=0;i<list.size();i++){
                                if(list.get(i).id.equals("0")){
                                    hasAdd=true;
                                }
                            }
                            if(!hasAdd&&list.size()!=5){
                                ImageModel imageModel1 = new ImageModel();
                                imageModel1.id = "0";
                                imageModel1.annexName = "";
                                imageModel1.annexUrl = "";
                                imageModel1.annexMinUrl = "";
                                list.add(list.size(), imageModel1);
                            }
                            setDoctorProve(list);
                        }
                    }
                }).uploadImg(path, "doctorprove", "1",DOCTOR_PROVE);


    }

    /**
     * 选择图片方式的菜单项
     */
    private ArrayList<String> headerArrayList = new ArrayList<String>() {
        {
            // Item order matters: the menu handler compares the chosen text with item 0 to pick
            // the camera, and any other item opens the album.
            add("拍照");
            add("从手机相册选择");
        }
    };
}
