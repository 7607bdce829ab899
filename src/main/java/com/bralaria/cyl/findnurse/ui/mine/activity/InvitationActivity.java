/*
 * Runs a poster-sharing invitation campaign screen. onCreate fetches three picture zones and a
 * scrolling ticker, and the zone-4 reply supplies activityBaseId, which then triggers the rule,
 * remaining-upload-count and failed-review requests. The zone-7 reply builds a looping banner of
 * posters; the selected page sets code, pictureId and twoDimensionalCodeUrl and redraws the
 * rl_storage poster, which long-press saving and timeline sharing turn into a bitmap. Sharing to a
 * chat sends a mini-program card whose path carries those same fields. Uploading a screenshot goes
 * through a camera or gallery chooser behind permission prompts, then onActivityResult, uploadPic
 * and invitationExamine in that order, with mCameraUri and mCameraImagePath kept across recreation
 * so the camera result can still be found.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGAViewPager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bralaria.cyl.findnurse.MyApplication;
import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.cache.SpUtils;
import com.bralaria.cyl.findnurse.dialog.BrowsePicDialog;
import com.bralaria.cyl.findnurse.dialog.DialogActivityrules;
import com.bralaria.cyl.findnurse.dialog.DialogAuthority;
import com.bralaria.cyl.findnurse.dialog.DialogComment;
import com.bralaria.cyl.findnurse.dialog.DialogFailedinfo;
import com.bralaria.cyl.findnurse.dialog.DialogPermissions;
import com.bralaria.cyl.findnurse.dialog.DialogaFaceface;
import com.bralaria.cyl.findnurse.dialog.ModifyHeaderSexDialog;
import com.bralaria.cyl.findnurse.http.DefaultTransformer;
import com.bralaria.cyl.findnurse.http.IApiWrapper;
import com.bralaria.cyl.findnurse.http.LoadingSubscriber;
import com.bralaria.cyl.findnurse.model.BasesModel;
import com.bralaria.cyl.findnurse.model.PictureByzoneModel;
import com.bralaria.cyl.findnurse.model.RemainingTimesModel;
import com.bralaria.cyl.findnurse.model.RotationModel;
import com.bralaria.cyl.findnurse.model.UploadHeadelModel;
import com.bralaria.cyl.findnurse.ui.mine.delegate.InvitationDelegate;
import com.bralaria.cyl.findnurse.ui.widgets.RoundImageView;
import com.bralaria.cyl.findnurse.ui.widgets.ScaleInTransformer;
import com.bralaria.cyl.findnurse.ui.widgets.UpDownTextView;
import com.bralaria.cyl.findnurse.utils.ChooseImageUtils;
import com.bralaria.cyl.findnurse.utils.GlideUtils;
import com.bralaria.cyl.findnurse.utils.PermissionSettingPageUtils;
import com.bralaria.cyl.findnurse.utils.SaveImageUtils;
import com.bralaria.cyl.findnurse.utils.ShareUtils;
import com.bralaria.cyl.findnurse.utils.SingleClick;
import com.bralaria.cyl.findnurse.utils.ToastUtils;
import com.bralaria.cyl.findnurse.utils.UIUtils;
import com.bralaria.cyl.findnurse.utils.UploadUtils;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 小程序分享
 */
public class InvitationActivity extends BaseActivityPresenter<InvitationDelegate> implements View.OnClickListener {
    /**
     * Request code for the single-image gallery picker started in requestExternal;
     * onActivityResult matches it to read the picked path with Matisse. The camera code below is
     * hex 0x102, which is 258 in decimal, so it cannot collide with this decimal 102.
     */
    public static final int REQUEST_IMAGE = 102;
    //拍照请求码
    private static final int CAMERA_REQUEST_CODE = 0x102;
    private static final int REQUEST_CODE_CHOOSE_THUMB = 0x112;
    private static final int REQUEST_CODE_CHOOSE_rl = 0x113;
    private static final int REQUEST_CODE_CHOOSE_rlt = 0x114;
    //拍照存储图片路径（非Uri）
    private String mCameraImagePath;
    /**
     * Output location handed to the camera app by openCamera. On Android 10 and later it is the
     * MediaStore row that onActivityResult queries for a file path; on older versions
     * mCameraImagePath is used instead and this Uri only goes to the camera.
     */
    private Uri mCameraUri;

