/*
 * Shows a confirmation screen for booking one visit against an order: it displays the order name
 * and remaining count, then lets the user choose an address, a served person and a service time,
 * attach up to eight images in each of two lists, and send the reservation. onCreate reads the
 * launch extras, binds the views, puts an add-tile placeholder (id "0") into both image lists and
 * starts three lookups whose replies fill fields and labels. Pickers report back through
 * onActivityResult, which updates the shared fields and repeats the rule that enables the submit
 * button only when address, person and time are all set. Images come from the camera or the album
 * after a permission request and are uploaded one by one, with the counter u shared across a
 * batch. Submit turns both lists into JSON and sends the request after a confirmation dialog,
 * closing the screen on success.
 */
package com.bralaria.cyl.findnurse.ui.home.activity;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.baseui.activity.WebActivity;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.BrowsePicDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.PictureDialog;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.EditGuestInfoModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.model.ProtocolModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.model.UserAddressModel;
import com.bralaria.cyl.findnurse.ui.home.delegate.CombinedConfirmOrderDelegate;
import com.bralaria.cyl.findnurse.ui.mine.activity.IsTheServicePersonActivity;
import com.bralaria.cyl.findnurse.ui.mine.activity.UsualAddressActivity;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UploadUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhy.adapter.recyclerview.CommonAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * The screen's state lives in fields shared by the click handlers, the network callbacks and
 * onActivityResult. Every path that changes addressId, userGuestRelationId or time repeats the
 * same check that makes the submit button clickable with the dark background only when all three
 * are non-empty. Any new path that sets one of them needs the same check.
 */
public class CombinedConfirmOrderActivity extends BaseActivityPresenter<CombinedConfirmOrderDelegate> implements View.OnClickListener {
    private TextView tv_combinedconfirmorder_name, tv_combinedconfirmorder_num, tv_combinedconfirmorder_time, tv_combinedconfirmorder_addressname, tv_combinedconfirmorder_addresscard, tv_combinedconfirmorder_addressdetail, tv_combinedconfirmorder_doctorprove, tv_combinedconfirmorder_consumableprove;
    private TextView rv_combinedconfirmorder_subscribe;
    private RecyclerView rv_combinedconfirmorder_doctorprove, rv_combinedconfirmorder_consumableprove;
    private Context mContext;
    /**
     * time and INSURANCE start empty. An empty time keeps submission blocked, and an empty
     * INSURANCE makes the insurance link open the base address alone. images and stuffImages are
     * rebuilt from the lists on every submit.
     */
    private String day, hour, packageOrderId, packageOrderReserveId, packageOrderName, workId, images, stuffImages, name, idCard, address, time = "", INSURANCE = "", workCategoryId,wgpGoodsId;
    /**
     * Read from the launch intent, defaulting to 0; it is only displayed.
     */
    private int priceNum = 0;
    /**
     * Both stay 0 in this class and are only forwarded to the address and person pickers.
     */
    private int realNameState = 0, certificatesState = 0;
    /**
     * An empty string means "not chosen yet". The TextUtils.isEmpty checks below treat both "" and
     * null as unset.
     */
    private String addressId = "", userGuestRelationId = "", guestId = "";
    /**
     * Request code handed to ChooseImageUtils.choose; onActivityResult reads the selected album
     * paths under it.
     */
    public static final int REQUEST_IMAGE = 102;
    /**
     * Despite its name, REQUEST_CODE_PERMISSION is the code under which onActivityResult reads the
     * chosen day and hour.
     */
    private static final int REQUEST_CODE_AADRESS = 16, REQUEST_CODE_USERGUESTRELATION = 17, REQUEST_CODE_PERMISSION = 2;
    private final static int PERMISSION_LOCATION = 101;
    /**
     * Request code for the capture intent started in openCamera; its result is the photo written
     * to mCameraUri or mCameraImagePath.
     */
    private static final int CAMERA_REQUEST_CODE = 258;

    /**
     * Builds the launch intent. onCreate reads the five extras back under the same keys, and
     * priceNum falls back to 0 there when the extra is absent.
     */
    public static void open(Context context, String packageOrderId, String packageOrderReserveId, String packageOrderName, int priceNum, String workId) {
        Intent intent = new Intent(context, CombinedConfirmOrderActivity.class);
        intent.putExtra("packageOrderId", packageOrderId);
        intent.putExtra("packageOrderReserveId", packageOrderReserveId);
        intent.putExtra("packageOrderName", packageOrderName);
        intent.putExtra("priceNum", priceNum);
        intent.putExtra("workId", workId);
        context.startActivity(intent);
    }

