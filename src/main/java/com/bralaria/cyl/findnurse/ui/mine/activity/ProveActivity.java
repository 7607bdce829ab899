/*
 * Lets the user attach up to eight proof images to an order, either medical proof (type 1) or
 * consumable purchase proof (any other type), and submit them. onCreate reads the order and task
 * ids and starts three independent requests: the order snapshot fills the header and decides
 * whether the order is still editable, the certificate request fills the image list, and the
 * identifier request supplies the server path prefix for uploads. New images come from the camera
 * or an album picker after a permission prompt, and each one is uploaded through UploadUtils.
 * Every success is appended to the shared list, where an entry with id "0" stands for the "add"
 * tile at the end. Submitting drops that tile, joins the image URLs with commas and posts them,
 * closing the screen on success.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.BrowsePicDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.PictureDialog;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.CertificateModel;
import com.bralaria.cyl.findnurse.model.IdentifierModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.model.OrderSnapshotModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.ProveDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.RoundImageView;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 上传就医证明、耗材购买证明页面
 */
public class ProveActivity extends BaseActivityPresenter<ProveDelegate> implements View.OnClickListener {

    /**
     * Activity context handed to dialogs, adapters, Glide and the request subscribers.
     */
    private Context mContext;
    private static final int REQUEST_CODE_PERMISSION = 2;
    private String[] mPermissiona = {Manifest.permission.CAMERA};
    /**
     * Capture source last chosen in the picture dialog: WAY_CAMREA or WAY_ALBUM, -1 before any
     * choice.
     */
    private static final int WAY_CAMREA = 0;
    private static final int WAY_ALBUM = 1;
    /**
     * Request code for the camera intent; onActivityResult uses it to tell a photo result apart
     * from an album result.
     */
    private static final int CAMERA_REQUEST_CODE = 0x102;
    private static final int PERMISSION_LOCATION = 101;
    private static final int PERMISSION_LOCATIOA = 102;
    //多选图片
    public static final int REQUEST_IMAGE = 102;
    private int mWay = -1;
    private String[] mPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //TYPE  1:就医证明；其他：耗材购买证明
    private int mType = -1;
    private DialogPermissions dialogPermissions;
    /**
     * Number of images still allowed, passed to the album picker as its selection limit. It is
     * recomputed as max minus the current real image count, for example 3 stored images give 8 - 3
     * = 5.
     */
    private int maxNump = 8;
    private static final int REQUEST_CODE_AADRESS = 0x10;
    /**
     * Counts finished upload callbacks, successes and failures alike, in the current batch. It is
     * reset to 0 before each batch and compared with the batch size to find the last callback.
     */
    private int u = 0;
    /**
     * Upper bound on images per proof, matching the "/8" shown in the header label.
     */
    private int max = 8;
    /**
     * Images shown in the grid. Real images keep their server id, and the "add" tile has id "0"
     * and is always appended last, so adapter positions of real images match their order in the
     * preview list.
     */
    private List<ImageModel> list = new ArrayList<>();
    /**
     * Comma-joined annexUrl values built in onClick and sent by insertCertificate.
     */
    private String urls = "";
    private String orderId;
    private String goodsImage, goodsNam, orderNo;
    /**
     * Order progress code. Only -1, 0 and 1 count as editable: the submit button is shown, the
     * "add" tile is kept and delete icons appear.
     */
    private int orderState;
    private String taskId;
    /**
     * True from Android Q (API 29) onward. It selects the MediaStore URI path for camera output
     * instead of a cache file.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    private String mCameraImagePath;//保存照片的地址
    private Uri mCameraUri;     //保存照片的地址

    /**
     * Saves the camera output target, because the activity can be recreated while the camera app
     * is in front and the result handler needs the URI or path afterwards.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    /**
     * Restores the camera target saved in onSaveInstanceState so that a photo taken before
     * recreation can still be located and uploaded.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }
    private RecyclerView rv_prove_doctorprove;
    private TextView tv_prove_doctorprove, tv_prove_submit, tv_prove_orderno;
    private ImageView iv_prove_icon;
    private TextView tv_prove_servicetitle;
    /**
     * Identifier prefix for upload paths. The value "Android" marks it as not yet fetched, and
     * uploadPic builds a path only once getIdentifier has replaced it.
     */
    private String DOCTOR_PROVE = "Android";//就医证明
    /**
     * Server path passed to the uploader. It stays "Android" unless uploadPic could build it from
     * DOCTOR_PROVE.
     */
    private String ph = "Android";//就医证明