    /**
     * Both camera fields are saved because the activity can be destroyed while the camera app is
     * in front; without them onActivityResult would see null after recreation and upload nothing
     * useful.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", mCameraUri);
        outState.putString("camera_image_path", mCameraImagePath);
    }

    /**
     * Reads the fields back under the same keys used when saving. The system calls this only when
     * there is a saved bundle, so the bundle is not null here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCameraUri = savedInstanceState.getParcelable("camera_uri");
        mCameraImagePath = savedInstanceState.getString("camera_image_path");
    }
    /**
     * Set to this activity in onCreate before any request starts, because every subscriber, dialog
     * and Glide call below takes it as its context.
     */
    private Context mContext;
    /**
     * code and pictureId describe the poster currently selected in the banner. They start empty,
     * so a share tapped before the zone-7 reply arrives sends empty values in the mini-program
     * path and the behavior map.
     */
    private String code = "", pictureId = "";
    /**
     * QR image URL of the selected poster, updated together with code and pictureId on every page
     * change.
     */
    private String twoDimensionalCodeUrl = "";
    /**
     * Rule text from getRule, shown by the activity-rules dialog; it stays empty if that dialog
     * opens before the reply arrives.
     */
    private String rule = "";
    /**
     * URL returned by the image upload. invitationExamine reads this field again on success to
     * show the uploaded picture as a thumbnail.
     */
    private String imgUrl = "";
    private ImageView iv_invitation_topicon, iv_invitation_reward, iv_storage_back, iv_storage_backcode, iv_guide;
    private RoundImageView iv_invitation_upload;
    private UpDownTextView updowntv_invitation;
    private TextView tv_invitation_uploadnum;
    private LinearLayout ll_invitation_upload;
    private BGABanner banner;
    /**
     * Holds exactly two chooser labels added in onCreate. onMenuClick compares the chosen title
     * with the label at index 0 to tell the camera option from the album option, so the order of
     * the adds matters.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    private QMUIFloatLayout fl_invitation_top;
    /**
     * The poster layout resized in onCreate to 675x1200 px. Its drawn content, background image
     * plus QR code, becomes the bitmap that is saved to the gallery or shared to the timeline.
     */
    private RelativeLayout rl_storage;
    /**
     * Rationale dialog shown before each runtime permission request. Each request method replaces
     * it with a new instance and dismisses it in onComplete.
     */
    private DialogPermissions dialogPermissions;
    private boolean isFishe = false;
    /**
     * 应用权限
     **/
    protected String[] needPermissions = new String[]{Manifest.permission.CAMERA,};
    /**
     * Both storage permissions, requested together for the gallery picker, for saving the poster
     * and for the timeline image share.
     */
    protected String[] needPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * True from API 29 upward, since P is API 28. It selects a MediaStore Uri for the camera
     * output instead of a cache file, and a path query instead of the stored file path.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    /**
     * Banner model list of 100 poster URLs, cleared before each rebuild so a repeated zone-7 reply
     * does not add another 100 entries on top.
     */
    private List<String> list = new ArrayList<>();
    private List<ImageView> mImageList = new ArrayList<>();
    /**
     * Ticker lines built from the rotation reply; entries are appended and not cleared anywhere in
     * this class.
     */
    private List<String> title = new ArrayList<>();
    /**
     * Campaign id taken from the first zone-4 item. It stays empty until that reply arrives and
     * feeds the rule, count, failed-info and review requests, the rewards record screen and both
     * shares.
     */
    private String activityBaseId = "";
    /**
     * QR URL taken from the zone-7 item whose id is "0"; it is passed to the face-to-face dialog
     * and is empty until that reply arrives.
     */
    private String codeUrl = "";
    /**
     * Starts at 0, so both upload targets show the limit dialog until the remaining-times reply
     * stores a nonzero count.
     */
    private int remainingTimes = 0;