    @Override
    protected Class<CombinedConfirmOrderDelegate> getDelegateClass() {
        return CombinedConfirmOrderDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // getStringExtra returns null for a missing key, so a launch that skips open leaves these
        // ids null.
        packageOrderId = this.getIntent().getStringExtra("packageOrderId");
        packageOrderReserveId = this.getIntent().getStringExtra("packageOrderReserveId");
        packageOrderName = this.getIntent().getStringExtra("packageOrderName");
        priceNum = this.getIntent().getIntExtra("priceNum", 0);
        workId = this.getIntent().getStringExtra("workId");
        tv_combinedconfirmorder_name = viewDelegate.get(R.id.tv_combinedconfirmorder_name);
        tv_combinedconfirmorder_num = viewDelegate.get(R.id.tv_combinedconfirmorder_num);
        tv_combinedconfirmorder_addresscard = viewDelegate.get(R.id.tv_combinedconfirmorder_addresscard);
        tv_combinedconfirmorder_doctorprove = viewDelegate.get(R.id.tv_combinedconfirmorder_doctorprove);
        rv_combinedconfirmorder_doctorprove = viewDelegate.get(R.id.rv_combinedconfirmorder_doctorprove);
        rv_combinedconfirmorder_consumableprove = viewDelegate.get(R.id.rv_combinedconfirmorder_consumableprove);
        tv_combinedconfirmorder_consumableprove = viewDelegate.get(R.id.tv_combinedconfirmorder_consumableprove);
        tv_combinedconfirmorder_time = viewDelegate.get(R.id.tv_combinedconfirmorder_time);
        tv_combinedconfirmorder_addressname = viewDelegate.get(R.id.tv_combinedconfirmorder_addressname);
        tv_combinedconfirmorder_addressdetail = viewDelegate.get(R.id.tv_combinedconfirmorder_addressdetail);
        rv_combinedconfirmorder_subscribe = viewDelegate.get(R.id.rv_combinedconfirmorder_subscribe);
        // Only these five views react to taps; the image lists get their own listeners from the
        // adapters.
        viewDelegate.get(R.id.tv_combinedconfirmorder_insurance).setOnClickListener(this);
        viewDelegate.get(R.id.ll_combinedconfirmorder_address).setOnClickListener(this);
        viewDelegate.get(R.id.ll_combinedconfirmorder_time).setOnClickListener(this);
        viewDelegate.get(R.id.rv_combinedconfirmorder_subscribe).setOnClickListener(this);
        viewDelegate.get(R.id.ll_combinedconfirmorder_addressinfo).setOnClickListener(this);
        // A RecyclerView needs its own LayoutManager instance, so each list gets a separate
        // horizontal one.
        LinearLayoutManager hManager = new LinearLayoutManager(mContext);
        hManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_combinedconfirmorder_doctorprove.setLayoutManager(hManager);
        LinearLayoutManager hManagerc = new LinearLayoutManager(mContext);
        hManagerc.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_combinedconfirmorder_consumableprove.setLayoutManager(hManagerc);
        // Submission starts disabled and becomes clickable only once address, person and time are
        // all set.
        rv_combinedconfirmorder_subscribe.setClickable(false);
        tv_combinedconfirmorder_name.setText(packageOrderName);
        // Example: priceNum 3 shows "剩余3次".
        tv_combinedconfirmorder_num.setText("剩余" + priceNum + "次");
        // Seeds each list with the id "0" placeholder, which the adapters draw as the add tile.
        // The same object goes into both lists; it is only ever checked by its id.
        ImageModel model = new ImageModel();
        model.id = "0";
        model.annexName = "";
        model.annexUrl = "";
        model.annexMinUrl = "";
        list.add(model);
        listc.add(model);
        setDoctorProve(list);
        setConsumableprove(listc);
        // Fetches a fixed protocol record whose link becomes INSURANCE, the path opened from the
        // insurance label.
        getProtocolToApp("2e61dd0e6dbe4d9c9cee59890f57ba4e");
        // Both ids are still empty here, so the first lookups run with empty ids. A successful
        // reply fills the ids and labels and re-checks the submit button.
        getUserAddress(addressId);
        getEditGuestInfo(userGuestRelationId);
        // Reports the visit with the three ids as behavior parameters, then records the screen
        // name for statistics.
        Map<String, Object> params = new HashMap<>();
        params.put("workId", workId);
        params.put("packageOrderId", packageOrderId);
        params.put("packageOrderReserveId", packageOrderReserveId);
        behaviorUtils.behavior("package_reserve_place_order", params);
        statisticsUtils.Statistics("CombinedConfirmOrderActivity");
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only when SingleClick.isSingle() returns false.
        switch (v.getId()) {
            case R.id.ll_combinedconfirmorder_address:
                if (!SingleClick.isSingle()) {
                    // Passes the current addressId, so the picker receives the address already on
                    // screen, plus the two state fields.
                    UsualAddressActivity.open(this, mContext, realNameState, certificatesState, addressId);
                }
                break;
            case R.id.ll_combinedconfirmorder_addressinfo:
                if (!SingleClick.isSingle()) {
                    // Passes the current userGuestRelationId, the two state fields and the mode
                    // value 1.
                    IsTheServicePersonActivity.open(this, mContext, realNameState, certificatesState, userGuestRelationId, 1);
                }
                break;
            case R.id.ll_combinedconfirmorder_time:
                if (!SingleClick.isSingle()) {
                    // Opens the time picker for this workId with mode 3 and empty remaining
                    // arguments. onActivityResult reads the day and hour from a result with
                    // REQUEST_CODE_PERMISSION.
                    SelectServiceTimeActivity.open(this, mContext, workId, "", 3, "", "", "", "", "");
                }
                break;
            case R.id.tv_combinedconfirmorder_insurance:
                if (!SingleClick.isSingle()) {
                    // INSURANCE is the path stored by getProtocolToApp. Before that call succeeds
                    // it is empty and only the base address is opened.
                    WebActivity.open(mContext, "安康到家", "https://resource.carehub.example" + INSURANCE);
                }
                break;
            case R.id.rv_combinedconfirmorder_subscribe:
                if (!SingleClick.isSingle()) {
                    // The checks run in a fixed order, so the toast names the first missing
                    // choice: address, then person, then time. Work continues only when all three
                    // are set.
                    if (TextUtils.isEmpty(addressId)) {
                        ToastUtils.showToast("请选择地址信息");
                    } else if (TextUtils.isEmpty(userGuestRelationId)) {
                        ToastUtils.showToast("请选择被服务人");
                    } else if (TextUtils.isEmpty(time)) {
                        ToastUtils.showToast("请选择服务时间");
                    } else {
                        // Finds the last placeholder index and drops it from a copy, so the add
                        // tile is never sent while the on-screen list keeps it. Example: [a, b,
                        // placeholder] gives k = 2, and images becomes a JSON array of a and b. A
                        // list holding only the placeholder leaves images as "".
                        int k = -1;
                        images = "";
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).id.equals("0")) {
                                k = i;
                            }
                        }
                        // The copy keeps the adapter's list unchanged if the user cancels the
                        // confirmation.
                        List<ImageModel> imageList = new ArrayList<>(list);
                        if (k != -1) {
                            imageList.remove(k);
                        }
                        if (imageList.size() != 0) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ImageModel>>() {
                            }.getType();
                            images = gson.toJson(imageList, type);//将集合转换为json字符串,之类集合存到了json数组中了；
                        }
                        // Same pass for the consumable list, producing stuffImages; k must be
                        // reset so a stale index from the first list is not reused.
                        k = -1;
                        stuffImages = "";
                        for (int i = 0; i < listc.size(); i++) {
                            if (listc.get(i).id.equals("0")) {
                                k = i;
                            }
                        }
                        List<ImageModel> stuffList = new ArrayList<>(listc);
                        if (k != -1) {
                            stuffList.remove(k);
                        }
                        if (stuffList.size() != 0) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ImageModel>>() {
                            }.getType();
                            stuffImages = gson.toJson(stuffList, type);//将集合转换为json字符串,之类集合存到了json数组中了；
                        }
                        // The reservation is sent only from the dialog's confirm callback, using
                        // the images and stuffImages just built.
                        new DialogComment("预约成功后，客服会主动联系您，请耐心等待并保持电话畅通。您确定预约该服务吗？", new DialogComment.DialogCommentInterfaca() {
                            @Override
                            public void onConfirmListener() {
                                applyPackageOrderReserve();
                            }
                        }).show(getSupportFragmentManager(), "dialogComment");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On result code "1" with a non-empty linkUrl, stores the link in INSURANCE; an empty link
     * keeps the previous value. Any other code goes to LoadingSubscriber's own onNext.
     */
    private void getProtocolToApp(String id) {
        IApiWrapper.getApiService().getProtocolToApp(id)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<ProtocolModel>>(mContext, false) {

                    @Override
                    public void onNext(BaseModel<ProtocolModel> model) {
                        if ("1".equals(model.resultcode)) {
                            if (!TextUtils.isEmpty(model.result.linkUrl)) {
                                INSURANCE = model.result.linkUrl;
                            }
                        } else {
                            super.onNext(model);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a picker closed without a result leaves earlier
        // choices unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_AADRESS:
                    if (data != null) {
                        // The returned id replaces addressId even when it is empty or missing;
                        // only a non-empty id triggers a reload, and that reload sets the label
                        // and the button state.
                        addressId = data.getStringExtra("addressId");
                        if (!TextUtils.isEmpty(addressId)) {
                            getUserAddress(addressId);
                        }
                    }
                    break;
                case REQUEST_CODE_USERGUESTRELATION:
                    if (data != null) {
                        // Same as the address case: the id is replaced first, and only a non-empty
                        // one reloads the person's details.
                        userGuestRelationId = data.getStringExtra("userGuestRelationId");
                        if (!TextUtils.isEmpty(userGuestRelationId)) {
                            getEditGuestInfo(userGuestRelationId);
                        }
                    }
                    break;
                case REQUEST_CODE_PERMISSION:
                    if (data != null) {
                        // day is converted with CodeUtils.formatMillisecond and formatted for
                        // display, and hour is appended after a space. The result is both the
                        // label text and the tail of the date string sent in the reservation.
                        day = data.getStringExtra("day");
                        hour = data.getStringExtra("hour");
                        time = CodeUtils.formatDateMD1(CodeUtils.formatMillisecond(day)) + " " + hour;
                        tv_combinedconfirmorder_time.setText(time);
                        tv_combinedconfirmorder_time.setTextColor(getResources().getColor(R.color.color333333));
                        // Picking a time is one of the three paths that can complete the required
                        // choices, so the button state is re-checked here.
                        if (!TextUtils.isEmpty(addressId) && !TextUtils.isEmpty(userGuestRelationId) && !TextUtils.isEmpty(time)) {
                            rv_combinedconfirmorder_subscribe.setClickable(true);
                            rv_combinedconfirmorder_subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                        } else {
                            rv_combinedconfirmorder_subscribe.setClickable(false);
                            rv_combinedconfirmorder_subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                        }
                    }
                    break;
                case REQUEST_IMAGE:
                    if (data != null) {
                        // u counts finished uploads in this batch and must be 0 before any upload
                        // starts, because every callback compares it with the batch size.
                        u = 0;
                        List<String> mSelectPath = new ArrayList<>();
                        // Each selected path is uploaded separately with the batch size, so the
                        // list and adapter refresh only once, on the last callback. mType, set
                        // when the add tile was tapped, decides which list receives the images.
                        mSelectPath = Matisse.obtainPathResult(data);
                        if (mType == 0) {
                            if (mSelectPath != null && mSelectPath.size() != 0) {
                                for (int i = 0; i < mSelectPath.size(); i++) {
                                    uploadPic(mSelectPath.get(i), mSelectPath.size(), 0);
                                }
                            }
                        } else if (mType == 1) {
                            if (mSelectPath != null && mSelectPath.size() != 0) {
                                for (int i = 0; i < mSelectPath.size(); i++) {
                                    uploadPic(mSelectPath.get(i), mSelectPath.size(), 1);
                                }
                            }
                        }
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera returns one photo, so the batch size is 1; mType again picks the
                    // list.
                    u = 0;
                    if (mType == 0) {
                        // On API 29 and later the file path is looked up from the MediaStore uri
                        // inserted by openCamera. Earlier versions use the file path openCamera
                        // recorded.
                        if (isAndroidQ) {
                            // Android 10 使用图片uri加载
                            uploadPic(queryAbsolutePath(mContext, mCameraUri), 1, 0);
                        } else {
                            // 使用图片路径加载
                            uploadPic(mCameraImagePath, 1, 0);
                        }
                    } else if (mType == 1) {
                        if (isAndroidQ) {
                            // Android 10 使用图片uri加载
                            uploadPic(queryAbsolutePath(mContext, mCameraUri), 1, 1);
                        } else {
                            // 使用图片路径加载
                            uploadPic(mCameraImagePath, 1, 1);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Both are set by openCamera before the camera starts. Before API 29 both are filled; from API
     * 29 only the uri is.
     */
    private Uri mCameraUri;//调用相机返回图片路径
    private String mCameraImagePath;//调用相机返回图片文件

    /**
     * The camera target is kept in the saved state so that a recreated activity can still find the
     * photo when the camera result arrives.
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
        // Restores the values written in onSaveInstanceState, so the camera branch of
        // onActivityResult reads the same target.
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }
    /**
     * Decides both where openCamera stores the photo and how the camera result is read back.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;// 是否是Android 10以上手机

    /**
     * 打开系统相机
     */
    private void openCamera() {
        // If no app resolves the capture intent, the method returns without launching anything or
        // touching mCameraUri.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有相机
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            Uri photoUri = null;
            if (isAndroidQ) {
                // 适配android 10
                photoUri = createImageUri();
            } else {
                // Before API 29 the photo goes into a file. If creating it fails or returns null,
                // photoUri stays null and the camera is not started.
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    // From API 24 a file: uri cannot be handed to another app, so the uri comes
                    // from the FileProvider registered under the package name plus
                    // ".fileprovider".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
                        photoUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                }
            }

            // mCameraUri is written even when null, which clears a target left over from an
            // earlier attempt.
            mCameraUri = photoUri;
            if (photoUri != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The write grant lets the camera app store the photo into the content uri.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     *
     * @return 图片的uri
     */
    private Uri createImageUri() {
        // Inserts an empty MediaStore image row and returns its uri for the camera to write into.
        // The external collection is used when storage is mounted, the internal one otherwise. If
        // insert returns null, openCamera does not launch.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 创建保存图片的文件
     */
    private File createImageFile() throws IOException {
        // Names the file after the current time in the pattern yyyyMMdd_HHmmss, inside the app's
        // external pictures directory.
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = MyApplication.mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && !storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageName);
        // Returns null unless the storage holding the file is mounted; openCamera treats null as
        // "do not launch".
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return tempFile;
        } else {
            return null;
        }
    }

    /**
     * 获取绝对路径 Android 10以后使用这种方法
     *
     * @param context 上下文对象
     * @param uri     资源Uri
     * @return String 资源真实路径
     */
    public static String queryAbsolutePath(Context context, Uri uri) {
        // Reads the DATA column of the first row for uri. Returns null when the query gives no
        // cursor, has no rows or throws. The cursor is closed in every case.
        String path = null;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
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


    /**
     * Sends the reservation with both order ids, the date string, the address, guestId and the two
     * JSON strings from the last submit. On result code "1" it shows a success toast and closes
     * the screen; any other code goes to LoadingSubscriber's handling.
     */
    private void applyPackageOrderReserve() {
        // The chosen day's own year is prefixed to its month/day and hour, so a day after New Year
        // keeps its year. guestId, not userGuestRelationId, identifies the served person in this
        // request.
        IApiWrapper.getApiService().applyPackageOrderReserve(packageOrderId, packageOrderReserveId, CodeUtils.formatDatey(CodeUtils.formatMillisecond(day)) + "-" + time, addressId, guestId, images, stuffImages)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, false) {

                    @Override
                    public void onNext(BaseModel model) {
                        if (model.resultcode.equals("1")) {
                            ToastUtils.showToast("预约成功!");
                            finish();
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Both requestCamera and requestExternal ask for this whole array, so the album path also
     * requests the camera.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Set to WAY_CAMREA or WAY_ALBUM by the picture dialog callbacks just before the matching
     * permission request.
     */
    private int mWay = -1;
    private final static int WAY_CAMREA = 0;
    private final static int WAY_ALBUM = 1;

    /**
     * Uploads one file and, in the callback, adds it to list for type 0 or to listc for type 1.
     * All files in a batch share the counter u: each success or failure adds one, and the list is
     * redrawn only when u reaches size.
     */
    private void uploadPic(String fileImage, final int size, final int type) {
        ToastUtils.showToast("正在上传，请稍等");
        UploadUtils.getInstance(CombinedConfirmOrderActivity.this).setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(UploadHeadelModel.Listbean bean) {
                u++;
                if (u == size) {
                    ToastUtils.showToast("上传成功");
                }
                if (type == 0) {
                    // The placeholder, if present, is removed before the new image is appended, so
                    // real images stay ahead of the add tile.
                    int k = -1;
                    if (list != null && list.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).id.equals("0")) {
                                k = i;
                            }
                        }
                        if (k != -1) {
                            list.remove(k);
                        }
                    }
                    ImageModel model = new ImageModel();
                    model.id = bean.resourceId;
                    model.annexName = bean.primitiveName;
                    model.annexUrl = bean.url;
                    model.annexMinUrl = bean.thumbnail;
                    list.add(model);
                    // Example: two real images and a batch of three that all succeed. After the
                    // third callback list holds 5, maxNump becomes 3, the label reads (5/8), and a
                    // placeholder is appended because 5 is below 8. At 8 no placeholder is added,
                    // so the add tile disappears.
                    if (u == size) {
                        maxNump = max - list.size();
                        tv_combinedconfirmorder_doctorprove.setText("上传就医证明（" + list.size() + "/" + 8 + ")");
                        if (list != null && list.size() != max) {
                            ImageModel model1 = new ImageModel();
                            model1.id = "0";
                            model1.annexName = "";
                            model1.annexUrl = "";
                            model1.annexMinUrl = "";
                            list.add(list.size(), model1);
                        }
                        setDoctorProve(list);
                    }
                } else if (type == 1) {
                    // Same steps for the consumable list, updating maxNumc and the consumable
                    // label.
                    int k = -1;
                    if (listc != null && listc.size() != 0) {
                        for (int i = 0; i < listc.size(); i++) {
                            if (listc.get(i).id.equals("0")) {
                                k = i;
                            }
                        }
                        if (k != -1) {
                            listc.remove(k);
                        }
                    }
                    ImageModel model = new ImageModel();
                    model.id = bean.resourceId;
                    model.annexName = bean.primitiveName;
                    model.annexUrl = bean.url;
                    model.annexMinUrl = bean.thumbnail;
                    listc.add(model);
                    if (u == size) {
                        maxNumc = max - listc.size();
                        tv_combinedconfirmorder_consumableprove.setText("上传耗材购买证明（" + listc.size() + "/" + 8 + ")");
                        if (listc != null && listc.size() != max) {
                            ImageModel model1 = new ImageModel();
                            model1.id = "0";
                            model1.annexName = "";
                            model1.annexUrl = "";
                            model1.annexMinUrl = "";
                            listc.add(listc.size(), model1);
                        }
                        setConsumableprove(listc);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure still counts toward the batch, so the last callback can finish the
                // refresh, but nothing is added for the failed file.
                u++;
                ToastUtils.showToast("上传失败");
                if (u == size) {
                    // Every placeholder is removed first, whether or not earlier successes already
                    // removed it. Exactly one is then restored when the list is below 8. Example:
                    // in a batch of two where the first succeeds and the second fails, the success
                    // removed the placeholder and added one image, and this branch recomputes from
                    // that list and restores the placeholder.
                    List<ImageModel> target = type == 0 ? list : listc;
                    for (int i = target.size() - 1; i >= 0; i--) {
                        if (target.get(i).id.equals("0")) {
                            target.remove(i);
                        }
                    }
                    if (type == 0) {
                        maxNump = max - list.size();
                        tv_combinedconfirmorder_doctorprove.setText("上传就医证明（" + list.size() + "/" + 8 + ")");
                    } else {
                        maxNumc = max - listc.size();
                        tv_combinedconfirmorder_consumableprove.setText("上传耗材购买证明（" + listc.size() + "/" + 8 + ")");
                    }
                    if (target.size() != max) {
                        ImageModel model1 = new ImageModel();
                        model1.id = "0";
                        model1.annexName = "";
                        model1.annexUrl = "";
                        model1.annexMinUrl = "";
                        target.add(target.size(), model1);
                    }
                    if (type == 0) {
                        setDoctorProve(list);
                    } else {
                        setConsumableprove(listc);
                    }
                }
            }
        }).uploadImg(fileImage, "doctorprove", "1", "Android");
    }

    /**
     * These values match the 0 and 1 that mType and the type argument of uploadPic are compared
     * against.
     */
    private final static int TYPE_P = 0, TYPE_C = 1;
    /**
     * Completed-callback counter for the current upload batch, reset to 0 in onActivityResult
     * before each batch.
     */
    private int u = 0;
    /**
     * Upper bound on real images per list. A full list carries no placeholder.
     */
    private int max = 8;
    /**
     * Remaining free slots per list, recomputed after uploads and deletions and used as the album
     * picker's selection limit.
     */
    private int maxNump = max, maxNumc = max;
    /**
     * Which list the next camera or album result goes into; it is -1 until an add tile is tapped.
     */
    private int mType = -1;
    /**
     * When present, the placeholder is always the last item. Real images come first, and the list
     * holds at most max items.
     */
    private List<ImageModel> list = new ArrayList<>();
    private List<ImageModel> listc = new ArrayList<>();

    /**
     * Re-checks the submit button and rebuilds the adapter over the given list. Every caller
     * passes the field list, so the parameter that shadows it is the same object, and edits in the
     * click handlers change the field.
     */
    private void setDoctorProve(List<ImageModel> list) {
        if (!TextUtils.isEmpty(addressId) && !TextUtils.isEmpty(userGuestRelationId) && !TextUtils.isEmpty(time)) {
            rv_combinedconfirmorder_subscribe.setClickable(true);
            rv_combinedconfirmorder_subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
        } else {
            rv_combinedconfirmorder_subscribe.setClickable(false);
            rv_combinedconfirmorder_subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
        }
        // A new adapter is built on each call instead of notifying the old one, so every change to
        // the list ends in a call here.
        CommonAdapter adapter = new CommonAdapter<ImageModel>(mContext, R.layout.item_doctor_prove, list) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final ImageModel data, final int position) {
                // v_item_doctorprove is shown only on the first item.
                if (position == 0) {
                    holder.setVisible(R.id.v_item_doctorprove, true);
                } else {
                    holder.setVisible(R.id.v_item_doctorprove, false);
                }
                ImageView iv_doctorprove_logo = (ImageView) holder.getView(R.id.iv_item_doctorprove);
                // The placeholder shows the add drawable without a delete button; a real image
                // shows its thumbnail with rounded corners of 16 and a delete button.
                if (data.id.equals("0")) {
                    GlideUtils.loadImage(mContext, R.drawable.iv_doctorprove, iv_doctorprove_logo);
                    holder.setVisible(R.id.iv_doctorprove_deletes, false);
                } else {
                    GlideUtils.loadCustRoundCircleImage(mContext, data.annexMinUrl, iv_doctorprove_logo, RoundedCornersTransformation.CornerType.ALL, 16);
                    holder.setVisible(R.id.iv_doctorprove_deletes, true);
                }
                holder.setOnClickListener(R.id.iv_item_doctorprove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the add tile sets mType to TYPE_P, so the next picker or camera
                        // result goes into list, then opens the source dialog with attach position
                        // 1.
                        if (data.id.equals("0")) {
                            mType = TYPE_P;
                            showDialog(mContext, 1);
                        } else {
                            // The browse list skips the placeholder. Because the placeholder is
                            // last, position is also this image's index in list1.
                            List<String> list1 = new ArrayList<>();
                            if (list != null && list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (!list.get(i).id.equals("0")) {
                                        list1.add(list.get(i).annexUrl);
                                    }
                                }
                            }
                            BrowsePicDialog browsePicDialog = new BrowsePicDialog(mContext, list1, position);
                            browsePicDialog.showDialog(getSupportFragmentManager(), "browsePicDialog");
                        }
                    }
                });
                holder.setOnClickListener(R.id.iv_doctorprove_deletes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the tapped image and the placeholder, recomputes free slots and
                        // the label, and appends a fresh placeholder unless the list is full.
                        // Example: eight images and no placeholder, minus one, gives 7, maxNump 1,
                        // the label (7/8), and the add tile returns.
                        list.remove(data);
                        if (list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).id.equals("0")) {
                                    list.remove(list.get(i));
                                }
                            }
                        }
                        maxNump = max - list.size();
                        tv_combinedconfirmorder_doctorprove.setText("上传就医证明（" + list.size() + "/" + 8 + ")");
                        if (list != null && list.size() != max) {
                            ImageModel model = new ImageModel();
                            model.id = "0";
                            model.annexName = "";
                            model.annexUrl = "";
                            model.annexMinUrl = "";
                            list.add(list.size(), model);
                        }
                        setDoctorProve(list);
                    }
                });
            }
        };
        rv_combinedconfirmorder_doctorprove.setAdapter(adapter);
    }

    /**
     * Same flow as setDoctorProve but for listc and the consumable label. Its add tile is drawn
     * with loadDefaultImage, and tapping it selects TYPE_C with attach position 2.
     */
    private void setConsumableprove(List<ImageModel> listc) {
        if (!TextUtils.isEmpty(addressId) && !TextUtils.isEmpty(userGuestRelationId) && !TextUtils.isEmpty(time)) {
            rv_combinedconfirmorder_subscribe.setClickable(true);
            rv_combinedconfirmorder_subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
        } else {
            rv_combinedconfirmorder_subscribe.setClickable(false);
            rv_combinedconfirmorder_subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
        }
        CommonAdapter adapter = new CommonAdapter<ImageModel>(mContext, R.layout.item_doctor_prove, listc) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final ImageModel data, final int position) {
                if (position == 0) {
                    holder.setVisible(R.id.v_item_doctorprove, true);
                } else {
                    holder.setVisible(R.id.v_item_doctorprove, false);
                }
                ImageView iv_doctorprove_logo = (ImageView) holder.getView(R.id.iv_item_doctorprove);
                if (data.id.equals("0")) {
                    GlideUtils.loadDefaultImage(mContext, R.drawable.iv_doctorprove, iv_doctorprove_logo);
                    holder.setVisible(R.id.iv_doctorprove_deletes, false);
                } else {
                    GlideUtils.loadCustRoundCircleImage(mContext, data.annexMinUrl, iv_doctorprove_logo, RoundedCornersTransformation.CornerType.ALL, 16);
                    holder.setVisible(R.id.iv_doctorprove_deletes, true);
                }
                holder.setOnClickListener(R.id.iv_item_doctorprove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the add tile sets mType to TYPE_C, so results go into listc.
                        if (data.id.equals("0")) {
                            mType = TYPE_C;
                            showDialog(mContext, 2);
                        } else {
                            List<String> list = new ArrayList<>();
                            if (listc != null && listc.size() != 0) {
                                for (int i = 0; i < listc.size(); i++) {
                                    if (!listc.get(i).id.equals("0")) {
                                        list.add(listc.get(i).annexUrl);
                                    }
                                }
                            }
                            BrowsePicDialog browsePicDialog = new BrowsePicDialog(mContext, list, position);
                            browsePicDialog.showDialog(getSupportFragmentManager(), "browsePicDialog");
                        }
                    }
                });
                holder.setOnClickListener(R.id.iv_doctorprove_deletes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same deletion steps as the doctor-proof list, keeping maxNumc and the
                        // consumable label in step with listc.
                        listc.remove(data);
                        if (listc.size() != 0) {
                            for (int i = 0; i < listc.size(); i++) {
                                if (listc.get(i).id.equals("0")) {
                                    listc.remove(listc.get(i));
                                }
                            }
                        }
                        maxNumc = max - listc.size();
                        tv_combinedconfirmorder_consumableprove.setText("上传耗材购买证明（" + listc.size() + "/" + 8 + ")");
                        if (listc != null && listc.size() != max) {
                            ImageModel model = new ImageModel();
                            model.id = "0";
                            model.annexName = "";
                            model.annexUrl = "";
                            model.annexMinUrl = "";
                            listc.add(listc.size(), model);
                        }
                        setConsumableprove(listc);
                    }
                });
            }
        };
        rv_combinedconfirmorder_consumableprove.setAdapter(adapter);
    }

    /**
     * Opens the camera-or-album chooser and passes attachPos (1 for doctor proof, 2 for
     * consumables) and packageOrderId through to PictureDialog. The camera choice goes through
     * requestCamera, the album choice through requestExternal.
     */
    private void showDialog(Context context, int attachPos) {
        PictureDialog pictureDialog = new PictureDialog(context, new PictureDialog.DialogCameraInterface() {
            @Override
            public void onCameraListener() {
                mWay = WAY_CAMREA;
                requestCamera();
            }

            @Override
            public void onAlbumListener() {
                mWay = WAY_ALBUM;
                requestExternal();
            }
        }, attachPos, packageOrderId, "");
        pictureDialog.show(getSupportFragmentManager(), "pictureDialog");
    }

    /**
     * Shared by both requests; each request replaces it, and its onComplete dismisses the current
     * one.
     */
    private DialogPermissions dialogPermissions;

    /**
     * Shows an explanation dialog, then requests all three permissions. RxPermissions.request
     * emits a single Boolean that is true only when every permission is granted. True opens the
     * camera; false shows a dialog whose confirm opens the permission settings page.
     */
    private void requestCamera() {
        dialogPermissions = new DialogPermissions("安康到家需要申请相机、存储权限", "安康到家需要申请相机、存储权限，以便您能够通过相机摄像头拍照或相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {// 打开相机
                            openCamera();
                        } else {// 弹出弹窗
                            DialogAuthority dialogAuthority = new DialogAuthority("存储、相册、相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils setting = new PermissionSettingPageUtils(mContext);
                                    setting.jumpPermissionPage();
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
                        // The explanation dialog stays up until the request stream completes after
                        // its single result.
                        dialogPermissions.dismiss();
                    }
                });
    }

    /**
     * Same flow as requestCamera, except that a grant opens the album picker instead of the
     * camera.
     */
    private void requestExternal() {
        dialogPermissions = new DialogPermissions("安康到家需要申请存储权限", "安康到家需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {// 打开相册
                            // This local shadows the max field and becomes the picker's selection
                            // limit. Example: list holds 3 real images, so maxNump is 5 and at
                            // most 5 can be picked. It stays 8 if mType is neither 0 nor 1.
                            int max = 8;
                            if (mType == 0) {
                                max = maxNump;
                            } else if (mType == 1) {
                                max = maxNumc;
                            }
                            ChooseImageUtils.choose(CombinedConfirmOrderActivity.this, max, false, REQUEST_IMAGE);
                        } else {// 弹出弹窗
                            DialogAuthority dialogAuthority = new DialogAuthority("存储、相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils setting = new PermissionSettingPageUtils(mContext);
                                    setting.jumpPermissionPage();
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
     * Asks for an address using the city stored under HOME_LOCATION_CITY and the given id. On code
     * "1" it stores the address text and the returned id, shows the text, and re-checks the submit
     * button.
     */
    private void getUserAddress(String id) {
        IApiWrapper.getApiService().getDefaultUserAddress(SpUtils.keygetValue("HOME_LOCATION_CITY"), id)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<UserAddressModel>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<UserAddressModel> model) {
                        if (model.resultcode.equals("1")) {
                            address = model.result.address;
                            // addressId is overwritten with the server's id, so the initial call
                            // made with an empty id can still fill it.
                            addressId = model.result.id;
                            tv_combinedconfirmorder_addressdetail.setText(address);
                            tv_combinedconfirmorder_addressdetail.setTextColor(mContext.getResources().getColor(R.color.color333333));
                            if (!TextUtils.isEmpty(addressId) && !TextUtils.isEmpty(userGuestRelationId) && !TextUtils.isEmpty(time)) {
                                rv_combinedconfirmorder_subscribe.setClickable(true);
                                rv_combinedconfirmorder_subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                            } else {
                                rv_combinedconfirmorder_subscribe.setClickable(false);
                                rv_combinedconfirmorder_subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                            }
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Loads the served person's record for the given id. On code "1" it keeps name, idCard, the
     * relation id and guestId, then re-checks the submit button.
     */
    private void getEditGuestInfo(String id) {
        IApiWrapper.getApiService().getDefaultGuestInfo(id)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseModel<EditGuestInfoModel>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<EditGuestInfoModel> model) {
                        if (model.resultcode.equals("1")) {
                            name = model.result.name;
                            idCard = model.result.idCard;
                            userGuestRelationId = model.result.id;
                            guestId = model.result.guestId;
                            tv_combinedconfirmorder_addressname.setText(name);
                            // The label shows idCard as formatted by CodeUtils.formatHintCard,
                            // while the name label is made visible.
                            tv_combinedconfirmorder_addresscard.setText(CodeUtils.formatHintCard(idCard));
                            tv_combinedconfirmorder_addressname.setVisibility(View.VISIBLE);
                            tv_combinedconfirmorder_addresscard.setTextColor(mContext.getResources().getColor(R.color.color333333));
                            if (!TextUtils.isEmpty(addressId) && !TextUtils.isEmpty(userGuestRelationId) && !TextUtils.isEmpty(time)) {
                                rv_combinedconfirmorder_subscribe.setClickable(true);
                                rv_combinedconfirmorder_subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                            } else {
                                rv_combinedconfirmorder_subscribe.setClickable(false);
                                rv_combinedconfirmorder_subscribe.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                            }
                        } else {
                            super.onNext(model);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

}