    @Override
    protected Class<ProveDelegate> getDelegateClass() {
        return ProveDelegate.class;
    }

    /**
     * Starts this screen with the proof type, order id and task id. It sets no imgurl, goodsName,
     * orderNo or state extra, so onCreate reads null for those and 0 for the state.
     */
    public static void open(Context context, int type, String orderId, String taskId) {
        Intent intent = new Intent(context, ProveActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("orderId", orderId);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // A missing TYPE extra defaults to 0, which selects the consumable purchase proof branch.
        mType = getIntent().getIntExtra("TYPE", 0);
        orderId = getIntent().getStringExtra("orderId");
        taskId = getIntent().getStringExtra("taskId");
        goodsImage = getIntent().getStringExtra("imgurl");
        goodsNam = getIntent().getStringExtra("goodsName");
        orderNo = getIntent().getStringExtra("orderNo");
        // Initial order state taken from the intent, 0 when absent. getOrderSnapshot overwrites it
        // with the server schedule once the response arrives.
        orderState = getIntent().getIntExtra("state", 0);

        tv_prove_doctorprove = viewDelegate.get(R.id.tv_prove_doctorprove);
        rv_prove_doctorprove = viewDelegate.get(R.id.rv_prove_doctorprove);
        tv_prove_submit = viewDelegate.get(R.id.tv_prove_submit);
        iv_prove_icon = viewDelegate.get(R.id.iv_prove_icon);
        tv_prove_servicetitle = viewDelegate.get(R.id.tv_prove_servicetitle);
        tv_prove_orderno = viewDelegate.get(R.id.tv_prove_orderno);

        // Only the submit button is handled by this activity's onClick; grid items get their own
        // listeners in setDoctorProve.
        tv_prove_submit.setOnClickListener(this);


        // Images are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rv_prove_doctorprove.setLayoutManager(gridLayoutManager);

        // Sets the title, the count label and the analytics event for the chosen proof type. The
        // list is still empty here, so the label starts at 0/8.
        if (mType == 1) {
            viewDelegate.setTitle("就医证明");
            tv_prove_doctorprove.setText("上传就医证明（" + list.size() + "/8)");
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", orderId);
            map.put("taskId", taskId);
            behaviorUtils.behavior("go_doctor_upload", map);
            statisticsUtils.Statistics("GoDoctorProveActivity");
        } else {
            viewDelegate.setTitle("耗材购买证明");
            tv_prove_doctorprove.setText("上传耗材购买证明（" + list.size() + "/8)");
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", orderId);
            map.put("taskId", taskId);
            behaviorUtils.behavior("consumable_upload", map);
            statisticsUtils.Statistics("consumableProveActivity");
        }
        // The three requests run independently, so their callbacks can arrive in any order. For
        // that reason the snapshot callback also removes an "add" tile that the certificate
        // callback may already have added.
        getOrderSnapshot();
        // Submit stays disabled until setDoctorProve sees at least one real image.
        tv_prove_submit.setClickable(false);
        getCertificate();
        getIdentifier();
    }

    /**
     * Loads the order header (image, package name, order number) and the current schedule. If the
     * schedule is outside -1, 0 and 1, it hides submit and removes the last "add" tile from the
     * list, then rebuilds the grid so no upload slot remains.
     */
    private void getOrderSnapshot() {
        IApiWrapper.getApiService().getOrderSnapshot(orderId).compose(new DefaultTransformer<BaseModel<OrderSnapshotModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<OrderSnapshotModel>>(mContext, true) {

                    @Override
                    public void onNext(BaseModel<OrderSnapshotModel> baseModel) {
                        // A resultcode of "1" means success; any other code is passed to the base
                        // subscriber's onNext.
                        if (baseModel.resultcode.equals("1")) {
                            GlideUtils.loadCustRoundCircleImage(mContext, baseModel.result.packagesImageUrl, iv_prove_icon, RoundedCornersTransformation.CornerType.ALL, 16);
                            tv_prove_servicetitle.setText(baseModel.result.packagesName);
                            tv_prove_orderno.setText("订单编号：" + baseModel.result.orderNo);
                            orderState = baseModel.result.schedule;
                            if (orderState == -1 || orderState == 0 || orderState == 1) {
                                tv_prove_submit.setVisibility(View.VISIBLE);
                            } else {
                                tv_prove_submit.setVisibility(View.GONE);
                                int p = -1;
                                // Finds the last entry with id "0" (the placeholder); p stays -1
                                // when the list has none.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).id.equals("0")) {
                                        p = i;
                                    }
                                }
                                if (p != -1) {
                                    list.remove(p);
                                    setDoctorProve(list);
                                }
                            }
                        } else {
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }

    //就医证明前缀
    private void getIdentifier() {
        // Fetches the identifier used to build upload paths. The second argument is fixed to "1"
        // whatever the proof type, and an empty identifier leaves DOCTOR_PROVE at "Android".
        IApiWrapper.getApiService().getIdentifier(orderId, "1").compose(new DefaultTransformer<BaseModel<IdentifierModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<IdentifierModel>>(mContext, false) {

                    @Override
                    public void onNext(BaseModel<IdentifierModel> baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            if (!TextUtils.isEmpty(baseModel.result.identifier)) {
                                DOCTOR_PROVE = baseModel.result.identifier;
                            }
                        } else {
                            super.onNext(baseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }


    /**
     * 获取图片接口
     */
    private void getCertificate() {
        // Loads images already stored for this order and proof type and appends them to the list,
        // which it does not clear first. For example, 3 stored images in an editable state give
        // list = three images plus one "add" tile, maxNump = 5 and the label "3/8".
        IApiWrapper.getApiService().getCertificate(orderId, mType + "").compose(new DefaultTransformer<CertificateModel>())
                .subscribe(new LoadingSubscriber<CertificateModel>(mContext, false) {

                    @Override
                    public void onNext(CertificateModel certificateModel) {
                        if ("1".equals(certificateModel.resultcode)) {
                            if (certificateModel.result != null) {
                                if (mType == 1) {
                                    tv_prove_doctorprove.setText("上传就医证明（" + certificateModel.result.size() + "/8)");
                                } else {
                                    tv_prove_doctorprove.setText("上传耗材购买证明（" + certificateModel.result.size() + "/8)");
                                }
                                // Each stored image uses its url as both the full-size and the
                                // thumbnail address.
                                for (int u = 0; u < certificateModel.result.size(); u++) {
                                    ImageModel model = new ImageModel();
                                    model.id = certificateModel.result.get(u).id;
                                    model.annexName = "";
                                    model.annexUrl = certificateModel.result.get(u).url;
                                    model.annexMinUrl = certificateModel.result.get(u).url;
                                    list.add(model);
                                }
                                maxNump = max - certificateModel.result.size();
                                // The "add" tile is appended only while the order is editable and
                                // fewer than 8 images exist, so a full or locked order shows no
                                // tile.
                                if (orderState == -1 || orderState == 0 || orderState == 1) {
                                    if (certificateModel.result.size() < 8) {
                                        ImageModel model = new ImageModel();
                                        model.id = "0";
                                        model.annexName = "";
                                        model.annexUrl = "";
                                        model.annexMinUrl = "";
                                        list.add(model);
                                    }
                                }
                                setDoctorProve(list);
                            } else {
                                // A null result with an editable state shows only the "add" tile;
                                // a null result with a locked state leaves the grid unset.
                                if (orderState == -1 || orderState == 0 || orderState == 1) {
                                    ImageModel model = new ImageModel();
                                    model.id = "0";
                                    model.annexName = "";
                                    model.annexUrl = "";
                                    model.annexMinUrl = "";
                                    list.add(model);
                                    setDoctorProve(list);
                                }
                            }
                        } else {
                            super.onNext(certificateModel);
                        }
                    }
                });
    }

    /**
     * 保存图片接口
     */
    private void insertCertificate() {
        // Posts the comma-joined URLs together with the type, order id and task id. On failure it
        // calls refreshImages, which puts back the "add" tile that onClick removed before building
        // the URL string.
        IApiWrapper.getApiService().insertCertificate(urls, mType + "", orderId, taskId).compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, false) {

                    @Override
                    public void onNext(BaseModel baseModel) {
                        if ("1".equals(baseModel.resultcode)) {
                            ToastUtils.showToast("提交成功!");
                            finish();
                        } else {
                            super.onNext(baseModel);
                            refreshImages();
                        }
                    }
                });
    }

    /**
     * Rebuilds the grid adapter from the given list and sets the submit button state. In editable
     * states the list carries the "add" tile unless 8 images exist, so a size of 1 or less means
     * no real image, and submit is disabled with the pale background.
     */
    private void setDoctorProve(List<ImageModel> list) {
        if (list.size() <= 1) {
            tv_prove_submit.setClickable(false);
            tv_prove_submit.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
        } else {
            tv_prove_submit.setClickable(true);
            tv_prove_submit.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
        }
        // A new adapter is created on every call, so each list change is shown by calling this
        // method again, not by notifying the old adapter.
        CommonAdapter commonAdapter = new CommonAdapter<ImageModel>(mContext, R.layout.item_prove, list) {
            @Override
            protected void convert(final com.zhy.adapter.recyclerview.base.ViewHolder holder, final ImageModel data, int position) {
                RoundImageView iv_prove = holder.getView(R.id.iv_prove);
                iv_prove.setRectAdius(16);
                holder.setOnClickListener(R.id.iv_prove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the "add" tile opens the capture choice. Tapping a real image
                        // opens the viewer over every non-placeholder URL, starting at the tapped
                        // position; this works because the tile is always last.
                        if (data.id.equals("0")) {
                            showDialog(mContext, mType);
                        } else {
                            List<String> imageList = new ArrayList<>();
                            if (list != null && list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (!list.get(i).id.equals("0")) {
                                        imageList.add(list.get(i).annexUrl);

                                    }
                                }
                            }
                            new BrowsePicDialog(mContext, imageList, position).showDialog(getSupportFragmentManager(), "browsePicDialog");
                        }
                    }
                });
                // Editable orders show the add icon for the placeholder and a delete icon on real
                // images. Locked orders show only thumbnails and no delete icon.
                if (orderState == -1 || orderState == 0 || orderState == 1) {
                    if (data.id.equals("0")) {
                        GlideUtils.loadImage(mContext, R.drawable.iv_doctorprove, iv_prove);
                        holder.setVisible(R.id.iv_prove_deletes, false);
                    } else {
                        GlideUtils.loadImage(mContext, data.annexMinUrl, iv_prove);
                        holder.setVisible(R.id.iv_prove_deletes, true);
                    }
                } else {
                    GlideUtils.loadImage(mContext, data.annexMinUrl, iv_prove);
                    holder.setVisible(R.id.iv_prove_deletes, false);
                }
                holder.setOnClickListener(R.id.iv_prove_deletes, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Drops the tapped image; refreshImages then recounts the real images and
                        // adds the placeholder back, as deleting one always leaves room for it.
                        list.remove(data);
                        refreshImages();
                    }
                });
            }
        };
        rv_prove_doctorprove.setAdapter(commonAdapter);

    }