    /**
     * Starts the screen with no extras, since all of its data is fetched in onCreate.
     */
    public static void open(Context mContext) {
        Intent intent = new Intent(mContext, InvitationActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Binds views through the delegate, fixes the poster size, then fires the four network
     * requests whose replies fill the rest of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        iv_invitation_topicon = viewDelegate.get(R.id.iv_invitation_topicon);
        updowntv_invitation = viewDelegate.get(R.id.updowntv_invitation);
        iv_invitation_reward = viewDelegate.get(R.id.iv_invitation_reward);
        iv_invitation_upload = viewDelegate.get(R.id.iv_invitation_upload);
        tv_invitation_uploadnum = viewDelegate.get(R.id.tv_invitation_uploadnum);
        ll_invitation_upload = viewDelegate.get(R.id.ll_invitation_upload);
        banner = viewDelegate.get(R.id.banner_invitation);
        fl_invitation_top = viewDelegate.get(R.id.fl_invitation_top);
        rl_storage = viewDelegate.get(R.id.rl_storage);
        iv_storage_back = viewDelegate.get(R.id.iv_storage_back);
        iv_storage_backcode = viewDelegate.get(R.id.iv_storage_backcode);
        // The guide image is looked up on the activity itself rather than through viewDelegate.
        iv_guide = findViewById(R.id.iv_guide);
        iv_invitation_upload.setOnClickListener(this);
        viewDelegate.get(R.id.tv_invitation_activityrules).setOnClickListener(this);
        viewDelegate.get(R.id.tv_invitation_promotionrules).setOnClickListener(this);
        viewDelegate.get(R.id.iv_invitation_share_posters).setOnClickListener(this);
        viewDelegate.get(R.id.iv_invitation_share_wechat).setOnClickListener(this);
        viewDelegate.get(R.id.iv_invitation_facetofaceandcode).setOnClickListener(this);
        viewDelegate.get(R.id.rl_invitation_sample).setOnClickListener(this);
        viewDelegate.get(R.id.ll_invitation_upload).setOnClickListener(this);
        // Index 0 must stay the camera label, because onMenuClick compares against
        // photoList.get(0).
        photoList.add("相机");
        photoList.add("相册");
        // Width and height are set in raw pixels, not dp, so the saved or shared bitmap is
        // 675x1200 on every device; the Glide loads in the zone-7 branch request the same size.
        RelativeLayout.LayoutParams rl_storage_param = (RelativeLayout.LayoutParams) rl_storage.getLayoutParams();
        int mRotationScreenWidth = 675;// 竖屏宽
        int mRotationScreenHeight = 1200;// 竖屏高
        rl_storage_param.width = mRotationScreenWidth;
        rl_storage_param.height = mRotationScreenHeight;
        rl_storage.setLayoutParams(rl_storage_param);
        GlideUtils.loadImage(mContext, R.drawable.guide, iv_guide);
        // The three zone requests and the rotation request run independently, so their replies may
        // arrive in any order; only zone 4 starts further requests.
        getPictureByZone(4);
        getPictureByZone(6);
        getPictureByZone(7);
        getRotation();
    }

    /**
     * Tells the base presenter which delegate type backs viewDelegate, the object onCreate reads
     * every view from.
     */
    @Override
    protected Class<InvitationDelegate> getDelegateClass() {
        return InvitationDelegate.class;
    }

    /**
     * Fetches the ticker lines and starts the up-down scrolling text; non-200 codes go to
     * LoadingSubscriber's default handling.
     */
    private void getRotation() {
        IApiWrapper.getApiService()
                .getRotation()
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<List<RotationModel>>>(mContext, false) {
                    @Override
                    public void onNext(BasesModel<List<RotationModel>> response) {
                        switch (response.resultcode) {
                            case 200:
                                // An empty or missing list returns early, so the ticker is never
                                // filled or started.
                                if (response.result == null || response.result.size() == 0) {
                                    return;
                                }
                                for (int i = 0; i < response.result.size(); i++) {
                                    // Each line joins str1 and str2 with no separator between
                                    // them.
                                    title.add(response.result.get(i).str1 + response.result.get(i).str2);
                                }
                                // Text size and colour are set after the list, and auto-scroll
                                // starts only once both are in place.
                                updowntv_invitation.setTextList(title);
                                updowntv_invitation.setTextSize(14);
                                updowntv_invitation.setTextColor(mContext.getResources().getColor(R.color.colorFFF3CE));
                                updowntv_invitation.startAutoScroll();
                                updowntv_invitation.setOnClickUpDownViewListener(new UpDownTextView.OnClickUpDownViewListener() {
                                    @Override
                                    public void onClick(View tv) {
                                        // TODO: 点击事件设置
                                    }
                                });
                                break;
                            default:
                                super.onNext(response);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Fetches the activity rule text for the given campaign id and stores it in rule for the rules
     * dialog.
     */
    private void getRule(String activityBaseId) {
        IApiWrapper.getApiService()
                .getRule(activityBaseId, "1")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel>(mContext, false) {
                    @Override
                    public void onNext(BasesModel response) {
                        switch (response.resultcode) {
                            case 200:
                                // On code 200 the result is expected to be a String, and the cast
                                // relies on that.
                                rule = (String) response.result;
                                break;
                            default:
                                super.onNext(response);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Fetches one picture zone and handles it by tab: 4 sets the campaign id and starts the
     * follow-up requests, 6 loads the reward image, 7 builds the poster banner, its dot indicator
     * and the poster to save or share. Any other tab passed in does nothing after a 200 reply.
     */
    private void getPictureByZone(final int tab) {
        IApiWrapper.getApiService()
                .getPictureByZone(tab + "", "1", "132", "1")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<List<PictureByzoneModel>>>(mContext, true) {
                    @Override
                    public void onNext(BasesModel<List<PictureByzoneModel>> response) {
                        switch (response.resultcode) {
                            case 200:
                                // An empty result returns early; for tab 4 that leaves
                                // activityBaseId empty and the rule, count and failed-info
                                // requests are never made.
                                if (response.result == null || response.result.size() == 0) {
                                    return;
                                }
                                //行为采集
                                switch (tab) {
                                    case 4://上部icon
                                        activityBaseId = response.result.get(0).activityBaseId;
                                        // Records a page-hit behavior event with activePageHits
                                        // set to "1" and every share flag empty; the two share
                                        // buttons in onClick send the same keys with a different
                                        // flag set.
                                        CloudPushService pushService = PushServiceFactory.getCloudPushService();
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("userId", SpUtils.getUserID());
                                        map.put("client", "1");
                                        map.put("inviteUserType", "1");
                                        map.put("activityBaseId", activityBaseId);
                                        map.put("pictureId", "");
                                        map.put("shareWechatMoments", "");
                                        map.put("shareWechatFriend", "");
                                        map.put("faceToFaceScanning", "");
                                        map.put("activePageHits", "1");
                                        map.put("deviceNumber", pushService.getDeviceId());
                                        behaviorUtils.behavior("yaoqingyouli2022", map);
                                        // All three follow-up requests need the campaign id, which
                                        // is why they start here and not in onCreate.
                                        getRule(response.result.get(0).activityBaseId);
                                        remainingTimes(response.result.get(0).activityBaseId);
                                        failedInfo(response.result.get(0).activityBaseId);
                                        GlideUtils.loadImage(mContext, response.result.get(0).imageUrl, iv_invitation_topicon);
                                        break;
                                    case 6://顶部图
                                        // The reward image is loaded with all four corners rounded
                                        // by 12.
                                        GlideUtils.loadCustRoundCircleImage(mContext, response.result.get(0).imageUrl, iv_invitation_reward, RoundedCornersTransformation.CornerType.ALL, 12);
                                        break;
                                    case 7:
                                        List<View> mViews = new ArrayList<>();
                                        // pictureList is the reply's own list, and the banner
                                        // adapter and the page listener below both read it later
                                        // by index modulo its size.
                                        final List<PictureByzoneModel> pictureList = response.result;
                                        if (pictureList == null || pictureList.size() == 0) {
                                            return;
                                        }
                                        // An item whose id is "0" supplies codeUrl for the
                                        // face-to-face dialog and is removed from the list so it
                                        // does not appear as a banner page.
                                        for (int i = 0; i < pictureList.size(); i++) {
                                            //id为0是二维码
                                            if (pictureList.get(i).id.equals("0")) {
                                                codeUrl = pictureList.get(i).twoDimensionalCodeUrl;
                                                pictureList.remove(i);
                                            }
                                        }
                                        //该方法用来针对List集合内元素进行排序
                                        Collections.sort(pictureList, new Comparator<PictureByzoneModel>() {
                                            @Override
                                            public int compare(PictureByzoneModel o1, PictureByzoneModel o2) {
                                                return o1.imageSort - o2.imageSort;
                                            }
                                        });
                                        // Cleared so a second zone-7 reply rebuilds the banner
                                        // from fresh models.
                                        if (list != null && list.size() != 0) {
                                            list.clear();
                                        }
                                        // 初始化数据；
                                        // 由于数据少时，无法形成循环滚动的效果，请将同一套数据添加多次，创造出数据多的假象
                                        for (int i = 0; i < 100; i++) {
                                            list.add(pictureList.get(i % pictureList.size()).imageUrl);
                                            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fillbanneritem, null);
                                            mViews.add(view);
                                        }
                                        banner.setData(mViews, list, null);
                                        banner.setAdapter(new BGABanner.Adapter<View, String>() {
                                            @Override
                                            public void fillBannerItem(BGABanner banner, View itemView, String model, final int position) {
                                                final ImageView imageView = itemView.findViewById(R.id.iv_item_fillbanneritem);
                                                GlideUtils.loadDefaultImage(mContext, pictureList.get(position % pictureList.size()).imageUrl, imageView);
                                                ImageView codeImageView = itemView.findViewById(R.id.iv_item_fillbanneritem_code);
                                                GlideUtils.loadDefaultImage(mContext, pictureList.get(position % pictureList.size()).twoDimensionalCodeUrl, codeImageView);
                                                // A long press saves rl_storage, which shows the
                                                // currently selected poster, and returns true so the
                                                // press is consumed.
                                                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                                                    @Override
                                                    public boolean onLongClick(View v) {
                                                        requestSaveImage();
                                                        return true;
                                                    }
                                                });
                                            }
                                        });
                                        //取消view的剪切
                                        banner.setClipChildren(false);
                                        BGAViewPager viewPager = banner.getViewPager();
                                        //取消ViewPager 的剪切
                                        viewPager.setClipChildren(false);
                                        //设置ViewPager 的页间间隔
                                        viewPager.setPageMargin(UIUtils.dp2px(mContext, 15));
                                        //设置预加载的页面数
                                        viewPager.setOffscreenPageLimit(3);
                                        // The cast assumes the ViewPager's parent inside the
                                        // banner is a RelativeLayout.
                                        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                                        // 设置ViewPager 左右两边的外边距
                                        pagerParams.leftMargin = UIUtils.dp2px(mContext, 50);
                                        pagerParams.rightMargin = UIUtils.dp2px(mContext, 50);
                                        //设置ViewPager的布局参数
                                        viewPager.setLayoutParams(pagerParams);
                                        //设置ViewPager 的切换动画
                                        viewPager.setPageTransformer(true, new ScaleInTransformer());

                                        // Builds one indicator dot per poster, red for index 0 and
                                        // grey for the rest, matching the initial selection set
                                        // just below.
                                        fl_invitation_top.removeAllViews();
                                        int size = pictureList.size();
                                        for (int i = 0; i < size; i++) {
                                            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_invitatioon_banner, null);
                                            View view = itemView.findViewById(R.id.v_invitation_int);
                                            if (i == 0) {
                                                view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_oval_8dp_fe4a3b));
                                            } else {
                                                view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_oval_8dp_d8d8d8));
                                            }
                                            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            fl_invitation_top.addView(itemView, lp);
                                        }
                                        // Poster 0 is the initial selection, so a share or save
                                        // before any swipe uses its code, id and images.
                                        code = pictureList.get(0).code;
                                        pictureId = pictureList.get(0).id;
                                        twoDimensionalCodeUrl = pictureList.get(0).twoDimensionalCodeUrl;
                                        // The background is loaded at 675x1200 to match
                                        // rl_storage, and the QR code at 120x120.
                                        GlideUtils.loadImageSize(mContext, pictureList.get(0).imageUrl, iv_storage_back, 675, 1200);
                                        GlideUtils.loadImageSize(mContext, pictureList.get(0).twoDimensionalCodeUrl, iv_storage_backcode, 120, 120);
                                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                            @Override
                                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                            }

                                            @Override
                                            public void onPageSelected(int position) {
                                                fl_invitation_top.removeAllViews();
                                                int size = pictureList.size();
                                                for (int i = 0; i < size; i++) {
                                                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_invitatioon_banner, null);
                                                    View view = itemView.findViewById(R.id.v_invitation_int);
                                                    if (i == position % pictureList.size()) {
                                                        code = pictureList.get(position % pictureList.size()).code;
                                                        pictureId = pictureList.get(position % pictureList.size()).id;
                                                        twoDimensionalCodeUrl = pictureList.get(position % pictureList.size()).twoDimensionalCodeUrl;
                                                        GlideUtils.loadImageSize(mContext, pictureList.get(position % pictureList.size()).imageUrl, iv_storage_back, 675, 1200);
                                                        GlideUtils.loadImageSize(mContext, pictureList.get(position % pictureList.size()).twoDimensionalCodeUrl, iv_storage_backcode, 120, 120);
                                                        view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_oval_8dp_fe4a3b));
                                                    } else {
                                                        view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_oval_8dp_d8d8d8));
                                                    }
                                                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    fl_invitation_top.addView(itemView, lp);
                                                }
                                            }

