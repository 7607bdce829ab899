/*
 * Lets the user attach up to eight images to an activation request for a package order and submit
 * it with a remark. bindEvenListener reads the order and work ids, sets up a three-column grid
 * over the shared list, and seeds it with an add tile whose id is "0". Tapping the add tile leads
 * through a camera-or-album menu and a permission request to the camera or the image picker.
 * onActivityResult then hands each path to uploadPic, which puts each uploaded image into the list
 * and rebuilds the grid through setDoctorProve. The submit button serialises the uploaded images
 * to JSON; after confirmation, applyPackageOrderActivation sends the request and, on success,
 * posts an event and finishes.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.content.ContentResolver;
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
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.BrowsePicDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.ModifyHeaderSexDialog;
import com.bralaria.cyl.findnurse.event.EventApplyActivation;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ApplyActivationDelegate;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UploadUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click listener, but only the submit button is registered with it; the
 * grid's tiles use listeners created in setDoctorProve.
 */
public class ApplyActivationActivity extends BaseActivityPresenter<ApplyActivationDelegate> implements View.OnClickListener{
    private Context mContext;
    /**
     * Entries shown in the grid: uploaded images carry the server resource id, and one entry with
     * id "0" stands for the add tile, which is appended at the end whenever fewer than 8 entries
     * remain.
     */
    private List<ImageModel> list = new ArrayList<>();
    private RecyclerView recy_applyactivation;
    private TextView tv_applyactivation_count,tv_applyactivation_remarkcount,tv_applyactivation_remarkcounts;
    private EditText ed_applyactivation_remark;
    /**
     * Counts upload results, successes and failures alike, for the current batch; onActivityResult
     * resets it to 0 before a batch starts, and uploadPic compares it with the batch size to know
     * when the last result has arrived.
     */
    private int uploadCount;
    private DialogPermissions dialogPermissions;
    /**
     * Requested by requestCamera before the camera is opened.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.CAMERA};
    /**
     * Requested by requestExternal before the album picker is opened; both must be granted.
     */
    private String[] mPermissiona = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private String remark = "";
    private String packageOrderId;
    private String workId;
    /**
     * JSON array of the uploaded images, built in onClick and sent by applyPackageOrderActivation;
     * it is empty when no image was uploaded.
     */
    private String annexList = "";
    /**
     * Menu entries passed to ModifyHeaderSexDialog; onMenuClick compares the tapped text with
     * entry 0 to pick the camera, and any other entry picks the album.
     */
    private ArrayList<String> headerArrayList = new ArrayList<String>() {
        {
            add("拍照");
            add("从手机相册选择");
        }
    };
    /**
     * Holds the text of the last menu entry picked in modifyHeaderImg.
     */
    private String menu = "拍照";

    /**
     * The two extras are read back in bindEvenListener under the same keys, so the keys must stay
     * in step.
     */
    public static void open(Context context, String packageOrderId, String workId) {
        Intent i = new Intent(context, ApplyActivationActivity.class);
        i.putExtra("packageOrderId",packageOrderId);
        i.putExtra("workId",workId);
        context.startActivity(i);
    }

    @Override
    protected Class<ApplyActivationDelegate> getDelegateClass() {
        return ApplyActivationDelegate.class;
    }