    /**
     * Shows the camera or album chooser. Each callback records the chosen way and starts the
     * matching permission request.
     */
    private void showDialog(final Context context, int type) {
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
        }, type, orderId, "");
        pictureDialog.show(getSupportFragmentManager(), "pictureDialog");
    }

    /**
     * Shows an explanatory dialog, then asks for the camera permission through RxPermissions.
     * Granted opens the camera; denied offers a shortcut to the app's permission settings. The
     * explanation dialog is dismissed in onComplete.
     */
    private void requestCamera() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请相机权限", "金牌护士需要申请相机权限，以便您能够通过相机摄像头拍照，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(mPermissiona)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // RxPermissions emits a single combined result here, which is true only
                        // when every requested permission is granted.
                        if (aBoolean) {
                            openCamera();
                        } else {
                            new DialogAuthority("相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils pu = new PermissionSettingPageUtils(mContext);
                                    pu.jumpPermissionPage();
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
     * Same flow as requestCamera but for storage permissions. On success it opens the album picker
     * limited to maxNump images, with the result delivered under REQUEST_IMAGE.
     */
    private void requestExternal() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请存储权限", "金牌护士需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            ChooseImageUtils.choose(ProveActivity.this, maxNump, false, REQUEST_IMAGE);
                        } else {
                            new DialogAuthority("存储、相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    PermissionSettingPageUtils pu = new PermissionSettingPageUtils(mContext);
                                    pu.jumpPermissionPage();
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
     * Launches the camera with an output target chosen beforehand. From Android Q a new MediaStore
     * entry is used; earlier versions use a file in the cache directory, exposed through
     * FileProvider from Android 7.0. The target is kept in mCameraUri and mCameraImagePath for
     * onActivityResult.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 这句作用是如果没有相机则该应用不会闪退，要是不加这句则当系统没有相机应用的时候该应用会闪退
        // 当然这句的作用也可以改成在打开前先检测是否有相机
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            Uri uri = null;
            // 当Android 版本为Q 时，使用新的API
            if (isAndroidQ) {
                uri = createImageUri();
            } else {
                File file = null;
                try {
                    file = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file != null) {
                    mCameraImagePath = file.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                        // The authority must match a FileProvider declared in the manifest under
                        // the package name plus ".fileprovider", or getUriForFile throws.
                        uri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                }
            }
            // Set even when no URI could be made; in that case no camera intent is started and
            // nothing is uploaded.
            mCameraUri = uri;
            if (uri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Lets the camera app write to the content URI it receives.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    // 当Android 版本为Q 时，获取Uri
    private Uri createImageUri() {
        // Creates an empty MediaStore image entry for the camera to fill. It uses external storage
        // when mounted and internal storage otherwise, and returns whatever insert gives back,
        // which can be null.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡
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
        // The file name is a timestamp down to the second with no extension, so two photos in the
        // same second map to the same file.
        String imageFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        File tempFile = MyApplication.mContext.getCacheDir();
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
        File imageFile = new File(tempFile, imageFileName);
        // Returns null when the cache directory is unavailable, which skips the camera launch.
        if (!tempFile.isDirectory()) {
            return null;
        }
        return imageFile;
    }

    /*
     * 通过uri获取图片路径
     * */
    public static String queryAbsolutePath(Context context, Uri uri) {
        // Resolves a content URI to a file path by reading the MediaStore DATA column of the first
        // row. It returns null when the query yields nothing or throws, and always closes the
        // cursor.
        String path = null;
        String[] filePa = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, filePa, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(index);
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
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored, so the
        // list stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                if (data != null) {
                    // Starts a new batch: every selected path is uploaded with the total count as
                    // size, so the last of the size callbacks finishes the batch.
                    u = 0;
                    ArrayList<String> photos = new ArrayList<String>();
                    List<String> photosData = Matisse.obtainPathResult(data);
                    if (photosData != null) {
                        if (photosData.size() != 0) {
                            for (int i = 0; i < photosData.size(); i++) {
                                uploadPic(photosData.get(i), photosData.size(), 0);
                            }
                        }
                    }
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                u = 0;
                // On Android Q and later the photo lives behind the MediaStore URI, so its path is
                // looked up; earlier versions upload the cache file path recorded in openCamera.
                if (isAndroidQ) {
                    // Android Q 使用拍照的照片地址
                    String path = queryAbsolutePath(mContext, mCameraUri);
                    uploadPic(path, 1, 0);
                } else {
                    // 使用生成的照片地址
                    uploadPic(mCameraImagePath, 1, 0);
                }
            }
        }
    }

    /**
     * Uploads one image and merges the result into the shared list. size is the number of images
     * in the batch and u counts callbacks; the grid and counters are rebuilt only on the last
     * callback. The i parameter is not read.
     */
    private void uploadPic(String path, final int size, final int i) {
        ToastUtils.showToast("正在上传，请稍等");
        // Builds the server path only after getIdentifier has replaced the "Android" value. Type 1
        // ends in doctor-prove and other types in consumable-prove.
        if (!DOCTOR_PROVE.equals("Android")) {
            if (mType == 1) {
                ph = "/consumer/order/" + DOCTOR_PROVE + "/doctor-prove";
            } else {
                ph = "/consumer/order/" + DOCTOR_PROVE + "/consumable-prove";
            }
        }
        UploadUtils.getInstance(ProveActivity.this).setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(UploadHeadelModel.Listbean model) {
                u++;
                if (u == size) {
                    ToastUtils.showToast("上传成功");
                }
                // The first success of a batch removes the "add" tile; later successes find none,
                // so new images are simply appended.
                if (list != null && list.size() != 0) {
                    int p = -1;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).id.equals("0")) {
                            p = i;
                        }
                    }
                    if (p != -1) {
                        list.remove(p);
                    }
                }
                ImageModel m = new ImageModel();
                m.id = model.resourceId;
                m.annexName = model.primitiveName;
                m.annexUrl = model.url;
                m.annexMinUrl = model.thumbnail;
                list.add(m);
                // On the batch's last callback it recounts and re-adds the tile. For example, 2
                // existing images and 3 new uploads give list size 5, maxNump 3, the label "5/8"
                // and a sixth entry for the tile.
                if (u == size) {

                    maxNump = max - list.size();
                    if (mType == 1) {
                        tv_prove_doctorprove.setText("上传就医证明（" + list.size() + "/8)");
                    } else {
                        tv_prove_doctorprove.setText("上传耗材购买证明（" + list.size() + "/8)");
                    }
                    if (list != null && list.size() != 8) {
                        ImageModel model2 = new ImageModel();
                        model2.id = "0";
                        model2.annexName = "";
                        model2.annexUrl = "";
                        model2.annexMinUrl = "";
                        list.add(list.size(), model2);
                    }
                    setDoctorProve(list);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                u++;
                ToastUtils.showToast("上传失败");
                if (u == size) {
                    refreshImages();
                }
            }
        }).uploadImg(path, "doctorprove", "1", ph);

    }

    /**
     * Brings the list back to its standard form: remove the last "add" tile, recompute maxNump and
     * the label from the real image count, append the tile again unless 8 images remain, and
     * rebuild the grid. The tile is re-added without checking the order state.
     */
    private void refreshImages() {
        int p = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id.equals("0")) {
                p = i;
            }
        }
        if (p != -1) {
            list.remove(p);
        }
        maxNump = max - list.size();
        if (mType == 1) {
            tv_prove_doctorprove.setText("上传就医证明（" + list.size() + "/8)");
        } else {
            tv_prove_doctorprove.setText("上传耗材购买证明（" + list.size() + "/8)");
        }
        if (list.size() != 8) {
            ImageModel model = new ImageModel();
            model.id = "0";
            model.annexName = "";
            model.annexUrl = "";
            model.annexMinUrl = "";
            list.add(list.size(), model);
        }
        setDoctorProve(list);
    }


    @Override
    public void onClick(View view) {
        // Only the submit button is registered for this listener.
        switch (view.getId()) {
            case R.id.tv_prove_submit:
                // Submission proceeds only when SingleClick.isSingle() returns false.
                if (!SingleClick.isSingle()) {
                    // Removes the "add" tile before counting, so a list holding only the tile
                    // counts as empty and shows the "upload first" toast.
                    if (list != null && list.size() != 0) {
                        int p = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).id.equals("0")) {
                                p = i;
                            }
                        }
                        if (p != -1) {
                            list.remove(p);
                        }
                    }
                    if (list.size() == 0) {
                        ToastUtils.showToast("请上传图片后提交");
                    } else {
                        // Joins the image URLs with commas and no trailing separator, for example
                        // two URLs a and b give "a,b".
                        urls = "";
                        for (int i = 0; i < list.size(); i++) {
                            if (i == list.size() - 1) {
                                urls = urls + list.get(i).annexUrl;
                            } else {
                                urls = urls + list.get(i).annexUrl + ",";
                            }

                        }
                        insertCertificate();
                    }
                }
                break;
        }
    }
}