                                            @Override
                                            public void onPageScrollStateChanged(int state) {
                                            }
                                        });
                                        break;
                                }
                                break;
                            default:
                                super.onNext(response);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Fetches how many screenshot uploads remain for the campaign and updates the label and the
     * remainingTimes gate used by both upload targets.
     */
    private void remainingTimes(String activityBaseId) {
        IApiWrapper.getApiService()
                .remainingTimes(activityBaseId, "1", "INVITEUSERSTOSHAREREWARDSWITHPOSTERS")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel<RemainingTimesModel>>(mContext, false) {
                    @Override
                    public void onNext(BasesModel<RemainingTimesModel> response) {
                        switch (response.resultcode) {
                            case 200:
                                remainingTimes = response.result.remainingTimes;
                                // The label shows the total and remaining counts from the same
                                // reply.
                                tv_invitation_uploadnum.setText("最多可上传" + response.result.totalTimes + "次，剩余" + response.result.remainingTimes + "次");
                                // A totalTimes of -1 hides the label, while remainingTimes is
                                // still stored and still gates uploads.
                                if (response.result.totalTimes == -1) {
                                    tv_invitation_uploadnum.setVisibility(View.GONE);
                                } else {
                                    tv_invitation_uploadnum.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                super.onNext(response);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Asks whether a previous screenshot review failed for this campaign; a null result means
     * there is nothing to show.
     */
    private void failedInfo(String activityBaseId) {
        IApiWrapper.getApiService()
                .failedInfo(activityBaseId, "1", "INVITEUSERSTOSHAREREWARDSWITHPOSTERS")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel>(mContext, false) {
                    @Override
                    public void onNext(BasesModel response) {
                        switch (response.resultcode) {
                            case 200:
                                if (response.result == null) {
                                    return;
                                }
                                String strmsg = (String) response.result;
                                // The server text is shown after a fixed review-failed prefix, and
                                // the confirm callback does nothing beyond closing.
                                DialogFailedinfo dialogFailedinfo = new DialogFailedinfo("截图审核未通过，" + strmsg, "我知道了", new DialogFailedinfo.DialogCommentInterfaca() {
                                    @Override
                                    public void onConfirmListener() {

                                    }
                                });
                                dialogFailedinfo.showDialog(getSupportFragmentManager(), "mDialogCommentshare");
                                break;
                            default:
                                super.onNext(response);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Every branch acts only when SingleClick.isSingle() returns false, which gates repeated taps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the face-to-face dialog with codeUrl, which is empty if the zone-7 reply has
            // not arrived yet.
            case R.id.iv_invitation_facetofaceandcode:
                if (!SingleClick.isSingle()) {
                    DialogaFaceface dialogaFaceface = new DialogaFaceface(mContext, codeUrl);
                    dialogaFaceface.show(getSupportFragmentManager(), "dialogaFaceface");
                }
                break;
            // Tapping the upload placeholder or the uploaded thumbnail runs the same logic: a zero
            // count shows the limit dialog, any other value, including a negative one, opens the
            // camera or album menu.
            case R.id.ll_invitation_upload:
                if (!SingleClick.isSingle()) {
                    if (remainingTimes == 0) {
                        DialogComment dialogComment = new DialogComment("活动参与次数已达到上限", new DialogComment.DialogCommentInterfaca() {
                            @Override
                            public void onConfirmListener() {
                            }
                        });
                        dialogComment.showDialog(getSupportFragmentManager(), "mDialogCommentshare");
                    } else {
                        ModifyHeaderSexDialog modifyHeaderSexDialog = new ModifyHeaderSexDialog();
                        modifyHeaderSexDialog.setOnMenuClickListener(new ModifyHeaderSexDialog.OnMenuClickListener() {
                            @Override
                            public void onMenuClick(String title) {
                                // The camera label leads to requestCamera; any other title leads
                                // to the album through requestExternal.
                                if (title.equals(photoList.get(0))) {
                                    requestCamera();
                                } else {
                                    requestExternal();
                                }
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("menu", photoList);
                        modifyHeaderSexDialog.showDialog(getSupportFragmentManager(), "modify_personal_header", bundle);
                    }
                }
                break;
            case R.id.iv_invitation_upload:
                if (!SingleClick.isSingle()) {
                    if (remainingTimes == 0) {
                        DialogComment dialogComment = new DialogComment("活动参与次数已达到上限", new DialogComment.DialogCommentInterfaca() {
                            @Override
                            public void onConfirmListener() {
                            }
                        });
                        dialogComment.showDialog(getSupportFragmentManager(), "mDialogCommentshare");
                    } else {
                        ModifyHeaderSexDialog modifyHeaderSexDialog = new ModifyHeaderSexDialog();
                        modifyHeaderSexDialog.setOnMenuClickListener(new ModifyHeaderSexDialog.OnMenuClickListener() {
                            @Override
                            public void onMenuClick(String title) {
                                if (title.equals(photoList.get(0))) {
                                    requestCamera();
                                } else {
                                    requestExternal();
                                }
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("menu", photoList);
                        modifyHeaderSexDialog.showDialog(getSupportFragmentManager(), "modify_personal_header", bundle);
                    }
                }
                break;
            // Shows a single sample image in the picture browser dialog, starting at index 0.
            case R.id.rl_invitation_sample:
                if (!SingleClick.isSingle()) {
                    List<String> list = new ArrayList<>();
                    list.add("https://i.app.example/images/Android/sample_icon.png");
                    BrowsePicDialog browsePicDialog = new BrowsePicDialog(mContext, list, 0);
                    browsePicDialog.showDialog(getSupportFragmentManager(), "browsePicDialog");
                }
                break;
            // Shows whatever rule text is stored, possibly empty if getRule has not replied.
            case R.id.tv_invitation_activityrules:
                if (!SingleClick.isSingle()) {
                    DialogActivityrules rules = new DialogActivityrules(rule);
                    rules.show(getSupportFragmentManager(), "dialogActivityrules");
                }
                break;
            // Opens the rewards record screen for the current campaign id.
            case R.id.tv_invitation_promotionrules:
                if (!SingleClick.isSingle()) {
                    RewardsRecordActivity.open(mContext,activityBaseId);
                }
                break;
            // Records a timeline-share behavior event for the selected poster, then requestIWXAPI
            // checks storage permission and sends the rl_storage bitmap.
            case R.id.iv_invitation_share_posters:
                if (!SingleClick.isSingle()) {
                    CloudPushService pushService = PushServiceFactory.getCloudPushService();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("userId", SpUtils.getUserID());
                    map.put("client", "1");
                    map.put("inviteUserType", "1");
                    map.put("activityBaseId", activityBaseId);
                    map.put("pictureId", pictureId);
                    map.put("shareWechatMoments", "1");
                    map.put("shareWechatFriend", "");
                    map.put("faceToFaceScanning", "");
                    map.put("activePageHits", "");
                    map.put("deviceNumber", pushService.getDeviceId());
                    behaviorUtils.behavior("yaoqingyouli2022", map);
                    requestIWXAPI();
                }
                break;
            // Records a chat-share behavior event; shareWebapp(0) then sends the mini-program card
            // to a chat session.
            case R.id.iv_invitation_share_wechat:
                if (!SingleClick.isSingle()) {
                    CloudPushService pushService = PushServiceFactory.getCloudPushService();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("userId", SpUtils.getUserID());
                    map.put("client", "1");
                    map.put("inviteUserType", "1");
                    map.put("activityBaseId", activityBaseId);
                    map.put("pictureId", pictureId);
                    map.put("shareWechatMoments", "");
                    map.put("shareWechatFriend", "1");
                    map.put("faceToFaceScanning", "");
                    map.put("activePageHits", "");
                    map.put("deviceNumber", pushService.getDeviceId());
                    behaviorUtils.behavior("yaoqingyouli2022", map);
                    /**参数1  微信请求来源
                     * WXSceneSession  分享到微信会话
                     * WXSceneTimeline  分享到微信朋友圈
                     * WXScenceFavorite  添加到微信收藏*/
                    shareWebapp(0);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shows the rationale dialog first, then requests both storage permissions; RxPermissions
     * emits a single Boolean that is true only when all requested permissions are granted.
     */
    private void requestExternal() {
        dialogPermissions = new DialogPermissions("安康家需要申请存储权限", "安康家需要申请存储权限，以便您能够通过相册选取照片，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        new RxPermissions(this).request(needPermission).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean isAllSucceed) {
                if (isAllSucceed) {
                    // Opens the picker for one image, whose result returns through
                    // onActivityResult with REQUEST_IMAGE.
                    ChooseImageUtils.choose(InvitationActivity.this, 1, false, REQUEST_IMAGE);
                } else {
                    // On denial the user gets a dialog whose button opens the system permission
                    // settings page.
                    DialogAuthority authority = new DialogAuthority("存储、相册", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                            permissionSettingPageUtils.jumpPermissionPage();
                        }
                    });
                    authority.show(getSupportFragmentManager(), "dialogAuthority");
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            // Dismisses the rationale dialog once the permission result has been delivered.
            @Override
            public void onComplete() {
                dialogPermissions.dismiss();
            }
        });
    }

    /**
     * 允许相机权限
     */
    private void requestCamera() {
        // Same prompt-then-request flow as requestExternal, for the camera permission alone,
        // opening the camera when it is granted.
        dialogPermissions = new DialogPermissions("安康家需要申请相机权限", "安康家需要申请相机权限，以便您能够通过相机摄像头拍照，上传一些需要的证件信息；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        new RxPermissions(this).request(needPermissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean isAllSucceed) {
                if (isAllSucceed) {
                    openCamera();
                } else {
                    DialogAuthority authority = new DialogAuthority("相机", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                            permissionSettingPageUtils.jumpPermissionPage();
                        }
                    });
                    authority.show(getSupportFragmentManager(), "dialogAuthority");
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
     * Same prompt-then-request flow for storage; on grant it draws rl_storage into a bitmap and
     * saves it to the gallery.
     */
    private void requestSaveImage() {
        dialogPermissions = new DialogPermissions("安康家需要申请存储权限", "安康家需要申请存储权限，以便您能够保存图片到本地相册；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        new RxPermissions(this).request(needPermission).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean isAllSucceed) {
                if (isAllSucceed) {
                    if ((loadBitmapFromView(rl_storage)) != null) {
                        // The view is drawn at its laid-out size, 675x1200 px from onCreate, and
                        // the boolean from SaveImageUtils picks the toast.
                        Bitmap viewBitmap = loadBitmapFromView(rl_storage);
                        if (SaveImageUtils.saveImageToGallery(mContext, viewBitmap)) {
                            ToastUtils.showToast("已保存到本地相册");
                        } else {
                            ToastUtils.showToast("保存失败");
                        }

                    }
                } else {
                    DialogAuthority authority = new DialogAuthority("存储", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                            permissionSettingPageUtils.jumpPermissionPage();
                        }
                    });
                    authority.show(getSupportFragmentManager(), "dialogAuthority");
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
     * Same prompt-then-request flow for storage; on grant it sends the rl_storage bitmap as an
     * image message to the timeline scene.
     */
    private void requestIWXAPI() {
        dialogPermissions = new DialogPermissions("安康家需要申请存储权限", "安康家需要申请存储权限，以便您能够通过相册选取照片，分享给好友；拒绝或取消授权将影响以上功能，不影响使用其他服务");
        dialogPermissions.showDialog(getSupportFragmentManager(), "requestCamera");
        new RxPermissions(this).request(needPermission).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean isAllSucceed) {
                if (isAllSucceed) {
                    if (loadBitmapFromView(rl_storage) != null) {
                        // The install check comes before the bitmap is made, so nothing is drawn
                        // when the app is missing.
                        final IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.mContext, "WX_APP_ID_PLACEHOLDER");
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showToast("您还没有安装微信");
                            return;
                        }
                        Bitmap viewBitmap = loadBitmapFromView(rl_storage);
                        // 初始化一个WXImageObject对象，填写分享的本地图片
                        WXImageObject imgObj = new WXImageObject(viewBitmap);
                        // 初始化一个WXMediaMessage对象
                        WXMediaMessage msg = new WXMediaMessage();
                        // 设置多媒体对象
                        msg.mediaObject = imgObj;
                        viewBitmap.recycle();
                        // 初始化一个SendMessageToWX.Req对象
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // 设置唯一识别号
                        req.transaction = buildTransaction("imgshareappdata");
                        // 设置多媒体对象
                        req.message = msg;
                        // 发送到微信(0为邀好友，1为朋友圈)
                        req.scene = 1;
                        // 向微信发送信息
                        api.sendReq(req);
                    }
                } else {
                    DialogAuthority authority = new DialogAuthority("存储", "去设置", new DialogAuthority.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            PermissionSettingPageUtils permissionSettingPageUtils = new PermissionSettingPageUtils(mContext);
                            permissionSettingPageUtils.jumpPermissionPage();
                        }
                    });
                    authority.show(getSupportFragmentManager(), "dialogAuthority");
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
     * Loads the mini-program thumbnail with Glide asynchronously; the message is built and sent
     * only in the ready callback, and flag becomes the scene number.
     */
    public void shareWebapp(final int flag) {
        Glide.with(MyApplication.mContext).asBitmap().load(R.mipmap.iv_wxmini).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.mContext, "WX_APP_ID_PLACEHOLDER");
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showToast("您还没有安装微信");
                    return;
                }

                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = "https://www.app.example";
                miniProgramObj.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
                //小程序路径
                miniProgramObj.path = "pages/hostudioindex/hostudioindex?appointUserId="+ SpUtils.getUserID() + "&code=" + code + "&workId=132&activityBaseId=" + activityBaseId + "&pictureId=" + pictureId + "&registerType=2";
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = "邀请你一起领红包，安康家上门服务";


                WXImageObject imgObj = new WXImageObject(resource);
                WXMediaMessage msg2 = new WXMediaMessage();
                msg2.mediaObject = imgObj;
                //缩放为300x300作为缩略图
                Bitmap bmp = Bitmap.createScaledBitmap(resource, 300, 300, true);
                byte[] thumb = ShareUtils.bmpToByteArray(bmp);
                if (bmp != resource) {
                    bmp.recycle();
                }
                msg.thumbData = thumb;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                //transaction字段用于唯一标识一个请求（必填）
                req.transaction = "";
                //上面的scene调用 0：好友列表 1：朋友圈 2：收藏
                req.scene = flag;
                req.message = msg;
                api.sendReq(req);
            }

            // A failed thumbnail load cancels the share and only shows a failure toast.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                ToastUtils.showToast("分享失败！");
            }
        });

    }

    /**
     * 构造一个用于请求的唯一标识
     *
     * @param type 分享的类型, 图片类型的为img, 文字类型的为text, 音乐类型的为music, 视频类型的为video, 网页类型的为webpage
     * @return 唯一标识
     */
    private String buildTransaction(final String type) {
        // With type "imgshareappdata" the result is that text followed by the current millisecond
        // count; a null type gives the count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //view转bitmap
    private static Bitmap loadBitmapFromView(View v) {
        // Draws the view at its current width and height; Bitmap.createBitmap throws if either is
        // 0, as happens before the view is laid out.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Lays the view out at the origin so the canvas captures it from its top-left corner.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    // datBmp分享的图片, needRecycle是否释放资源
    private byte[] bitmapToByteArray(Bitmap datBmp, boolean needRecycle) {
        // Compresses to PNG, for which the quality value 100 has no effect, and recycles the
        // source only when asked, after compression has finished.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        datBmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            datBmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //跳转系统相机
    private void openCamera() {
        // Does nothing when no app can handle the capture intent, and also when no output Uri
        // could be made.
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (imageCaptureIntent.resolveActivity(getPackageManager()) != null) {
            Uri photoUri = null;
            // Android 10 and later get a MediaStore Uri; older versions get a cache file, exposed
            // through FileProvider on 7.0 and later because file Uris cannot be shared there, with
            // an authority of the package name plus ".fileprovider".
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

                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //适配android 7.0
                        photoUri = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                }
            }
            // Stored before launching so onActivityResult, and the saved instance state, can find
            // the output afterwards.
            mCameraUri = photoUri;

            if (photoUri != null) {
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Grants the camera app write access to the output Uri.
                imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(imageCaptureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    //适配android 10 的拍照适配
    private Uri createImageUri() {
        // Inserts an empty image row into external storage when it is mounted, otherwise into
        // internal storage; insert may return null, in which case openCamera does not launch the
        // camera.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Names the file with the current time to the second and no extension, so two captures within
     * one second would share a name; the directory is the app cache directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = MyApplication.mContext.getCacheDir();
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, timeStamp);
        // Returns null when the cache directory is unavailable. openCamera then leaves photoUri
        // null and does not launch the camera.
        if (!storageDir.exists()) {
            return null;
        }
        return tempFile;
    }

    /**
     * Reads the DATA column of the first row for the Uri; returns null when there is no row, or
     * when the query throws, which is logged.
     */
    public static String queryAbsolutePath(Context context, Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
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
     * Only RESULT_OK results are handled; a cancelled camera or picker does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                if (isAndroidQ) {
                    // On Android 10 and later the file path is queried from the MediaStore row;
                    // older versions use the path saved in openCamera.
                    uploadPic(queryAbsolutePath(mContext, mCameraUri));
                } else {
                    uploadPic(mCameraImagePath);
                }
            } else if(requestCode == REQUEST_IMAGE){
                if (data == null) {
                    return;
                }
                List<String> path = new ArrayList<>();
                // Only the first picked path is uploaded, matching the single-image limit set in
                // requestExternal.
                path = Matisse.obtainPathResult(data);
                if(path == null||path.size()==0){
                    return;
                }
                uploadPic(path.get(0));
            }
        }
    }

    /**
     * Upload errors are reported to the user with a failure toast.
     */
    private void uploadPic(String path) {
        // The progress toast appears first; on success the returned URL is stored and sent for
        // review through invitationExamine.
        ToastUtils.showToast("正在上传，请稍等");
        UploadUtils.getInstance(this)
                .setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
                    @Override
                    public void onNext(UploadHeadelModel.Listbean headel) {
                        imgUrl = headel.url;
                        invitationExamine(imgUrl);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast("上传失败！");
                    }
                })
                .uploadImg(path, "doctorprove", "1", "Android");
    }

    /**
     * Submits the uploaded screenshot URL for review under the current campaign id; the numeric
     * result picks the feedback.
     */
    private void invitationExamine(String imgUrl) {
        IApiWrapper.getApiService()
                .invitationExamine(activityBaseId, "1", imgUrl, "邀请用户海报分享", "INVITEUSERSTOSHAREREWARDSWITHPOSTERS")
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BasesModel>(mContext, true) {
                    @Override
                    public void onNext(BasesModel response) {
                        switch (response.resultcode) {
                            case 200:
                                if (response.result == null) {
                                    return;
                                }
                                // The result is read as a double; 0 shows a failure toast, 1 shows
                                // the thumbnail in place of the placeholder, 2 shows the
                                // pending-review dialog, and any other value does nothing.
                                double type = (double) response.result;
                                if (type == 0) {
                                    ToastUtils.showToast("上传失败！");
                                } else if (type == 1) {
                                    ToastUtils.showToast("上传成功！");
                                    // Reads the imgUrl field, which uploadPic set to the same
                                    // value as the parameter.
                                    GlideUtils.loadImage(mContext, InvitationActivity.this.imgUrl, iv_invitation_upload);
                                    iv_invitation_upload.setVisibility(View.VISIBLE);
                                    ll_invitation_upload.setVisibility(View.GONE);
                                } else if (type == 2) {
                                    DialogComment dialogComment = new DialogComment("截图已上传，待审核通过后奖励自动发放到安康家账号中", new DialogComment.DialogCommentInterfaca() {
                                        @Override
                                        public void onConfirmListener() {
                                        }
                                    });
                                    dialogComment.showDialog(getSupportFragmentManager(), "mDialogCommentshare");
                                }
                                break;
                            default:
                                super.onNext(response);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
