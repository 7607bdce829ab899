/*
 * Collects a served person's name and ID card number, plus two ID photos that may be optional or
 * required, then saves them to the server and, on success, posts an EventUser and closes. The
 * launch extras set the rules: a non-empty userGuestRelationId switches to edit mode and preloads
 * the record, realNameState 1 demands server-side real-name verification, and certificatesState 1
 * makes both photos mandatory. Typing in or leaving either field runs a local ID check and then
 * getExistRelation, which chains into getGuestRelaNameState. Each photo slot goes through a menu,
 * a permission request, the camera or gallery, onActivityResult and then uploadPic. The
 * validation, lookup, upload and delete paths all rewrite the shared isClick flag together with
 * the submit button's background, and submitting sends data only while isClick is true, so
 * whichever path ran last decides whether saving is possible.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogOneText;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.ModifyHeaderSexDialog;
import com.bralaria.cyl.findnurse.event.EventUser;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BaseModel;
import com.bralaria.cyl.findnurse.model.EditGuestInfoModel;
import com.bralaria.cyl.findnurse.model.ExistRelationModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.IsTheServicePersonInfoDelegate;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.LogUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.RexTest;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IsTheServicePersonInfoActivity extends BaseActivityPresenter<IsTheServicePersonInfoDelegate> implements View.OnClickListener {
    private static final int PERMISSION_LOCATION = 101;
    private static final int PERMISSION_LOCATIONA = 103;
    /**
     * Holds only the camera permission; requestCamera hands this array to RxPermissions.
     */
    private String[] mPermissiona = {Manifest.permission.CAMERA};
    /**
     * Read and write storage are requested together by requestExternal. With several permissions,
     * RxPermissions.request emits a single boolean that is true only when every entry is granted.
     */
    private String[] mPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Rotation loaded from R.anim.rotaterepeat and started once in onCreate on the refresh icon.
     * Whether the spinner can be seen depends only on the visibility of its row, which
     * getExistRelation shows and the lookup responses hide.
     */
    private Animation mAnimation;
    /**
     * Explanation dialog kept up while a permission prompt runs. Each request replaces this field,
     * and its onComplete dismisses whichever instance is stored here at that moment.
     */
    private DialogPermissions dialogPermissions;
    /**
     * Starts this screen with the four extras that onCreate reads back. A null or empty
     * userGuestRelationId means a new person is being added; any other value loads that record for
     * editing. Both state values are compared with 1 (required) and 0 (not required). The type
     * value is kept as pageType and is only echoed in the EventUser sent after a save.
     */
    public static void open(Context context, String userGuestRelationId, int realNameState, int certificatesState, int type) {
        Intent intent = new Intent(context, IsTheServicePersonInfoActivity.class);
        intent.putExtra("userGuestRelationId", userGuestRelationId);
        intent.putExtra("realNameState", realNameState);
        intent.putExtra("certificatesState", certificatesState);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    /**
     * Tells the base presenter which delegate type backs this screen. onCreate fetches every view
     * through viewDelegate only after super.onCreate has run.
     */
    @Override
    protected Class<IsTheServicePersonInfoDelegate> getDelegateClass() {
        return IsTheServicePersonInfoDelegate.class;
    }

    private Context mContext;
    /**
     * A value of 1 means the person must pass real-name verification before saving can be enabled.
     */
    private int realNameState;
    /**
     * Null or empty in add mode. It is also sent to getExistRelation and to the save request, and
     * it is echoed in EventUser.
     */
    private String userGuestRelationId;
    /**
     * Only 1 makes both ID photos mandatory and shows the photo section. Any other value hides the
     * section and labels the photos optional.
     */
    private int certificatesState;
    /**
     * Copied from the TYPE extra and used only when userUser fills in the EventUser.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Missing extras default to 0, so a launch without them asks for neither verification nor
        // photos.
        realNameState = getIntent().getIntExtra("realNameState", 0);
        certificatesState = getIntent().getIntExtra("certificatesState", 0);
        userGuestRelationId = getIntent().getStringExtra("userGuestRelationId");
        pageType = getIntent().getIntExtra("TYPE", 0);
        // The view references are cached in fields because every listener and network callback
        // below reads and rewrites them.
        ll_istheservicepersoninfo_refresh = viewDelegate.get(R.id.ll_istheservicepersoninfo_refresh);
        iv_istheservicepersoninfo_refresh = viewDelegate.get(R.id.iv_istheservicepersoninfo_refresh);
        ed_istheservicepersoninfo_name = viewDelegate.get(R.id.ed_istheservicepersoninfo_name);
        iv_istheservicepersoninfo_state = viewDelegate.get(R.id.iv_istheservicepersoninfo_state);
        ed_istheservicepersoninfo_idcard = viewDelegate.get(R.id.ed_istheservicepersoninfo_idcard);
        tv_istheservicepersoninfo_certificatesstate = viewDelegate.get(R.id.tv_istheservicepersoninfo_certificatesstate);
        iv_istheservicepersoninfo_portraitface = viewDelegate.get(R.id.iv_istheservicepersoninfo_portraitface);
        ll_istheservicepersoninfo_portraitface = viewDelegate.get(R.id.ll_istheservicepersoninfo_portraitface);
        iv_istheservicepersoninfo_delete1 = viewDelegate.get(R.id.iv_istheservicepersoninfo_delete1);
        iv_istheservicepersoninfo_nationalemblemface = viewDelegate.get(R.id.iv_istheservicepersoninfo_nationalemblemface);
        ll_istheservicepersoninfo_nationalemblemface = viewDelegate.get(R.id.ll_istheservicepersoninfo_nationalemblemface);
        iv_istheservicepersoninfo_delete2 = viewDelegate.get(R.id.iv_istheservicepersoninfo_delete2);
        tv_istheservicepersoninfo = viewDelegate.get(R.id.tv_istheservicepersoninfo);
        ll_istheservicepersoninfo_pic = viewDelegate.get(R.id.ll_istheservicepersoninfo_pic);
        tv_istheservicepersoninfo_xin = viewDelegate.get(R.id.tv_istheservicepersoninfo_xin);
        tv_istheservicepersoninfo_title = viewDelegate.get(R.id.tv_istheservicepersoninfo_title);
        ll_istheservicepersoninfo_title = viewDelegate.get(R.id.ll_istheservicepersoninfo_title);
        ll_istheservicepersoninfo_pictitle = viewDelegate.get(R.id.ll_istheservicepersoninfo_pictitle);
        // The icon keeps rotating for the life of the screen. Visibility changes on its row, made
        // by getExistRelation and the lookup responses, are what show or hide the spinner.
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotaterepeat);
        iv_istheservicepersoninfo_refresh.startAnimation(mAnimation);// 开始动画
        // Both photo tiles, both delete icons and the submit button share onClick, which picks its
        // branch by view id.
        ll_istheservicepersoninfo_portraitface.setOnClickListener(this);
        ll_istheservicepersoninfo_nationalemblemface.setOnClickListener(this);
        iv_istheservicepersoninfo_delete1.setOnClickListener(this);
        iv_istheservicepersoninfo_delete2.setOnClickListener(this);
        tv_istheservicepersoninfo.setOnClickListener(this);
        /**
         * 默认选填
         */
        if (certificatesState == 1) {
            tv_istheservicepersoninfo_certificatesstate.setText("（必填）");
            tv_istheservicepersoninfo_xin.setVisibility(View.VISIBLE);
            ll_istheservicepersoninfo_pic.setVisibility(View.VISIBLE);
            ll_istheservicepersoninfo_pictitle.setVisibility(View.VISIBLE);
        } else {
            tv_istheservicepersoninfo_certificatesstate.setText("（选填）");
            tv_istheservicepersoninfo_xin.setVisibility(View.GONE);
            ll_istheservicepersoninfo_pic.setVisibility(View.GONE);
            ll_istheservicepersoninfo_pictitle.setVisibility(View.GONE);
        }
        // Edit mode is chosen by a non-empty id. In that case the record is fetched and filled in,
        // and an update behaviour event is logged with the id; otherwise only an add event is
        // logged, with no parameters.
        if (!TextUtils.isEmpty(userGuestRelationId)) {
            getEditGuestInfo(userGuestRelationId);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userGuestRelationId", userGuestRelationId);
            behaviorUtils.behavior("serve_people_update", params);
            statisticsUtils.Statistics("IsTheServicePersonInfoUpdateActivity");///////统计修改页面
        } else {
            behaviorUtils.behavior("serve_people_add", null);
            statisticsUtils.Statistics("IsTheServicePersonInfoAddActivity");///////统计添加页面
        }
        /**
         * 标题文案
         */
        if ((realNameState == 1) && (certificatesState == 1)) {
            tv_istheservicepersoninfo_title.setText("根据医院要求患者下单时需实名认证及上传身份证照片");
            ll_istheservicepersoninfo_title.setVisibility(View.VISIBLE);
        } else if ((realNameState == 1) && (certificatesState == 0)) {
            tv_istheservicepersoninfo_title.setText("根据医院要求患者下单时需实名认证");
            ll_istheservicepersoninfo_title.setVisibility(View.VISIBLE);
        } else if ((realNameState == 0) && (certificatesState == 1)) {
            tv_istheservicepersoninfo_title.setText("根据医院要求患者下单时上传身份证照片");
            ll_istheservicepersoninfo_title.setVisibility(View.VISIBLE);
        } else if ((realNameState == 0) && (certificatesState == 0)) {
            ll_istheservicepersoninfo_title.setVisibility(View.GONE);
        }
        // getEditGuestInfo clears the name hint when it fills the field, so this watcher puts the
        // hint back. Checking for length 0 means it reacts only when the field has been fully
        // cleared.
        ed_istheservicepersoninfo_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ed_istheservicepersoninfo_name.getText().toString().length() == 0) {
                    ed_istheservicepersoninfo_name.setHint("请输入被服务人姓名");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // When the name field loses focus and both fields are non-blank, the number is checked
        // locally. If it is valid, the server lookup starts and the button state is recomputed. If
        // either field is blank, saving is disabled.
        ed_istheservicepersoninfo_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ((ed_istheservicepersoninfo_name.getText().toString().trim().length() != 0) && (ed_istheservicepersoninfo_idcard.getText().toString().trim().length() != 0)) {
                        // A number rejected by RexTest.isRealIDCard disables saving without
                        // contacting the server.
                        boolean chinese = RexTest.isRealIDCard(ed_istheservicepersoninfo_idcard.getText().toString().trim());
                        if (!chinese) {
                            ToastUtils.showToast("证件号码无效");
                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                            isClick = false;
                        } else {
                            // getExistRelation answers through its own callbacks, which set
                            // isClick and the button again. The branches below use
                            // existRelationModel and the photo URLs as they stand right now, so a
                            // later response can override their decision.
                            getExistRelation(ed_istheservicepersoninfo_name.getText().toString().trim(), ed_istheservicepersoninfo_idcard.getText().toString().trim());
                            // editGuestInfoModel is non-null only in edit mode after a successful
                            // load. In edit mode, photos are demanded only when the stored photos
                            // were rejected (state 3) and the page requires photos; in add mode
                            // they are demanded whenever certificatesState is 1.
                            if (editGuestInfoModel != null) {
                                if (editGuestInfoModel.certificatesState == 3) {
                                    if (certificatesState == 1) {
                                        if (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url)) {
                                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                            isClick = true;
                                        } else {
                                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                            isClick = false;
                                        }
                                    } else {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                        isClick = true;
                                    }
                                } else {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                    isClick = true;
                                }
                            } else {
                                if (certificatesState == 1) {
                                    if (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url)) {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                        isClick = true;
                                    } else {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                        isClick = false;
                                    }
                                } else {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                    isClick = true;
                                }
                            }
                            // Applied last so it wins over the photo rules. Example: adding with
                            // realNameState 1, certificatesState 0 and no verified result yet, the
                            // branch above sets isClick true and this check turns it back to
                            // false.
                            if (realNameState == 1 && !existRelationModel) {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                isClick = false;
                            }
                        }
                    } else {
                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                        isClick = false;
                    }
                }
            }
        });
        // Runs the same validation as the focus listeners, but only at the moment the untrimmed
        // text is exactly 18 characters. Typing the last digit of an 18-character number triggers
        // the check and the lookups, while 17 or 19 characters do nothing here. Setting the text
        // from code in getEditGuestInfo fires this watcher too.
        ed_istheservicepersoninfo_idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (ed_istheservicepersoninfo_idcard.getText().toString().length() == 18) {
                    boolean chinese = RexTest.isRealIDCard(ed_istheservicepersoninfo_idcard.getText().toString().trim());
                    if (!chinese) {
                        ToastUtils.showToast("证件号码无效");
                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                        isClick = false;
                    } else {
                        // The name is read at this moment and sent with the number. The lookup
                        // responses may later replace the isClick value chosen below.
                        getExistRelation(ed_istheservicepersoninfo_name.getText().toString().trim(), ed_istheservicepersoninfo_idcard.getText().toString().trim());
                        if (editGuestInfoModel != null) {
                            // Example: editing a record whose photos were rejected (3) on a page
                            // with certificatesState 1, with only the front uploaded.
                            // portraitface_url is set but nationalemblemface_url is empty, so
                            // saving is disabled.
                            if (editGuestInfoModel.certificatesState == 3) {
                                if (certificatesState == 1) {
                                    if (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url)) {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                        isClick = true;
                                    } else {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                        isClick = false;
                                    }
                                } else {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                    isClick = true;
                                }
                            } else {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                isClick = true;
                            }
                        } else {
                            // In add mode, uploaded photos matter only when certificatesState is
                            // 1.
                            if (certificatesState == 1) {
                                if (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url)) {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                    isClick = true;
                                } else {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                    isClick = false;
                                }
                            } else {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                isClick = true;
                            }
                        }
                        // The same verification gate as in the name listener. With realNameState
                        // 1, an unverified person cannot be saved even with both photos present.
                        if (realNameState == 1 && !existRelationModel) {
                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                            isClick = false;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Mirrors the name field's focus handler, so leaving either field while both are filled
        // runs the validation and the lookups again.
        ed_istheservicepersoninfo_idcard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Both fields are trimmed first, so input made only of spaces counts as blank
                    // and disables saving.
                    if ((ed_istheservicepersoninfo_name.getText().toString().trim().length() != 0) && (ed_istheservicepersoninfo_idcard.getText().toString().trim().length() != 0)) {
                        boolean chinese = RexTest.isRealIDCard(ed_istheservicepersoninfo_idcard.getText().toString().trim());
                        if (!chinese) {
                            ToastUtils.showToast("证件号码无效");
                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                            isClick = false;
                        } else {
                            // The decision below runs on the current state. getGuestRelaNameState
                            // can later enable saving, or disable it when realNameState is 1.
                            getExistRelation(ed_istheservicepersoninfo_name.getText().toString().trim(), ed_istheservicepersoninfo_idcard.getText().toString().trim());
                            if (editGuestInfoModel != null) {
                                if (editGuestInfoModel.certificatesState == 3) {
                                    if (certificatesState == 1) {
                                        if (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url)) {
                                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                            isClick = true;
                                        } else {
                                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                            isClick = false;
                                        }
                                    } else {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                        isClick = true;
                                    }
                                } else {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                    isClick = true;
                                }
                            } else {
                                if (certificatesState == 1) {
                                    if (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url)) {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                        isClick = true;
                                    } else {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                        isClick = false;
                                    }
                                } else {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                    isClick = true;
                                }
                            }
                            // Verification outranks the photo rules here as well.
                            if (realNameState == 1 && !existRelationModel) {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                isClick = false;
                            }
                        }
                    } else {
                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                        isClick = false;
                    }
                }
            }
        });
        // These entries are appended after the two from the field initializer, so the menu list
        // holds four texts. The menu handler in onClick compares each choice against fixed text.
        headerArrayList.add("相机");
        headerArrayList.add("相册");
    }

    /**
     * Passed to ModifyHeaderSexDialog under the key menu. The double-brace initializer creates an
     * anonymous ArrayList subclass that holds the first two entries.
     */
    private ArrayList<String> headerArrayList = new ArrayList<String>() {
        {
            add("拍照");
            add("从手机相册选择");
        }
    };
    /**
     * 获取被服务人信息
     *
     * @param userGuestRelationId
     */
    private void getEditGuestInfo(String userGuestRelationId) {
        // Fetches the stored record. On resultcode 1 it caches the model, fills both fields and
        // enables saving, then narrows that result by the record's verification state and photo
        // state.
        IApiWrapper.getApiService().getEditGuestInfo(userGuestRelationId)
                .compose(new DefaultTransformer<BaseModel<EditGuestInfoModel>>())
                .subscribe(new LoadingSubscriber<BaseModel<EditGuestInfoModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseModel<EditGuestInfoModel> editGuestInfoModelBaseModel) {
                        if (editGuestInfoModelBaseModel.resultcode.equals("1")) {
                            // Caching the model switches both the submit checks and the listener
                            // checks to the edit-mode photo rules.
                            editGuestInfoModel = editGuestInfoModelBaseModel.result;
                            // The hint is cleared before the name is filled in; the name
                            // TextWatcher restores it if the user later empties the field.
                            ed_istheservicepersoninfo_name.setHint("");
                            ed_istheservicepersoninfo_name.setText(editGuestInfoModelBaseModel.result.name);
                            // setText fires the TextWatcher registered in onCreate. A stored
                            // number of 18 characters therefore runs isRealIDCard and
                            // getExistRelation right away, and their responses may change the
                            // button again.
                            ed_istheservicepersoninfo_idcard.setText(editGuestInfoModelBaseModel.result.idCard);
                            // A loaded record starts with saving enabled; the checks below can
                            // turn it off.
                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                            isClick = true;
                            if (editGuestInfoModelBaseModel.result.realNameState == 1) {
                                /**
                                 * 1为实名认证成功  0未认证或认证失败
                                 */
                                existRelationModel = true;
                                iv_istheservicepersoninfo_state.setVisibility(View.VISIBLE);
                                GlideUtils.loadImage(mContext, R.drawable.iv_addresslist_realname, iv_istheservicepersoninfo_state);
                                ed_istheservicepersoninfo_name.setTextColor(mContext.getResources().getColor(R.color.color999999));
                                // Verified records are locked: removing the key listener and
                                // focusability stops editing. Nothing in this activity makes the
                                // fields editable again, so the verified name and number are sent
                                // unchanged.
                                ed_istheservicepersoninfo_name.setFocusableInTouchMode(false);
                                ed_istheservicepersoninfo_name.setKeyListener(null);
                                ed_istheservicepersoninfo_name.setFocusable(false);
                                ed_istheservicepersoninfo_idcard.setTextColor(mContext.getResources().getColor(R.color.color999999));
                                ed_istheservicepersoninfo_idcard.setFocusableInTouchMode(false);
                                ed_istheservicepersoninfo_idcard.setKeyListener(null);
                                ed_istheservicepersoninfo_idcard.setFocusable(false);
                            } else {
                                // For an unverified record, saving is blocked only when this page
                                // requires verification.
                                existRelationModel = false;
                                iv_istheservicepersoninfo_state.setVisibility(View.VISIBLE);
                                GlideUtils.loadImage(mContext, R.drawable.iv_addresslist_realnameno, iv_istheservicepersoninfo_state);
                                if (realNameState == 1) {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                    isClick = false;
                                } else {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                    isClick = true;
                                }
                            }
                            // The stored photo state matters only when this page requires photos.
                            // Otherwise the marker, photo area and heading are hidden whatever the
                            // record holds.
                            if (certificatesState == 1) {
                                /**
                                 * 证件照状态 0未认证  1已通过 2待审核 3已驳回
                                 */
                                if (editGuestInfoModelBaseModel.result.certificatesState == 0) {
                                    // For a record that was never certified, the upload area is
                                    // shown and saving stays disabled until photos are added.
                                    ll_istheservicepersoninfo_pic.setVisibility(View.VISIBLE);
                                    if (certificatesState == 1) {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                        isClick = false;
                                    } else {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                        isClick = true;
                                    }
                                } else if (editGuestInfoModelBaseModel.result.certificatesState == 1) {
                                    // For passed or pending photos, the status text replaces the
                                    // required label and the upload area is hidden. The button
                                    // keeps the state set earlier in this method.
                                    tv_istheservicepersoninfo_certificatesstate.setText("已通过");
                                    ll_istheservicepersoninfo_pic.setVisibility(View.GONE);
                                } else if (editGuestInfoModelBaseModel.result.certificatesState == 2) {
                                    tv_istheservicepersoninfo_certificatesstate.setText("待审核");
                                    ll_istheservicepersoninfo_pic.setVisibility(View.GONE);
                                } else if (editGuestInfoModelBaseModel.result.certificatesState == 3) {
                                    // For rejected photos, the upload area stays visible and the
                                    // server's remark appears in a one-button dialog. The dialog's
                                    // confirm only dismisses it.
                                    tv_istheservicepersoninfo_certificatesstate.setText("已驳回");
                                    ll_istheservicepersoninfo_pic.setVisibility(View.VISIBLE);
                                    // Example: with realNameState 1 and a rejected record, saving
                                    // is disabled here even if the record passed verification
                                    // above. Uploads and the lookups can enable it again.
                                    if (realNameState == 1) {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                        isClick = false;
                                    } else {
                                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                        isClick = true;
                                    }
                                    dialogOneText = new DialogOneText(
                                            "证件照驳回",
                                            "原因：" + editGuestInfoModelBaseModel.result.remark,
                                            "重新上传",
                                            new DialogOneText.DialogCommentInterfaca() {
                                                @Override
                                                public void onConfirmListener() {
                                                    dialogOneText.dismiss();
                                                }
                                            });
                                    dialogOneText.showDialog(getSupportFragmentManager(), "ll_smd_hint");
                                }
                            } else {
                                tv_istheservicepersoninfo_xin.setVisibility(View.GONE);
                                ll_istheservicepersoninfo_pic.setVisibility(View.GONE);
                                ll_istheservicepersoninfo_pictitle.setVisibility(View.GONE);
                            }
                        } else {
                            // For other result codes, editGuestInfoModel stays null, so later
                            // checks apply add-mode photo rules even though userGuestRelationId is
                            // set.
                            super.onNext(editGuestInfoModelBaseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 根据姓名和身份证判断此人是否已经存在
     */
    private void getExistRelation(String name, String idCard) {
        // The spinner row is shown only when realNameState is 1. The duplicate branch and
        // getGuestRelaNameState hide it again.
        if (realNameState == 1) {
            ll_istheservicepersoninfo_refresh.setVisibility(View.VISIBLE);
        }
        // Sends the name, the number and the current relation id. A true result is treated as an
        // already existing patient.
        IApiWrapper.getApiService().getExistRelation(name, idCard, userGuestRelationId)
                .compose(new DefaultTransformer<ExistRelationModel>())
                .subscribe(new LoadingSubscriber<ExistRelationModel>(mContext, true) {
                    @Override
                    public void onNext(ExistRelationModel existRelationModel) {
                        if (existRelationModel.resultcode.equals("1")) {
                            // For a duplicate, saving is disabled and no verification lookup
                            // follows.
                            if (existRelationModel.result) {
                                ToastUtils.showToast("当前患者已经存在，请重新输入");
                                ll_istheservicepersoninfo_refresh.setVisibility(View.GONE);
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                isClick = false;
                            } else {
                                // If the person is not a duplicate, the verification lookup runs
                                // next, even when realNameState is 0, and its result updates
                                // existRelationModel.
                                getGuestRelaNameState(name, idCard);
                            }
                        } else {
                            super.onNext(existRelationModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 查询实名认证状态<br/>
     * 返回真判定认证成功<br/>
     */
    private void getGuestRelaNameState(String name, String idCard) {
        // Asks the server whether the name and number pass real-name verification. The boolean
        // result is stored in existRelationModel, which uploadPic and the field listeners read.
        IApiWrapper.getApiService().getGuestRelaNameState(name, idCard)
                .compose(new DefaultTransformer<ExistRelationModel>())
                .subscribe(new LoadingSubscriber<ExistRelationModel>(mContext, true) {
                    @Override
                    public void onNext(ExistRelationModel model) {
                        // The spinner row is hidden on every response, before the result code is
                        // checked.
                        ll_istheservicepersoninfo_refresh.setVisibility(View.GONE);
                        if (model.resultcode.equals("1")) {
                            existRelationModel = model.result;
                            if (model.result) {
                                iv_istheservicepersoninfo_state.setVisibility(View.VISIBLE);
                                GlideUtils.loadImage(mContext, R.drawable.iv_addresslist_realname, iv_istheservicepersoninfo_state);
                                ed_istheservicepersoninfo_name.setTextColor(mContext.getResources().getColor(R.color.color999999));
                                // Verified details are locked the same way as a verified stored
                                // record.
                                ed_istheservicepersoninfo_name.setFocusableInTouchMode(false);
                                ed_istheservicepersoninfo_name.setKeyListener(null);
                                ed_istheservicepersoninfo_name.setFocusable(false);
                                ed_istheservicepersoninfo_idcard.setTextColor(mContext.getResources().getColor(R.color.color999999));
                                ed_istheservicepersoninfo_idcard.setFocusableInTouchMode(false);
                                ed_istheservicepersoninfo_idcard.setKeyListener(null);
                                ed_istheservicepersoninfo_idcard.setFocusable(false);
                                // Photos are needed when the page requires them and the person is
                                // either new or has rejected stored photos. Example: adding with
                                // certificatesState 1 and only the front uploaded gives needPic
                                // true and an empty back URL. This branch then leaves isClick as
                                // it was instead of setting it.
                                boolean needPic = certificatesState == 1 && (editGuestInfoModel == null || editGuestInfoModel.certificatesState == 3);
                                if (!needPic || (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url))) {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                    isClick = true;
                                }
                            } else {
                                iv_istheservicepersoninfo_state.setVisibility(View.VISIBLE);
                                GlideUtils.loadImage(mContext, R.drawable.iv_addresslist_realnameno, iv_istheservicepersoninfo_state);
                                // Failed verification leaves existRelationModel false. Saving is
                                // disabled only when verification is required.
                                ToastUtils.showToast("实名认证未通过，请重新输入");
                                if (realNameState == 1) {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                    isClick = false;
                                }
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

    // 相关视图
    private LinearLayout ll_istheservicepersoninfo_refresh;
    private ImageView iv_istheservicepersoninfo_refresh;
    private EditText ed_istheservicepersoninfo_name;
    private ImageView iv_istheservicepersoninfo_state;
    private EditText ed_istheservicepersoninfo_idcard;
    private TextView tv_istheservicepersoninfo_certificatesstate;
    private ImageView iv_istheservicepersoninfo_portraitface;
    private LinearLayout ll_istheservicepersoninfo_portraitface;
    private ImageView iv_istheservicepersoninfo_delete1;
    private ImageView iv_istheservicepersoninfo_nationalemblemface;
    private LinearLayout ll_istheservicepersoninfo_nationalemblemface;
    private ImageView iv_istheservicepersoninfo_delete2;
    /**
     * The submit button. Its background switches between shape_24dp_9b70c2, which is set only
     * together with isClick true, and shape_24dp_e1d4ed, which is set only together with isClick
     * false.
     */
    private TextView tv_istheservicepersoninfo;
    /**
     * Container for the two photo tiles. It is hidden when photos are not required, and also when
     * stored photos have passed or are pending.
     */
    private LinearLayout ll_istheservicepersoninfo_pic;
    private TextView tv_istheservicepersoninfo_xin;
    private TextView tv_istheservicepersoninfo_title;
    private LinearLayout ll_istheservicepersoninfo_title, ll_istheservicepersoninfo_pictitle;
    /**
     * 正面照
     */
    private String portraitface_url = "";
    /**
     * 反面照
     */
    private String nationalemblemface_url = "";
    /**
     * Set only by a successful getEditGuestInfo. Null means the add-mode photo rules apply
     * everywhere.
     */
    private EditGuestInfoModel editGuestInfoModel;
    /**
     * Kept in a field so the dialog's own confirm callback can dismiss it.
     */
    private DialogOneText dialogOneText;
    /**
     * Gates setUserRelationGuestInfo. It starts false, so a fresh add form cannot be submitted
     * until one of the validation paths enables it.
     */
    private boolean isClick = false;
    /**
     * True once real-name verification has passed. It is set from the stored record's
     * realNameState or from getGuestRelaNameState's result.
     */
    private boolean existRelationModel = false;

    @Override
    public void onClick(View view) {
        // Every branch is wrapped in SingleClick.isSingle and acts only when that call returns
        // false.
        switch (view.getId()) {
            case R.id.iv_istheservicepersoninfo_delete1:
                if (!SingleClick.isSingle()) {
                    // Clearing a slot restores its placeholder image and upload tile, then
                    // recomputes saving. With certificatesState 1 the result is always disabled,
                    // because this slot's URL has just become empty.
                    portraitface_url = "";
                    GlideUtils.loadImage(mContext, R.drawable.iv_portraitface, iv_istheservicepersoninfo_portraitface);
                    ll_istheservicepersoninfo_portraitface.setVisibility(View.VISIBLE);
                    iv_istheservicepersoninfo_delete1.setVisibility(View.GONE);
                    // Saving can be enabled here only when the trimmed number has exactly 18
                    // characters and the name is non-blank.
                    if ((ed_istheservicepersoninfo_idcard.getText().toString().trim().length() == 18) && (!TextUtils.isEmpty(ed_istheservicepersoninfo_name.getText().toString().trim()))) {
                        if (certificatesState == 1) {
                            if (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url)) {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                isClick = true;
                            } else {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                isClick = false;
                            }
                        } else {
                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                            isClick = true;
                        }
                    } else {
                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                        isClick = false;
                    }
                }
                break;
            case R.id.iv_istheservicepersoninfo_delete2:
                if (!SingleClick.isSingle()) {
                    // Same reset for the emblem-side slot, with the same outcome under
                    // certificatesState 1.
                    nationalemblemface_url = "";
                    GlideUtils.loadImage(mContext, R.drawable.iv_nationalemblemface, iv_istheservicepersoninfo_nationalemblemface);
                    ll_istheservicepersoninfo_nationalemblemface.setVisibility(View.VISIBLE);
                    iv_istheservicepersoninfo_delete2.setVisibility(View.GONE);
                    if ((ed_istheservicepersoninfo_idcard.getText().toString().trim().length() == 18) && (!TextUtils.isEmpty(ed_istheservicepersoninfo_name.getText().toString().trim()))) {
                        if (certificatesState == 1) {
                            if (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url)) {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                isClick = true;
                            } else {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                isClick = false;
                            }
                        } else {
                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                            isClick = true;
                        }
                    } else {
                        tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                        isClick = false;
                    }
                }
                break;
            case R.id.ll_istheservicepersoninfo_nationalemblemface:
                if (!SingleClick.isSingle()) {
                    // type records which slot the next upload fills, with 2 for the emblem side.
                    // uploadPic reads it when the upload succeeds, not when it starts.
                    type = 2;
                    ModifyHeaderSexDialog modifyHeaderSexDialog = new ModifyHeaderSexDialog();
                    modifyHeaderSexDialog.setOnMenuClickListener(new ModifyHeaderSexDialog.OnMenuClickListener() {
                        @Override
                        public void onMenuClick(String menu) {
                            // The choice is matched by exact text. Only 拍照 leads to the camera,
                            // and every other entry goes to the gallery permission path.
                            if (menu.equals("拍照")) {
                                requestCamera();
                            } else {
                                requestExternal();
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("menu", headerArrayList);
                    modifyHeaderSexDialog.showDialog(getSupportFragmentManager(), "modify_personal_header", bundle);
                }
                break;
            case R.id.ll_istheservicepersoninfo_portraitface:
                if (!SingleClick.isSingle()) {
                    // 1 selects the portrait side for the next upload.
                    type = 1;
                    ModifyHeaderSexDialog modifyHeaderSexDialog = new ModifyHeaderSexDialog();
                    modifyHeaderSexDialog.setOnMenuClickListener(new ModifyHeaderSexDialog.OnMenuClickListener() {
                        @Override
                        public void onMenuClick(String menu) {
                            if (menu.equals("拍照")) {
                                requestCamera();
                            } else {
                                requestExternal();
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("menu", headerArrayList);
                    modifyHeaderSexDialog.showDialog(getSupportFragmentManager(), "modify_personal_header", bundle);
                }
                break;
            case R.id.tv_istheservicepersoninfo:
                // The checks run in order: name, number, photos, then isClick. If isClick is still
                // false at the end, nothing is sent and no message is shown.
                if (!SingleClick.isSingle()) {
                    if (TextUtils.isEmpty(ed_istheservicepersoninfo_name.getText().toString().trim())) {
                        ToastUtils.showToast("请输入患者姓名");
                    } else if (TextUtils.isEmpty(ed_istheservicepersoninfo_idcard.getText().toString().trim())) {
                        ToastUtils.showToast("请输入身份证号");
                    } else if (editGuestInfoModel != null) {
                        // In edit mode, both photos are demanded only for a rejected record on a
                        // photo-required page.
                        if (editGuestInfoModel.certificatesState == 3 && certificatesState == 1) {
                            if (TextUtils.isEmpty(portraitface_url)) {
                                ToastUtils.showToast("请上传身份证人像面");
                            } else if (TextUtils.isEmpty(nationalemblemface_url)) {
                                ToastUtils.showToast("请上传身份证国徽面");
                            } else {
                                if (isClick) {
                                    setUserRelationGuestInfo();
                                }
                            }
                        } else {
                            if (isClick) {
                                setUserRelationGuestInfo();
                            }
                        }
                    } else if (certificatesState == 1) {
                        if (TextUtils.isEmpty(portraitface_url)) {
                            ToastUtils.showToast("请上传身份证人像面");
                        } else if (TextUtils.isEmpty(nationalemblemface_url)) {
                            ToastUtils.showToast("请上传身份证国徽面");
                        } else {
                            if (isClick) {
                                setUserRelationGuestInfo();
                            }
                        }
                    } else {
                        if (isClick) {
                            setUserRelationGuestInfo();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 申请外部存储权限
     */
    private void requestExternal() {
        // The explanation dialog is shown before the system prompt and stays up while it runs.
        // onComplete dismisses it after the single result arrives.
        dialogPermissions = new DialogPermissions("金牌护士需要申请存储权限", "金牌护士需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(mPermissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // Opens the image chooser with REQUEST_IMAGE. onActivityResult handles that
                    // code by uploading the first returned path.
                    ChooseImageUtils.choose(IsTheServicePersonInfoActivity.this, 1, false, REQUEST_IMAGE);
                } else {
                    // If permission is denied, a dialog offers a jump to this app's permission
                    // settings page.
                    new DialogAuthority("存储、相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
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
                dialogPermissions.dismiss();
            }
        });
    }
    /**
     * 申请相机权限
     */
    private void requestCamera() {
        // Same flow as requestExternal, but for the camera permission alone; granting it leads to
        // openCamera.
        dialogPermissions = new DialogPermissions("金牌护士需要申请相机权限", "金牌护士需要申请相机权限，以便您能够通过相机摄像头拍照，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(mPermissiona).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    openCamera();
                } else {
                    new DialogAuthority("存储、相册、相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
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
                dialogPermissions.dismiss();
            }
        });
    }

    /**
     * Stays 0 until a tile is tapped. With 0, an upload result fills neither slot but still
     * recomputes saving.
     */
    private int type = 0;//1:正面照片 2:反面照片

    /**
     * Path of the cache file the camera writes to on API levels below 29. It is used directly as
     * the upload path.
     */
    private String mCameraImagePath;
    /**
     * 0x102 is 258, so this code does not collide with REQUEST_IMAGE (102) in onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE = 0x102;
    private Uri mCameraUri;// 调用相机拍照后的uri

    /**
     * The activity can be destroyed and recreated while the camera app is in front. Saving the
     * target URI and path lets onActivityResult still find the photo.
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
        // Restores the values saved above; without them a recreated activity would hand null to
        // the upload.
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }
    /**
     * request code of choose picture
     */
    public static final int REQUEST_IMAGE = 102;
    /**
     * AndroidQ 版本
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > 28;

    /**
     * Builds the capture target: a MediaStore row on API 29 and later, otherwise a cache file
     * exposed through FileProvider on API 24 and later, or a file URI below 24. The URI is stored
     * before launch so onActivityResult and onSaveInstanceState can use it. Nothing is launched
     * when no camera app resolves or no target could be made.
     */
    private void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 确认有可处理拍照的应用
        if (openCameraIntent.resolveActivity(getPackageManager()) != null) {
            Uri tempUri = null;
            if (isAndroidQ) {
                tempUri = createImageUri();
            } else {
                File file = null;
                try {
                    file = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file != null) {
                    mCameraImagePath = file.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The authority must match a FileProvider declared for this package, or
                        // getUriForFile throws IllegalArgumentException.
                        tempUri = FileProvider.getUriForFile(mContext,
                                getPackageName() + ".fileprovider", file);
                    } else {
                        tempUri = Uri.fromFile(file);
                    }
                }
            }
            mCameraUri = tempUri;
            if (tempUri != null) {
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                // Grants the camera app write access to the content URI.
                openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Inserts an empty image row and returns its content URI, on external storage when it is
     * mounted and on internal storage otherwise. insert can return null, and openCamera then
     * launches nothing.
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
     * create a file
     */
    private File createImageFile() throws IOException {
        // The name is the current time in the pattern yyyyMMdd_HHmmss, without an extension, so
        // two captures within the same second reuse one file.
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        // Only the path is prepared here; the file itself is written by the camera app.
        String cacheFolderPath = MyApplication.mContext.getCacheDir().toString();
        File cacheFolder = new File(cacheFolderPath);// image cache folder
        if (!cacheFolder.exists()) {
            cacheFolder.mkdir();
        }
        File tmpFile = new File(cacheFolder, imageName);
        // Returns null unless the file's storage is reported as mounted or unknown (as for the
        // app's own cache directory). openCamera then launches no camera.
        String state = EnvironmentCompat.getStorageState(tmpFile);
        if (Environment.MEDIA_MOUNTED.equals(state) || EnvironmentCompat.MEDIA_UNKNOWN.equals(state)) {
            return tmpFile;
        }
        return null;
    }

    /**
     * 根据Uri查询相应的ImagePath
     */
    public static String queryAbsolutePath(Context context, Uri uri) {
        // Reads the DATA column of the first row for the URI. It returns null when the query
        // yields no cursor or no rows, or throws, and the cursor is closed in every case.
        String[] projection = {MediaStore.Images.Media.DATA};
        String imagePath = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                imagePath = cursor.getString(columnIndex);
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
        // Cancelled or failed results are ignored, so each slot keeps its previous image and URL.
        if (resultCode == RESULT_OK) {
            String imagePath = null;
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    // On API 29 and later the photo sits behind mCameraUri, so its file path is
                    // looked up; before that, the camera wrote straight to mCameraImagePath.
                    if (isAndroidQ) {
                        // Android 10 使用图片uri加载
                        imagePath = queryAbsolutePath(mContext, mCameraUri);
                        uploadPic(imagePath);
                    } else {
                        imagePath = mCameraImagePath;
                        uploadPic(imagePath);
                    }
                    break;
                case REQUEST_IMAGE:
                    if (data != null) {
                        // Only the first selected path is uploaded.
                        List<String> selectPathList = Matisse.obtainPathResult(data);
                        imagePath = selectPathList.get(0);
                        uploadPic(imagePath);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Uploads the image under the identitycard category. On success it stores the returned
     * thumbnail URL in the slot named by type, swaps the tile for the image and its delete icon,
     * then recomputes saving.
     */
    private void uploadPic(String imagePath) {
        ToastUtils.showToast("正在上传，请稍等");
        // The result listener is attached to the instance from getInstance before uploadImg is
        // called in the same chain.
        UploadUtils.getInstance(IsTheServicePersonInfoActivity.this).setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(UploadHeadelModel.Listbean uplodHeadelModel) {
                ToastUtils.showToast("上传成功");
                if (type == 1) {
                    // This thumbnail URL, not the local path, is what setUserRelationGuestInfo
                    // sends later.
                    portraitface_url = uplodHeadelModel.thumbnail;
                    GlideUtils.loadImage(mContext, uplodHeadelModel.thumbnail, iv_istheservicepersoninfo_portraitface);
                    iv_istheservicepersoninfo_portraitface.setVisibility(View.VISIBLE);
                    ll_istheservicepersoninfo_portraitface.setVisibility(View.GONE);
                    iv_istheservicepersoninfo_delete1.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    nationalemblemface_url = uplodHeadelModel.thumbnail;
                    GlideUtils.loadImage(mContext, uplodHeadelModel.thumbnail, iv_istheservicepersoninfo_nationalemblemface);
                    iv_istheservicepersoninfo_nationalemblemface.setVisibility(View.VISIBLE);
                    ll_istheservicepersoninfo_nationalemblemface.setVisibility(View.GONE);
                    iv_istheservicepersoninfo_delete2.setVisibility(View.VISIBLE);
                }
                // Example: with realNameState 1, certificatesState 1, a verified person and both
                // URLs set, saving is enabled. The same case with existRelationModel false
                // disables saving whatever photos exist.
                if ((ed_istheservicepersoninfo_idcard.getText().toString().trim().length() == 18) && (!TextUtils.isEmpty(ed_istheservicepersoninfo_name.getText().toString().trim()))) {
                    if (realNameState == 1) {
                        LogUtils.dNormal("existRelationModel" + existRelationModel);
                        if (existRelationModel) {
                            if (certificatesState == 1) {
                                if (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url)) {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                    isClick = true;
                                } else {
                                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                    isClick = false;
                                }
                            } else {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                isClick = true;
                            }
                        } else {
                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                            isClick = false;
                        }
                    } else {
                        if (certificatesState == 1) {
                            if (!TextUtils.isEmpty(portraitface_url) && !TextUtils.isEmpty(nationalemblemface_url)) {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                                isClick = true;
                            } else {
                                tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                                isClick = false;
                            }
                        } else {
                            tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_9b70c2));
                            isClick = true;
                        }
                    }
                } else {
                    tv_istheservicepersoninfo.setBackground(mContext.getResources().getDrawable(R.drawable.shape_24dp_e1d4ed));
                    isClick = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed upload leaves both URLs and both slot images unchanged.
                ToastUtils.showToast("上传失败，请重试");
            }
        }).uploadImg(imagePath, "identitycard", "1", "Android");
    }

    /**
     * 保存被服务人信息（姓名、身份证、证件照）
     */
    private void setUserRelationGuestInfo() {
        // Sends the relation id, the trimmed name and number, and both photo URLs, which are empty
        // strings when not uploaded. On resultcode 1 the EventUser is posted before finish. Other
        // codes go to LoadingSubscriber's own handling, and the screen stays open.
        IApiWrapper.getApiService()
                .setUserRelationGuestInfo(
                        userGuestRelationId,
                        ed_istheservicepersoninfo_name.getText().toString().trim(),
                        ed_istheservicepersoninfo_idcard.getText().toString().trim(),
                        portraitface_url,
                        nationalemblemface_url
                ).compose(new DefaultTransformer<BaseModel>())
                .subscribe(new LoadingSubscriber<BaseModel>(mContext, true) {
                    @Override
                    public void onNext(BaseModel baseModel) {
                        if (baseModel.resultcode.equals("1")) {
                            userUser(userGuestRelationId);
                            finish();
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
     * Posts an EventUser on the default EventBus carrying the relation id given to open, which may
     * be null or empty after an add, and the pageType taken from the TYPE extra.
     */
    public void userUser(String userGuestRelationId) {
        EventUser eventUser = new EventUser();
        eventUser.id = userGuestRelationId;
        eventUser.pageType = pageType;
        EventBus.getDefault().post(eventUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
