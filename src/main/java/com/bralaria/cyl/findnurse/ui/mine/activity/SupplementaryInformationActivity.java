/*
 * Lets a user complete the extra details a task needs before it is submitted: the served person,
 * an optional remark, and up to eight photos in each of two proof galleries. onCreate reads
 * orderId and workId, binds the views, seeds each gallery with an "add" placeholder and fires four
 * independent requests. Their responses fill the order header, an upload path segment, the
 * verification requirements, and any stored proofs and guest. Photos come from the camera or a
 * picker after a permission prompt; onActivityResult sends them to uploadPic, whose callbacks
 * rebuild the gallery lists and adapters. Submitting joins the gallery URLs, checks requirements
 * and guest verification, then calls getInformationCommit, which broadcasts an EventTasks and
 * closes the screen.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.BrowsePicDialog;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.PictureDialog;
import com.bralaria.cyl.findnurse.event.EventTasks;
import com.bralaria.cyl.findnurse.event.EventUser;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.EditGuestInfoModel;
import com.bralaria.cyl.findnurse.model.IdentifierModel;
import com.bralaria.cyl.findnurse.model.ImageModel;
import com.bralaria.cyl.findnurse.model.InformationModel;
import com.bralaria.cyl.findnurse.model.OrderSnapshotModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.model.WorkRealNameDtoModel;
import com.bralaria.cyl.findnurse.ui.home.activity.WebViewActivity;
import com.bralaria.cyl.findnurse.ui.mine.delegate.SupplementaryInformationDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.RoundImageView;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.CodeUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.RexTest;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UploadUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 替换任务补充信息
 */
public class SupplementaryInformationActivity extends BaseActivityPresenter<SupplementaryInformationDelegate> implements View.OnClickListener {
    /**
     * Identifier from getIdentifier that uploadPic splices between "/consumer/order" and the
     * gallery suffix; it keeps its initial value if that response fails or carries an empty
     * identifier.
     */
    private String DOCTOR_PROVE = "";
    private int mWay = -1;//点击是拍照还是选择照片
    private int mType = -1;//上传图片  0、就医证明图片  1、耗材证明
    /**
     * Remaining free slots, recomputed as max minus the number of real images, before any
     * placeholder is appended; requestLocation hands the value to the picker as its limit.
     * Example: 3 uploaded proofs give 8 - 3 = 5.
     */
    private int maxNump = 8, maxNumc = 8;//就医证明、耗材证明剩余可选张数
    /**
     * Cap on images per gallery; a placeholder is appended only while a list holds fewer entries
     * than this, so a full gallery shows no add tile.
     */
    private int max = 8;
    /**
     * Medical-proof gallery. An entry with id "0" is the add tile, and after every rebuild it sits
     * at the end of the list. The adapter built by setDoctorProve reads this same list object, so
     * changes appear once setDoctorProve is called again.
     */
    private List<ImageModel> list = new ArrayList<>();
    /**
     * Consumable-proof gallery, kept under the same placeholder rules as list and drawn by
     * setConsumableprove.
     */
    private List<ImageModel> listc = new ArrayList<>();
    /**
     * Set to this activity in onCreate; used for dialogs, Glide loads, requests and starting other
     * screens.
     */
    private Context mContext;
    /**
     * Gallery selectors stored in mType; their values 0 and 1 also match the type argument of
     * uploadPic, which compares it against TYPE_P and TYPE_C.
     */
    private static final int TYPE_P = 0;
    private static final int TYPE_C = 1;

    /**
     * View references, each bound once in onCreate through viewDelegate.
     */
    private TextView tv_prove_servicetitle, tv_prove_orderno, tv_newservice_provetitle, tv_newservice_consumableprovetitle, tv_newservice_guest,
            tv_newservice_realnamedtotitle, tv_newservice_realnamedtogo, tv_replenishment_submit, tv_newservce_remarkcount;
    private RecyclerView recy_newservice_prove, recy_newservice_consumableprove;
    private LinearLayout ll_newservice_address, ll_newservice_realnamedto, ll_newservice_doctorprove, ll_newservice_consumableprove;
    private ImageView iv_prove_icon, iv_newservice_guest;
    private EditText et_newservce_remark;

    //请求权限
    private static final int PERMISSION_LOCATION = 101;
    private static final int PERMISSION_LOCATIOA = 104;
    private DialogPermissions dialogPermissions;

    /**
     * Request code for the system camera; onActivityResult uploads the single captured file on
     * RESULT_OK.
     */
    private static final int CAMERA_REQUEST_CODE = 258;
    /**
     * Request code passed to ChooseImageUtils.choose; the result intent is read with
     * Matisse.obtainPathResult.
     */
    public static final int REQUEST_IMAGE = 102;
    /**
     * Storage permissions requested before the picker opens; RxPermissions.request emits one
     * Boolean, true only when every listed permission is granted.
     */
    private String[] mPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Camera permission requested before openCamera runs.
     */
    private String[] mPermissiona = {Manifest.permission.CAMERA};

    private static final int WAY_CAMREA = 0;
    private static final int WAY_ALBUM = 1;


    /**
     * File path of the capture target on Android 9 and lower; onActivityResult uploads from it.
     */
    private String mCameraImagePath;
    /**
     * True from API 29 upward, since the comparison is strictly greater than P (28). It selects
     * MediaStore insertion in openCamera and queryAbsolutePath when the photo returns.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    /**
     * Output URI handed to the camera; on Android 10 and later it is the only handle to the
     * captured image.
     */
    private Uri mCameraUri;

    /**
     * Keeps the camera output location across recreation: the camera runs as another app, and if
     * this activity is destroyed meanwhile, onActivityResult still needs the URI or path to upload
     * the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    /**
     * Puts back the two camera fields stored by onSaveInstanceState, so a recreated activity can
     * still find the captured photo.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }

    /**
     * Request code for the result that carries the chosen served person; onActivityResult reads
     * userGuestRelationId and guestId from its intent.
     */
    private static final int REQUEST_CODE_USERGUESTRELATION = 17;
    private String userGuestRelationId = "";//被服务人用户服务关系ID
    private String guestId = "";//被服务人用户ID
    /**
     * Filled by getWorkRealNameDto; together with certificatesState it picks the branch of the
     * verification table used in onClick and getEditGuestInfo.
     */
    private int realNameState = 0;//是否需要做实名认证 0:不需要, 1:需要
    private int certificatesState = 0;//上传身份证照片状态 0:不需要, 1:需要
    /**
     * Set only by getEditGuestInfo. The submit check treats 1 or 2 as satisfying the requirement
     * and any other value, including the initial 0, as not yet done.
     */
    private int NameState = 0;//被服务人的实名认证状态
    private int CatesState = 0;//被服务人的身份证照片上传状态
    /**
     * Filled from medicalTasks in information(). Until that response arrives it stays 0, so a
     * submit before then sends no medical proofs.
     */
    private int isDoctorProve = 0;//服务条件是否需要医嘱：0、不需要 1、需要
    private int isConsumableCertificate = 0;//服务条件是否需要耗材证明：0、不需要 1、需要