    /**
     * Runs setup once the delegate's views exist: it reads the extras, fetches the views,
     * configures the grid and remark watcher, and shows the initial grid holding only the add
     * tile.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = this;
        packageOrderId = getIntent().getStringExtra("packageOrderId");
        workId = getIntent().getStringExtra("workId");
        recy_applyactivation = viewDelegate.get(R.id.recy_applyactivation);
        tv_applyactivation_count = viewDelegate.get(R.id.tv_applyactivation_count);
        ed_applyactivation_remark =  viewDelegate.get(R.id.ed_applyactivation_remark);
        tv_applyactivation_remarkcount =  viewDelegate.get(R.id.tv_applyactivation_remarkcount);
        tv_applyactivation_remarkcounts =  viewDelegate.get(R.id.tv_applyactivation_remarkcounts);
        viewDelegate.get(R.id.tv_applyactivation_submit).setOnClickListener(this);


        // Three images per row; the grid does not take part in nested scrolling, and no item
        // animator runs, since each change replaces the whole adapter.
        recy_applyactivation.setLayoutManager(new GridLayoutManager(mContext,3));
        recy_applyactivation.setNestedScrollingEnabled(false);
        recy_applyactivation.setHasFixedSize(true);
        recy_applyactivation.setItemAnimator(null);


        // 监听输入框
        ed_applyactivation_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                //实时改变输入字数
                if(ed_applyactivation_remark.getText().toString().trim().length() != 0){
                    tv_applyactivation_remarkcount.setTextColor(mContext.getResources().getColor(R.color.color333333));
                    tv_applyactivation_remarkcounts.setTextColor(mContext.getResources().getColor(R.color.color333333));
                }else{
                    tv_applyactivation_remarkcount.setTextColor(mContext.getResources().getColor(R.color.colorCCCCCC));
                    tv_applyactivation_remarkcounts.setTextColor(mContext.getResources().getColor(R.color.colorCCCCCC));
                }
                tv_applyactivation_remarkcount.setText(""+ed_applyactivation_remark.getText().toString().trim().length());


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //添加加号项
        if(list != null){
            // Seeds the add tile so that an empty grid still offers one tile to tap.
            ImageModel model = new ImageModel();
            model.id = "0";
            list.add(model);
        }
        setDoctorProve(list);
        // Records a behaviour event tagged with the work id when the screen is set up.
        Map<String,Object> map = new HashMap<>();
        map.put("workId",workId);
        behaviorUtils.behavior("combined_package_order_activate",map);
    }

    /**
     * 选择拍照或相册
     */
    public void modifyHeaderImg() {
        // The dialog receives headerArrayList in a Bundle under "menu"; the listener stores the
        // choice in menu and starts the matching permission flow.
        ModifyHeaderSexDialog modifyHeaderSexDialog = new ModifyHeaderSexDialog();
        modifyHeaderSexDialog.setOnMenuClickListener(new ModifyHeaderSexDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(String type) {
                if (type.equals(headerArrayList.get(0))) {
                    menu = "拍照";
                    requestCamera();
                } else {
                    menu = "从手机相册选择";
                    requestExternal();
                }
            }
        });
        Bundle b = new Bundle();
        b.putStringArrayList("menu",headerArrayList);
        modifyHeaderSexDialog.showDialog(getSupportFragmentManager(), "pictureDialog", b);
    }

    private void requestCamera() {
        // The explanation dialog stays up while the system permission prompt runs and is dismissed
        // in onComplete.
        dialogPermissions = new DialogPermissions("金牌护士需要申请相机权限","金牌护士需要申请相机权限，以便您能够通过相机摄像头拍照，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        // RxPermissions emits a single Boolean for the whole request, true only
                        // when every permission in mPermissions is granted; a denial shows a
                        // dialog whose confirm button opens the app's permission settings page.
                        if (aBoolean == true) {
                            openCamera();
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("相机", "去设置",new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(),"dialogAuthority");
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

    private void requestExternal() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请存储权限","金牌护士需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(mPermissiona)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        if (aBoolean == true) {
                            // Works out how many images the picker may still return: 8 minus the
                            // images already present. With 3 images plus the add tile, size is 4
                            // and count is 8 - 4 + 1 = 5; with an empty list it stays 8, and with
                            // 8 images and no tile it is 0.
                            int count = 8;
                            //判断集合是否为空
                            if(list == null || list.size() == 0){
                            }else{
                                boolean isplus = false;
                                for(int i=0;i<list.size();i++){
                                    if(list.get(i).id.equals("0")){
                                        isplus = true;
                                    }
                                }
                                if(isplus == true){//包含+
                                    count = 8 - list.size() + 1;
                                }else{//不包含+
                                    count = 8 - list.size();
                                }
                            }
                            // REQUEST_IMAGE is the request code matched in onActivityResult, where
                            // the picked paths are read back with Matisse.
                            ChooseImageUtils.choose(ApplyActivationActivity.this,count,false,REQUEST_IMAGE);
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("存储、相册", "去设置",new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    new PermissionSettingPageUtils(mContext).jumpPermissionPage();
                                }
                            });
                            dialogAuthority.show(getSupportFragmentManager(),"dialogAuthority");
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
     * Builds a new adapter over the given list on each call and attaches it, so every change to
     * list is shown by calling this again rather than through notify calls.
     */
    private void setDoctorProve(List<ImageModel> list) {
        CommonAdapter commonAdapter = new CommonAdapter<ImageModel>(mContext,R.layout.item_applypic,list) {
            @Override
            protected void convert(ViewHolder holder, final ImageModel data, final int position) {
                ImageView iv_item_applypic = (ImageView) holder.getView(R.id.iv_item_applypic);
                //展示图片
                if (data.id.equals("0")) {//+
                    GlideUtils.loadDefaultImage(mContext, R.drawable.iv_doctorprove, iv_item_applypic);
                    holder.setVisible(R.id.iv_applypic_deletes, false);
                } else {
                    GlideUtils.loadDefaultImage(mContext, data.annexMinUrl, iv_item_applypic);
                    holder.setVisible(R.id.iv_applypic_deletes, true);
                }

                //查看大图
                holder.setOnClickListener(R.id.iv_item_applypic, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the add tile opens the camera-or-album menu; tapping an image
                        // opens the full-size viewer.
                        if (data.id.equals("0")) {
                            modifyHeaderImg();
                        } else {
                            // The viewer gets the full-size URLs of the images only, without the
                            // add tile; because the tile is always re-added at the end, an image's
                            // adapter position equals its index in arrays and is passed as the
                            // starting page.
                            List<String>  arrays  = new ArrayList<String>();
                            for(int i = 0; i<list.size(); i++){
                                if(!list.get(i).id.equals("0")){
                                    arrays.add(list.get(i).annexUrl);
                                }
                            }
                            new BrowsePicDialog(mContext, arrays, position).showDialog(getSupportFragmentManager(),"browsePicDialog");
                        }
                    }
                });

                //删除图片
                holder.setOnClickListener(R.id.iv_applypic_deletes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //删除此项
                        for (int i = 0; i <list.size(); i++) {
                            if(list.get(i).id.equals(data.id)){
                                list.remove(i);
                            }
                        }
                        //删掉加号项重新添加
                        for (int i = 0; i <list.size(); i++) {
                            if(list.get(i).id.equals("0")){
                                list.remove(i);
                            }
                        }
                        //刷新
                        tv_applyactivation_count.setText("上传附件（"+list.size()+"/8)");
                        if(list.size() != 8){
                            ImageModel model = new ImageModel();
                            model.id = "0";
                            list.add(model);
                        }
                        setDoctorProve(list);
                    }
                });
            }
        };
        recy_applyactivation.setAdapter(commonAdapter);
    }

    //拍照
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            Uri photoUri = null;
            // Only one of mCameraUri or mCameraImagePath is read later, chosen by the same
            // isAndroidQ flag.
            if (isAndroidQ) {
                // 适配android 10
                photoUri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null file means createImageFile failed or found no cache directory, and
                // the camera is not started.
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                }
            }
            mCameraUri = photoUri;
            // If no Uri could be made, the camera is not started and nothing else happens.
            if (photoUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app write into the Uri, which it could not do otherwise when the
                // Uri comes from FileProvider or MediaStore.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * True from API 29 upward.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > 28;
    private static final int PERMISSION_LOCATION = 101;
    /**
     * 0x102 is 258, so it differs from REQUEST_IMAGE (102) and onActivityResult can tell the two
     * results apart.
     */
    private static final int CAMERA_REQUEST_CODE = 0x102;
    private String mCameraImagePath;
    private Uri mCameraUri;

    /**
     * The activity may be recreated while the camera app is in front; saving the Uri and path
     * keeps them available for onActivityResult after that.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }

    //适配android 10
    private Uri createImageUri() {
        // Inserts an empty image row and returns its content Uri. It uses the external image
        // collection when shared storage is mounted and the internal one otherwise, and the result
        // is null if the insert fails.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private File createImageFile() throws IOException {
        // 创建图片文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        //保存图片
        File storageDir = MyApplication.mContext.getCacheDir();
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File imageFile = new File(storageDir, timeStamp);
        // Returns null if the cache directory could not be created.
        if (storageDir.exists()) {
            return imageFile;
        } else {
            return null;
        }
    }

    /**
     * Uri转换为文件路径
     */
    public static String queryAbsolutePath(Context mContext, Uri uri) {
        // Reads the DATA column, which holds the file path, for the Uri's row. It returns null
        // when the row is missing or the query throws, and the cursor is closed in every case.
        ContentResolver resolver = mContext.getContentResolver();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(index);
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

    public static final int REQUEST_IMAGE = 102;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // A camera shot is a batch of one, so uploadPic gets count 1; on API 29 and
                    // above the path is looked up from the MediaStore Uri, and on older versions
                    // the path stored in openCamera is used.
                    uploadCount = 0;
                    if (isAndroidQ) {
                        // 针对Android 10的处理
                        String ab = queryAbsolutePath(mContext, mCameraUri);
                        uploadPic(ab, 1,0);
                    } else {
                        uploadPic(mCameraImagePath, 1,0);
                    }
                    break;
                case REQUEST_IMAGE:
                    if(data == null){

                    }else{
                        // Each picked path is uploaded with count set to the number picked, so the
                        // grid is refreshed only once every upload in the batch has reported back.
                        uploadCount = 0;
                        List<String> selected = new ArrayList<>();
                        selected = Matisse.obtainPathResult(data);
                        if(selected == null  || selected.size() == 0){

                        }else{
                            for(int i = 0; i <selected.size(); i++){
                                uploadPic(selected.get(i), selected.size(),0);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic(String path, final int count, int orientation) {
        // Registers a result listener on the upload helper and starts the upload. Each success
        // strips the add tile and appends the new image; each success or failure raises
        // uploadCount. When uploadCount reaches count, the label is updated, the tile is re-added
        // if fewer than 8 entries remain, and the grid is rebuilt. Example: 3 picked and 1 fails,
        // and the third result triggers the refresh with 2 new images.
        ToastUtils.showToast("正在上传，请稍等");
        UploadUtils.getInstance(this).setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(UploadHeadelModel.Listbean dataBean) {
                uploadCount = uploadCount + 1;
                if(uploadCount == count){
                    ToastUtils.showToast("上传成功");
                }
                if(list == null || list.size() == 0){

                }else {
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i).id.equals("0")){
                            list.remove(i);
                        }
                    }
                }
                ImageModel model = new ImageModel();
                // These fields are the ones later serialised into annexList, so the full-size URL,
                // thumbnail and original name come straight from the upload response.
                model.id = dataBean.resourceId;
                model.annexMinUrl = dataBean.thumbnail;
                model.annexUrl = dataBean.url;
                model.annexName = dataBean.primitiveName;
                list.add(model);

                if(uploadCount == count){
                    tv_applyactivation_count.setText("上传附件（"+list.size()+"/8)");
                    if(list.size() != 8){
                        ImageModel modell = new ImageModel();
                        modell.id = "0";
                        list.add(modell);
                    }
                    setDoctorProve(list);
                }
            }

            @Override
            public void onError(Throwable e) {
                uploadCount = uploadCount + 1;
                ToastUtils.showToast("上传失败");
                // Failures also count toward the batch, so a batch that ends in a failure still
                // restores the add tile and refreshes the grid.
                if(uploadCount == count){
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i).id.equals("0")){
                            list.remove(i);
                        }
                    }
                    tv_applyactivation_count.setText("上传附件（"+list.size()+"/8)");
                    if(list.size() != 8){
                        ImageModel modell = new ImageModel();
                        modell.id = "0";
                        list.add(modell);
                    }
                    setDoctorProve(list);
                }
            }
        }).uploadImg(path, "doctorprove", "1", "Android");
    }

    // 申请激活接口
    private void applyPackageOrderActivation() {
        // Sends the order id, remark, image JSON and work id. A resultcode of "1" means success:
        // it shows the server message, posts the activation event, and closes the screen; any
        // other code goes to LoadingSubscriber's default handling.
        IApiWrapper.getApiService().applyPackageOrderActivation(packageOrderId,remark,annexList,workId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext,false) {
                    @Override
                    public void onNext(final BaseModel data) {
                        if (data.resultcode.equals("1")) {
                            ToastUtils.showToast(data.msg);
                            ApplyActivation();
                            finish();
                        } else {
                            super.onNext(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_applyactivation_submit:
                // A tap is ignored whenever SingleClick.isSingle() returns true.
                if (SingleClick.isSingle()) {
                    return;
                }
                // The remark and image list are captured at tap time; the request runs only after
                // the user confirms the dialog.
                remark =  ed_applyactivation_remark.getText().toString().trim();
                List<ImageModel> images = new ArrayList<>();
                if(list == null || list.size() == 0){
                }else {
                    // The add tile is left out before serialising, so annexList holds only
                    // uploaded images.
                    for (int i = 0; i < list.size(); i++) {
                        // Only uploaded images are kept here; the add tile, with id "0", is left
                        // out of the JSON.
                        if(!list.get(i).id.equals("0")){
                            images.add(list.get(i));
                        }
                    }
                }
                // With no images, annexList is sent as an empty string.
                if(images.size()==0){
                    annexList = "";
                }else{
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the element type, so the list is written as a JSON
                    // array of ImageModel objects.
                    annexList =  gson.toJson(images, new TypeToken<List<ImageModel>>() {}.getType());
                }

                DialogComment dialogComment = new DialogComment("确定提交激活申请？提交后请耐心等待客服审核。",new DialogComment.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        applyPackageOrderActivation();
                    }
                });
                dialogComment.show(getSupportFragmentManager(),"dialogComment");
                break;
        }
    }

    /**
     * Posts an event with Code 1 on the default EventBus so that other screens can react to the
     * submitted request; applyPackageOrderActivation calls it just before finish().
     */
    public void ApplyActivation() {
        EventApplyActivation event = new EventApplyActivation();
        event.Code = 1;
        EventBus.getDefault().post(event);
    }
}