    /**
     * images and stuffImages are rebuilt on each submit as comma-joined URL strings; orderId and
     * workId come from the launch intent.
     */
    private String orderId, workId, images, stuffImages;
    /**
     * Counter of finished uploads (successful or failed) for the current batch. onActivityResult
     * resets it to 0 before starting uploads, so uploadPic's "uploadCount == size" check counts
     * only this batch.
     */
    private int uploadCount = 0;

    /**
     * Starts this screen for one order. onCreate reads both extras back: orderId keys the order
     * requests, uploads context and the commit, and workId keys the verification requirements.
     */
    public static void open(Context context, String orderId, String workId) {
        context.startActivity(new Intent(context, SupplementaryInformationActivity.class)
                .putExtra("orderId", orderId)
                .putExtra("workId", workId));
    }

    @Override
    protected Class<SupplementaryInformationDelegate> getDelegateClass() {
        return SupplementaryInformationDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; userAddress receives EventUser posts on
        // the main thread while the screen exists.
        EventBus.getDefault().register(this);
        mContext = this;
        orderId = getIntent().getStringExtra("orderId");
        workId = getIntent().getStringExtra("workId");

        iv_prove_icon = viewDelegate.get(R.id.iv_prove_icon);
        tv_prove_servicetitle = viewDelegate.get(R.id.tv_prove_servicetitle);
        tv_prove_orderno = viewDelegate.get(R.id.tv_prove_orderno);
        recy_newservice_prove = viewDelegate.get(R.id.recy_newservice_prove);
        recy_newservice_consumableprove = viewDelegate.get(R.id.recy_newservice_consumableprove);
        tv_newservice_provetitle = viewDelegate.get(R.id.tv_newservice_provetitle);
        tv_newservice_consumableprovetitle = viewDelegate.get(R.id.tv_newservice_consumableprovetitle);
        ll_newservice_address = viewDelegate.get(R.id.ll_newservice_address);
        tv_newservice_guest = viewDelegate.get(R.id.tv_newservice_guest);
        ll_newservice_realnamedto = viewDelegate.get(R.id.ll_newservice_realnamedto);
        tv_newservice_realnamedtotitle = viewDelegate.get(R.id.tv_newservice_realnamedtotitle);
        tv_newservice_realnamedtogo = viewDelegate.get(R.id.tv_newservice_realnamedtogo);
        tv_replenishment_submit = viewDelegate.get(R.id.tv_replenishment_submit);
        et_newservce_remark = viewDelegate.get(R.id.et_newservce_remark);
        ll_newservice_doctorprove = viewDelegate.get(R.id.ll_newservice_doctorprove);
        ll_newservice_consumableprove = viewDelegate.get(R.id.ll_newservice_consumableprove);
        ll_newservice_doctorprove = viewDelegate.get(R.id.ll_newservice_doctorprove);
        iv_newservice_guest = viewDelegate.get(R.id.iv_newservice_guest);
        tv_newservce_remarkcount = viewDelegate.get(R.id.tv_newservce_remarkcount);

        //监听点击事件
        tv_newservice_realnamedtogo.setOnClickListener(this);
        ll_newservice_address.setOnClickListener(this);
        tv_replenishment_submit.setOnClickListener(this);

        // Both galleries scroll horizontally, each with its own layout manager, since a
        // LayoutManager can be attached to only one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        recy_newservice_prove.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
        linearLayoutManager1.setOrientation(OrientationHelper.HORIZONTAL);
        recy_newservice_consumableprove.setLayoutManager(linearLayoutManager1);
        // Keeps the character counter in step with the remark. It counts trimmed text, so "  ab "
        // shows 2. Filling the remark from information() also fires this watcher.
        et_newservce_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_newservce_remarkcount.setText(et_newservce_remark.getText().toString().trim().length() + "");
            }
        });

        // The four requests started here run independently and may finish in any order; nothing
        // waits on another. Their results feed the header, DOCTOR_PROVE, the verification flags,
        // the proof flags and the galleries.
        getOrderSnapshot();
        getIdentifier();

        //就医证明、耗材证明默认放一张添加图
        ImageModel imageModel = new ImageModel();
        // Id "0" is the marker every check in this class uses for the add tile. The same instance
        // seeds both lists, and the code finds placeholders by their id.
        imageModel.id = "0";
        imageModel.annexName = "";
        imageModel.annexUrl = "";
        imageModel.annexMinUrl = "";
        list.add(imageModel);
        listc.add(imageModel);
        // Draws both galleries with just the add tile, so they can be used before information()
        // returns.
        setDoctorProve(list);
        setConsumableprove(listc);
        getWorkRealNameDto();
        information();

        // Records a screen-view event keyed by the order and task ids.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("workId", workId);
        behaviorUtils.behavior("replenishment_message", map);
    }

    @Override
    public void onClick(View view) {
        // Handles three views. Each branch runs only when SingleClick.isSingle() returns false.
        switch (view.getId()) {
            case R.id.tv_replenishment_submit:
                if (!SingleClick.isSingle()) {
                    // Builds the medical-proof string from real images only, joined by commas.
                    // Example: URLs a and b give "a,b", one URL gives "a", and a list holding only
                    // the add tile gives an empty string.
                    images = "";
                    if (list != null && list.size() != 0) {
                        List<String> listp = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).id.equals("0")) {
                                listp.add(list.get(i).annexUrl);
                            }
                        }
                        if (listp.size() == 1) {
                            images = listp.get(0);
                        } else {
                            for (int i = 0; i < listp.size(); i++) {
                                // The last URL gets no trailing comma.
                                if (i == listp.size() - 1) {
                                    images = images + listp.get(i);
                                } else {
                                    images = images + listp.get(i) + ",";
                                }
                            }
                        }
                    }

                    // Same joining for the consumable gallery.
                    stuffImages = "";
                    if (listc != null && listc.size() != 0) {
                        List<String> listcP = new ArrayList<>();
                        for (int i = 0; i < listc.size(); i++) {
                            if (!listc.get(i).id.equals("0")) {
                                listcP.add(listc.get(i).annexUrl);
                            }
                        }
                        if (listcP.size() == 1) {
                            stuffImages = listcP.get(0);
                        } else {
                            for (int i = 0; i < listcP.size(); i++) {
                                if (i == listcP.size() - 1) {
                                    stuffImages = stuffImages + listcP.get(i);
                                } else {
                                    stuffImages = stuffImages + listcP.get(i) + ",";
                                }
                            }
                        }
                    }
                    // The checks run in this order, and the first failure stops the submit: served
                    // person, required medical proof, required consumable proof, emoji in the
                    // remark, then guest verification.
                    if (TextUtils.isEmpty(guestId)) {
                        ToastUtils.showToast(getResources().getString(R.string.usernull));
                        return;
                    }
                    // When medical proof is not required, any uploaded proof URLs are dropped from
                    // the request rather than sent.
                    if (isDoctorProve == 1) {
                        if (TextUtils.isEmpty(images)) {
                            ToastUtils.showToast(getResources().getString(R.string.conofirmodernull));
                            return;
                        }
                    } else {
                        images = "";
                    }
                    // Same rule for consumable proof, driven by isConsumableCertificate.
                    if (isConsumableCertificate == 1) {
                        if (TextUtils.isEmpty(stuffImages)) {
                            ToastUtils.showToast(getResources().getString(R.string.stuffImagesnull));
                            return;
                        }
                    } else {
                        stuffImages = "";
                    }

                    // The remark is checked trimmed, the same text that getInformationCommit
                    // sends.
                    if (RexTest.containsEmoji(et_newservce_remark.getText().toString().trim())) {
                        ToastUtils.showToast("输入内容不能包含emoj表情!");
                        return;
                    }
                    //被服务人
                    if (realNameState == 1 && certificatesState == 1) {
                        // Both checks required: if NameState and CatesState are each 1 or 2, the
                        // submit proceeds. Otherwise, with a known relation id, the guest info
                        // screen opens and the submit stops; with no relation id it falls through
                        // to the commit. Example: NameState 1 and CatesState 0 open the info
                        // screen.
                        if (NameState == 1 && CatesState == 1) {
                        } else if (NameState == 1 && CatesState == 2) {
                        } else if (NameState == 2 && CatesState == 1) {
                        } else if (NameState == 2 && CatesState == 2) {
                        } else if (!TextUtils.isEmpty(userGuestRelationId)) {
                            IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState, 0);
                            return;
                        }
                    } else if (realNameState == 1 && certificatesState == 0) {
                        // Real-name check only: NameState 1 or 2 passes. Any other value opens the
                        // info screen and stops the submit, whether or not userGuestRelationId is
                        // set.
                        if (NameState == 1) {
                        } else if (NameState == 2) {
                        } else {
                            IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState, 0);
                            return;
                        }
                    } else if (realNameState == 0 && certificatesState == 1) {
                        // ID photo check only: CatesState 1 or 2 passes; anything else opens the
                        // info screen and stops the submit.
                        if (CatesState == 1) {
                        } else if (CatesState == 2) {
                        } else {
                            IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState, 0);
                            return;
                        }
                    } else if (realNameState == 0 && certificatesState == 0) {

                    }
                    // Reached when every check passes, including when neither verification is
                    // required.
                    getInformationCommit();
                }
                break;
            case R.id.tv_newservice_realnamedtogo:
                // When logged in, opens the guest info screen for the current relation, and does
                // nothing if no relation id is known. When logged out, WebViewActivity opens
                // instead, the same fallback the gallery taps use.
                if (!SingleClick.isSingle()) {
                    if (SpUtils.getLoginStatus()) {
                        if (!TextUtils.isEmpty(userGuestRelationId)) {
                            IsTheServicePersonInfoActivity.open(mContext, userGuestRelationId, realNameState, certificatesState, 0);
                        }
                    } else {
                        WebViewActivity.open(mContext, "");

                    }
                }
                break;
            case R.id.ll_newservice_address:
                // Opens the served-person picker with the verification requirements and the
                // current relation. onActivityResult handles a result under
                // REQUEST_CODE_USERGUESTRELATION carrying the chosen person. information() makes
                // this row unclickable when the order already has a guest.
                if (!SingleClick.isSingle()) {

                    if (SpUtils.getLoginStatus()) {
                        IsTheServicePersonActivity.open(this, mContext, realNameState, certificatesState, userGuestRelationId, 1);
                    } else {
                        WebViewActivity.open(mContext, "");

                    }
                }
                break;
        }
    }

    //填写资料提交
    private void getInformationCommit() {
        // Sends orderId, the trimmed remark, guestId and the two joined URL strings built in
        // onClick. On resultcode "1" it broadcasts EventTasks and finishes; any other code goes to
        // LoadingSubscriber's default handling.
        String remark = et_newservce_remark.getText().toString().trim();
        IApiWrapper.getApiService()
                .getInformationCommit(orderId, remark, guestId, images, stuffImages)
                .compose(new DefaultTransformer<BaseModel<EditGuestInfoModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<EditGuestInfoModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<EditGuestInfoModel> model) {
                        if (model.resultcode.equals("1")) {
                            sendTasksResult();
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

    //任务详情
    private void information() {
        // Loads the task's stored state: which proofs are required, proofs already on file, the
        // guest and the remark.
        IApiWrapper.getApiService().information(orderId)
                .compose(new DefaultTransformer<BaseModel<InformationModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<InformationModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<InformationModel> model) {
                        if (model.resultcode.equals("1")) {
                            // These flags decide section visibility below, and whether onClick
                            // requires or discards each gallery.
                            isDoctorProve = model.result.medicalTasks;
                            isConsumableCertificate = model.result.stuffTasks;
                            // Stored proofs are merged into the gallery: the add tile is removed,
                            // the stored images are appended after any already there, then the
                            // count, title and add tile are redone. Example: 2 stored proofs on a
                            // fresh list give maxNump 6, the title (2/8) and a list of 3 entries.
                            if (model.result.medicalCertificate != null) {
                                ll_newservice_doctorprove.setVisibility(View.VISIBLE);
                                if (list != null && list.size() != 0) {
                                    // Finds the last entry with id "0"; only that one is removed.
                                    int position = -1;
                                    for (int num = 0; num < list.size(); num++) {
                                        if (list.get(num).id.equals("0")) {
                                            position = num;
                                        }
                                    }
                                    if (position != -1) {
                                        list.remove(position);
                                    }
                                }

                                // Stored proofs use their single URL for both the full image and
                                // the thumbnail.
                                for (int i = 0; i < model.result.medicalCertificate.size(); i++) {
                                    ImageModel imageModel = new ImageModel();
                                    imageModel.id = model.result.medicalCertificate.get(i).id;
                                    imageModel.annexName = "";
                                    imageModel.annexUrl = model.result.medicalCertificate.get(i).url;
                                    imageModel.annexMinUrl = model.result.medicalCertificate.get(i).url;
                                    list.add(imageModel);
                                }
                                maxNump = max - list.size();
                                tv_newservice_provetitle.setText("就医证明（" + list.size() + "/" + max + ")");
                                if (list != null && list.size() != max) {
                                    ImageModel imageModel = new ImageModel();
                                    imageModel.id = "0";
                                    imageModel.annexName = "";
                                    imageModel.annexUrl = "";
                                    imageModel.annexMinUrl = "";
                                    list.add(list.size(), imageModel);
                                }
                                setDoctorProve(list);
                            }
                            // Visibility is settled by the requirement flag, and overrides the
                            // VISIBLE set above when proofs exist but are not required.
                            if (isDoctorProve == 1) {
                                ll_newservice_doctorprove.setVisibility(View.VISIBLE);
                            } else {
                                ll_newservice_doctorprove.setVisibility(View.GONE);
                            }
                            // Same merge for consumable proofs, updating maxNumc and the
                            // consumable title.
                            if (model.result.stuffCertificate != null) {
                                ll_newservice_consumableprove.setVisibility(View.VISIBLE);
                                if (listc != null && listc.size() != 0) {
                                    int position = -1;
                                    for (int num = 0; num < listc.size(); num++) {
                                        if (listc.get(num).id.equals("0")) {
                                            position = num;
                                        }
                                    }
                                    if (position != -1) {
                                        listc.remove(position);
                                    }
                                }
                                for (int i = 0; i < model.result.stuffCertificate.size(); i++) {
                                    ImageModel imageModel = new ImageModel();
                                    imageModel.id = model.result.stuffCertificate.get(i).id;
                                    imageModel.annexName = "";
                                    imageModel.annexUrl = model.result.stuffCertificate.get(i).url;
                                    imageModel.annexMinUrl = model.result.stuffCertificate.get(i).url;
                                    listc.add(imageModel);
                                }
                                maxNumc = max - listc.size();
                                tv_newservice_consumableprovetitle.setText("耗材购买证明（" + listc.size() + "/" + max + ")");
                                if (listc != null && listc.size() != max) {
                                    ImageModel imageModel = new ImageModel();
                                    imageModel.id = "0";
                                    imageModel.annexName = "";
                                    imageModel.annexUrl = "";
                                    imageModel.annexMinUrl = "";
                                    listc.add(listc.size(), imageModel);
                                }
                                setConsumableprove(listc);
                            }
                            if (isConsumableCertificate == 1) {
                                ll_newservice_consumableprove.setVisibility(View.VISIBLE);
                            } else {
                                ll_newservice_consumableprove.setVisibility(View.GONE);
                            }

                            // An order that already has a guest locks the picker row: the hint
                            // arrow hides and the row stops taking clicks. Only guestId is taken
                            // here; userGuestRelationId keeps its current value.
                            if (model.result.guest != null) {
                                guestId = model.result.guest.patientId;
                                tv_newservice_guest.setText(model.result.guest.patientName + "  (" + model.result.guest.patientIdCard + ")  ");
                                tv_newservice_guest.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                iv_newservice_guest.setVisibility(View.GONE);
                                ll_newservice_address.setClickable(false);
                                ll_newservice_address.setSelected(false);
                            } else {
                                // Without a guest, the row shows a grey prompt and becomes
                                // clickable, so onClick can open the picker.
                                tv_newservice_guest.setText("请选择被服务人");
                                tv_newservice_guest.setTextColor(mContext.getResources().getColor(R.color.color999999));
                                iv_newservice_guest.setVisibility(View.VISIBLE);
                                ll_newservice_address.setClickable(true);
                                ll_newservice_address.setSelected(true);
                            }
                            // Filling the remark also triggers the TextWatcher, so the counter
                            // updates.
                            et_newservce_remark.setText(model.result.remark);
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

    //补充信息用户详情(判断 被服务人 是否下单是要填写证书信息等弹框提醒)
    private void getWorkRealNameDto() {
        // Fetches, for workId, whether the served person must pass real-name verification and
        // provide ID photos. The two values feed the submit check and getEditGuestInfo, and both
        // stay 0 until this returns.
        IApiWrapper.getApiService()
                .getWorkRealNameDto(workId)
                .compose(new DefaultTransformer<BaseModel<WorkRealNameDtoModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<WorkRealNameDtoModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<WorkRealNameDtoModel> model) {
                        if (model.resultcode.equals("1")) {
                            realNameState = model.result.realNameState;
                            certificatesState = model.result.certificatesState;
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

    //接单快照
    private void getOrderSnapshot() {
        // Fills the header with the package image (all corners rounded with radius 16), the
        // package name and the order number.
        IApiWrapper.getApiService().getOrderSnapshot(orderId).compose(new DefaultTransformer<BaseModel<OrderSnapshotModel>>()).subscribe(new LoadingSubscriber<BaseModel<OrderSnapshotModel>>(mContext, true) {
            @Override
            public void onNext(BaseModel<OrderSnapshotModel> model) {
                if (model.resultcode.equals("1")) {
                    GlideUtils.loadCustRoundCircleImage(mContext, model.result.packagesImageUrl, iv_prove_icon, RoundedCornersTransformation.CornerType.ALL, 16);
                    tv_prove_servicetitle.setText(model.result.packagesName);
                    tv_prove_orderno.setText("订单编号：" + model.result.orderNo);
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

    //订单唯一标识
    private void getIdentifier() {
        // Fetches the order identifier, passing a fixed second argument. A non-empty value
        // replaces DOCTOR_PROVE for later upload paths; an empty one leaves it unchanged.
        IApiWrapper.getApiService()
                .getIdentifier(orderId, "1")
                .compose(new DefaultTransformer<BaseModel<IdentifierModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<IdentifierModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<IdentifierModel> model) {
                        if (model.resultcode.equals("1")) {
                            if (!TextUtils.isEmpty(model.result.identifier)) {
                                DOCTOR_PROVE = model.result.identifier;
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
     * Builds a new adapter over the given list and installs it, so each gallery change is shown by
     * calling this again rather than by notifying the old adapter. Callers pass the field list
     * itself, so the handlers inside edit the same object the adapter shows.
     */
    private void setDoctorProve(List<ImageModel> list) {
        CommonAdapter commonAdapter = new CommonAdapter<ImageModel>(mContext, R.layout.item_doctor_prove, list) {
            @Override
            protected void convert(ViewHolder holder, ImageModel object, int position) {
                RoundImageView iv_item_doctorpro = (RoundImageView) holder.getView(R.id.iv_item_doctorprove);
                iv_item_doctorpro.setRectAdius(16);
                // The add tile shows a fixed drawable and no delete button; a real image loads its
                // thumbnail URL and shows delete.
                if (object.id.equals("0")) {
                    GlideUtils.loadImage(mContext, R.drawable.iv_doctorprove, iv_item_doctorpro);
                    holder.setVisible(R.id.iv_doctorprove_deletes, false);
                } else {
                    GlideUtils.loadImage(mContext, object.annexMinUrl, iv_item_doctorpro);
                    holder.setVisible(R.id.iv_doctorprove_deletes, true);
                }
                holder.setOnClickListener(R.id.iv_item_doctorprove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SpUtils.getLoginStatus()) {
                            // Tapping the add tile records the target gallery in mType before the
                            // picture dialog opens; requestLocation and onActivityResult read it
                            // later.
                            if (object.id.equals("0")) {
                                mType = TYPE_P;
                                showDialog(mContext, 1);
                            } else {
                                //调用浏览图片弹窗
                                List<String> listDoctorProve = new ArrayList<>();
                                // The viewer gets real images only. Because the add tile sits at
                                // the end, a real image's adapter position equals its index in
                                // this filtered list, so tapping the third tile opens the third
                                // image.
                                if (list != null && list.size() != 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (!list.get(i).id.equals("0")) {
                                            listDoctorProve.add(list.get(i).annexUrl);
                                        }
                                    }
                                }
                                new BrowsePicDialog(mContext, listDoctorProve, position).showDialog(getSupportFragmentManager(), "browsePicDialog");
                            }
                        } else {
                            WebViewActivity.open(mContext, "");

                        }

                    }
                });

                // Removes the tapped image and strips the add tile, then recomputes the free slots
                // and title, re-appends the add tile when below max, and rebuilds the adapter.
                // Example: deleting one of 8 images leaves 7, maxNump becomes 1, the title reads
                // (7/8) and the add tile returns.
                holder.setOnClickListener(R.id.iv_doctorprove_deletes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SpUtils.getLoginStatus()) {
                            list.remove(object);
                            if (list.size() != 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).id.equals("0")) {
                                        list.remove(list.get(i));
                                    }
                                }
                            }
                            maxNump = max - list.size();
                            tv_newservice_provetitle.setText("就医证明（" + list.size() + "/" + max + ")");
                            if (list != null && list.size() != max) {
                                ImageModel imageModel = new ImageModel();
                                imageModel.id = "0";
                                imageModel.annexName = "";
                                imageModel.annexUrl = "";
                                imageModel.annexMinUrl = "";
                                list.add(list.size(), imageModel);
                            }
                            setDoctorProve(list);
                        } else {
                            WebViewActivity.open(mContext, "");
                        }
                    }
                });
            }
        };
        // Replaces whatever adapter the gallery had before.
        recy_newservice_prove.setAdapter(commonAdapter);
        if (listc.size() != 0) {
            recy_newservice_prove.smoothScrollToPosition(list.size() - 1);
        } else {
            recy_newservice_prove.smoothScrollToPosition(0);
        }
    }

    /**
     * Mirrors setDoctorProve for the consumable gallery. The add tile sets mType to TYPE_C and
     * opens the picture dialog with type 2, and counts go to maxNumc and the consumable title.
     */
    private void setConsumableprove(List<ImageModel> listc) {
        CommonAdapter commonAdapter = new CommonAdapter<ImageModel>(mContext, R.layout.item_doctor_prove, listc) {
            @Override
            protected void convert(ViewHolder holder, ImageModel object, int position) {
                RoundImageView iv_item_doctorpro = (RoundImageView) holder.getView(R.id.iv_item_doctorprove);
                iv_item_doctorpro.setRectAdius(16);
                if (object.id.equals("0")) {
                    GlideUtils.loadImage(mContext, R.drawable.iv_doctorprove, iv_item_doctorpro);
                    holder.setVisible(R.id.iv_doctorprove_deletes, false);
                } else {
                    GlideUtils.loadImage(mContext, object.annexMinUrl, iv_item_doctorpro);
                    holder.setVisible(R.id.iv_doctorprove_deletes, true);
                }
                holder.setOnClickListener(R.id.iv_item_doctorprove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SpUtils.getLoginStatus()) {
                            if (object.id.equals("0")) {
                                mType = TYPE_C;
                                showDialog(mContext, 2);
                            } else {
                                //调用浏览图片Dialog
                                List<String> listConsumablePro = new ArrayList<>();
                                if (listc != null && listc.size() != 0) {
                                    for (int i = 0; i < listc.size(); i++) {
                                        if (!listc.get(i).id.equals("0")) {
                                            listConsumablePro.add(listc.get(i).annexUrl);
                                        }
                                    }
                                }
                                new BrowsePicDialog(mContext, listConsumablePro, position).showDialog(getSupportFragmentManager(), "browsePicDialog");
                            }
                        } else {
                            WebViewActivity.open(mContext, "");

                        }
                    }
                });
                holder.setOnClickListener(R.id.iv_doctorprove_deletes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SpUtils.getLoginStatus()) {
                            // Same delete sequence as the medical gallery, applied to listc and
                            // maxNumc.
                            listc.remove(object);
                            if (listc.size() != 0) {
                                for (int i = 0; i < listc.size(); i++) {
                                    if (listc.get(i).id.equals("0")) {
                                        listc.remove(listc.get(i));
                                    }
                                }
                            }
                            maxNumc = max - listc.size();
                            tv_newservice_consumableprovetitle.setText("耗材购买证明（" + listc.size() + "/" + max + ")");


                            if (listc != null && listc.size() != max) {
                                ImageModel imageModel = new ImageModel();
                                imageModel.id = "0";
                                imageModel.annexName = "";
                                imageModel.annexUrl = "";
                                imageModel.annexMinUrl = "";
                                listc.add(listc.size(), imageModel);
                            }
                            setConsumableprove(listc);
                        } else {
                            WebViewActivity.open(mContext, "");

                        }
                    }
                });
            }
        };
        recy_newservice_consumableprove.setAdapter(commonAdapter);
        // Scrolls to the last entry, which is the add tile while the gallery is below max.
        if (listc.size() != 0) {
            recy_newservice_consumableprove.smoothScrollToPosition(listc.size() - 1);
        } else {
            recy_newservice_consumableprove.smoothScrollToPosition(0);
        }
    }

    /**
     * Shows the camera or album chooser, passing PictureDialog the gallery type (1 or 2) and
     * orderId. Choosing the camera leads to requestCamera and the album to requestLocation; mWay
     * records which was chosen.
     */
    private void showDialog(Context context, int type) {
        PictureDialog pictureDialog = new PictureDialog(context, new PictureDialog.DialogCameraInterface() {
            @Override
            public void onCameraListener() {
                mWay = WAY_CAMREA;
                requestCamera();
            }

            @Override
            public void onAlbumListener() {
                mWay = WAY_ALBUM;
                requestLocation();
            }
        }, type, orderId, "");
        pictureDialog.show(getSupportFragmentManager(), "pictureDialog");
    }

    /**
     * Shows an explanation dialog while the system camera prompt is up. If granted, openCamera
     * runs; if denied, a DialogAuthority offers the app's permission settings. The explanation is
     * dismissed in onComplete, after the single result.
     */
    @SuppressLint("CheckResult")
    private void requestCamera() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请相机权限", "金牌护士需要申请相机权限，以便您能够通过相机摄像头拍照，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        new RxPermissions(this).request(mPermissiona)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {
                            openCamera();
                        } else {
                            // Its action opens the system permission page through
                            // PermissionSettingPageUtils.
                            DialogAuthority dialogAuthority = new DialogAuthority("相机", "去设置", () -> new PermissionSettingPageUtils(SupplementaryInformationActivity.this.mContext).jumpPermissionPage());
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
     * Same flow as requestCamera, but for the two storage permissions, and it ends in the image
     * picker.
     */
    @SuppressLint("CheckResult")
    private void requestLocation() {
        dialogPermissions = new DialogPermissions("金牌护士需要申请存储权限", "金牌护士需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        new RxPermissions(this).request(mPermissions)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (value) {
                            //相册
                            int maxImg = 8;
                            if (mType == TYPE_P) {
                                maxImg = maxNump;
                            } else if (mType == TYPE_C) {
                                maxImg = maxNumc;
                            }
                            // The picked paths come back to onActivityResult under REQUEST_IMAGE.
                            ChooseImageUtils.choose(SupplementaryInformationActivity.this, maxImg, false, REQUEST_IMAGE);
                        } else {
                            DialogAuthority dialogAuthority = new DialogAuthority("存储、相机、相册", "去设置", () -> new PermissionSettingPageUtils(SupplementaryInformationActivity.this.mContext).jumpPermissionPage());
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
     * Launches the system camera with a preset output location, so the full-size photo is written
     * there. The location is kept in mCameraUri, and before Android 10 also in mCameraImagePath,
     * for onActivityResult. If no camera app resolves or no location can be made, nothing launches
     * and no message is shown.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 跳转到 ACTION_IMAGE_CAPTURE
        if (intent.resolveActivity(getPackageManager()) != null) { //有系统相机app的情况下
            Uri imagePath = null;
            if (isAndroidQ) {
                imagePath = createImageUri(); // 创建图片要存放的地方的 uri
            } else {
                File imageFile = null; // 文件
                try {
                    imageFile = createImageFile(); // 创建存放照片的文件
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (imageFile != null) {
                    mCameraImagePath = imageFile.getAbsolutePath(); // 保存照片的绝对路径
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // android 版本 大于等于 7.0 的处理
                        // From Android 7 a file URI may not be handed to another app, so a
                        // FileProvider content URI is used. getUriForFile needs a provider
                        // declared with this authority whose paths cover the cache directory, and
                        // throws otherwise.
                        imagePath = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", imageFile); // 获取 uri
                    } else {
                        imagePath = Uri.fromFile(imageFile);
                    }
                }
            }
            mCameraUri = imagePath;
            if (imagePath != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath); //将拍取的照片保存到指定 uri
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //授予相机写入该 uri 的权限
                startActivityForResult(intent, CAMERA_REQUEST_CODE); // 启动intent
            }
        }
    }

    /**
     * 创建用来存储图片的文件，以时间来命名就不会产生命名冲突
     *
     * @return 创建的图片文件
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // The name is the local time to the second, with no extension; the File object does not
        // create anything on disk.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = MyApplication.mContext.getCacheDir(); // 应用程序的专属文件夹，应用卸载则删除
        if (!storageDir.exists()) storageDir.mkdir();
        File tempFile = new File(storageDir, timeStamp);
        // Returns null when the storage state is neither mounted nor unknown (the internal cache
        // reports unknown). openCamera then does not start the camera.
        String storageState = EnvironmentCompat.getStorageState(tempFile);
        if (!Environment.MEDIA_MOUNTED.equals(storageState) && !EnvironmentCompat.MEDIA_UNKNOWN.equals(storageState)) {
            return null;
        }
        return tempFile;
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     *
     * @return 图片的uri
     */
    private Uri createImageUri() {
        // Inserts an empty image row into MediaStore and returns its content URI for the camera to
        // write into. insert may return null, which openCamera treats as having no location.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 通过uri获取文件的绝对路径
     *
     * @param uri
     * @return
     */
    public static String queryAbsolutePath(Context context, Uri uri) {
        // Resolves a MediaStore content URI to a file path through the DATA column. It returns
        // null when there is no cursor or row, or when anything throws, and closes the cursor in
        // every case. Used for camera photos on Android 10 and later, so uploadPic gets a path.
        String filePath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                filePath = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return filePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick or capture leaves the galleries
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE:
                    if (null != data) {
                        // Resetting uploadCount before the uploads start lets uploadPic's
                        // callbacks tell when this batch ends.
                        uploadCount = 0;
                        //拿到所有图片的数据
                        List<String> pictures = new ArrayList<>();
                        // Each picked path starts its own upload, and every call gets the batch
                        // size, so the last callback to arrive triggers the redraw. The gallery
                        // follows mType. Example: 3 picked images start 3 uploads, each with size
                        // 3.
                        pictures = Matisse.obtainPathResult(data);
                        if (mType == TYPE_P) {
                            if (pictures != null && pictures.size() != 0) {
                                for (int i = 0; i < pictures.size(); i++) {
                                    uploadPic(pictures.get(i), pictures.size(), 0);
                                }
                            }
                        } else if (mType == TYPE_C) {
                            if (pictures != null && pictures.size() != 0) {
                                for (int i = 0; i < pictures.size(); i++) {
                                    uploadPic(pictures.get(i), pictures.size(), 1);
                                }
                            }
                        }


                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    // A capture is a batch of one. On Android 10 and later the path comes from the
                    // MediaStore URI; otherwise it is the file path stored by openCamera.
                    uploadCount = 0;
                    if (mType == TYPE_P) {
                        if (isAndroidQ) {
                            uploadPic(queryAbsolutePath(mContext, mCameraUri), 1, 0);
                        } else {
                            uploadPic(mCameraImagePath, 1, 0);
                        }

                    } else if (mType == TYPE_C) {
                        if (isAndroidQ) {
                            uploadPic(queryAbsolutePath(mContext, mCameraUri), 1, 1);
                        } else {
                            uploadPic(mCameraImagePath, 1, 1);
                        }

                    }
                    break;
                case REQUEST_CODE_USERGUESTRELATION:
                    if (null != data) {
                        // The chosen person's relation and guest ids replace the current ones;
                        // getEditGuestInfo then refreshes the name, verification states and
                        // banner.
                        userGuestRelationId = data.getStringExtra("userGuestRelationId");
                        guestId = data.getStringExtra("guestId");
                        getEditGuestInfo(userGuestRelationId);
                    }
                    break;
            }
        }
    }


    /**
     * 根据Unicode编码判断中文汉字和符号
     */
    public boolean isChinese(char c) {
        // Tests the inclusive range U+4E00 to U+9FA5, part of the CJK Unified Ideographs block;
        // punctuation and other blocks return false. Example: '中' (U+4E2D) gives true, and 'A'
        // gives false.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * 判断字符串中是否包含中文
     *
     * @param str 待校验字符串
     * @return 是否为中文
     * @warning 不能校验是否为中文标点符号
     */
    public boolean isChinese(String str) {
        // Returns true at the first character in that range; null and empty strings give false.
        // Example: "abc中" gives true.
        if (str == null) {
            return false;
        }
        char[] chars = str.toCharArray();
        boolean isGB2312 = false;
        for (int i = 0; i < chars.length; i++) {
            if (isChinese(chars[i])) {
                isGB2312 = true;
                break;
            }
        }
        return isGB2312;
    }


    /*
     * 上传图片
     */
    private void uploadPic(String url, int size, int type) {
        // Uploads one local file and merges the result into the gallery chosen by type (0 medical,
        // 1 consumable). size is the number of files in the current batch. Every callback, success
        // or failure, bumps the shared uploadCount, and only the callback that reaches size
        // recomputes counts, re-adds the add tile and rebuilds the adapter.
        String path;
        if (type == 0) {
            // The server path embeds the DOCTOR_PROVE value at the moment of upload, followed by a
            // per-gallery suffix.
            path = "/consumer/order" + DOCTOR_PROVE + "/doctor-prove";
        } else {
            path = "/consumer/order" + DOCTOR_PROVE + "/consumable-prove";
        }
        // Shown once per file, so a batch of three shows it three times.
        ToastUtils.showToast("正在上传，请稍等");
        // The listener is set before uploadImg starts, and its callbacks capture this call's size
        // and type.
        UploadUtils.getInstance(SupplementaryInformationActivity.this)
                .setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
                    @Override
                    public void onNext(UploadHeadelModel.Listbean listbean) {
                        // Counts finished uploads in this batch. The "done" toast, the counter
                        // refresh and the redraw run only when the count reaches size. onError
                        // counts failed uploads the same way.
                        uploadCount++;
                        if (uploadCount == size) {
                            ToastUtils.showToast("上传成功");
                        }
                        // Each success removes the add tile, if present, before appending, so
                        // during a batch the new images stack up with no tile. Example: with [a,
                        // tile] and two uploads, the first gives [a, b], the second [a, b, c], and
                        // then the count reaches 2 and the tile is re-added: [a, b, c, tile],
                        // maxNump 5, title (3/8).
                        if (type == TYPE_P) {
                            if (list != null && list.size() != 0) {
                                int position = -1;
                                for (int num = 0; num < list.size(); num++) {
                                    if (list.get(num).id.equals("0")) {
                                        position = num;
                                    }
                                }
                                if (position != -1) {
                                    list.remove(position);
                                }
                            }
                            ImageModel imageModel = new ImageModel();
                            // An uploaded image keeps the server resource id, its original name,
                            // the full URL and the thumbnail URL.
                            imageModel.id = listbean.resourceId;
                            imageModel.annexName = listbean.primitiveName;
                            imageModel.annexUrl = listbean.url;
                            imageModel.annexMinUrl = listbean.thumbnail;
                            list.add(imageModel);
                            // Only the batch's last callback finalizes the list and redraws the
                            // gallery.
                            if (uploadCount == size) {
                                maxNump = max - list.size();
                                tv_newservice_provetitle.setText("就医证明（" + list.size() + "/" + max + ")");
                                if (list != null && list.size() != max) {
                                    imageModel = new ImageModel();
                                    imageModel.id = "0";
                                    imageModel.annexName = "";
                                    imageModel.annexUrl = "";
                                    imageModel.annexMinUrl = "";
                                    list.add(list.size(), imageModel);
                                }
                                setDoctorProve(list);
                            }
                        } else if (type == TYPE_C) {
                            // Same merge for the consumable gallery, updating maxNumc and the
                            // consumable title.
                            if (listc != null && listc.size() != 0) {
                                int position = -1;
                                for (int num = 0; num < listc.size(); num++) {
                                    if (listc.get(num).id.equals("0")) {
                                        position = num;
                                    }
                                }
                                if (position != -1) {
                                    listc.remove(position);
                                }
                            }
                            ImageModel imageModel = new ImageModel();
                            imageModel.id = listbean.resourceId;
                            imageModel.annexName = listbean.primitiveName;
                            imageModel.annexUrl = listbean.url;
                            imageModel.annexMinUrl = listbean.thumbnail;
                            listc.add(imageModel);
                            if (uploadCount == size) {
                                maxNumc = max - listc.size();
                                tv_newservice_consumableprovetitle.setText("耗材购买证明（" + listc.size() + "/" + max + ")");
                                if (listc != null && listc.size() != max) {
                                    imageModel = new ImageModel();
                                    imageModel.id = "0";
                                    imageModel.annexName = "";
                                    imageModel.annexUrl = "";
                                    imageModel.annexMinUrl = "";
                                    listc.add(listc.size(), imageModel);
                                }
                                setConsumableprove(listc);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast("上传失败");
                        uploadCount++;
                        if (uploadCount == size) {
                            finishUploadBatch(type);
                        }
                    }
                }).uploadImg(url, "doctorprove", "1", path);
    }

    /**
     * Restores the gallery layout after a batch that ended on a failure. It removes every add
     * tile, recomputes free slots and title from the real images, appends one add tile if below
     * max, and rebuilds the adapter.
     */
    private void finishUploadBatch(int type) {
        List<ImageModel> target = type == TYPE_P ? list : listc;
        // Walks backwards so that removing an entry does not shift indices still to be visited;
        // tiles at positions 1 and 2 are both removed.
        for (int i = target.size() - 1; i >= 0; i--) {
            if (target.get(i).id.equals("0")) {
                target.remove(i);
            }
        }
        if (type == TYPE_P) {
            maxNump = max - target.size();
            tv_newservice_provetitle.setText("就医证明（" + target.size() + "/" + max + ")");
        } else {
            maxNumc = max - target.size();
            tv_newservice_consumableprovetitle.setText("耗材购买证明（" + target.size() + "/" + max + ")");
        }
        if (target.size() != max) {
            ImageModel imageModel = new ImageModel();
            imageModel.id = "0";
            imageModel.annexName = "";
            imageModel.annexUrl = "";
            imageModel.annexMinUrl = "";
            target.add(target.size(), imageModel);
        }
        if (type == TYPE_P) {
            setDoctorProve(list);
        } else {
            setConsumableprove(listc);
        }
    }

    //获取用户详情
    private void getEditGuestInfo(String relationId) {
        // Loads a served person by relation id and stores their ids and verification states, which
        // the submit check in onClick reads. It then shows the verification banner according to
        // the same requirement table.
        IApiWrapper.getApiService()
                .getDefaultGuestInfo(relationId)
                .compose(new DefaultTransformer<BaseModel<EditGuestInfoModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<EditGuestInfoModel>>(mContext, false) {
                    @Override
                    public void onNext(BaseModel<EditGuestInfoModel> model) {
                        if (model.resultcode.equals("1")) {
                            // An empty id means there is no person to show; the row falls back to
                            // a grey prompt, and the stored ids and states keep their values.
                            if (!TextUtils.isEmpty(model.result.id)) {
                                userGuestRelationId = model.result.id;
                                guestId = model.result.guestId;
                                NameState = model.result.realNameState;
                                CatesState = model.result.certificatesState;
                                // The ID card number is shown through CodeUtils.formatHintCard,
                                // not as received.
                                tv_newservice_guest.setText(model.result.name + "  (" + CodeUtils.formatHintCard(model.result.idCard) + ")  ");
                                tv_newservice_guest.setTextColor(mContext.getResources().getColor(R.color.color333333));
                                //被服务人
                                if (realNameState == 1 && certificatesState == 1) {
                                    // When both checks are required, every branch shows the banner
                                    // with the same text; only the go link varies. It is hidden
                                    // when NameState and CatesState are each 1 or 2, and shown
                                    // otherwise. Example: states 1 and 0 show the link.
                                    if (NameState == 1 && CatesState == 1) {
                                        ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                        tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                        tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else if (NameState == 2 && CatesState == 2) {
                                        ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                        tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                        tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else if (NameState == 1 && CatesState == 2) {
                                        ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                        tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                        tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else if (NameState == 2 && CatesState == 1) {
                                        ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                        tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                        tv_newservice_realnamedtogo.setVisibility(View.GONE);
                                    } else {
                                        ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                        tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
                                        tv_newservice_realnamedtogo.setVisibility(View.VISIBLE);
                                    }
                                } else if (realNameState == 1 && certificatesState == 0) {
                                    // Real-name check only: the banner is hidden for NameState 1
                                    // or 2, and otherwise shown with the real-name text and link.
                                    if (NameState == 1) {
                                        ll_newservice_realnamedto.setVisibility(View.GONE);
                                    } else if (NameState == 2) {
                                        ll_newservice_realnamedto.setVisibility(View.GONE);
                                    } else {
                                        ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                        tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时需实名认证");
                                        tv_newservice_realnamedtogo.setVisibility(View.VISIBLE);
                                    }
                                } else if (realNameState == 0 && certificatesState == 1) {
                                    // ID photo check only: the banner is hidden for CatesState 1
                                    // or 2, and otherwise shown with the ID photo text and link.
                                    if (CatesState == 1) {
                                        ll_newservice_realnamedto.setVisibility(View.GONE);
                                    } else if (CatesState == 2) {
                                        ll_newservice_realnamedto.setVisibility(View.GONE);
                                    } else {
                                        ll_newservice_realnamedto.setVisibility(View.VISIBLE);
                                        tv_newservice_realnamedtotitle.setText("根据医院要求患者下单时上传身份证照片");
                                        tv_newservice_realnamedtogo.setVisibility(View.VISIBLE);
                                    }
                                } else if (realNameState == 0 && certificatesState == 0) {
                                    // With no requirement the banner is hidden, whatever the
                                    // person's states.
                                    ll_newservice_realnamedto.setVisibility(View.GONE);
                                }
                            } else {
                                tv_newservice_guest.setText("请选择");
                                tv_newservice_guest.setTextColor(mContext.getResources().getColor(R.color.color999999));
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
     * Main-thread EventBus handler. An EventUser with pageType 0 reloads the current relation's
     * details through getEditGuestInfo; other page types and null are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAddress(EventUser eventUser) {
        if (eventUser == null) {
            return;
        }
        if (eventUser.pageType == 0) {
            getEditGuestInfo(userGuestRelationId);
        }
    }

    /**
     * Posts an EventTasks with Code 1 for subscribers elsewhere; getInformationCommit calls it
     * just before finishing.
     */
    public void sendTasksResult() {
        EventTasks eventTasks = new EventTasks();
        eventTasks.Code = 1;
        EventBus.getDefault().post(eventTasks);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
